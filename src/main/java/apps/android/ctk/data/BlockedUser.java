/*
 * Plain data holder for one blocked user: a boxed uid, a nick, a picture reference and a date kept
 * as an unparsed String.
 */
package apps.android.ctk.data;

public class BlockedUser {
    /**
     * Boxed Long, so an unset uid stays null; unboxing it into a long would throw.
     */
    private Long uid;
    private String nick;
    private String picture;
    private String date;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
