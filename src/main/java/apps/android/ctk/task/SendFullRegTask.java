/*
 * Tells the server that registration is complete via setFullReg, with no callback to the caller.
 * The request is enqueued from doInBackground, which returns at once, and the outcome is only
 * logged. Unlike the other tasks, no cookie is read from the response.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Új regisztráció, elküldi a szervernek
 */
public class SendFullRegTask extends AsyncTaskC<Void, Void, Void> {

    private Context context;

    public SendFullRegTask(Context context) {
        this.context = context;

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<Void> call = apiService.setFullReg();
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any HTTP response, including error codes, is logged as success because the
                // status is not checked.
                Log.v("SEND_FULL_REG", "SIKERÜLT BEKÜLDENI!");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Only transport-level failures reach this branch.
                Log.v("SEND_FULL_REG", "NEM SIKERÜLT!");
            }
        }));
        return null;
    }
}
