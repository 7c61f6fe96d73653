package apps.android.ctk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Starts a service again and again with a repeating AlarmManager alarm. The only job is the
 * notification poll (NotificationService, id NotificationService.JOB_ID); the id is the request
 * code of its PendingIntent, which is how isScheduled finds it.
 */
public class ServiceScheduler {

    private static final String TAG = "CTK-ServiceScheduler";

    private final Context context;
    private final PendingIntentFactory factory;

    /**
     * @param jobService a JobService to run the job with; the app has none and passes null, so
     *                   the alarm is used
     */
    public ServiceScheduler(Context context, PendingIntentFactory factory, Class<?> jobService) {
        this.context = context;
        this.factory = factory;
    }

    public static boolean isScheduled(Context context, int jobId) {
        // FLAG_NO_CREATE only looks the PendingIntent up: null means no alarm holds it.
        PendingIntent pending = new PendingIntentFactory(context).getService(jobId,
                new Intent(context, NotificationService.class), PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }

    public void schedule(Intent intent, long intervalMs) {
        PendingIntent pending = factory.getService(NotificationService.JOB_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First run one interval from now: BaseActivity.onPause has just fetched the
        // notifications itself.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMs, intervalMs, pending);
        Log.v(TAG, "SCHEDULED: " + intent.getComponent() + " every " + intervalMs + " ms");
    }

    public static class PendingIntentFactory {
        private final Context context;

        public PendingIntentFactory(Context context) {
            this.context = context;
        }

        /**
         * FLAG_IMMUTABLE is required from targetSdk 31, and the intent needs no later changes.
         */
        public PendingIntent getService(int requestCode, Intent intent, int flags) {
            return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
