/*
 * Loads a single profile and returns it to an OnProfilDyna listener. The action string picks the
 * endpoint: actions beginning with "ivAjanlas" go to getIvProfil with a true flag, and all others
 * go to getProfil. The call is enqueued and doInBackground returns immediately. Later the listener
 * gets the body on HTTP 200, or null on a transport failure, and nothing for other status codes.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.interfaces.OnProfilDyna;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Profil info betöltése
 */

public class ProfilTask extends AsyncTaskC<Void, Void, Void> {

    private OnProfilDyna backProfil;
    private Context context;
    private Long userId;
    private String action;

    public ProfilTask(Context context, OnProfilDyna backProfil, Long userId, String action) {
        this.context = context;
        this.backProfil = backProfil;
        this.userId = userId;
        this.action = action;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<ProfilDyna> call;
        // This is a prefix test, so both "ivAjanlas" and "ivAjanlasX" take this branch; action
        // must not be null.
        if (action.startsWith("ivAjanlas")) {
            call = apiService.getIvProfil(action, userId,true);
        } else call = apiService.getProfil(action,userId);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<ProfilDyna>()
        {
            @Override
            public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
                okhttp3.Headers headers=response.headers();
                if (response.code()== 200) {
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    ProfilDyna p = response.body();
                    backProfil.onProfil(p);
                }
            }

            @Override
            public void onFailure(Call<ProfilDyna> call, Throwable t) {
                // Null signals failure, so listeners must check it before using the profile.
                backProfil.onProfil(null);
            }
        }));
        return null;
    }
}
