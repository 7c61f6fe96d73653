/*
 * Requests payment details for one packet and user and returns them through BackBankInfo, echoing
 * the payment type with each result so the caller can tell replies apart. doInBackground builds an
 * APIClient from the stored token and sends payment, packetId and userId. A 200 reply saves the
 * cookie and delivers the body; a network failure delivers a new empty BankInfo with the same
 * payment type. Non-200 replies deliver nothing.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.BankInfo;
import apps.android.ctk.interfaces.BackBankInfo;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankInfoTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    /**
     * Holds the constructor's type argument; sent to the server and returned with every callback.
     */
    private String payment;
    private BackBankInfo back;
    private int packetId;
    private long userId;

    /**
     * Argument order differs from the request: userId comes before packetId here, while
     * getBankInfo takes packetId before userId.
     */
    public BankInfoTask(Context context, BackBankInfo back, long userId, int packetId, String type) {
        this.context = context;
        this.payment = type;
        this.back = back;
        this.packetId = packetId;
        this.userId = userId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(context);
        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);
        Call<BankInfo> ajax;
        ajax = webService.getBankInfo(payment, packetId, userId);
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<BankInfo>() {
            @Override
            public void onResponse(Call<BankInfo> call, Response<BankInfo> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    BankInfo list = response.body();
                    back.backBankInfo(list, payment);
                }

            }

            @Override
            public void onFailure(Call<BankInfo> call, Throwable t) {
                // An empty BankInfo tells the listener the request failed without a separate error
                // method.
                BankInfo list = new BankInfo();
                back.backBankInfo(list, payment);
            }
        }));

        return null;
    }
}
