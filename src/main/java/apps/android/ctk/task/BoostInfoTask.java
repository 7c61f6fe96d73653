/*
 * Asks the server for details of one boost and returns them as a BoostInfo through
 * BackBoostInfo.backBoostInfo. doInBackground sends the fixed "info" operator together with the
 * boost key from the constructor. A 200 reply saves the cookie and hands over the body. A network
 * failure hands over a new BoostInfo holding only the localized network-error text, so one
 * listener method serves both outcomes; non-200 replies produce no callback.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoostInfoTask extends AsyncTaskC<Void,Void,Void> {
    private Context mContext;
    private BackBoostInfo mBack;
    /**
     * Key of the boost to describe, sent as the second argument of infoBoost.
     */
    private String infoBoost;


    public BoostInfoTask(Context mContext, BackBoostInfo mBack, String infoBoost) {
        this.mContext = mContext;
        this.mBack = mBack;
        this.infoBoost = infoBoost;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Fixed operator that selects the info action on the infoBoost endpoint.
        String operator = "info";

        AccessToken myAccessToken = APIUtils.myApiToken(this.mContext);
        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, mContext);
        webService.infoBoost(operator, this.infoBoost).enqueue(new AlertHandlerCallBack<>(mContext, new Callback<BoostInfo>() {
            @Override
            public void onResponse(Call<BoostInfo> call, Response<BoostInfo> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(mContext, headerList.get("Set-Cookie"));
                    BoostInfo myBoost = response.body();
                    mBack.backBoostInfo(myBoost);
                }
            }

            @Override
            public void onFailure(Call<BoostInfo> call, Throwable t) {
                // Only the info text is set on the error result; the listener receives it exactly
                // like a server reply.
                BoostInfo myBoost = new BoostInfo();
                myBoost.setInfo(mContext.getString(R.string.alert_error_network));
                mBack.backBoostInfo(myBoost);
            }
        }));

        return null;
    }

}
