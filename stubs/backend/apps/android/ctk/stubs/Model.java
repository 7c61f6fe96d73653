// Stand-in for the app's backend (can't be had here): its in-memory state, written from the app's own callers.
package apps.android.ctk.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * The backend's records. Fields are public so tests can read and set them; Backend computes every
 * answer from them.
 */
public class Model {

    /** A member. status: "" active, "HIBERNATED", "HATRALEK" (arrears), "DELETED"; helpdesk is the support account. */
    public static class User {
        public long uid;
        public String email, password, crid, chatPwd;
        /** Key that the e-mail links carry as "idento" next to "identi" = uid. */
        public String linkKey;
        /** The Facebook token that logs this user in (fblogin), null if none. */
        public String fbToken;
        public String status = "";
        public boolean helpdesk, online, appReg, fbReg, autoFeedback, fullReg;
        public String regDate, lastVisit;
        /** Profile values by form field name: psNick, piSex ("1" man, "0" woman), birthday, psSettlement... */
        public Map<String, String> fields = new LinkedHashMap<>();
        public List<Photo> photos = new ArrayList<>();
        public long profilPhotoId;
        /** Subscription: end date (yyyy-MM-dd HH:mm) or null, package id, autopay. */
        public String subStart, subEnd;
        public int subPacket;
        public boolean autoPay, kreditAutoPay;
        public int kredit;
        public String kreditValidTo = "";
        /** Active services: funcName -> valid-to date; and their autopay setting. */
        public Map<String, String> boosts = new HashMap<>();
        public Map<String, Boolean> boostAutoPay = new HashMap<>();
        /** Dashboard flags (e.g. app_rating = ask for a rating). */
        public Map<String, Boolean> flags = new HashMap<>();
        /** Bottle post: the letter type offered and what was sent. */
        public long palackType = 1;
        public String palackMsg = "";
        public boolean palackSent;
        /** Conversations hidden by msg/delete: partner -> last message id at deletion. */
        public Map<Long, Long> hiddenChats = new HashMap<>();
        /** Alert panel entry shown after login (AlertData JSON; none = alertId 0). */
        public JsonObject alert;
        /** Notifications waiting for the next GET /application/notification. */
        public List<Map<String, Object>> notifications = new ArrayList<>();
    }

    public static class Photo {
        public long id;
        /** Image name served at /img/<name>.png (or the uploaded file's name). */
        public String name;
        /** Visibility key of the visibility map: 0 everyone, 10 subscribers, 20 nobody. */
        public int visibility;
        public boolean moderal = true;
    }

    /** A chat message. action/actionId: chat button (telszamKerelem, ivAjanlas, palackposta...). */
    public static class Msg {
        public long id, from, to;
        public String body = "", date, type = "", action = "";
        public long actionId;
        public boolean read;
        public List<String> att = new ArrayList<>();
    }

    /** An event shown to owner: kind like, date, view, favorite, fotokeres. */
    public static class Event {
        public long id, owner, from;
        public String kind, date;
        public boolean seen;
    }

    /** A relation a -> b (like, date, favourite, block, photo or phone request) with its time and whether b has seen it. */
    public static class Rel {
        public long from, to;
        public String date;
        public boolean seen;
    }

    /** A payment started on the billing page. type "classic" (subscription) or "kredit". */
    public static class Tx {
        public long id, uid;
        public int packet, value;
        public String type, date;
        public boolean paid, reported;
    }

    /** A token pair of a member, with its session and expiry (epoch ms). */
    public static class Token {
        public String access, refresh, session;
        public long uid, expires;
    }
}
