/*
 * Routes an incoming link, the data URI of the activity's intent, to a native screen, a login step
 * or an embedded WebView. onResume reads the URI and hands it to routeLink. routeLink may first
 * call checkUser, which sends users without a login token to the login screen. Otherwise it tests
 * the forwardTo query value against a fixed sequence of substring rules. Each matching rule makes
 * one API call; on a 200 response the call stores the Set-Cookie header and opens a chat, profile,
 * list, subscription or main screen. URIs that match no rule go to getWebView, and every screen
 * started here passes through the overridden startActivity, which clears the task and triggers the
 * once-per-user analytics send.
 */
package apps.android.ctk.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.Chat;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ChatService;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkAssistActivity extends BaseActivity {

    private static String TAG = "LinkAssist";
    /**
     * Only the host of this value is used here: isAppUrl compares every candidate URI's host
     * against it.
     */
    public final static String KAPCSOLAT_URL = "https://tarskereso.ctk.hu/tarskereso-iroda/";
    /**
     * Ends with an open query value, so getFelfuggesztettWebLogin appends the e-mail or id
     * directly, and onPageStarted lets any URL starting with this prefix load without an app
     * login.
     */
    public final static String FELFUGGESZTETT_URL = "https://tarskereso.ctk.hu/checklogin/?emtip=hibernateLogin&emailOrCrid=";
    public final static String ASZF_URL = "https://tarskereso.ctk.hu/app-aszf/";
    public final static String ADATVEDELEM_URL = "https://tarskereso.ctk.hu/app-adatvedelem/";
    /**
     * Built once at class load by percent-encoding the inner document address so it can be passed
     * as the viewer's url query value. isAppUrl and onPageStarted both compare against this exact
     * string, so any change here must keep those comparisons matching.
     */
    public final static String SIMPLE_FIZETES_URL = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + URLEncoder.encode("https://simplepartner.hu/PaymentService/Fizetesi_tajekoztato.pdf");
    /**
     * Status every API callback below treats as "content does not belong to the logged-in token",
     * but only while a token is present.
     */
    private static int NO_AUTH = 401;
    /**
     * Intent extra key. onResume reads it with a default of true, so only intents that explicitly
     * put false skip the login check in routeLink.
     */
    private static String SET_LOGIN = "ctk-no-login";
    /**
     * Shared across instances and threads, hence volatile. It is only read in this class, and
     * setErvenyesitett does nothing while it is null.
     */
    public volatile static Cookie lastCookie = null;
    /**
     * Lock around the check-and-store of the last sent user id, so two concurrent background
     * threads cannot both send the analytics events for the same user.
     */
    private final static Object sync_obj = new Object();
    /**
     * Static so it outlives the activity instance. routeLink overwrites it with every routed URI.
     */
    public static Uri back_link = null;
    /**
     * Link URI of the current intent, set in onResume. checkUser reads it to collect the query
     * parameters it sends.
     */
    Uri data;
    WebView linkWebView;
    ChatService chatService = null;
    /**
     * True from a successful bindService request until unbind or disconnect. It guards against
     * binding twice in onResume and unbinding an unbound connection in onPause.
     */
    private boolean mBound = false;
    RelativeLayout loading_page;
    RelativeLayout web_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        this.loading_page = (RelativeLayout) findViewById(R.id.loading_page);
        this.web_header = (RelativeLayout) findViewById(R.id.web_header);
        linkWebView = (WebView) findViewById(R.id.link_webview);
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            this.onBackPressed();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the onResume that follows routes the new link. Without it,
        // getIntent would keep returning the first intent and the new URI would be ignored.
        setIntent(intent);
    }

    /**
     * The same connection object is passed to bindService and unbindService. chatService only
     * becomes non-null once onServiceConnected runs, which can be after routing has already
     * started.
     */
    protected ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected, LinkAssistant Name:" + name.toShortString());
            ChatService.MyBinder binder = (ChatService.MyBinder) service;
            chatService = binder.getService();
            mBound = true;
        }
    };

    @Override
    protected void onResume() {
        // Shows the loading overlay before routing and registers a runnable with LoadingStopHelper
        // that hides it again. API callbacks that return without starting a screen rely on that to
        // clear the overlay.
        super.onResume();
        if (loading_page != null) {
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    loading_page.setVisibility(View.GONE);
                }
            });
        }

        if (!mBound) {
            Intent serverIntent = new Intent(this, ChatService.class);
            // mBound takes bindService's return value, so it is true as soon as the bind is
            // accepted, before onServiceConnected has delivered chatService.
            mBound = bindService(serverIntent, mServerConn, Context.BIND_AUTO_CREATE);
        }
        data = getIntent().getData();
        if (data != null) {
            Log.v(TAG, "onCreate:" + data.toString());
        }
        if (data != null) {
            // Defaults to true: links from outside the app, which carry no such extra, are always
            // subject to the login check.
            boolean set_login_result = getIntent().getBooleanExtra(SET_LOGIN, true);
            try {
                this.routeLink(data, set_login_result);
                // The URI is cleared after routing so that a later onResume, for example when
                // coming back to this activity, does not route the same link a second time.
                getIntent().setData(null);
            } catch (Exception e) {
                Log.e(TAG, "Error:" + e.getMessage());
                getIntent().setData(null);
                getWebView(data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding on pause pairs with the bind in onResume, so the service is held only while
        // this activity is in the foreground.
        if (mBound) {
            unbindService(mServerConn);
            mBound = false;
        }
        if (loading_page != null)
            loading_page.setVisibility(View.GONE);
    }

    /**
     * Returns true when the app has no login token, telling routeLink to stop; returns false when
     * logged in so routing continues. In the logged-out case it also clears token state, and if a
     * link is present it posts all of the link's query parameters to getEmailAddressFromUrl. The
     * login screen is then opened from the response. With no link data it returns true without any
     * request.
     */
    public boolean checkUser() {
        String all_data = data != null ? data.toString() : "";
        Log.v(TAG, "Felhasznalo ellenorzese, hogy be van-e jelentkezve! Login:" + PreferenceUtils.getUserId(LinkAssistActivity.this));
        if (!APIUtils.getTokenLogin(LinkAssistActivity.this)) {
            APIUtils.setTokenLogout(LinkAssistActivity.this);
            if (!all_data.isEmpty()) {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(LinkAssistActivity.this), LinkAssistActivity.this);
                Set<String> queries_key = this.data.getQueryParameterNames();
                Map<String, String> queries_map = new HashMap<>();
                // Each parameter name maps to its first value only, because getQueryParameter
                // returns the first occurrence; for example "?a=1&a=2" stores a=1.
                for (String key : queries_key) {
                    String query_value = this.data.getQueryParameter(key);
                    queries_map.put(key, query_value);
                }
                LinkAssistActivity context = LinkAssistActivity.this;
                client.getEmailAddressFromUrl(queries_map)
                        .enqueue(new AlertHandlerCallBack<DefaultResponse>(this, new Callback<DefaultResponse>() {
                            @Override
                            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                okhttp3.Headers headersList = response.headers();
                                int code = response.code();
                                // Only a 200 response opens the login screen here; any other
                                // status leaves the overlay to the LoadingStopHelper runnable.
                                if (code == 200) {
                                    PreferenceUtils.setCTKCookie(context, headersList.get("Set-Cookie"));
                                    DefaultResponse result = response.body();
                                    // The response's error value is passed as the second argument,
                                    // which getLoginPage puts into the EMAILADDRESS extra for the
                                    // login screen.
                                    getLoginPage("A tartalom megtekintéshez jelentkezz be!", result.getError());
                                    loading_page.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                // A network failure still opens the login screen, just without the
                                // e-mail extra.
                                getLoginPage("A tartalom megtekintéshez jelentkezz be!");
                                loading_page.setVisibility(View.GONE);
                            }
                        }));
            }
            return true;
        }
        return false;
    }

    /**
     * Branches are tested in order and the first match wins, so a forwardTo that satisfies two
     * rules is handled by the earlier one. Every matching branch only enqueues a request and
     * returns; the screen change happens later in the callback on the response. Ids are taken from
     * forwardTo's own query string, while identi and idento always come from the outer link.
     */
    public void routeLink(Uri data, boolean set_login) {
        Log.v(TAG, "Path:[" + data.getPath() + "]," +
                "ForwardTo:[" + data.getQueryParameter("forwardTo") + "]," +
                "Q:[" + data.getEncodedQuery() + "]");
        if (back_link != data) {
            back_link = data;
        }
        // Reset-password links always skip the login check, whatever the SET_LOGIN extra says.
        if (data.getPath().equals("/resetpassword/")) {
            set_login = false;
        }
        // The && short-circuits, so checkUser and its possible request run only when the login
        // check is requested.
        if (set_login && checkUser()) {
            return;
        }
        String forward_url = data.getQueryParameter("forwardTo");

        // Normalised to an empty string so the contains calls below cannot throw on a link without
        // forwardTo.
        forward_url = forward_url == null ? "" : forward_url;
        Map<String, String> query_map = new HashMap<>();
        if (!forward_url.isEmpty()) {
            try {
                // Only the text after the first '?' of forwardTo is parsed. For example
                // "/levelezes?readMessageId=42&x=1" yields {readMessageId=42, x=1}. Without a '?',
                // or if splitQuery throws, query_map stays empty and every lookup below returns
                // null.
                int result = forward_url.indexOf("?");
                if (result >= 0) {
                    query_map = CTKUtils.splitQuery(forward_url.substring(result + 1));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(LinkAssistActivity.this), LinkAssistActivity.this);
        // Message link: the message id comes from forwardTo's readMessageId.
        if (forward_url.contains("levelezes") && forward_url.contains("readMessageId")) {

            Log.v(TAG, "LEVELEZES BETOLTESE.....MSG_ID:" + query_map.get("readMessageId"));
            client.getLinkMsgById(query_map.get("readMessageId"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<Chat>(this, new AlertHandlerCallBack<>(this, new Callback<Chat>() {
                        @Override
                        public void onResponse(Call<Chat> call, Response<Chat> response) {
                            // Same pattern in every callback below: a 200 stores the cookie and
                            // opens the target screen. A 401 logs out and shows an alert only
                            // while a token is present, and failures are ignored.
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                Chat result = response.body();
                                loadChatPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<Chat> call, Throwable t) {
                        }
                    })));
            return;
        } else if (forward_url.contains("levelezes") && forward_url.contains("offeredByIv") && !TextUtils.isEmpty(data.getQueryParameter("readMessageId"))) {

            Log.v(TAG, "LEVELEZES BETOLTESE.....MSG_ID:" + query_map.get("offeredByIv"));
            client.getLinkMsgById(query_map.get("offeredByIv"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<Chat>(this, new Callback<Chat>() {
                        @Override
                        public void onResponse(Call<Chat> call, Response<Chat> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                Chat result = response.body();
                                loadChatPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<Chat> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("telefonszamkerelmek") && !TextUtils.isEmpty(query_map.get("telkmid"))) {

            Log.v(TAG, "TELSZAM KERELEM LEVELEZES BETOLTESE.....MSG_ID:" + query_map.get("telkmid") + ", ExtID:" + query_map.get("ext"));
            client.getLinkMsgById(query_map.get("telkmid"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<Chat>(this, new Callback<Chat>() {
                        @Override
                        public void onResponse(Call<Chat> call, Response<Chat> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                Chat result = response.body();
                                // The only chat branch that sends the user to login when the body
                                // or its chat profile is missing; the others pass such a result to
                                // loadChatPage, which falls back to the message list.
                                if (result == null || result.getChatProfil() == null) {
                                    getLoginPage("A tartalom eléréséhez kérjük jelentkezz be!");
                                    return;
                                }
                                loadChatPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<Chat> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("kereses/kapcsolataim") && forward_url.contains("extId")) {

            Log.v(TAG, "ADATLAP BETOLTESE.....EXT ID:" + query_map.get("extId"));
            client.getLinkProfilById(query_map.get("extId"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<ProfilDyna>(this, new Callback<ProfilDyna>() {
                        @Override
                        public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ProfilDyna result = response.body();
                                // The back type comes from the utm_campaign prefix: "randizna..."
                                // gives RANDIZNA, "tetszel..." gives TETSZEM, and any other or
                                // missing value keeps ESEMENY. For example,
                                // utm_campaign=tetszel_week gives TETSZEM.
                                String utm_camp_param = data.getQueryParameter("utm_campaign");
                                String backTipus = "ESEMENY";
                                if (utm_camp_param != null) {
                                    boolean is_randizna = utm_camp_param.startsWith("randizna");
                                    boolean is_tetszel = utm_camp_param.startsWith("tetszel");
                                    backTipus = is_randizna ? "RANDIZNA" : is_tetszel ? "TETSZEM" : "ESEMENY";
                                }
                                loadProfilPage(result, backTipus);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfilDyna> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("kereses") && forward_url.contains("likeorlove")) {

            Log.v(TAG, "ADATLAP BETOLTESE.....USER ID:" + query_map.get("showUser"));
            client.getLinkProfilByUid(query_map.get("showUser"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<ProfilDyna>(this, new Callback<ProfilDyna>() {
                        @Override
                        public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ProfilDyna result = response.body();

                                String utm_camp_param = data.getQueryParameter("utm_campaign");
                                String backTipus = "ESEMENY";
                                if (utm_camp_param != null) {
                                    boolean is_randizna = utm_camp_param.startsWith("randizna");
                                    boolean is_tetszel = utm_camp_param.startsWith("tetszel");
                                    backTipus = is_randizna ? "RANDIZNA" : is_tetszel ? "TETSZEM" : "ESEMENY";
                                }
                                loadProfilPage(result, backTipus);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfilDyna> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("tesztek") && query_map.get("qlid") != null && !query_map.get("qlid").isEmpty() && "true".equals(query_map.get("tesztKitoltes"))) {

            Log.v(TAG, "ADATLAP BETOLTESE.....QUESTION ID:" + query_map.get("qlid"));
            client.getLinkProfilByQlid(query_map.get("qlid"), data.getQueryParameter("identi"), data.getQueryParameter("idento"), query_map.get("qlidEll"))
                    .enqueue(new AlertHandlerCallBack<ProfilDyna>(this, new Callback<ProfilDyna>() {
                        @Override
                        public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ProfilDyna result = response.body();
                                loadProfilPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfilDyna> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("tesztek") && query_map.get("alid") != null && !query_map.get("alid").isEmpty() && "true".equals(query_map.get("tesztOlvasas"))) {

            Log.v(TAG, "ADATLAP BETOLTESE.....ANSWER ID:" + query_map.get("alid"));
            client.getLinkProfilByAlid(query_map.get("alid"), data.getQueryParameter("identi"), data.getQueryParameter("idento"), query_map.get("alidEll"))
                    .enqueue(new AlertHandlerCallBack<ProfilDyna>(this, new Callback<ProfilDyna>() {
                        @Override
                        public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ProfilDyna result = response.body();
                                loadProfilPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfilDyna> call, Throwable t) {
                        }
                    }));
            return;
        }
        else if (forward_url.contains("levelezes") && forward_url.contains("showPhotoUp") && !TextUtils.isEmpty(query_map.get("offerMid"))) {
            Log.v(TAG, "ADATLAP BETOLTESE.....FOTOKERELEM ID:" + query_map.get("offerMid"));
            client.getLinkProfilByOfferMid("true", query_map.get("offerMid"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<ProfilDyna>(this, new Callback<ProfilDyna>() {
                        @Override
                        public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ProfilDyna result = response.body();
                                loadProfilPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfilDyna> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("kereses") && forward_url.contains("groupNewId")) {
            Log.v(TAG, "AJANLASI LISTA BETOLTESE.....GROUP ID:" + query_map.get("groupNewId") + ":" + data.getQueryParameter("emtip"));
            client.getLinkAjanloByGroupId(query_map.get("groupNewId"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<ResultList>(this, new Callback<ResultList>() {
                        @Override
                        public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ResultList result = response.body();
                                loadAjanloPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultList> call, Throwable t) {
                        }
                    }));
            return;
        }

        else if (forward_url.contains("kereses") && forward_url.contains("theShowOffersId")) {
            Log.v(TAG, "AJANLASI LISTA BETOLTESE.....SHOWOFFERS_ID:" + query_map.get("theShowOffersId"));
            client.getLinkAjanloBytheShowOffersId(query_map.get("theShowOffersId"), data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<ResultList>(this, new Callback<ResultList>() {
                        @Override
                        public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                ResultList result = response.body();
                                loadAjanloPage(result);
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultList> call, Throwable t) {
                        }
                    }));
            return;
        }

        else if (!"true".equals(data.getQueryParameter("disableAppCatch")) && !"hibernateLogin".equals(data.getQueryParameter("emtip")) && data.getPath().equals("/checklogin/")
                && (forward_url == null ||
                forward_url.isEmpty() ||
                forward_url.contains("kereses"))
                && !TextUtils.isEmpty(data.getQueryParameter("identi"))
                && !TextUtils.isEmpty(data.getQueryParameter("idento"))) {
            Log.v(TAG, "Beléptetés.....identi:" + data.getQueryParameter("identi"));
            client.checkLogin(data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<DefaultResponse>(this, new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));

                                DefaultResponse result = response.body();
                                // A 200 whose body reports failure is handled like a 401: logout
                                // plus alert.
                                if (!result.isSuccess()) {
                                    APIUtils.setTokenLogout(LinkAssistActivity.this);
                                    NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                                } else {
                                    MainActivity.startApp(LinkAssistActivity.this);
                                }
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        }
                    }));
            return;
        }

        else if (forward_url.contains("ervenyesit") && !data.getQueryParameter("key").isEmpty() && !data.getQueryParameter("code").isEmpty() && "true".equals(data.getQueryParameter("noCheckForce"))) {
            Log.v(TAG, "Beléptetés, érvényesítés.....key:" + data.getQueryParameter("key"));
            client.checkValidate(data.getQueryParameter("key"), data.getQueryParameter("code"))
                    .enqueue(new AlertHandlerCallBack<DefaultResponse>(this, new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                DefaultResponse result = response.body();
                                if (!result.isSuccess()) {
                                    APIUtils.setTokenLogout(LinkAssistActivity.this);
                                    NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                                } else {
                                    // Called explicitly before startApp so the analytics send is
                                    // attempted even if startApp does not go through this
                                    // activity's startActivity.
                                    setErvenyesitett();
                                    MainActivity.startApp(LinkAssistActivity.this);
                                }
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        }
                    }));
            return;
        } else if (forward_url.contains("levelezes") && "true".equals(query_map.get("checkSpecialOffer"))) {
            Log.v(TAG, "Beléptetés, elofizetes.....:" + data.getQueryParameter("noCheckForce"));
            client.checkLogin(data.getQueryParameter("identi"), data.getQueryParameter("idento"))
                    .enqueue(new AlertHandlerCallBack<DefaultResponse>(this, new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                            okhttp3.Headers headersList = response.headers();
                            int code = response.code();
                            if (code == 200) {
                                PreferenceUtils.setCTKCookie(LinkAssistActivity.this, headersList.get("Set-Cookie"));
                                DefaultResponse result = response.body();
                                if (!result.isSuccess()) {
                                    APIUtils.setTokenLogout(LinkAssistActivity.this);
                                    NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                                } else {
                                    Intent intent = new Intent(LinkAssistActivity.this, ElofizetesActivity.class);
                                    startActivity(intent);
                                }
                            }
                            if (code == NO_AUTH && APIUtils.getTokenLogin(LinkAssistActivity.this)) {
                                APIUtils.setTokenLogout(LinkAssistActivity.this);
                                NotificationUtils.showAlertMsg(LinkAssistActivity.this, "Tartalom nem a belépett felhasználóhoz tartozik, megtekintéshez jelentkezz be a hozzátartozó felhasználóval!");
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        }
                    }));
            return;
        }
        // Any link that matched no rule is shown in the WebView, which applies its own host and
        // login checks.
        getWebView(data);

    }

    /**
     * Accepts only https URIs that either equal the payment-info URL exactly or whose host equals
     * KAPCSOLAT_URL's host, ignoring case. An http link to that host is rejected because the
     * scheme test comes first; a null URI is also rejected.
     */
    private static boolean isAppUrl(Uri uri) {
        if (uri == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        if (uri.toString().equals(SIMPLE_FIZETES_URL)) {
            return true;
        }
        String host = uri.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(KAPCSOLAT_URL).getHost());
    }

    public void getWebView(Uri data) {
        Log.v(TAG, "WEB LOAD , NO RULES");
        // Links that are not app links are never loaded: the overlay is hidden and the WebView
        // stays as it was.
        if (!isAppUrl(data)) {
            Log.v(TAG, "WEB LOAD SKIPPED, Host:" + data.getHost());
            loading_page.setVisibility(View.GONE);
            return;
        }
        WebSettings webSettings = linkWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        linkWebView.loadUrl(data.toString());
        linkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri url_data = Uri.parse(url);
                Log.v(TAG, "LOAD START:" + url + ", Path:" + url_data.getPath() + ",QueryParams: " + url_data.getQuery());
                loading_page.setVisibility(View.VISIBLE);
                linkWebView.setVisibility(View.GONE);
                // Inside the anonymous client, this refers to the WebViewClient, not the activity,
                // so the runnable is registered against the client object.
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        linkWebView.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                // Only these pages may be shown without logging in to the app
                if ((isAppUrl(url_data) && url_data.getPath() != null
                        && (url_data.getPath().equals("/kilepes")
                        || url_data.getPath().equals("/felfuggeszt")
                        || url_data.getPath().equals("/fooldal")
                        || (url_data.getPath().equals("/checklogin/") && url_data.getQuery() == null)
                        || url_data.getPath().equals("/resetpassword/")
                        || "true".equals(url_data.getQueryParameter("disableAppCatch"))))
                        || url.startsWith(FELFUGGESZTETT_URL)
                        || url.equals(ASZF_URL)
                        || url.equals(ADATVEDELEM_URL)
                        || url.equals(SIMPLE_FIZETES_URL)) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    Log.v(TAG, "APP LOGIN NEED IT, Path:" + url_data.getPath());
                    getLoginPage(null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Uri url_data = Uri.parse(url);
                Log.v(TAG, "LOAD URL:" + url + ", Path:" + url_data.getPath());
                linkWebView.setVisibility(View.VISIBLE);
                web_header.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);

            }
        });

        // The header hides on downward scrolling and reappears on upward scrolling or at the top.
        // For example, oldScrollY 100 to scrollY 140 gives diffY 40 and hides it, while reaching
        // scrollY 0 always shows it.
        linkWebView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Log.v("WEBVIEW", "SCROLL: [" + scrollX + "][" + scrollY + "][" + oldScrollX + "][" + oldScrollY + "]");

            int diffY = scrollY - oldScrollY;

            if (diffY > 0) {
                web_header.setVisibility(View.GONE);
            }

            if (diffY < 0 || scrollY == 0) {
                web_header.setVisibility(View.VISIBLE);
            }
        });
    }

    public void getLoginPage(String key) {
        getLoginPage(key, null);
    }

    /**
     * Extras are added only for non-empty values, so getLoginPage(null) opens a plain login
     * screen.
     */
    public void getLoginPage(String key, String error_email) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (key != null && !key.isEmpty()) {
            intent.putExtra("CTK-LOGIN", key);
        }
        if (error_email != null && !error_email.isEmpty()) {
            intent.putExtra("EMAILADDRESS", error_email);
        }
        startActivity(intent);
    }

    /**
     * The list is wrapped in a Bundle stored under the same key as the extra name, so
     * AjanloActivity must read the bundle extra and then the serializable inside it.
     */
    public void loadAjanloPage(ResultList result) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(AjanloActivity.AJANLO_LIST, result);
        Intent intent = new Intent(LinkAssistActivity.this, AjanloActivity.class);
        intent.putExtra(AjanloActivity.AJANLO_LIST, bundle);
        startActivity(intent);
        loading_page.setVisibility(View.GONE);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setErvenyesitett();
        super.startActivity(intent);
    }

    public void setErvenyesitett() {
        setErvenyesitett(this);
    }

    /**
     * Sends two analytics events at most once per user id. It needs a non-null lastCookie, a
     * positive user id, and non-empty Cronos id and chat password. The same condition is tested on
     * the caller's thread, again on the new thread, and once more under sync_obj, so only the
     * first thread to take the lock sends. For example, last sent 0 and user 57 sends and stores
     * 57; a later call for 57 is skipped, while user 58 sends again.
     */
    public static void setErvenyesitett(Context context) {

        if (lastCookie != null) {
            long userId = PreferenceUtils.getUserId(context);

            if ((PreferenceUtils.getLastSendUserId(context) == 0 || PreferenceUtils.getLastSendUserId(context) != userId) && (userId > 0 && !PreferenceUtils.getCronosId(context).isEmpty() && !PreferenceUtils.getChatPwd(context).isEmpty())) {
                Thread errorHandler = new Thread(() -> {
                    if ((PreferenceUtils.getLastSendUserId(context) == 0 || PreferenceUtils.getLastSendUserId(context) != userId) && (userId > 0 && !PreferenceUtils.getCronosId(context).isEmpty() && !PreferenceUtils.getChatPwd(context).isEmpty())) {
                        synchronized (sync_obj) {
                            if ((PreferenceUtils.getLastSendUserId(context) == 0 || PreferenceUtils.getLastSendUserId(context) != userId) && (userId > 0 && !PreferenceUtils.getCronosId(context).isEmpty() && !PreferenceUtils.getChatPwd(context).isEmpty())) {

                                // Stored before sending, so a send that throws is not retried for
                                // this user.
                                PreferenceUtils.setLastSendUserId(context, userId);

                                try {
                                    if (lastCookie != null && lastCookie.isAppReg() && lastCookie.getAnalyticsUser() != null) {
                                        Cookie.AnalyticsUser regUser = lastCookie.getAnalyticsUser();
                                        // The event name is "app_male_" only for the exact value
                                        // "férfi"; any other value gives "app_female_". It is
                                        // followed by the first two characters of the age text,
                                        // for example "34" gives "_34". Age text shorter than two
                                        // characters throws, which the catch logs, and neither
                                        // event is sent.
                                        AnalyticsUtils.sendEvent(context, "app_" + (regUser.getNem().equals("férfi") ? "male" : "female") + "_" + regUser.getKor().substring(0, 2));
                                        AnalyticsUtils.sendEvent(context, "reg_success");
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "ERROR ON ANALYTICS SEND CONVERSION: " + e.getMessage());
                                }
                            }
                        }
                    }
                });
                errorHandler.start();
            }
        }
    }

    /**
     * With a chat profile it opens ChatActivity for the other user and marks it as coming from a
     * link; a null result or a missing profile opens the message list instead.
     */
    public void loadChatPage(Chat result) {

        Intent intent = null;
        if (result != null && result.getChatProfil() != null) {
            intent = new Intent(LinkAssistActivity.this, ChatActivity.class);
            intent.putExtra("FROM_LINK_ASSISTANT", true);
            intent.putExtra("otherUserId", result.getChatProfil().getUserId());
        } else {
            intent = new Intent(LinkAssistActivity.this, MsgListActivity.class);
        }
        startActivity(intent);
        loading_page.setVisibility(View.GONE);
    }

    /**
     * Defaults the back type to ESEMENY, the same value routeLink uses when utm_campaign is
     * missing.
     */
    public void loadProfilPage(ProfilDyna profil) {
        this.loadProfilPage(profil, "ESEMENY");
    }

    /**
     * Uses the same Bundle-inside-extra layout as loadAjanloPage, plus a plain backTipus string
     * extra.
     */
    public void loadProfilPage(ProfilDyna profil, String backTipus) {

        Bundle bundle = new Bundle();

        bundle.putSerializable(ProfilActivity.USERDATA, profil);
        Intent intent = new Intent(LinkAssistActivity.this, ProfilActivity.class);
        intent.putExtra(ProfilActivity.USERDATA, bundle);
        intent.putExtra("backTipus", backTipus);
        startActivity(intent);
        loading_page.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static Intent getASzF(Context context) {
        return getASzF(context, true);
    }

    /**
     * setLogin true, the one-argument default, makes logged-out users go to login instead of the
     * terms page; pass false to show it without a login.
     */
    public static Intent getASzF(Context context, boolean setLogin) {
        Intent intent = new Intent(context, LinkAssistActivity.class);
        intent.setData(Uri.parse(ASZF_URL));
        intent.putExtra(SET_LOGIN, setLogin);
        return intent;
    }

    public static Intent getFelfuggesztettWebLogin(Context context, String emailOrCrid) {

        Intent intent = new Intent(context, LinkAssistActivity.class);
        // A null argument yields the bare prefix; otherwise the value is appended unchanged, so it
        // is not percent-encoded.
        intent.setData(Uri.parse(emailOrCrid != null ?
                FELFUGGESZTETT_URL + emailOrCrid :
                FELFUGGESZTETT_URL));
        intent.putExtra(SET_LOGIN, false);
        return intent;
    }

    /**
     * SET_LOGIN false lets logged-out users open it, and its exact URL is one of the exceptions in
     * isAppUrl and onPageStarted.
     */
    public static Intent getSimpleFizetesTajekoztato(Context context) {

        Intent intent = new Intent(context, LinkAssistActivity.class);
        intent.setData(Uri.parse(SIMPLE_FIZETES_URL));
        intent.putExtra(SET_LOGIN, false);
        return intent;
    }

    /**
     * No SET_LOGIN extra is set, so onResume uses its default of true and logged-out users are
     * sent to login.
     */
    public static Intent getAdatvedelem(Context context) {
        Intent intent = new Intent(context, LinkAssistActivity.class);
        intent.setData(Uri.parse(ADATVEDELEM_URL));
        return intent;
    }
}
