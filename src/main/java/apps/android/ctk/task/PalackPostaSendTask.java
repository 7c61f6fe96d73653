/*
 * Sends a message for the given id to the server and hands the parsed reply to a BackResponse
 * listener. The constructor only stores its arguments. doInBackground builds an APIClient with the
 * stored API token, enqueues the call and returns null at once, so the result arrives later
 * through the Retrofit callback. Only an HTTP 200 response stores the returned cookie and reaches
 * the listener. Other status codes and transport failures produce no callback.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

public class PalackPostaSendTask extends AsyncTaskC<Void, Void, Void> {

    /**
     * Listener that receives the server's reply, called only for a 200 response.
     */
    private BackResponse defaultResponse;
    private String pmsg;
    private long ktid;
    private Context context;

    public PalackPostaSendTask(Context context,BackResponse defaultResponse,long ktid,String pmsg) {
        this.context=context;
        this.defaultResponse=defaultResponse;
        this.ktid=ktid;
        this.pmsg=pmsg;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<DefaultResponse> call = apiService.sendPalack(ktid,pmsg);
        // The Retrofit callback is passed wrapped in AlertHandlerCallBack together with the
        // context.
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                okhttp3.Headers headers=response.headers();
                if (response.code()==200) {
                    // okhttp's Headers.get returns the last Set-Cookie value, or null when the
                    // header is absent.
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    DefaultResponse response1=response.body();
                    defaultResponse.backResponse(response1);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {

            }
        }));
        return null;
    }
}
