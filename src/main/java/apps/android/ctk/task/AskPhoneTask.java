/*
 * Sends an "ask" request for a user's phone number and reports the reply as a BoostInfo through
 * BackBoostInfo.orderBoostResponse, tagged with FelporgetActivity.TELSZAM_SERVICE. doInBackground
 * builds an APIClient from the stored token and enqueues setAskPhone with the operator and uid. A
 * 200 reply saves the cookie and delivers the body. A network failure still calls back, with a new
 * BoostInfo that carries only the localized network-error text, so the listener handles both
 * outcomes through one method; non-200 replies give no callback.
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
import apps.android.ctk.ui.FelporgetActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskPhoneTask extends AsyncTaskC<Void,Void,Void> {
    private Context mContext;
    private String orderBoost;
    private BackBoostInfo mBack;
    /**
     * Id of the user the phone number is asked for, sent as the second request argument.
     */
    private Long uid;

    public AskPhoneTask(Context mContext, String orderBoost, BackBoostInfo mBack, Long uid) {
        this.mContext = mContext;
        this.orderBoost = orderBoost;
        this.mBack = mBack;
        this.uid = uid;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Fixed operator value that selects the ask action on the setAskPhone endpoint.
        String operator = "ask";

        AccessToken myAccessToken = APIUtils.myApiToken(this.mContext);
        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, mContext);
        webService.setAskPhone(operator, uid).enqueue(new AlertHandlerCallBack<>(mContext, new Callback<BoostInfo>() {
            @Override
            public void onResponse(Call<BoostInfo> call, Response<BoostInfo> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(mContext, headerList.get("Set-Cookie"));
                    BoostInfo myBoost = response.body();
                    mBack.orderBoostResponse(myBoost, FelporgetActivity.TELSZAM_SERVICE);
                }
            }

            @Override
            public void onFailure(Call<BoostInfo> call, Throwable t) {
                // The error result goes through the same callback and tag as a real reply, so the
                // caller shows the message the same way it would show server info.
                BoostInfo myBoost = new BoostInfo();
                myBoost.setInfo(mContext.getString(R.string.alert_error_network));
                mBack.orderBoostResponse(myBoost, FelporgetActivity.TELSZAM_SERVICE);
            }
        }));

        return null;
    }

}
