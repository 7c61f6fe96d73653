package apps.android.ctk.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.service.ServiceGenerator;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Runs one prepared upload request and calls the next step only when the server answers with a
 * success status; otherwise the latest loading page is stopped.
 */
public class UploadPhotoTask extends AsyncTaskC<Void, Void, Void> {

    private Context mContext;
    private NextStep mNextStep;
    private Request mRequest;


    public UploadPhotoTask(Context context, Request req, NextStep nextStep) {
        mContext = context;
        mNextStep = nextStep;
        mRequest = req;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            OkHttpClient client = ServiceGenerator.createClient(HttpLoggingInterceptor.Level.NONE);
            Log.v("UPLOAD TASK"," UPLOAD REQ:"+ mRequest.toString());
            Response response = client.newCall(mRequest).execute();
            response.body().close();

            // A non-2xx status is turned into an IOException so it ends in the same catch as
            // network errors, and mNextStep is then not called.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            else {
                mNextStep.NextStep();
            }
        } catch (IOException e) {
            Log.e("UploadPhotoTask", "Hiba:" + e.getMessage());
            // The caller's loading page is stopped as for any failed call, on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> LoadingStopHelper.forceStop(mContext, true));
        }
        return null;
    }
}
