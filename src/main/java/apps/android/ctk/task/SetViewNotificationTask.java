/*
 * Marks notifications of the given type as viewed on the server without waiting for a result.
 * doInBackground enqueues setNotifications(type) and returns. Both callback branches are empty, so
 * no cookie is stored and no result or error reaches the caller.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Értesítések olvasottnak állítása szerveren
 */
public class SetViewNotificationTask extends AsyncTaskC<Void, Void, Void> {

    private Context context;
    private String type;

    public SetViewNotificationTask(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        // Uses the one-argument setNotifications, returning Call<Void>, not the two-argument
        // Boolean form used to save settings.
        Call<Void> call = apiService.setNotifications(type);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        }));
        return null;
    }
}
