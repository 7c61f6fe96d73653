/*
 * Runs the app's entry activity. On creation it applies the theme and layout, turns demo mode on,
 * calls the Facebook logout helper, stores the Play install referrer from a background thread and
 * starts the Kochava tracker. Each resume registers a notification receiver (undone on pause) and
 * picks a login path: saved token, then Facebook login, else logout. BackLoginCookie takes the
 * resulting cookie and either starts the main app and finishes, or sends the user to registration
 * or the landing screen. The static helpers take any Context, so other screens can reuse them.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import apps.android.ctk.R;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.fragment.LoadingFragment;
import apps.android.ctk.interfaces.BackLoginCookie;
import apps.android.ctk.service.NotifyBroadCastReceiver;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.FacebookUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.AccessToken;
import com.kochava.tracker.Tracker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainActivity extends BaseActivity implements BackLoginCookie {

    public static final String TAG = "CTK-MAIN";
    public static final boolean DEBUG_MODE = true;
    /**
     * Mutable static flag; startApp does nothing while it is false, so any code that clears it
     * stops every later app start in this process.
     */
    public static boolean STARTING_MODE = true;
    public static final long GOOGLE_USER_ID = 5689221;
    public static String CAMERA_PERMISSION = android.Manifest.permission.CAMERA;
    public static String READ_EXTERNAL_STORAGE_PERMISSION =
            android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String WRITE_EXTERNAL_STORAGE_PERMISSION =
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String INTERNET_PERMISSION = android.Manifest.permission.INTERNET;
    /**
     * Built once at class initialisation, so reassigning the non-final permission fields later
     * does not change the array's entries.
     */
    public static String[] PERMISSIONS =
            {
                    CAMERA_PERMISSION,
                    READ_EXTERNAL_STORAGE_PERMISSION,
                    WRITE_EXTERNAL_STORAGE_PERMISSION,
                    INTERNET_PERMISSION
            };

    NotifyBroadCastReceiver notifyBroadCastReceiver;

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * A single thread runs queued tasks one at a time, off the UI thread.
     */
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * The client is built on the calling thread, but the connection is started from the background
     * executor.
     */
    void checkInstallReferrer() {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        backgroundExecutor.execute(() -> {
            getInstallReferrerFromClient(referrerClient);
        });
    }

    private void initKochava() {
        final String kochavaAppGuid = "YOUR_KOCHAVA_APP_GUID";
        final Context context = this.getApplicationContext();

        final Tracker tracker = Tracker.getInstance();
        tracker.startWithAppGuid(context, kochavaAppGuid);

    }

    /**
     * The connection is asynchronous: the referrer is read only inside the listener once setup
     * reports OK. Other response codes leave the stored referrer untouched.
     */
    void getInstallReferrerFromClient(InstallReferrerClient referrerClient) {

        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // The connection is closed before returning, because response is still
                            // null and reading it below would throw.
                            referrerClient.endConnection();
                            return;
                        }
                        String referrerUrl = response.getInstallReferrer();
                        PreferenceUtils.setUserReferer(getBaseContext(), referrerUrl);
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(R.style.CTKTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Demo mode starts on for every launch; startApp turns it off only for the user whose id
        // equals GOOGLE_USER_ID.
        PreferenceUtils.setDemoMode(this, true);
        // Any exception from the logout helper is printed and swallowed so the referrer check and
        // tracker still start.
        try {
            FacebookUtils.setFBLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkInstallReferrer();
        initKochava();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "NotifyBroadCastReceiver registration");
        notifyBroadCastReceiver = new NotifyBroadCastReceiver();
        // From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so other apps' broadcasts cannot
        // reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notifyBroadCastReceiver, new IntentFilter("CTK_NOTIFICATION"),  Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notifyBroadCastReceiver, new IntentFilter("CTK_NOTIFICATION"));
        }
        getToken();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a fresh receiver is created on every resume, so
        // each register is matched by exactly one unregister.
        unregisterReceiver(notifyBroadCastReceiver);
        Log.v(TAG, "NotifyBroadCastReceiver unRegistration");
    }

    /**
     * Checks the saved token first, so a token login wins even when a Facebook login is also
     * recorded. The activity is passed both as context and as the BackLoginCookie implementation.
     */
    public void getToken() {
        Log.v("CHECK TOKEN", "Login:" + APIUtils.getTokenLogin(this) + ", FB Login:" + FacebookUtils.getFBLogin(this));
        if (APIUtils.getTokenLogin(this)) {
            AnalyticsUtils.sendEvent(this, "auto_belepes");
            APIUtils.getSession(this, MainActivity.this);
        } else if (FacebookUtils.getFBLogin(this)) {
            AccessToken faceBookAccess = FacebookUtils.getFaceBookAccess();
            APIUtils.setFacebookLogin(getBaseContext(), faceBookAccess.getToken(), this);
        } else {
            APIUtils.setTokenLogout(this);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as a service, start this screen.
     */
    public static void startLanding(Context context) {
        Intent starter = new Intent(context, StartActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Order matters: the chat connection manager is configured with the stored id and password
     * before the chat service starts. AlertPanelActivity is started without
     * FLAG_ACTIVITY_NEW_TASK, so callers pass an activity context.
     */
    public static void startApp(Context context) {
        Log.v(TAG, "StartSearch & ChatService:" + STARTING_MODE);
        if (STARTING_MODE) {
            XmppConnectionManager.getInstance(new XmppConnectionManager.XmppConnectionConfig(context, PreferenceUtils.getCronosId(context), PreferenceUtils.getChatPwd(context)));
            APIUtils.refreshDBoard(context);
            startChatSevice(context);
            if (PreferenceUtils.getUserId(context) == GOOGLE_USER_ID) {
                PreferenceUtils.setDemoMode(context, false);
            }
            Intent intentLanding = new Intent(context, AlertPanelActivity.class);
            context.startActivity(intentLanding);
        }
    }

    /**
     * The context is cast to FragmentActivity, so any other Context throws ClassCastException.
     * Adding to the back stack lets the back button remove the "LOADING" fragment.
     */
    public static void showLoadingFragment(Context context) {
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        Fragment fragment = LoadingFragment.newInstance();
        fragmentTransaction.add(fragment, "LOADING");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * A non-empty uid means the session is valid: the user is stored, the dashboard cleared, the
     * app started and this activity finished, so back does not return here.
     */
    @Override
    public void BackLoginCookie(Cookie cookie) {
        Log.v(TAG, "BACK LOGiN - main ");
        if (!cookie.getUid().isEmpty() && !cookie.getUid().isEmpty()) {
            APIUtils.setLoginUser(MainActivity.this, cookie);
            PreferenceUtils.clearDashBoard(MainActivity.this);
            startApp(MainActivity.this);
            finish();
        } else {
            // With no uid, a recorded Facebook login leads to gender registration; otherwise the
            // stored cookie is cleared and the landing screen opens.
            if (FacebookUtils.getFBLogin(this)) {
                APIUtils.setLoginUser(MainActivity.this, cookie);
                StartActivity.startRegistration(MainActivity.this, RegistrationActivity.FBregGender);
            } else {
                PreferenceUtils.clearCTKCookie(this);
                startLanding(this);
            }
        }
    }
}
