/*
 * Loads the list of available boosts and hands it to a BackBoost listener. doInBackground builds
 * an APIClient from the stored access token and enqueues getBoostList, which takes no arguments.
 * On a 200 reply the Set-Cookie header is saved to preferences before the BoostList body is passed
 * on. Any other status, and any network failure, ends without a callback, so the listener only
 * hears about successful loads.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.BoostList;
import apps.android.ctk.interfaces.BackBoost;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoostTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    private BackBoost backBoost;

    public BoostTask(Context context, BackBoost backBoost) {
        this.context = context;
        this.backBoost = backBoost;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(this.context);

        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);

        Call<BoostList> ajax = null;
        // The request carries no parameters; the token given to createService is the only per-user
        // input.
        ajax = webService.getBoostList();
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<BoostList>() {
            @Override
            public void onResponse(Call<BoostList> call, Response<BoostList> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    BoostList list = response.body();
                    // The listener method shares the interface's name, BackBoost.
                    backBoost.BackBoost(list);
                }
            }

            @Override
            public void onFailure(Call<BoostList> call, Throwable t) {
            }
        }));

        return null;
    }
}
