/*
 * Loads the alert panel data and passes it to a BackAlertData listener. doInBackground builds an
 * APIClient from the stored access token, calls the alert panel endpoint with the "get" operator
 * and enqueues the request. On a 200 reply the Set-Cookie header is saved and then the body goes
 * to the listener; any other status or a network failure produces no callback, so the caller gets
 * nothing in those cases.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.AlertData;
import apps.android.ctk.interfaces.BackAlertData;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertDataTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    /**
     * Package-visible listener that receives the parsed AlertData.
     */
    BackAlertData back;

    public AlertDataTask(Context context, BackAlertData back) {
        this.context = context;
        this.back = back;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(context);
        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);
        Call<AlertData> ajax;
        ajax = webService.getAlertPanel("get");
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<AlertData>() {
            @Override
            public void onResponse(Call<AlertData> call, Response<AlertData> response) {
                Headers headerList = response.headers();
                // Only status 200 counts as success, and the cookie is stored before the listener
                // runs.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    AlertData list = response.body();
                    back.backAlertData(list);
                }

            }

            @Override
            public void onFailure(Call<AlertData> call, Throwable t) {
            }
        }));

        return null;
    }
}
