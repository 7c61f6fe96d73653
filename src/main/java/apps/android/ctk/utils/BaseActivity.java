/*
 * Base class for the app's activities that adds slide animations when activities start or finish
 * and keeps CTKApp.runtime true while one is in the foreground. Each resume checks the network,
 * sets up the XMPP connection manager with the stored chat credentials and starts the chat service
 * if it is not running. Each pause starts the notification receiver and a task fetching
 * notifications from the server.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import apps.android.ctk.CTKApp;
import apps.android.ctk.R;
import apps.android.ctk.service.ChatService;
import apps.android.ctk.service.NotificationService;
import apps.android.ctk.service.NotifyBroadCastReceiver;
import apps.android.ctk.service.ServiceScheduler;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.task.NotificationResultTask;

abstract public class BaseActivity extends AppCompatActivity {
    public static final String TAG = "CTK-BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is cleared before super.onCreate, so subclasses start with the status bar
        // visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish so it affects the transition away from
        // this activity.
        this.onLeaveThisActivity();
    }

    /**
     * Subclasses can override this to change or drop the exit animation.
     */
    protected void onLeaveThisActivity() {
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        // Logs the class of the starting activity, not the target named in the intent.
        Log.v(TAG, "STARTING ACTIVITY: "+this.getClass().getName());
        super.startActivity(intent, bundle);
        onStartNewActivity();
    }

    protected void onStartNewActivity() {
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so it is already true when subclass and framework resume code
        // runs.
        CTKApp.runtime = true;

        // Any failure below is only logged, so resume continues and the memory log still runs.
        try {
            super.onResume();

            // The network alert is skipped when the activity was opened with a CTK-ALERT-TITLE
            // extra.
            if (!NetworkUtils.isNetworkAvailable(this, false) && getIntent().getStringExtra("CTK-ALERT-TITLE") == null) {
                NetworkUtils.alertHandlerIntent(this);
            }

            /* START THE XMPP CHAT SERVICE */

            XmppConnectionManager.getInstance(new XmppConnectionManager.XmppConnectionConfig(this,
                    PreferenceUtils.getCronosId(this),
                    PreferenceUtils.getChatPwd(this)));

            // Runs after the connection manager is configured, so the service sees the current
            // chat credentials.
            startChatSevice(this);

            // Both branches only log the scheduling state; nothing is scheduled here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.v(TAG, "RUN SCHEDULE JOB : "+ServiceScheduler.isScheduled(this, NotificationService.JOB_ID));

            } else {
                Log.v(TAG, "ALARM MANAGER : "+SyncUtils.SYNC_INTERVAL_MILLIS/1000L+"sec");

            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR:"+e.getMessage());
        }
        CTKUtils.getUseMemInfo("AFTER RECONNECT");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared after super.onPause, marking the app as not in the foreground for the
        // notification work that follows.
        CTKApp.runtime = false;

        /* START NOTIF */
        startNotifService(this);

        /* BEGIN - START THE GETNOTIF FROM SERVER */
        getNotification(this);
        /* END - START THE GETNOTIF FROM SERVER */
    }

    public static void startChatSevice(Context context) {
        Intent chatServiceIntent = new Intent(context, ChatService.class);

        // The running check uses the service's class name as a string, so it must match
        // ChatService's full name.
        if (!APIUtils.checkServiceIsRunning(context, "apps.android.ctk.service.ChatService")) {
            Log.v(TAG, "START CHAT SERVICE...");

            try {
                context.startService(chatServiceIntent);
            } catch (Exception e) {
                // If startService throws, the user gets a Hungarian network error alert instead of
                // a crash.
                NotificationUtils.showAlertMsg(context, "Hálózati hiba, újra kapcsolódás később!");
                Log.w(TAG, "NO RUN SERVICE: "+e.toString());
            }

        } else {
            Log.w(TAG, "ALREADY RUN SERVICE: CHAT SERVICE");
        }
    }

    public static void startNotifService(Context context) {
        Log.v(TAG, "START NOTIF REQUEST!");
        // Called from every onPause, so notifications keep running while no activity is shown.
        NotifyBroadCastReceiver.runNotification(context);
    }

    public static void getNotification(Context context) {
        Log.v(TAG, "GET NOTIFICATION");
        // A new task is created on every call, so each pause starts its own server request.
        NotificationResultTask notifyTask = new NotificationResultTask(context, new NotificationUtils(context));
        notifyTask.execute();
    }
}
