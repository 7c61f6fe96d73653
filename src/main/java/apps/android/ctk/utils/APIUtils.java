package apps.android.ctk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.Boost;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.interfaces.BackLoginCookie;
import apps.android.ctk.interfaces.BackString;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ChatService;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.AskPhoneTask;
import apps.android.ctk.task.OrderBoostTask;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.ui.MainActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Token, session and login helpers around APIClient, plus the boost order dialogs. Every login
 * path ends in BackLoginCookie with a non-null Cookie: an empty uid means "no user".
 */
public class APIUtils {

    private static final String TAG = "CTK-APIUtils";

    /**
     * Images (profile photos, banners) are cached both as original and as resized data.
     */
    public static final DiskCacheStrategy glideDiskCache = DiskCacheStrategy.ALL;

    private static final String ANDROID_TYPE = "android";
    private static final String GRANT_PASSWORD = "password";
    private static final String GRANT_REFRESH = "refresh_token";
    private static final String GRANT_FACEBOOK = "authorization_code";

    /**
     * The stored token pair; both fields are null when nobody is logged in.
     */
    public static AccessToken myApiToken(Context context) {
        SharedPreferences pref = PreferenceUtils.initPref(context);
        AccessToken token = new AccessToken();
        token.setAccess_token(pref.getString(context.getString(R.string.oauth_accesstoken), null));
        token.setRefresh_token(pref.getString(context.getString(R.string.oauth_refreshtoken), null));
        return token;
    }

    public static boolean getTokenLogin(Context context) {
        SharedPreferences pref = PreferenceUtils.initPref(context);
        return pref.getBoolean(context.getString(R.string.oauthloggedin), false);
    }

    /**
     * E-mail login: gentoken, then the session cookie with the new token.
     */
    public static void setApiToken(final Context context, String email, String passwd, final BackLoginCookie back) {
        APIClient client = ServiceGenerator.createService(APIClient.class, null, context);
        client.getNewAccessToken(email, passwd, clientId(context), clientSecret(context), GRANT_PASSWORD)
                .enqueue(new AlertHandlerCallBack<>(email, context, tokenThenCookie(context, null, "gentoken", back)));
    }

    /**
     * The answer of gentoken or reftoken: a new token is stored and the session cookie asked for
     * with it; anything else tells back "no user". A server that sends no new refresh token keeps
     * the old one (oldRefresh) valid.
     */
    private static Callback<AccessToken> tokenThenCookie(final Context context, final String oldRefresh, final String name, final BackLoginCookie back) {
        return new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                AccessToken token = response.body();
                if (response.code() == 200 && token != null && token.getAccess_token() != null) {
                    if (token.getRefresh_token() == null) token.setRefresh_token(oldRefresh);
                    PreferenceUtils.setCTKCookie(context, response.headers().get("Set-Cookie"));
                    PreferenceUtils.setAccessToken(context, token);
                    getCookie(context, token, back);
                } else {
                    // Wrong e-mail or password (401 INCORRECT_AUTHENTICATION) lands here.
                    back.BackLoginCookie(new Cookie());
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                Log.e(TAG, name + " hiba:" + t.getMessage());
                back.BackLoginCookie(new Cookie());
            }
        };
    }

    /**
     * Facebook login: fblogin with the FB token as code. A known FB user gets a token; an unknown
     * one gets none, and the cookie then has an empty uid, which starts FB registration.
     */
    public static void setFacebookLogin(final Context context, String fbToken, final BackLoginCookie back) {
        APIClient client = ServiceGenerator.createService(APIClient.class, null, context);
        client.getFbLogin(fbToken, clientId(context), clientSecret(context), null, GRANT_FACEBOOK)
                .enqueue(new AlertHandlerCallBack<>(context, new Callback<AccessToken>() {
                    @Override
                    public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                        AccessToken token = response.body();
                        if (response.code() == 200 && token != null && token.getAccess_token() != null) {
                            PreferenceUtils.setCTKCookie(context, response.headers().get("Set-Cookie"));
                            PreferenceUtils.setAccessToken(context, token);
                        } else {
                            token = null;
                        }
                        // The registration also needs the session cookie, so it is asked for
                        // with or without a token.
                        getCookie(context, token, back);
                    }

                    @Override
                    public void onFailure(Call<AccessToken> call, Throwable t) {
                        Log.e(TAG, "fblogin hiba:" + t.getMessage());
                        back.BackLoginCookie(new Cookie());
                    }
                }));
    }

    /**
     * Auto-login: the stored refresh token is renewed through reftoken, then the session cookie is
     * asked for with the new token. A refresh token the server no longer knows (401 RTKN_NOT_FOUND)
     * logs out through AlertHandlerCallBack.
     */
    public static void getSession(Context context, BackLoginCookie back) {
        String oldRefresh = myApiToken(context).getRefresh_token();
        APIClient client = ServiceGenerator.createService(APIClient.class, null, context);
        client.getRefreshAccessToken(oldRefresh, clientId(context), clientSecret(context), GRANT_REFRESH)
                .enqueue(new AlertHandlerCallBack<>(context, tokenThenCookie(context, oldRefresh, "reftoken", back)));
    }

    private static void getCookie(final Context context, AccessToken token, final BackLoginCookie back) {
        APIClient client = ServiceGenerator.createService(APIClient.class, token, context);
        client.getCookie(ANDROID_TYPE).enqueue(new AlertHandlerCallBack<>(context, new Callback<Cookie>() {
            @Override
            public void onResponse(Call<Cookie> call, Response<Cookie> response) {
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, response.headers().get("Set-Cookie"));
                    Cookie cookie = response.body();
                    back.BackLoginCookie(cookie != null ? cookie : new Cookie());
                } else {
                    back.BackLoginCookie(new Cookie());
                }
            }

            @Override
            public void onFailure(Call<Cookie> call, Throwable t) {
                Log.e(TAG, "getCookie hiba:" + t.getMessage());
                back.BackLoginCookie(new Cookie());
            }
        }));
    }

    /**
     * Stores what the session cookie tells about the logged-in user. A null cookie (failed FB
     * exchange) stores nothing.
     */
    public static void setLoginUser(Context context, Cookie cookie) {
        if (cookie == null) return;
        // LinkAssistActivity reads it for the registration conversion events.
        LinkAssistActivity.lastCookie = cookie;
        if (cookie.getUid() != null && !cookie.getUid().isEmpty()) {
            PreferenceUtils.setUserId(context, Long.parseLong(cookie.getUid()));
        }
        PreferenceUtils.setCronosId(context, cookie.getCrid());
        PreferenceUtils.setChatPwd(context, cookie.getPwd());
        if (cookie.getCookie() != null && !cookie.getCookie().isEmpty()) {
            PreferenceUtils.setCTKCookie(context, cookie.getCookie());
        }
        PreferenceUtils.setUserSubscribe(context, cookie.isMeSubscribed());
        PreferenceUtils.setAnalyticsUser(context, cookie.getAnalyticsUser());
        PreferenceUtils.setAutoFeedback(context, cookie.isAutoFeedback());
    }

    /**
     * Ends the session on the server (when there is one), forgets token and cookie, and shows the
     * landing screen.
     */
    public static void setTokenLogout(Context context) {
        Log.v(TAG, "LOGOUT, login:" + getTokenLogin(context));
        if (getTokenLogin(context)) {
            // The service copies token and cookie now, before they are cleared below.
            APIClient client = ServiceGenerator.createService(APIClient.class, myApiToken(context), context);
            client.setLogout().enqueue(new AlertHandlerCallBack<>(context, new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    Log.v(TAG, "logout:" + response.code());
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    Log.e(TAG, "logout hiba:" + t.getMessage());
                }
            }));
        }
        PreferenceUtils.clearAccessToken(context);
        PreferenceUtils.clearCTKCookie(context);
        MainActivity.startLanding(context);
    }

    /**
     * Asks for the dashboard counters now; the answer arrives as the CTK-DASHBOARD broadcast.
     */
    public static void refreshDBoard(Context context) {
        ChatService.getDashBoard(context);
    }

    public static void sendEventSeen(final Context context) {
        APIClient client = ServiceGenerator.createService(APIClient.class, myApiToken(context), context);
        client.sendEvent().enqueue(new AlertHandlerCallBack<>(context, APIUtils.<Boolean>keepCookie(context, "events/seen")));
    }

    /**
     * Reports the stored purchase transaction id. The caller (AnalyticsUtils) clears the value
     * afterwards; the id itself stays stored, because ChatService compares the next dashboard's
     * id with it to take each purchase only once.
     */
    public static void saveTid(final Context context) {
        String tid = PreferenceUtils.getLastTid(context);
        if (tid.isEmpty()) return;
        APIClient client = ServiceGenerator.createService(APIClient.class, myApiToken(context), context);
        client.saveTid(tid).enqueue(new AlertHandlerCallBack<>(context, APIUtils.<Void>keepCookie(context, "savetid")));
    }

    /**
     * For calls whose answer is not read: a 200 answer's session cookie is kept, a failure logged.
     */
    private static <T> Callback<T> keepCookie(final Context context, final String name) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, response.headers().get("Set-Cookie"));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.e(TAG, name + " hiba:" + t.getMessage());
            }
        };
    }

    public static boolean checkServiceIsRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 26 only the app's own services are listed, which is all that is asked here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a service (boost) with its price and the credit balance, and orders it on the
     * positive button. userId > 0 means a phone number request to that user (AskPhoneTask);
     * otherwise the boost itself is ordered (OrderBoostTask). The answer arrives in
     * back.orderBoostResponse.
     */
    public static AlertDialog getBoostInfoDialog(final Context context, BoostInfo boostInfo, final BackBoostInfo back, String nick, final long userId) {
        final Boost boost = boostInfo.getBoost();
        LinearLayout layout = dialogLayout(context);
        if (boost == null) {
            // A failed info request carries only the error text.
            addText(context, layout, boostInfo.getInfo());
            AlertDialog.Builder builder = EditorUtils.createDialog(context, "A szolgáltatás megrendelése", layout);
            builder.setPositiveButton(context.getString(R.string.button_ok), (dialog, which) -> dialog.cancel());
            return builder.create();
        }

        if (nick != null && !nick.isEmpty()) {
            addText(context, layout, Html.fromHtml("Felhasználó: <b>" + nick + "</b>"));
        }
        if (boost.getDescription() != null) {
            addText(context, layout, Html.fromHtml(boost.getDescription()));
        }
        addText(context, layout, Html.fromHtml("<b>" + context.getString(R.string.boost_kredit, boost.getKredit(), boost.getTermination()) + "</b>"));
        addText(context, layout, context.getString(R.string.akt_boost_label) + " " + boostInfo.getKredit() + " kredit");

        String title = boost.getTitle() != null ? boost.getTitle() : "A szolgáltatás megrendelése";
        String button = boostInfo.getButton() != null && !boostInfo.getButton().isEmpty() ? boostInfo.getButton() : "Megrendelem";
        AlertDialog.Builder builder = EditorUtils.createDialog(context, title, layout);
        builder.setPositiveButton(button, (dialog, which) -> {
            if (userId > 0) {
                new AskPhoneTask(context, boost.getFuncName(), back, userId).execute();
            } else {
                new OrderBoostTask(context, boost.getFuncName(), back).execute();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancelButtonLabel), (dialog, which) -> dialog.cancel());
        return builder.create();
    }

    /**
     * Confirms an order: the service, how long it is active, and the credit left.
     */
    public static AlertDialog getBoostOrderDialog(Context context, BoostInfo boostInfo, String nick) {
        return buildOrderDialog(context, boostInfo, nick).create();
    }

    /**
     * Same as above; back.backString gets the ordered service's funcName when the dialog closes,
     * so the profile page can mark the request as sent.
     */
    public static AlertDialog getBoostOrderDialog(Context context, BoostInfo boostInfo, String nick, final BackString back) {
        final String funcName = boostInfo.getBoost() != null ? boostInfo.getBoost().getFuncName() : "";
        AlertDialog.Builder builder = buildOrderDialog(context, boostInfo, nick);
        builder.setOnDismissListener(dialog -> back.backString(funcName));
        return builder.create();
    }

    private static AlertDialog.Builder buildOrderDialog(Context context, BoostInfo boostInfo, String nick) {
        Boost boost = boostInfo.getBoost();
        LinearLayout layout = dialogLayout(context);
        if ("megrendelt".equals(boostInfo.getInfo())) {
            addText(context, layout, "Ez a szolgáltatást már használod!");
        } else if (boost != null) {
            addText(context, layout, Html.fromHtml("<b>" + boost.getTitle() + "</b> szolgáltatást sikeresen megrendelted!"));
        }
        if (nick != null && !nick.isEmpty()) {
            addText(context, layout, Html.fromHtml("Kérésedet elküldtük <b>" + nick + "</b> számára!"));
        }
        if (boost != null && boost.getValidTo() != null) {
            addText(context, layout, Html.fromHtml("A szolgáltatás aktív: <b>" + boost.getValidTo() + "-ig</b>"));
        }
        if (boostInfo.getKredit() > 0) {
            addText(context, layout, Html.fromHtml(context.getString(R.string.akt_boost_label) + " <b>" + boostInfo.getKredit() + " kredit</b>"));
        }
        AlertDialog.Builder builder = EditorUtils.createDialog(context, "Megrendelt szolgáltatás", layout);
        builder.setPositiveButton(context.getString(R.string.button_ok), (dialog, which) -> dialog.cancel());
        return builder;
    }

    private static LinearLayout dialogLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.white));
        layout.setPadding(20, 20, 20, 20);
        return layout;
    }

    private static void addText(Context context, LinearLayout layout, CharSequence text) {
        Typeface tf = CTKUtils.getFontTypeface(context);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, 10, 0, 10);
        textView.setTypeface(tf);
        textView.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        textView.setText(text);
        layout.addView(textView);
    }

    /**
     * Placeholder resource names: the real OAuth client id and secret are not part of the code.
     */
    private static String clientId(Context context) {
        return context.getString(R.string.oauth_clientid);
    }

    private static String clientSecret(Context context) {
        return context.getString(R.string.oauth_clientsecret);
    }
}
