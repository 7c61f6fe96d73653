/*
 * Fetches a profile list for a page type and user, stores the subscribe flag from the first
 * profile, starts preloading every profile picture, and returns the list to an OnProfilList
 * listener. doInBackground reads the API token and logs only whether a token and a stored cookie
 * exist. It then builds the client with that token and enqueues the request before returning null.
 * Results reach the listener only on HTTP 200, and failures are silent.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.data.ProfilList;
import apps.android.ctk.interfaces.OnProfilList;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Adatok betöltése
 */

public class ProfilDynaListTask extends AsyncTaskC<Void, Void, Void> {

    private OnProfilList backProfil;
    private Context context;
    private Long userId;
    private String pageType;

    public ProfilDynaListTask(Context context, String pageType, OnProfilList backProfil, Long userId) {
        this.context = context;
        this.backProfil = backProfil;
        this.userId = userId;
        this.pageType = pageType;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The token is fetched once and reused for both the log line and the client.
        AccessToken token=APIUtils.myApiToken(context);
        // Logs booleans only, so neither the token nor the cookie value appears in the log.
        Log.v("PROFIL TASK","Token:"+(token.getAccess_token()!=null)+", Cookie:"+(PreferenceUtils.getCTKCookie(context)!=null));
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, token,context);
        Call<ProfilList> call = apiService.getProfilLists(pageType, userId);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<ProfilList>() {
            @Override
            public void onResponse(Call<ProfilList> call, Response<ProfilList> response) {
            okhttp3.Headers headers=response.headers();
            if (response.code()==200) {
                PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                ProfilList p = response.body();
                // Requires at least one profile: an empty list skips both the
                // subscribe flag and the image preload.
                if (p.getProfils()!=null&&p.getProfils().size()>0) {
                    // Only the first profile's "meSubscribed" flag is saved as the user's
                    // subscription state; for a list of three profiles, the flag at index 0 is
                    // stored.
                    PreferenceUtils.setUserSubscribe(context,p.getProfils().get(0).isFlag("meSubscribed"));
                    List<String> list = new ArrayList<>();
                    for (ProfilDyna pr : p.getProfils()) list.add(pr.getProfilePicture());
                    CTKUtils.loadingImageList(context, list);
                }
                // Reached even when the list is null or empty, so the listener must handle that
                // case.
                backProfil.onProfilList(p);
            }
        }

        @Override
        public void onFailure(Call<ProfilList> call, Throwable t) {
        }
    }));
        return null;
    }
}
