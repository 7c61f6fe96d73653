/*
 * Holds one layoutType string and two constants naming the values USER_LAYOUT and PROMO_LAYOUT;
 * ProfilDyna extends it.
 */
package apps.android.ctk.data;

public class LayoutType {
    public static final String USER_LAYOUT = "userLayout";
    public static final String PROMO_LAYOUT = "promoLayout";
    /**
     * Null until set. Nothing in this class restricts it to the two constants.
     */
    private String layoutType;

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }
}
