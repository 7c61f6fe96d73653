/*
 * Looks up a transaction by its id and a user id and passes the result to a BackTranzakcioResult
 * listener. doInBackground enqueues getTranzakcio and returns null right away. On HTTP 200 the
 * cookie is refreshed and the body forwarded. On a transport failure the listener gets null and
 * the message is logged, and a non-200 response calls nothing.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.TranzakcioInfoResult;
import apps.android.ctk.interfaces.BackTranzakcioResult;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Tranzakció info task
 */
public class TranzakcioTask extends AsyncTaskC<Void, Void, Void> {

    private BackTranzakcioResult backTranzakcioResult;
    /**
     * Transaction id kept as a string; sent as the first argument, before the user id.
     */
    private String trid;
    private long uid;
    private Context context;

    public TranzakcioTask(Context context,BackTranzakcioResult backTranzakcioResult, String trid, long uid) {
        this.context=context;
        this.backTranzakcioResult=backTranzakcioResult;
        this.trid=trid;
        this.uid=uid;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<TranzakcioInfoResult> call = apiService.getTranzakcio(trid,uid);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<TranzakcioInfoResult>() {
            @Override
            public void onResponse(Call<TranzakcioInfoResult> call, Response<TranzakcioInfoResult> response) {
                okhttp3.Headers headers=response.headers();
                if (response.code()==200) {
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    TranzakcioInfoResult result = response.body();
                    backTranzakcioResult.backTranzakcioResult(result);
                }
            }

            @Override
            public void onFailure(Call<TranzakcioInfoResult> call, Throwable t) {
                // The listener runs before the log line and receives null to mark the failure.
                backTranzakcioResult.backTranzakcioResult(null);
                // String.valueOf turns a null message into "null", so the log call never gets a
                // null message.
                Log.v("TranzakcioInfo",String.valueOf(t.getMessage()));
            }
        }));
        return null;
    }
}
