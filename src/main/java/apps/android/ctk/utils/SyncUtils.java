/*
 * Starts periodic runs of NotificationService in one of three ways: a persisted JobScheduler job,
 * a repeating wake-up alarm on AlarmManager, or ServiceScheduler; alarmStop cancels the alarm.
 * Both alarm paths build the PendingIntent the same way, as a service intent for
 * NotificationService with request code 0 and no flags. The PendingIntent from getPIntent
 * therefore matches those from alarmStart and alarmDispatcherSync, and alarmStop cancels whichever
 * one was set. SYNC_INTERVAL_MILLIS is a public mutable static read at call time, so changing it
 * affects later calls.
 */
package apps.android.ctk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import apps.android.ctk.service.NotificationService;
import apps.android.ctk.service.ServiceScheduler;

public class SyncUtils {

    private static final String TAG = "NotificationUtil";
    /**
     * Fixed job id: scheduling again with the same id replaces the existing job instead of adding
     * a second one.
     */
    private static int CTK_JOB_ID = 13;

    private static long SYNC_FLEXTIME_MILLIS = 5000;
    // interval in milliseconds: 1 minute
    public static long SYNC_INTERVAL_MILLIS = 1 * 60000;
    private static boolean sInitialized=false;

    public static void scheduleJobDispatcherSync(final Context context) {
        JobScheduler mJobScheduler  = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
        ComponentName serviceName = new ComponentName(context,
                NotificationService.class);

        Log.v(TAG,"START SCHEDULER JOB");

        // The period is SYNC_INTERVAL_MILLIS*2*10, so 60,000*20 = 1,200,000 ms, or 20 minutes. The
        // job runs with any network connection and, being persisted, is kept across a device
        // reboot.
        JobInfo jobInfo = new JobInfo.Builder(CTK_JOB_ID, serviceName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(SYNC_INTERVAL_MILLIS*2*10)
                .setPersisted(true)
                .build();

        mJobScheduler.getPendingJob( CTK_JOB_ID );

        int resultCode = 0;
        // The job is periodic and persisted, which enqueue() rejects, so every release uses schedule().
        resultCode = mJobScheduler.schedule(jobInfo);

        // schedule() returns RESULT_SUCCESS or RESULT_FAILURE; the result is only logged and not
        // retried.
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled!");
        } else {
            Log.d(TAG, "Job not scheduled");
        }
    }

    public static void workManagerDispatcherSync(final Context context) {
        Log.v(TAG,"START WORKMANAGER - PERIODIC WORK");
    }

    public static void alarmDispatcherSync(final Context context) {
        alarmDispatcherSync(context, 0);
    }

    public static void alarmDispatcherSync(final Context context, long syncInterval) {
        Log.v(TAG,"START ALARMANGER:"+SYNC_INTERVAL_MILLIS+"msec");
        Intent ntIntent = new Intent(context, NotificationService.class);
        PendingIntent pendingIntentNtIntent = PendingIntent.getService(context, 0,
                ntIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires first at once, then every syncInterval ms (60,000 ms when 0 is passed), waking the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),syncInterval > 0 ? syncInterval : SYNC_INTERVAL_MILLIS,pendingIntentNtIntent);
    }

    public static PendingIntent getPIntent(final Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, NotificationService.class), 0);
    }


    /**
     * Sets the same alarm as alarmDispatcherSync(context), but through getPIntent; setting it
     * again replaces the earlier alarm with the matching PendingIntent.
     */
    public static void alarmStart(final Context context) {
        Log.v(TAG,"START ALARMANGER:"+SYNC_INTERVAL_MILLIS+"msec");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),SYNC_INTERVAL_MILLIS,getPIntent(context));
    }


    public  static void startService(final Context context) {
        Log.v(TAG,"START BG SERVICE");
    }

    public static void initNotif(final Context context) {
        Intent intent = new Intent(context,NotificationService.class);
        Log.v(TAG,"START NOTIF HANDLER");
        ServiceScheduler.PendingIntentFactory fact = new ServiceScheduler.PendingIntentFactory(context);
        ServiceScheduler sched = new ServiceScheduler(context, fact, null);
        // Passes the service intent and the current interval, 60,000 ms by default, to
        // ServiceScheduler, which does the scheduling itself.
        sched.schedule(intent, SYNC_INTERVAL_MILLIS);
    }

    public static void alarmStop(final Context context) {
        Log.v(TAG,"START ALARMANGER:"+SYNC_INTERVAL_MILLIS+"msec");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel() matches by PendingIntent equality, so only alarms set with this same intent and
        // request code are removed; the JobScheduler job is not affected.
        alarmManager.cancel(getPIntent(context));
    }
}
