/*
 * Holds one event entry: a primitive long user id, which reads 0 rather than null when unset, the
 * user's nick and image reference, the event text and a date carried as an unparsed String.
 */
package apps.android.ctk.data;

public class Event {
    private long userId;
    private String nick;
    private String img;
    private String eventText;
    private String date;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEventText() {
        return eventText;
    }

    public void setEventText(String eventText) {
        this.eventText = eventText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
