/*
 * Delivers an already-built ResultList to an OnSearch listener after a fixed delay, with no
 * network call. doInBackground starts a named thread that sleeps for callbackWaiter milliseconds
 * and then posts onSearch(ajanloLista, 1) to the UI thread. Because of that cast, the context must
 * be an Activity.
 */
package apps.android.ctk.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import apps.android.ctk.data.ResultList;
import apps.android.ctk.interfaces.OnSearch;

/**
 * Lista visszahívás
 */
public class ResultListTask extends AsyncTaskC<Void, Void, Void> {

    private OnSearch backSearch;
    private ResultList ajanloLista;
    /**
     * Delay in milliseconds before the callback is posted.
     */
    private static final int callbackWaiter=200;
    private Context context;

    public ResultListTask(Context context, OnSearch backSearch, ResultList ajanloLista) {
        this.backSearch = backSearch;
        this.ajanloLista = ajanloLista;
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        Thread t = new Thread(() -> {
            try {
                Log.v("AJANLO LISTA","WAIT CALLBACK:"+callbackWaiter+"ms");
                // If the thread is interrupted during the sleep, the callback is never delivered
                // and only an error is logged.
                Thread.sleep(callbackWaiter);
                ((Activity)context).runOnUiThread(() ->backSearch.onSearch(ajanloLista,1));

            } catch (InterruptedException e) {
                Log.e("AjanloLista", "Hiba:" + e.getMessage());
            }
        });
        t.setName("CTK Ajanlo Thread");
        t.start();
        return null;
    }
}
