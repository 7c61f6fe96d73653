/*
 * Requests payment info for a user, packet and payment type, and reports it to a BackPaymentInfo
 * listener together with the payment string it was asked about. The request is enqueued from
 * doInBackground, which returns at once. A transport failure still calls the listener, with an
 * empty PaymentInfo, while a non-200 response calls nothing.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.PaymentInfo;
import apps.android.ctk.interfaces.BackPaymentInfo;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentInfoTask extends AsyncTaskC<Void, Void, Void> {

    private BackPaymentInfo back;
    /**
     * Passed back with every result so the listener can tell which payment the reply belongs to.
     */
    private String payment;
    private long userId;
    private int packetId;
    private String extraInfo;
    private Context context;

    public PaymentInfoTask(Context context,BackPaymentInfo back,long userId, int packetId, String payment, String extraInfo) {
        this.context=context;
        this.payment=payment;
        this.back=back;
        this.packetId=packetId;
        this.userId=userId;
        this.extraInfo=extraInfo;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        // The argument order differs from the constructor: payment, packetId, userId, extraInfo.
        Call<PaymentInfo> call = apiService.getPaymentInfo(payment,packetId,userId,extraInfo);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<PaymentInfo>() {
            @Override
            public void onResponse(Call<PaymentInfo> call, Response<PaymentInfo> response) {
                okhttp3.Headers headers=response.headers();
                if (response.code()==200) {
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    PaymentInfo p = response.body();
                    back.backPaymentInfo(p,payment);
                }
            }

            @Override
            public void onFailure(Call<PaymentInfo> call, Throwable t) {
                // On failure the listener gets a new, default-constructed PaymentInfo rather than
                // null.
                PaymentInfo p=new PaymentInfo();
                back.backPaymentInfo(p,payment);
            }
        }));
        return null;
    }
}
