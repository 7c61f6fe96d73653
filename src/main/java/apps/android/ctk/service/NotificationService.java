/*
 * Runs a one-shot notification check each time the service is started. A background thread checks
 * the network, then the CTKApp.runtime flag, then the stored login, and stops the service at the
 * first failed check. When all checks pass, it starts NotificationResultTask with the service as
 * both context and callback, then stops itself without waiting for the result. A non-null result
 * that comes back is handed to NotificationUtils.
 */
package apps.android.ctk.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import apps.android.ctk.CTKApp;
import apps.android.ctk.data.NotificationResult;
import apps.android.ctk.interfaces.BackNotificationResult;
import apps.android.ctk.task.NotificationResultTask;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.NetworkUtils;
import apps.android.ctk.utils.NotificationUtils;

public class NotificationService extends Service implements BackNotificationResult {

    private static String TAG="NotifService";
    /**
     * debugLog prints a message only when this is above 0 and not above the message level; with 2,
     * level 1 is dropped and levels 2 and 3 print, and 0 silences all.
     */
    private static int DEBUG_LEVEL =1;
    /**
     * NotifyBroadCastReceiver passes this id to ServiceScheduler.isScheduled to decide whether to
     * initialise scheduling again.
     */
    public static int JOB_ID = 100;

    /**
     * Static, so it is shared by every instance in the process; each job run adds one and the
     * count only appears in the stop log.
     */
    private static int service_run = 0;

    public NotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        Log.d(TAG, "SERVICE STARTING...");
        // The checks and task start run on a new thread so onStartCommand returns at once;
        // exceptions from the job are logged there, not thrown.
        Thread job = new Thread(()-> {
            try {
                serviceJob();
            } catch (Exception e) {
                Log.e(TAG, "CTK NOTI SERV JOB ERROR:"+e.getMessage());
            }
        });
        job.setName("CTK NotiServJob run");
        try {
            job.start();
        } catch (Exception e){
            Log.e(TAG, "Error:"+e.getMessage());
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    private void serviceJob(){
        service_run++;
        debugLog(3,"*** checkInternet");
        if(!NetworkUtils.isNetworkAvailable(this, false)){
            debugLog(2, "NO INTERNET");
            onStop();
            return;
        }
        debugLog(1,"*** Internet available");
        debugLog(3,"*** checkRunApp job:"+CTKApp.runtime);
        // While this flag is true, no notification check runs.
        if(CTKApp.runtime) {
            debugLog(2, "*** runtime:" + CTKApp.runtime+" - No notification");
            onStop();
            return;
        }
        debugLog(1,"*** Notification availabel");
        debugLog(3,"*** checkLogin");
        if(!APIUtils.getTokenLogin(this)){
            debugLog(2, "NO LOGIN");
            onStop();
            return;
        }
        debugLog(1,"*** User login");
        debugLog(3,"*** run job");
        // The task reports back through backNotificationResult below, which may run after onStop
        // has already asked the service to stop.
        new NotificationResultTask(this, this).execute();
        onStop();
    }

    public void onStop(){
        Log.d(TAG, "SERVICE STOP RUN["+service_run+"]");
        this.stopSelf();
    }

    public void debugLog(int level, String s){
        if (DEBUG_LEVEL>0 && DEBUG_LEVEL<=level){
            Log.v(TAG,"D"+level+": "+s);
        }
    }

    @Override
    public void backNotificationResult(Context context, NotificationResult nr) {
        debugLog(3,String.valueOf(nr));
        // send message to notification
        if(nr!=null) {
            NotificationUtils nu = new NotificationUtils(context);
            nu.backNotificationResult(context, nr);
        }
    }
}
