/*
 * Holds four strings (cookie, crid, uid, pwd), several boolean flags and an AnalyticsUser, all
 * behind plain getters and setters. The four strings default to empty rather than null, so they
 * can be compared or concatenated before any setter runs. The nested AnalyticsUser converts itself
 * to and from JSON with Gson.
 */
package apps.android.ctk.data;

import com.google.gson.Gson;

public class Cookie {
    private String cookie = "";
    private String crid = "";
    private String uid = "";
    private String pwd = "";
    /**
     * Primitive flag, false until set, like autoFeedback, appReg and fbReg.
     */
    private boolean meSubscribed;
    /**
     * Stays null until setAnalyticsUser is called.
     */
    private AnalyticsUser analyticsUser;
    private boolean autoFeedback = false;

    // appreg
    public boolean isAppReg() {
        return appReg;
    }

    public void setAppReg(boolean appReg) {
        this.appReg = appReg;
    }

    public boolean isFbReg() {
        return fbReg;
    }

    public void setFbReg(boolean fbReg) {
        this.fbReg = fbReg;
    }

    /**
     * Declared after the accessors that use them. Field order does not affect access in Java, and
     * both flags start false.
     */
    private boolean appReg = false;
    private boolean fbReg = false;




    // Getter metódusok
    public String getCookie() {
        return cookie;
    }

    public String getCrid() {
        return crid;
    }

    public String getUid() {
        return uid;
    }

    public String getPwd() {
        return pwd;
    }

    // Setter metódusok
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isMeSubscribed() {
        return meSubscribed;
    }

    public void setMeSubscribed(boolean meSubscribed) {
        this.meSubscribed = meSubscribed;
    }

    public AnalyticsUser getAnalyticsUser() {
        return analyticsUser;
    }

    public void setAnalyticsUser(AnalyticsUser analyticsUser) {
        this.analyticsUser = analyticsUser;
    }

    public boolean isAutoFeedback() {
        return autoFeedback;
    }

    public void setAutoFeedback(boolean autoFeedback) {
        this.autoFeedback = autoFeedback;
    }

    /**
     * Seven public String fields, all null by default. Gson serializes every non-transient field,
     * so adding a field here adds a JSON key.
     */
    public static class AnalyticsUser {
        public String uid;
        public String nem;
        public String kor;
        public String lakhely;
        public String vegzettseg;
        public String testalkat;
        public String vallas;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNem() {
            return nem;
        }

        public void setNem(String nem) {
            this.nem = nem;
        }

        public String getKor() {
            return kor;
        }

        public void setKor(String kor) {
            this.kor = kor;
        }

        public String getLakhely() {
            return lakhely;
        }

        public void setLakhely(String lakhely) {
            this.lakhely = lakhely;
        }

        public String getVegzettseg() {
            return vegzettseg;
        }

        public void setVegzettseg(String vegzettseg) {
            this.vegzettseg = vegzettseg;
        }

        public String getTestalkat() {
            return testalkat;
        }

        public void setTestalkat(String testalkat) {
            this.testalkat = testalkat;
        }

        public String getVallas() {
            return vallas;
        }

        public void setVallas(String vallas) {
            this.vallas = vallas;
        }

        /**
         * Creates a fresh Gson instance on each call. Null fields are left out of the output,
         * because Gson omits nulls by default.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        /**
         * Returns a new object parsed from the JSON and leaves this one unchanged, so callers must
         * use the return value. Because it uses this.getClass(), a subclass instance parses into
         * that subclass. A null string yields null.
         */
        public AnalyticsUser fromJson(String jsonString) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, this.getClass());
        }
    }


}
