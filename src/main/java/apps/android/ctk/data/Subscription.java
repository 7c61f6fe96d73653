/*
 * Records a user's current subscription state: a package id, a type string, status and
 * auto-payment flags, and start and end dates kept as strings. It is Serializable and plain:
 * setters store what they receive with no checks.
 */
package apps.android.ctk.data;

import java.io.Serializable;

public class Subscription implements Serializable {

    /**
     * packageId is a boxed Integer and stays null until set, so it can be told apart from an id of
     * 0.
     */
    private Integer packageId;
    private String csomagTipus;
    /**
     * The flags are boxed Boolean with defaults false, false and true. Setters accept null, so
     * unboxing a getter result in a condition can throw NullPointerException after a null was
     * stored.
     */
    private Boolean hasSubscriptionStatus = false;
    private Boolean autoPayOn = false;
    private Boolean allowedToChangeAutopay = true;

    private String startDate;
    private String endDate;

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    public String getCsomagTipus() {
        return csomagTipus;
    }

    public void setCsomagTipus(String csomagTipus) {
        this.csomagTipus = csomagTipus;
    }

    public Boolean getHasSubscriptionStatus() {
        return hasSubscriptionStatus;
    }

    public void setHasSubscriptionStatus(Boolean hasSubscriptionStatus) {
        this.hasSubscriptionStatus = hasSubscriptionStatus;
    }

    public Boolean getAutoPayOn() {
        return autoPayOn;
    }

    public void setAutoPayOn(Boolean autoPayOn) {
        this.autoPayOn = autoPayOn;
    }

    public Boolean getAllowedToChangeAutopay() {
        return allowedToChangeAutopay;
    }

    public void setAllowedToChangeAutopay(Boolean allowedToChangeAutopay) {
        this.allowedToChangeAutopay = allowedToChangeAutopay;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
