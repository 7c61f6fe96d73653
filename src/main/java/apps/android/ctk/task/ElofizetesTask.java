/*
 * Loads subscription data for a given action and returns it to a BackSubscription listener. The
 * action string from the constructor is the only request parameter and decides what the server
 * returns. doInBackground builds an APIClient from the stored access token and enqueues
 * getSubscription. A 200 reply saves the Set-Cookie header and then delivers the SubscriptionList;
 * any other status, or a network failure, leaves the listener uncalled, so only successful replies
 * are reported.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.SubscriptionList;
import apps.android.ctk.interfaces.BackSubscription;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElofizetesTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    private BackSubscription backSubscription;
    /**
     * Passed unchanged to getSubscription; the listener is not told which action produced the
     * result.
     */
    private String action;

    public ElofizetesTask(Context context, BackSubscription backSubscription, String action) {
        this.context = context;
        this.backSubscription = backSubscription;
        this.action = action;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(this.context);

        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);

        Call<SubscriptionList> ajax = null;
        ajax = webService.getSubscription(this.action);
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<SubscriptionList>() {
            @Override
            public void onResponse(Call<SubscriptionList> call, Response<SubscriptionList> response) {
                Headers headerList = response.headers();
                // Only status 200 is handled; the cookie is saved first, then the body is
                // delivered.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    SubscriptionList mySubscription = response.body();
                    backSubscription.backSubscription(mySubscription);
                }

            }

            @Override
            public void onFailure(Call<SubscriptionList> call, Throwable t) {
            }
        }));

        return null;
    }
}
