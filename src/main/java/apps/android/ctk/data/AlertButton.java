/*
 * Describes one button of an alert: a style key, a label and an action key, plus an optional URL
 * and numeric id. The constructor sets only type, label and action, so buttonUrl and extraId stay
 * null until their setters run. The two nested classes hold the string values these fields are
 * expected to take.
 */
package apps.android.ctk.data;

public class AlertButton {

    /**
     * Constants for buttonAction. A button stores only the string value, so renaming a constant is
     * harmless, but editing its value changes the key every stored or compared action must spell.
     */
    public static class ALERT_ACTION {
        public final static String ACTION_NO_ANSWER = "nem_valaszolt";
        public final static String ACTION_MYPROFIL = "sajat_adatim";
        public final static String ACTION_MYPHOTO = "sajat_fotoim";
        public final static String ACTION_MESSAGES = "uzenetek";
        public final static String ACTION_PAYMENT_KREDIT = "kredit_vasarlas";
        public final static String ACTION_PAYMENT_SUB = "elofizetes_vasarlas";
        public final static String ACTION_PAYMENT_ADMIN = "elofizetes_admin";
        public final static String ACTION_KREDIT_SERVICE = "kredit_szolgaltatasok";
        public final static String ACTION_NEXT = "alert_next";
        public final static String ACTION_URL = "ctk_deeplink";
        public final static String VERSION_CHANGE = "version_change";
    }

    /**
     * Style keys for buttonType. They are plain strings rather than an enum, and setButtonType
     * accepts any String, so a button can also carry a value not listed here.
     */
    public static class ALERT_BUTTON {
        public final static String BUTTON_BLUE = "buttonBlue";
        public final static String BUTTON_RED = "buttonRed";
        public final static String BUTTON_GREEN = "buttonGreen";
        public final static String BUTTON_ACCENT = "buttonAccent";
    }

    private String buttonType;
    private String buttonLabel;
    private String buttonAction;
    private String buttonUrl;
    /**
     * Boxed Long so that null can mean no id was given. The constructor leaves it null.
     */
    private Long extraId;

    public AlertButton(String buttonType, String buttonLabel, String buttonAction) {
        this.buttonType = buttonType;
        this.buttonLabel = buttonLabel;
        this.buttonAction = buttonAction;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(String buttonAction) {
        this.buttonAction = buttonAction;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public Long getExtraId() {
        return extraId;
    }

    public void setExtraId(Long extraId) {
        this.extraId = extraId;
    }
}
