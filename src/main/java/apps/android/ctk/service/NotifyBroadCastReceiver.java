/*
 * Reacts to CTK_NOTIFICATION broadcasts and to boot completion. Type NO_INTERNET shows a long
 * toast and type NOFIT_START starts notification scheduling, as does boot completion. Any other
 * action throws UnsupportedOperationException. runNotification checks on a new thread whether the
 * NotificationService job is already scheduled and calls SyncUtils.initNotif only when it is not.
 */
package apps.android.ctk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import apps.android.ctk.utils.SyncUtils;

public class NotifyBroadCastReceiver extends BroadcastReceiver {
    public NotifyBroadCastReceiver() {
    }

    public static final String NOTIFY_ACTION="CTK_NOTIFICATION";
    public static final String NOTIFY_TYPE="CTK_MSG_TYPE";
    public static final String NO_INTERNER="NO_INTERNET";
    /**
     * The string value differs from the constant name, so senders must use this constant rather
     * than retype the text.
     */
    public static final String NOTI_START ="NOFIT_START";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("NOTIFY BROADCAST","ACTION:"+intent.getAction());
        if (NOTIFY_ACTION.equals(intent.getAction())){
            String type = intent.getStringExtra(NOTIFY_TYPE);
            Log.v("NOTIFY BROADCAST","TYPE:"+type);
            // A switch on a String needs a non-null value, so a CTK_NOTIFICATION intent without
            // the type extra throws here; unknown types do nothing.
            switch (type){
                case(NO_INTERNER):
                    Toast.makeText(context, "Nincs internet hozzáférésed, kérlek ellenőrizd a kapcsolatot!", Toast.LENGTH_LONG).show();
                    break;
                case (NOTI_START):
                    runNotification(context);
                    break;
            }
        } else if ((intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))){
            Log.v("NOTIFY BROADCAST", "SyncUtil start: AlarmManager");
            runNotification(context);
        } else {
            throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    public static void runNotification(Context context){
        // The scheduling check and init run off the caller's thread, so onReceive returns without
        // waiting.
        Thread r = new Thread(()->{
            Log.v(NotifyBroadCastReceiver.class.getName(), "RUN NOTIF init....");
            // Skipping init when the job id is already scheduled stops repeated boots or start
            // broadcasts from scheduling it twice.
            if(!ServiceScheduler.isScheduled(context, NotificationService.JOB_ID))
                try {
                    SyncUtils.initNotif(context);
                } catch (Exception e){
                    // Init failures are printed and not rethrown, so the thread just ends.
                    e.printStackTrace();
                }
        });
        r.setName("CTK Run Noti Thread");
        r.start();
    }
}
