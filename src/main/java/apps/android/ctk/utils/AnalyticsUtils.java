/*
 * Sends Firebase Analytics events for the app, attaching the stored user's id and profile fields
 * as user properties before each event is logged. One FirebaseAnalytics instance is created lazily
 * and cached for every later call. Purchase events are only logged for a logged-in user with a
 * positive pending transaction value; they are filled with that transaction's id and value, then
 * the transaction is saved through APIUtils and cleared in preferences. Users without a positive
 * id are tagged with the user id "1" instead. CTK_EVENT holds the event names callers pass in.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apps.android.ctk.data.Cookie;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {
    /**
     * Lock object that serialises the purchase branch, so the read, save and clear of the pending
     * transaction happen as one step per caller.
     */
    private static final Object synchObj = new Object();
    /**
     * Cached instance, set on the first getmFirebaseAnalytics call and reused afterwards.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The context from the first call is the one used to obtain the instance; later contexts are
     * ignored once it is cached.
     */
    public static FirebaseAnalytics getmFirebaseAnalytics(Context context) {
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        return mFirebaseAnalytics;
    }

    /**
     * Builds a name such as "app_male_25": nem "férfi" maps to male, any other value to female,
     * then the first two characters of kor follow, so kor "25-34" gives "25". It throws if no
     * analytics user is stored or kor is shorter than two characters.
     */
    public static String getEventRegUser(Context context) {
        Cookie.AnalyticsUser user = PreferenceUtils.getAnalyticsUser(context);

        return "app_"+(user.getNem().equals("férfi") ? "male" : "female")+"_"+user.getKor().substring(0,2);
    }

    public static void sendEvent(Context context, String eventName) {
        // Delegates with a fresh empty Bundle so callers without parameters share the same logging
        // path.
        sendEvent(context, eventName, new Bundle());
    }

    public static void sendEvent(Context context, String eventName, Bundle bundle) {
        // Cleared only in the purchase branch; every other event is logged unconditionally.
        boolean send = true;
        long userIdValue = PreferenceUtils.getUserId(context);

        // A positive stored id is treated as a logged-in user; zero or negative takes the
        // anonymous branch.
        if (userIdValue > 0) {
            getmFirebaseAnalytics(context).setUserId(String.valueOf(userIdValue));

            final Cookie.AnalyticsUser user = PreferenceUtils.getAnalyticsUser(context);
            // With no stored analytics user the properties are skipped, but the event is still
            // logged.
            if (user != null) {
                String userId   = user.getUid();
                String gender   = user.getNem();
                String age      = user.getKor();
                String location = user.getLakhely();
                String qualify  = user.getVegzettseg();
                String height   = user.getTestalkat();
                String faith    = user.getVallas();

                getmFirebaseAnalytics(context).setUserProperty("userId", userId);
                getmFirebaseAnalytics(context).setUserProperty("nem", gender);
                getmFirebaseAnalytics(context).setUserProperty("kor", age);
                getmFirebaseAnalytics(context).setUserProperty("lakhely", location);
                getmFirebaseAnalytics(context).setUserProperty("vegzettseg", qualify);
                getmFirebaseAnalytics(context).setUserProperty("testalkat", height);
                getmFirebaseAnalytics(context).setUserProperty("vallas", faith);

                Log.v("FBASE", "SETTING USER PROPRTIES:"+user.toJson());
            }

            // Purchase handling lives only inside the logged-in branch, so an anonymous
            // SEND_PURCHASE is logged with just the caller's bundle.
            if (eventName.equals(CTK_EVENT.SEND_PURCHASE)) {
                // Cheap check outside the lock, so purchases with no pending transaction skip
                // synchronisation entirely.
                if (PreferenceUtils.getLastTidValue(context) > 0) {
                    synchronized (synchObj) {
                        // Rechecked under the lock so a caller that waited sees the value left
                        // after an earlier caller's clearTid, rather than the one read before.
                        if (PreferenceUtils.getLastTidValue(context) > 0) {
                            // The same integer goes into both "value" and "price"; the currency is
                            // fixed to HUF below.
                            bundle.putInt("value", PreferenceUtils.getLastTidValue(context));
                            bundle.putInt("price", PreferenceUtils.getLastTidValue(context));
                            bundle.putString("transaction_id", PreferenceUtils.getLastTid(context));
                            bundle.putString("currency", "HUF");
                            // The transaction is saved and cleared only after the bundle is
                            // filled, so the event still carries its id and value.
                            APIUtils.saveTid(context);
                            PreferenceUtils.clearTid(context);
                        } else {
                            send = false;
                        }
                    }
                } else {
                    send = false;
                }
            }

        } else {
            // Anonymous sessions share the fixed user id "1".
            getmFirebaseAnalytics(context).setUserId("1");
        }
        if (send) {
            getmFirebaseAnalytics(context).logEvent(eventName, bundle);
        }
    }

    /**
     * Event name constants passed as eventName; SEND_PURCHASE is the only one sendEvent treats
     * specially.
     */
    public static class CTK_EVENT {

        public final static String REG1_PAGE            = "reg1_regadatok";
        public final static String REG2_PAGE            = "reg2_kotelezoadatok";
        public final static String REG3_PAGE            = "reg3_regfoto";
        public final static String REG4_PAGE            = "reg4_bemutatkozas";
        public final static String START_PAGE           = "indulo_oldal";
        public final static String FORG_PWD_PAGE        = "elf_jelszo";
        public final static String AUTOLOGIN_PAGE       = "auto_belepes";
        public final static String EVENT_PAGE           = "esemeny_oldal";
        public final static String KREDIT_INFO          = "kredit_info";
        public final static String LOGIN_PAGE           = "belepes";
        public final static String SEND_PURCHASE        = "ecommerce_purchase";
        public final static String BUY_SUBS_START       = "elofiz_valasztas";
        public final static String BUY_SUBS             = "elofizetes_vasarlas_kezdes";
        public final static String BUY_SUBS_OTP_START   = "tranz_otp_kezdes";
        public final static String BUY_SUBS_SMS_BUTTON  = "tranz_sms_kuldes";
        public final static String BUY_SUBS_FAILED_END  = "elofiz_vasarlas_sikertelen";
        public final static String BUY_SUBS_SUCCESS_END = "elofiz_vasarlas_sikeres";
        public final static String BUY_KREDIT_START     = "kredit_valasztas";
        public final static String BUY_KREDIT           = "kredit_vasarlas_kezdes";
        public final static String BUY_KREDIT_SUCCES_END= "kredit_vasarlas_sikeres";
        public final static String BUY_KREDIT_FAILED_END= "kredit_vasarlas_sikertelen";
        public final static String RESULT_LIST          = "talati_lista";
        public final static String ADV_SRC_LIST         = "reszletes_kereso";
        public final static String QCK_SRC_LIST         = "gyors_kereso";
        public final static String SEND_PHOTO           = "fotokerelem";
        public final static String USER_PROF            = "sajat_profil";
        public final static String USER_PHOTO           = "sajat_foto";
        public final static String USER_PHOTOS          = "sajat_fotok";
        public final static String PROFIL_VIEW          = "profil_megtekintes";
        public final static String PROFIL_PHOTO         = "profil_photo";
        public final static String USER_ACCOUNT         = "beall_fiokadatok";
        public final static String USER_ALERT           = "beall_ertesitesek";
        public final static String USER_PHONE           = "beall_telefon";
        public final static String USER_SUBS            = "beall_elofizetes";
        public final static String USER_BLOCK           = "beall_tiltolista";
        public final static String USER_SETTINGS        = "sajat_beallitas";
        public final static String USER_LOGOUT          = "profil_kilepes";
        public final static String USER_FEEDBACK        = "profil_visszajelzes";
        public final static String CHAT_PAGE            = "chat_oldal";
        public static final String LIKED_PAGE           = "tetszem_oldal";
        public static final String PPOSTA_PAGE          = "palackposta_view";
        public static final String INCOME_PAGE          = "beerk_uzenet";
        public static final String OUT_PAGE             = "kimeno_uzenet";
        public static final String REG_SUCCESS          = "reg_success";
        public static final String REG_SUCCESS_GYORSREG = "registrationFullSystemAverageApp";
        public static final String PPOSTA_SEND          = "palackposta_send";


    }
}
