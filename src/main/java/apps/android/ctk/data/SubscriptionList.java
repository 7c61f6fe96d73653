/*
 * Groups a user's subscription offer: three lists of SubPacket, help-desk and call-to-action
 * strings, a uid, a group string, the current Subscription and an information text. The object is
 * Serializable, so the SubPacket and Subscription values it holds must be Serializable too. It
 * only stores values; the two public constants are not read by anything in this class.
 */
package apps.android.ctk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionList implements Serializable {




    public static final String PAYVIEW_CARD = "ANDROID_PAYVIEW_A";
    public static final String PAYVIEW_1DAY = "ANDROID_ONEDAYWEEK_B";

    /**
     * Each list starts empty rather than null, but the setters replace the reference and can store
     * null.
     */
    private List<SubPacket> otpPackets = new ArrayList<>();
    private List<SubPacket> bankPackets = new ArrayList<>();
    private List<SubPacket> smsPackets = new ArrayList<>();

    private String helpDesk;

    private String cta;

    private long uid;

    private String group;


    /**
     * Left null until set, so callers must check it before reading subscription details.
     */
    private Subscription subscription;


    /**
     * Starts as an empty string, unlike helpDesk, cta and group, which start null.
     */
    private String informacioElofizetesrol = "";

    public String getInformacioElofizetesrol() {
        return informacioElofizetesrol;
    }

    public void setInformacioElofizetesrol(String informacioElofizetesrol) {
        this.informacioElofizetesrol = informacioElofizetesrol;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public List<SubPacket> getBankPackets() {
        //ez a kártyás
        return getSmsPackets();
    }

    public List<SubPacket> getOtpPackets() {
        return otpPackets;
    }

    public void setOtpPackets(List<SubPacket> otpPackets) {
        this.otpPackets = otpPackets;
    }

    public List<SubPacket> getSmsPackets() {
        return smsPackets;
    }

    public void setSmsPackets(List<SubPacket> smsPackets) {
        this.smsPackets = smsPackets;
    }

    public String getHelpDesk() {
        return helpDesk;
    }

    public void setHelpDesk(String helpDesk) {
        this.helpDesk = helpDesk;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
