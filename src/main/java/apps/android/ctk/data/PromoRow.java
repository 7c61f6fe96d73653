/*
 * Describes one row inside a promotion: a row type from ROW_TYPE, the text it shows and an
 * optional action from ROW_ACTION. Rows are built with one of two constructors and can be changed
 * afterwards through setters. The nested classes only hold string constants, so nothing checks
 * that a row's type or action is one of them.
 */
package apps.android.ctk.data;

public class PromoRow {

    private String rowType;
    private String rowTxt;

    private String rowAction;

    /**
     * Leaves rowAction null, so callers reading getRowAction must handle rows that have no action.
     */
    public PromoRow(String rowType, String rowTxt) {
        this.rowType = rowType;
        this.rowTxt = rowTxt;
    }

    public PromoRow(String rowType, String rowTxt, String rowAction) {
        this.rowType = rowType;
        this.rowTxt = rowTxt;
        this.rowAction = rowAction;
    }


    public String getRowType() {
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public String getRowTxt() {
        return rowTxt;
    }

    public void setRowTxt(String rowTxt) {
        this.rowTxt = rowTxt;
    }

    public String getRowAction() {
        return rowAction;
    }

    public void setRowAction(String rowAction) {
        this.rowAction = rowAction;
    }

    /**
     * Strings for rowAction. The buy_ group and the header_ group are two separate sets of values
     * that share this one field.
     */
    public static class ROW_ACTION{
        public static final String buy_kerulj_elore = "promo_elore";
        public static final String buy_turbo = "promo_turbo";
        public static final String buy_kiemeles = "promo_kiemeles";
        public static final String buy_elofizetes = "promo_elofizetes";
        public static final String buy_vip_szektor = "promo_vip";
        public static final String buy_kredit = "promo_kredit";

        public static final String header_card = "header-card";
        public static final String header_card_bottom = "header-card-bottom";
        public static final String header_cirlce = "header-circle";
        public static final String header_img = "header-img";
    }

    /**
     * Strings for rowType: text styles (light, normal, small, bold), icon, button, title, header
     * and the vip_row kind.
     */
    public static class ROW_TYPE{

        public static final String type_text_light = "text_light";
        public static final String type_text = "text";
        public static final String type_text_small = "text_small";
        public static final String type_text_bold = "text_bold";

        public static final String type_icon = "icon";
        public static final String type_button = "button";
        public static final String type_title = "title";
        public static final String type_header = "header";

        public static final String type_viprow = "vip_row";


    }
}
