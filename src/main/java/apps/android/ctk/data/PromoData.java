/*
 * Holds one promotion block: an id, a type string named by the nested PROMO_TYPE constants, a
 * colour and an order string, and an ordered list of PromoRow entries that make up its content.
 * The row list starts as an empty ArrayList, so a fresh instance never returns null for it.
 * setPromoRowList replaces that reference outright.
 */
package apps.android.ctk.data;

import java.util.ArrayList;
import java.util.List;

public class PromoData {

    private String promoType;
    private List<PromoRow> promoRowList = new ArrayList<>();

    private String promoColor;
    private String promoOrder;

    private long promoId;


    public long getPromoId() {
        return promoId;
    }

    public void setPromoId(long promoId) {
        this.promoId = promoId;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public List<PromoRow> getPromoRowList() {
        return promoRowList;
    }

    public void setPromoRowList(List<PromoRow> promoRowList) {
        this.promoRowList = promoRowList;
    }

    public String getPromoColor() {
        return promoColor;
    }

    public void setPromoColor(String promoColor) {
        this.promoColor = promoColor;
    }

    public String getPromoOrder() {
        return promoOrder;
    }

    public void setPromoOrder(String promoOrder) {
        this.promoOrder = promoOrder;
    }

    /**
     * Values that promoType is expected to hold. They are plain strings, so compare them with
     * equals rather than ==.
     */
    public static class PROMO_TYPE{

        public static final String PROMO_CARD = "promo_card";

        //párhuzamosan kártyák között swipelhető
        public static final String PROMO_SWIPE = "promo_swipe";

    }
}
