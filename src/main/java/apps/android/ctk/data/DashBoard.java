/*
 * Holds the dashboard values as strings, along with lastTid, an int lastTrValue and a map of
 * boolean flags keyed by string. getLog joins most of these values into one line for logging. The
 * flags map starts empty. getFlags returns the live map, so isFlag and setFlag read and write the
 * same map that setFlags may later replace.
 */
package apps.android.ctk.data;

import java.util.HashMap;
import java.util.Map;

public class DashBoard {
    public static final String DASHBOARD_ERTEKELES = "app_rating";
    public static final String DASHBOARD_FLAGS = "ctk.dashboard.flags";
    private String akcio;
    private String likes;
    private String chat;
    private String like;
    private String mutual;
    private String date;
    private String unread;
    private String events;
    private String lastTid;
    private int lastTrValue;
    /**
     * Starts as an empty HashMap, so isFlag and setFlag work without a prior setFlags call.
     * setFlags must not be given null, because both of those methods dereference the map directly.
     */
    private Map<String, Boolean> flags = new HashMap<>();

    /**
     * The parameter order puts date before mutual, unlike the field order, so callers must pass
     * values in this order. Flags are not set here and stay empty.
     */
    public DashBoard(String akcio, String likes, String chat, String like, String date, String mutual, String unread, String events,String lastTid,  int lastTrValue) {
        this.akcio = akcio;
        this.likes = likes;
        this.chat = chat;
        this.like = like;
        this.date = date;
        this.mutual = mutual;
        this.unread = unread;
        this.events = events;
        this.lastTid = lastTid;
        this.lastTrValue = lastTrValue;
    }

    public String getAkcio() {
        return akcio;
    }

    public void setAkcio(String akcio) {
        this.akcio = akcio;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String msg) {
        this.chat = msg;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMutual() {
        return mutual;
    }

    public void setMutual(String mutual) {
        this.mutual = mutual;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    /**
     * Builds, for example, Akcio:a, Like:b{L:c,M:d,D:e}, MSG:f{U:g,E:h} FLAG:{k=true}. String
     * concatenation prints a null field as null, and a null flags map leaves nothing after FLAG:.
     * lastTid and lastTrValue are not included.
     */
    public String getLog() {
        return "" +
                "Akcio:" + getAkcio() +
                ", Like:" + getLikes() + "{L:" + getLike() + ",M:" + getMutual() + ",D:" + getDate() + "}" +
                ", MSG:" + getChat() + "{U:" + getUnread() + ",E:" + getEvents() + "}" +
                " FLAG:"+(getFlags()!=null?getFlags().toString():"")+
                "";
    }

    public String getLastTid() {
        return lastTid;
    }

    public void setLastTid(String lastTid) {
        this.lastTid = lastTid;
    }

    public int getLastTrValue() {
        return lastTrValue;
    }

    public void setLastTrValue(int lastTrValue) {
        this.lastTrValue = lastTrValue;
    }



    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }


    /**
     * Returns the stored value when the key is present and false otherwise. A key stored as false
     * therefore reads the same as a missing key.
     */
    public boolean isFlag(String key) {
        if(getFlags().containsKey(key)){
            return getFlags().get(key);
        }
        return false;
    }
    /**
     * Stores false values as entries too, unlike MsgList and ProfilDyna, whose setFlag removes the
     * key on false.
     */
    public void setFlag(String key, boolean value) {
        getFlags().put(key,value);
    }
}
