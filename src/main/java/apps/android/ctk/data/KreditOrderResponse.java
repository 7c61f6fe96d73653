/*
 * Serializable response that groups two lists of KreditPacket (otpPackets and smsPackets), a
 * BoostInfo, a helpDesk string, a uid and a minKredit value.
 */
package apps.android.ctk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KreditOrderResponse implements Serializable {
    /**
     * Both packet lists start as empty ArrayLists, so their getters return non-null until a setter
     * is passed null. boostInfo and helpDesk start null, and uid and minKredit start at 0.
     */
    private List<KreditPacket> otpPackets = new ArrayList<>();
    private List<KreditPacket> smsPackets = new ArrayList<>();
    private BoostInfo boostInfo;
    private String helpDesk;
    private long uid;
    private int minKredit;

    public List<KreditPacket> getOtpPackets() {
        return otpPackets;
    }

    public void setOtpPackets(List<KreditPacket> otpPackets) {
        this.otpPackets = otpPackets;
    }

    public List<KreditPacket> getSmsPackets() {
        return smsPackets;
    }

    public void setSmsPackets(List<KreditPacket> smsPackets) {
        this.smsPackets = smsPackets;
    }

    public BoostInfo getBoostInfo() {
        return boostInfo;
    }

    public void setBoostInfo(BoostInfo boostInfo) {
        this.boostInfo = boostInfo;
    }

    public String getHelpDesk() {
        return helpDesk;
    }

    public void setHelpDesk(String helpDesk) {
        this.helpDesk = helpDesk;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getMinKredit() {
        return minKredit;
    }

    public void setMinKredit(int minKredit) {
        this.minKredit = minKredit;
    }


}
