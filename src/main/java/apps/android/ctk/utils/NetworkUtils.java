/*
 * Checks connectivity, optionally announces its absence by broadcast, and opens the network-error
 * alert screen.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apps.android.ctk.R;
import apps.android.ctk.ui.AlertHandlerActivity;

public class NetworkUtils  {

    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * or no active network both give false.
     */
    public static boolean isNetworkAvailable(Context context, boolean noticeBar) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = null;
        if(cm != null ) netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            if(noticeBar){
                Intent notificationIntent = new Intent("CTK_NOTIFICATION");
                notificationIntent.putExtra("CTK_MSG_TYPE", "NO_INTERNET");
                // Sent sticky, so a receiver registered after this call still gets the latest
                // no-internet notice.
                context.sendStickyBroadcast(notificationIntent);
            }
        }
        return false;
    }

    static public void alertHandlerIntent(Context context){
        Intent iError = new Intent(context, AlertHandlerActivity.class);
        iError.putExtra("CTK-ALERT-TITLE", context.getString(R.string.alert_error_network));
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK removes the task's
        // existing activities so the alert screen stands alone.
        iError.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        iError.putExtra("CTK-ALERT-BUTTON", "NETWORK");
        context.startActivity(iError);
    }
}
