/*
 * Gson-mapped wrapper that groups a Subscription, a Kredit stored under the JSON key kreditCsomag,
 * and a BoostList. Each is null until set or parsed from JSON that contains its key.
 */
package apps.android.ctk.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MySubscription {

    /**
     * A missing subscription key leaves this field null, so callers must check it before use.
     */
    @SerializedName("subscription")
    @Expose
    private Subscription subscription;
    @SerializedName("kreditCsomag")
    @Expose
    private Kredit kreditCsomag;
    @SerializedName("boostList")
    @Expose
    private BoostList boostList;

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public Kredit getKreditCsomag() {
        return kreditCsomag;
    }

    public void setKreditCsomag(Kredit kreditCsomag) {
        this.kreditCsomag = kreditCsomag;
    }

    public BoostList getBoostList() {
        return boostList;
    }

    public void setBoostList(BoostList boostList) {
        this.boostList = boostList;
    }
}
