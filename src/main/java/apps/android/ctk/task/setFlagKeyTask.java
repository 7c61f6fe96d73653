/*
 * Sends one dashboard flag key to the server and ignores the answer. The call is enqueued through
 * AlertHandlerCallBack, so the background method returns at once.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meghívok egy flag lehúzást
 */
public class setFlagKeyTask extends AsyncTaskC<Void,Void,Void> {

    private String flagKey;
    private Context context;

    public setFlagKeyTask(Context context, String flagKey) {
        this.context = context;
        this.flagKey = flagKey;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An empty key sends nothing; the key must not be null, since isEmpty is called on it.
        if(!flagKey.isEmpty()){
            APIClient apiClient = ServiceGenerator.createService(
                    APIClient.class,APIUtils.myApiToken(context),context);

            Call<Void> call  = apiClient.setDashBoardFlag(flagKey);

            call.enqueue(new AlertHandlerCallBack<>(
                    context, new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Headers and code are read but not used; no cookie is stored and no callback
                    // follows.
                    response.headers();
                    response.code();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            }));
        }

        return null;
    }
}
