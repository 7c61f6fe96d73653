/*
 * Fetches one promo by the id given at construction and hands the parsed PromoData to the
 * BackPromoData callback. The background method only enqueues the Retrofit call, so the result
 * arrives later in the callback wrapped by AlertHandlerCallBack. On a 200 answer the Set-Cookie
 * header is stored before the data is passed on.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.PromoData;
import apps.android.ctk.interfaces.BackPromoData;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Promo adatok lekérdezése a szervertől
 */
public class getPromoTask extends AsyncTaskC<Void,Void,Void> {
    Context context;
    private long promoId;
    private BackPromoData backPromoData;

    public getPromoTask(Context context, long promoId, BackPromoData backPromoData) {
        this.context = context;
        this.promoId = promoId;
        this.backPromoData = backPromoData;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        APIClient apiClient = ServiceGenerator.createService(
                APIClient.class, APIUtils.myApiToken(context),context);

        Call<PromoData> call  = apiClient.getPromo(promoId);

        call.enqueue(new AlertHandlerCallBack<>(
                context, new Callback<PromoData>() {
            @Override
            public void onResponse(Call<PromoData> call, Response<PromoData> response) {
                Headers headers = response.headers();
                // Only status 200 reaches BackPromoData; other codes and failed calls give the
                // caller no call back at all.
                if(response.code() == 200) {
                    // itt sikeres volt az async kérés
                    PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                    // The body is passed on as returned, without a null check.
                    PromoData pD = response.body();
                    backPromoData.backPromoData(pD);
                }
            }

            @Override
            public void onFailure(Call<PromoData> call, Throwable t) {
            }
        }));


        return null;
    }
}
