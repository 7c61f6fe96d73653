package apps.android.ctk.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every task, used like android.os.AsyncTask: onPreExecute runs on the calling thread,
 * doInBackground on a pool thread, and onPostExecute on the main thread with the result.
 */
public abstract class AsyncTaskC<Params, Progress, Result> {

    /**
     * Shared by all tasks. Daemon threads, so a waiting task never keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "CTK-AsyncTaskC");
        t.setDaemon(true);
        return t;
    });

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTaskC<Params, Progress, Result> execute(Params... params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            // The main looper is looked up per run, so a reset main looper (tests) is still met.
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
        });
        return this;
    }

    /**
     * The callers pass no executor; the tasks already run side by side on the shared pool.
     */
    @SuppressWarnings("unchecked")
    public final AsyncTaskC<Params, Progress, Result> executeOnExecutor() {
        // A null array: an empty one made here would be an Object[], which the subclass's Void[] bridge rejects.
        return execute((Params[]) null);
    }
}
