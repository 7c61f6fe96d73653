/*
 * Serializable page of message list rows, with a total, a pageStep, a list type and a flags map.
 * Flags are presence-only: setFlag(key, true) adds the key, setFlag(key, false) removes it, and
 * isFlag checks only whether the key is present. getFlags creates the map on first use. inMsgList
 * scans the rows for a given user id.
 */
package apps.android.ctk.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgList implements Serializable {
    private Integer total;
    private Integer pageStep;
    private String msgListType;
    private List<MsgListRow> msgList = null;
    private Map<String, Boolean> flags;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPageStep() {
        return pageStep;
    }

    public void setPageStep(Integer pageStep) {
        this.pageStep = pageStep;
    }

    public String getMsgListType() {
        return msgListType;
    }

    public void setMsgListType(String msgListType) {
        this.msgListType = msgListType;
    }

    public List<MsgListRow> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgListRow> msgList) {
        this.msgList = msgList;
    }

    public Map<String, Boolean> getFlags() {
        // Lazy creation means callers always get a map, even when flags was never set or setFlags
        // was given null.
        if (flags == null) {
            flags = new HashMap<>();
        }
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }

    /**
     * Only presence counts and the stored value is ignored. A map passed to setFlags holding key x
     * with value false would still make isFlag(x) true.
     */
    public boolean isFlag(String key) {
        return getFlags().containsKey(key);
    }

    /**
     * Removing the key on false keeps the presence rule consistent: setFlag(x, false) followed by
     * isFlag(x) gives false.
     */
    public void setFlag(String key, boolean value) {
        if (!value) {
            getFlags().remove(key);
        } else {
            getFlags().put(key, value);
        }
    }

    /**
     * Boxes userId and compares it with each row's Long through equals, so a row with a null
     * userId simply does not match. msgList starts null and must be set before this is called,
     * otherwise the loop throws NullPointerException.
     */
    public boolean inMsgList(long userId) {
        for (MsgListRow m : getMsgList()) {
            if (Long.valueOf(userId).equals(m.getUserId())) {
                return true;
            }
        }
        return false;
    }
}
