/*
 * Requests a Kredit order named by orderName and returns the server's KreditOrderResponse to a
 * BackKreditOrderResponse listener. doInBackground builds the client from the stored access token,
 * enqueues getKredit and returns null at once. A 200 reply saves the session cookie and passes the
 * body on; other codes and transport failures leave the listener uncalled.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.KreditOrderResponse;
import apps.android.ctk.interfaces.BackKreditOrderResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KreditTask extends AsyncTaskC<Void, Void, Void> {
    private Context context;
    private BackKreditOrderResponse backKreditOrderResponse;
    /**
     * Passed unchanged as the only argument of getKredit.
     */
    private String orderName;

    public KreditTask(Context context, BackKreditOrderResponse back,String orderName){
        this.context = context;
        this.backKreditOrderResponse = back;
        this.orderName = orderName;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AccessToken token = APIUtils.myApiToken(context);
        APIClient client = ServiceGenerator.createService(APIClient.class,token,context);

        client.getKredit(orderName).enqueue(new AlertHandlerCallBack<>(context, new Callback<KreditOrderResponse>() {
            @Override
            public void onResponse(Call<KreditOrderResponse> call, Response<KreditOrderResponse> response) {
                Headers headers = response.headers();
                // The cookie is saved before the listener runs, so follow-up requests started from
                // the listener carry it.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                    KreditOrderResponse kredrep = response.body();
                    // The body goes to the listener exactly as Retrofit parsed it, with no checks
                    // here.
                    backKreditOrderResponse.backKreditOrderResponse(kredrep);
                }
            }

            @Override
            public void onFailure(Call<KreditOrderResponse> call, Throwable t) {

            }
        }));
        return null;
    }
}
