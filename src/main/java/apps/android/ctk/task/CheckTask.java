/*
 * Sends a local test broadcast with action CTK_NOTIFICATION and extra CTK_MSG_TYPE, counting how
 * many times the task has been started.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CheckTask extends AsyncTaskC<Void, Void, Void> {

    private Context mContext;

    /**
     * Static, so one count is shared by every CheckTask instance in the process.
     */
    private static int round = 0;

    public CheckTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Incremented before the background work, once per execution.
        round++;

    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.v("TASK RUN", "Notif Async Task");
        mContext.sendBroadcast(new Intent("CTK_NOTIFICATION").putExtra("CTK_MSG_TYPE", "TESZT NOTIF"));

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
