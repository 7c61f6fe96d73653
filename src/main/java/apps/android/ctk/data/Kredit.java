/*
 * Serializable holder of a kreditDb count, two autopay booleans and a validTo string.
 */
package apps.android.ctk.data;

import java.io.Serializable;

public class Kredit implements Serializable {

    int kreditDb;
    boolean autoPayOn;
    boolean allowedToChangeAutopay;
    /**
     * Defaults to an empty string, so getValidTo returns an empty string rather than null until it
     * is set. The other fields default to 0 and false.
     */
    String validTo = "";

    public int getKreditDb() {
        return kreditDb;
    }

    public void setKreditDb(int kreditDb) {
        this.kreditDb = kreditDb;
    }

    public boolean isAutoPayOn() {
        return autoPayOn;
    }

    public void setAutoPayOn(boolean autoPayOn) {
        this.autoPayOn = autoPayOn;
    }

    public boolean isAllowedToChangeAutopay() {
        return allowedToChangeAutopay;
    }

    public void setAllowedToChangeAutopay(boolean allowedToChangeAutopay) {
        this.allowedToChangeAutopay = allowedToChangeAutopay;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }
}
