/*
 * Persists the app's session, dashboard values, feature flags and per-user drafts as key/value
 * pairs in one private SharedPreferences file, through static getter and setter pairs that each
 * fetch that file with initPref. Every write opens its own editor and calls apply(), so a later
 * read in the same process sees the value at once while the disk write happens in the background.
 * A few methods chain others: clearing the cookie also wipes the dashboard values, the stored ids
 * and the chat password, and the Ertekeles helpers update a timestamp and a view counter together.
 * String getters fall back to an empty string, booleans to false and most numeric getters to 0
 * when a key was never written; getAnalSentUserId uses -1.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import apps.android.ctk.R;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.Cookie;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferenceUtils {
    private static final String COOKIE_KEY = "CTK_COOKIE";
    private static final String DEMO_MODE = "CTK_DEMOMODE";
    /**
     * Prefix only: isViewShowCase and setViewShowCase append the view id, so viewId 42 reads and
     * writes the key CTK_SHOWCASE_42.
     */
    private static final String SHOWCASE_VIEW = "CTK_SHOWCASE_";
    private static final String CRONOSID= "CRONOSID";
    private final static String ANALSENTUSERID = "ANALSENTUSERID";
    private static final String USERID= "USERID";
    private static final String CHATPWD = "CHTPWD";
    private static final String TAB_EVENT = "TAB_EVENT";

    private static final String TAB_LIKE = "TAB_LIKE";
    private static final String TAB_MUTUAL = "TAB_MUTUAL";
    private static final String TAB_DATE = "TAB_DATE";
    private static final String TAB_UNREAD = "TAB_UNREAD";

    private static final String ALERT_SUB = "ALERT_SUBSCRIPT";
    private static final String ALERT_CHAT = "ALERT_CHAT";
    private static final String ALERT_LIKE = "ALERT_LIKE";

    private static final String ALERT_LASTID = "ctk.alert.lastId";

    private static final String GUSER = "GUSER";

    private static final String USER_SUBSCRIBE = "ctk.user.subscribe";
    private static final String USER_AUTOFEEDBACK = "ctk.user.autofeedback";
    private static final String USER_ERTEKELES = "ctk.user.ertekeles";

    private static final String USER_LASTVALUE = "ctk.user.lastvalue";
    private static final String USER_ERTEKELESCOUNTER = "ctk.user.ertekeles_counter";
    private static final String USER_SHOWFEEDBACK = "ctk.user.showfeedback";
    private static final String USER_LASTSHOWFEEDBACK = "ctk.user.lastfeedback";
    /**
     * Prefix only: the draft methods append the user id, so user 7 gets the key ctk.user.draft_7,
     * giving one stored draft per user id.
     */
    private static final String USER_DRAFT = "ctk.user.draft_";

    private static final String USER_LASTTID = "ctk.user.lasttid";
    private static final String USER_LASTUSERID = "ctk.user.lastuseridSend";
    private static final String USER_REFERER = "ctk.user.referer";
    private static final String USER_REGTEST = "ctk.user.regtest";
    private static final String USER_LASTERTEKELES = "ctk.user.lastertekelesview";


    /**
     * Returns the one file all methods here share; mode 0 is Context.MODE_PRIVATE, and the
     * platform caches the instance per name, so the repeated lookup in each accessor returns the
     * same object.
     */
    public static SharedPreferences initPref (Context context){
        return context.getSharedPreferences("api.android.ctk", 0);
    }

    /**
     * Sets the OAuth login flag to true before storing both tokens; each value goes through its
     * own apply(), so the three writes are not one atomic change. accessToken must not be null,
     * since its getters are called directly.
     */
    public static void setAccessToken(Context context, AccessToken accessToken) {
        SharedPreferences pref = PreferenceUtils.initPref(context);
        PreferenceUtils.setOAuthLogin(context, true);
        pref.edit().putString(context.getString(R.string.oauth_accesstoken), accessToken.getAccess_token()).apply();
        pref.edit().putString(context.getString(R.string.oauth_refreshtoken), accessToken.getRefresh_token()).apply();
    }

    /**
     * Putting null for a string removes that key, so afterwards both token keys are absent and
     * reads get whatever default the caller passes.
     */
    public static void clearAccessToken(Context context) {
        SharedPreferences pref = PreferenceUtils.initPref(context);
        PreferenceUtils.setOAuthLogin(context, false);
        pref.edit().putString(context.getString(R.string.oauth_accesstoken), null).apply();
        pref.edit().putString(context.getString(R.string.oauth_refreshtoken), null).apply();
    }

    public static void setOAuthLogin (Context context, boolean checkValue) {
        SharedPreferences pref = PreferenceUtils.initPref(context);
        pref.edit().putBoolean(context.getString(R.string.oauthloggedin), checkValue).apply();
    }

    /**
     * A null cookie is ignored and the previous value stays in place; clearCTKCookie is the way to
     * reset it.
     */
    public static void setCTKCookie (Context context, String cookieValue){
        if (cookieValue != null) {
            SharedPreferences sp2 = PreferenceUtils.initPref(context);
            sp2.edit().putString(COOKIE_KEY, cookieValue).apply();
        }
    }

    /**
     * Writes the same COOKIE_KEY entry as setCTKCookie, with the same null check.
     */
    public static void setRe (Context context, String cookieValue){
        if (cookieValue != null) {
            SharedPreferences sp2 = PreferenceUtils.initPref(context);
            sp2.edit().putString(COOKIE_KEY, cookieValue).apply();
        }

    }

    /**
     * Clears the local session: the cookie becomes an empty string, which is also what
     * getCTKCookie returns when it is unset. All dashboard values are emptied. The Cronos id and
     * chat password keys are removed by writing null. The user id is set to 0, matching
     * getUserId's default.
     */
    public static void clearCTKCookie(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(COOKIE_KEY, "").apply();
        PreferenceUtils.clearDashBoard(context);
        PreferenceUtils.setCronosId(context, null);
        PreferenceUtils.setUserId(context, 0);
        PreferenceUtils.setChatPwd(context, null);
    }

    public static String getCTKCookie (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        String cookieVal = (sp2.getString(COOKIE_KEY, ""));
        return cookieVal;
    }

    /**
     * Empties the three alert values, the four tab values and the unread value by writing empty
     * strings, the same value their getters return when nothing is stored.
     */
    public static void clearDashBoard(Context context) {
        PreferenceUtils.setAlertSubscription(context,"");
        PreferenceUtils.setAlertChat(context,"");
        PreferenceUtils.setAlertLike(context,"");

        PreferenceUtils.setTabDate(context,"");
        PreferenceUtils.setTabLike(context,"");
        PreferenceUtils.setTabMutual(context,"");
        PreferenceUtils.setTabEvent(context,"");

        PreferenceUtils.setUnRead(context,"");
    }

    public static boolean isDemoMode (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getBoolean(DEMO_MODE, false);
    }

    public static void  setDemoMode (Context context, boolean demoMode){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putBoolean(DEMO_MODE, demoMode).apply();
    }

    /**
     * Returns false for any view id that was never marked.
     */
    public static boolean isViewShowCase (Context context, int viewId){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        String key = SHOWCASE_VIEW+viewId;
        return sp2.getBoolean(key, false);
    }

    /**
     * This form always stores true; pass false to the three-argument form to reset the flag.
     */
    public static void  setViewShowCase (Context context, int viewId){
        PreferenceUtils.setViewShowCase(context, viewId, true);
    }

    public static void  setViewShowCase (Context context, int viewId, boolean value){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        String key = SHOWCASE_VIEW+viewId;
        sp2.edit().putBoolean(key, value).apply();
    }

    public static void setAlertSubscription(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(ALERT_SUB,value).apply();
    }

    public static String getAlertSub(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(ALERT_SUB, "");
    }

    public static void setAlertChat(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(ALERT_CHAT,value).apply();
    }

    public static String getAlertChat(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(ALERT_CHAT, "");
    }

    public static void setAlertLike(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(ALERT_LIKE,value).apply();
    }

    public static String getAlertLike(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(ALERT_LIKE, "");
    }

    public static void setTabLike(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(TAB_LIKE,value).apply();
    }

    public static String getTabLike(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(TAB_LIKE, "");
    }

    public static void setTabMutual(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(TAB_MUTUAL,value).apply();
    }

    public static String getTabMutual(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(TAB_MUTUAL, "");
    }

    public static void setTabDate(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(TAB_DATE,value).apply();
    }

    public static String getTabDate(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(TAB_DATE, "");
    }

    public static void setUnRead(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(TAB_UNREAD,value).apply();
    }

    public static String getUnRead(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(TAB_UNREAD, "");
    }

    /**
     * Routes a value by tab name: like, mutual and date go to their own tab keys, and any other
     * name, including an empty one, writes the alert like value instead. A null tab throws
     * NullPointerException, as a switch on a String does.
     */
    public static void setLikeTab(Context context, String tab, String value) {
        switch (tab) {
            case "like": PreferenceUtils.setTabLike(context, value);
                break;
            case "mutual": PreferenceUtils.setTabMutual(context, value);
                break;
            case "date": PreferenceUtils.setTabDate(context, value);
                break;
            default: PreferenceUtils.setAlertLike(context, value);
                break;
        }
    }

    /**
     * Reads the same three tab keys as setLikeTab, but an unknown name returns an empty string; it
     * does not read the alert like value that setLikeTab writes for such names.
     */
    public static String getLikeTab(Context context, String tab) {
        switch (tab) {
            case "like": return PreferenceUtils.getTabLike(context);
            case "mutual": return PreferenceUtils.getTabMutual(context);
            case "date": return PreferenceUtils.getTabDate(context);
            default: return "";
        }
    }

    public static String getCronosId(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(CRONOSID, "");
    }

    public static void setCronosId(Context context, String cronosId){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(CRONOSID, cronosId).apply();
    }

    /**
     * Returns -1 while nothing has been stored, so a stored id of 0 can be told apart from the
     * unset state.
     */
    public static long getAnalSentUserId(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getLong(ANALSENTUSERID, -1);
    }

    public static void setAnalSentUserId(Context context, long userId){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putLong(ANALSENTUSERID, userId).apply();
    }

    /**
     * Returns 0 when unset; clearCTKCookie also writes 0 here.
     */
    public static long getUserId(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getLong(USERID, 0);
    }

    public static void setUserId(Context context, long userId){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putLong(USERID, userId).apply();
    }

    public static String getChatPwd(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(CHATPWD, "");
    }

    public static void setChatPwd(Context context, String pwd){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(CHATPWD, pwd).apply();
    }

    public static String getTabEvent (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(TAB_EVENT, "");
    }

    public static void setTabEvent(Context context, String value){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(TAB_EVENT, value).apply();
    }

    public static boolean hasUserSubscribe (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getBoolean(USER_SUBSCRIBE, false);
    }

    public static void setUserSubscribe(Context context, boolean val){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putBoolean(USER_SUBSCRIBE, val).apply();
    }

    /**
     * A null user is ignored; otherwise the object is serialized with toJson and stored as one
     * string, and that JSON is also written to the verbose log.
     */
    public static void setAnalyticsUser(Context context, Cookie.AnalyticsUser value){
        if (value!=null) {
            SharedPreferences sp2 = PreferenceUtils.initPref(context);
            String gUser = value.toJson();
            Log.v("CTK-SET","gUser:"+gUser);
            sp2.edit().putString(GUSER, gUser).apply();
        }
    }

    /**
     * An empty stored string, which is also the default for a missing key, yields a fresh
     * AnalyticsUser; otherwise the JSON goes through fromJson, called on a new instance, and that
     * call's result is returned.
     */
    public static Cookie.AnalyticsUser getAnalyticsUser(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        String gUser = sp2.getString(GUSER, "");
        Log.v("CTK-SET","gUser read:"+gUser);
        if (!gUser.isEmpty()) {
            Cookie.AnalyticsUser  aU = new Cookie.AnalyticsUser().fromJson(gUser);
            return aU;
        }
        return new Cookie.AnalyticsUser();

    }

    public static boolean hasAutoFeedback (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getBoolean(USER_AUTOFEEDBACK, false);
    }

    /**
     * Also copies the same value into the show feedback flag, so turning auto feedback on turns
     * showing on, and turning it off turns showing off.
     */
    public static void setAutoFeedback(Context context, boolean val){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putBoolean(USER_AUTOFEEDBACK, val).apply();
        PreferenceUtils.setShowFeedback(context, val);
    }

    public static boolean hasShowFeedback (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getBoolean(USER_SHOWFEEDBACK, false);
    }

    public static void setShowFeedback(Context context, boolean val){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putBoolean(USER_SHOWFEEDBACK, val).apply();
    }

    /**
     * True when more than 24 hours (86,400,000 ms) have passed since setLastShowFeedback. If that
     * was never called, last is 0 and the difference is the whole current epoch time, so the
     * result is true.
     */
    public static boolean lastShowFeedback (Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        long last = sp2.getLong(USER_LASTSHOWFEEDBACK, 0);
        return (System.currentTimeMillis() - last) > (24*60*60*1000);
    }

    /**
     * Stores the current epoch time in ms, which restarts the 24-hour window that lastShowFeedback
     * checks.
     */
    public static void setLastShowFeedback(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putLong(USER_LASTSHOWFEEDBACK, System.currentTimeMillis()).apply();
    }


    public static String getDraftByUser (Context context, long userId){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(USER_DRAFT+userId, "");
    }

    public static void setDraftByUser(Context context, long userId, String value){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(USER_DRAFT+userId, value).apply();
    }

    /**
     * Stores an empty string instead of removing the key; getDraftByUser returns the same empty
     * string either way.
     */
    public static void clearDraftByUser(Context context, long userId){
        PreferenceUtils.setDraftByUser(context, userId, "");
    }

    public static void setGetLastTid(Context context, String lastTid){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(USER_LASTTID, lastTid).apply();
    }

    public static String getLastTid(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(USER_LASTTID,"");
    }

    public static void setGetLastTidValue(Context context, int value){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putInt(USER_LASTVALUE,value).apply();
    }

    public static int getLastTidValue(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getInt(USER_LASTVALUE,0);
    }

    /**
     * Resets only the int value to 0; the string stored by setGetLastTid is left unchanged.
     */
    public static void clearTid(Context context){
        PreferenceUtils.setGetLastTidValue(context, 0);
    }

    /**
     * Takes a boxed Long, so a null argument throws NullPointerException when it is unboxed for
     * putLong.
     */
    public static void setLastSendUserId(Context context, Long userId){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putLong(USER_LASTUSERID,userId).apply();
    }

    /**
     * The primitive from getLong is autoboxed; it is 0 when never set.
     */
    public static Long getLastSendUserId(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getLong(USER_LASTUSERID,0);
    }

    public static void setLastAlertId(Context context, int val){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putInt(ALERT_LASTID,val).apply();
    }

    public static int getLastAlertId(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getInt(ALERT_LASTID,0);
    }

    /**
     * Prepends a timestamped entry to the stored referer history, newest first, joined by a
     * vertical bar. A null referer stores nothing, an empty one is replaced by the fixed marker
     * ISMERETLEN, and a referer already contained anywhere in the history, even as a substring, is
     * skipped. Example: with an empty history, abc stores T1:abc; a later xyz stores
     * T2:xyz|T1:abc, where T1 and T2 are the formatted times; abc or ab afterwards changes
     * nothing.
     */
    public static void setUserReferer(Context context, String referer){
        Log.v("REFERER","INSTALL REFERER: "+referer);
        // The pattern yyyy-MM-dd HH:mm:ss is formatted with the device's default locale and time
        // zone.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        String prefR = PreferenceUtils.getUserReferer(context);
        // Guards the contains and isEmpty calls below against a null history.
        if (prefR==null) {
            prefR="";
        }
        if (referer != null && referer.isEmpty()) {
            referer = "ISMERETLEN";
        }
        if ((referer!=null) && (!referer.isEmpty()) && !prefR.contains(referer)) {
            referer = currentDate+":"+referer+(!prefR.isEmpty() ? "|"+prefR:"");
            sp2.edit().putString(USER_REFERER,referer).apply();
        }
    }

    public static String getUserReferer(Context context){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(USER_REFERER,"");
    }

    public static boolean getUserErtekeles(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getBoolean(USER_ERTEKELES, false);
    }

    public static void setUserErtekeles(Context context, boolean val) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putBoolean(USER_ERTEKELES, val).apply();
    }

    /**
     * Records now as the last view time and adds one to the view counter; every call counts,
     * including the one getLastErtekelesView makes on first use.
     */
    public static void setLastErtekelesView(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        Date date = new Date();
        Log.v("CHAT_PREF", "SAVE LAST:" + date.getTime());
        sp2.edit().putLong(USER_LASTERTEKELES, date.getTime()).apply();
        PreferenceUtils.setErtekelesViewCounter(context, PreferenceUtils.getErtekelesViewCounter(context)+1);
    }

    /**
     * Never returns 0: on first use it writes the current time and raises the counter to 1, then
     * reads again, which works because apply() updates the in-memory value at once.
     */
    public static long getLastErtekelesView(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        long lastE = sp2.getLong(USER_LASTERTEKELES, 0);
        if ((lastE==0)) {
            PreferenceUtils.setLastErtekelesView(context);
            lastE = sp2.getLong(USER_LASTERTEKELES, 0);
        }
        return lastE;
    }

    public static void setErtekelesViewCounter(Context context, int val){
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putInt(USER_ERTEKELESCOUNTER, val).apply();
    }

    public static int getErtekelesViewCounter(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        int counter = sp2.getInt(USER_ERTEKELESCOUNTER, 0);
        return counter;
    }

    /**
     * True only when the Ertekeles flag is still false, more than 8 hours (28,800,000 ms) have
     * passed since the last recorded view, and fewer than 3 views have been counted. On a fresh
     * install, the first getLastErtekelesView call in the log line stores now and sets the counter
     * to 1, so the first check returns false. Once 3 views are counted, the result stays false
     * until the counter is set lower.
     */
    public static boolean getViewErtekeles(Context context) {
        Log.v("CHAT_PREF","MOST:"+(new Date().getTime())+", LAST:"+PreferenceUtils.getLastErtekelesView(context)+", DIFF:"+(new Date().getTime()-PreferenceUtils.getLastErtekelesView(context))+", COUNTER:"+PreferenceUtils.getErtekelesViewCounter(context));
        return (!PreferenceUtils.getUserErtekeles(context) && ((new Date().getTime()-PreferenceUtils.getLastErtekelesView(context))>(8*60*60*1000L)) && (PreferenceUtils.getErtekelesViewCounter(context)<3));
    }

    public static void setRegUserTest(Context context, String value) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        sp2.edit().putString(USER_REGTEST, value).apply();
    }

    public static String getRegUserTest(Context context) {
        SharedPreferences sp2 = PreferenceUtils.initPref(context);
        return sp2.getString(USER_REGTEST,"");
    }

}
