/*
 * Fetches Palack info from the server and passes it to a BackPalack listener. doInBackground only
 * creates the client and enqueues the request, returning null before any reply arrives. The result
 * is delivered later from the Retrofit callback. The cookie is refreshed and the listener invoked
 * only on HTTP 200, so on any other status or a network failure the caller gets no callback.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.Palack;
import apps.android.ctk.interfaces.BackPalack;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

public class PalackPostaTask extends AsyncTaskC<Void, Void, Void> {

    private BackPalack backPalack;
    private Context context;

    public PalackPostaTask(Context context,BackPalack backPalack) {
        this.context=context;
        this.backPalack=backPalack;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<Palack> call = apiService.getPalackInfo();
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<Palack>() {
            @Override
            public void onResponse(Call<Palack> call, Response<Palack> response) {
                okhttp3.Headers headers=response.headers();
                if (response.code()==200) {
                    // Stores the most recent Set-Cookie value, which may be null if the header is
                    // missing, before the body is handed on.
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    Palack p = response.body();
                    backPalack.backPalack(p);
                }
            }

            @Override
            public void onFailure(Call<Palack> call, Throwable t) {
            }
        }));
        return null;
    }
}
