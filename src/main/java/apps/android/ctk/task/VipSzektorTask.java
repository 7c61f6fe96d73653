/*
 * Fetches the VIP highlight list from the server and hands it, with the layout given at
 * construction, to the ShowVipSzektor callback. The background method only builds the API client
 * and enqueues the call, so it returns at once and all later work runs in the Retrofit callback
 * wrapped by AlertHandlerCallBack. On a 200 answer the Set-Cookie header is saved first, then the
 * photo URLs of the VIP users are passed to CTKUtils.loadingImageList, and last the list is handed
 * back for display.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.widget.LinearLayout;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.VipList;
import apps.android.ctk.data.VipUser;
import apps.android.ctk.interfaces.ShowVipSzektor;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
  *  vip kiemelés adatainak lekérdezése a szervertől
 */
public class VipSzektorTask extends AsyncTaskC<Void,Void,Void> {

    private  Context context;
    ShowVipSzektor back;
    private LinearLayout vip_layout;

    public VipSzektorTask(Context ctx,ShowVipSzektor showVipSzektor,LinearLayout p_vip_layout){
        context = ctx;
        vip_layout = p_vip_layout;
        back = showVipSzektor;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The API token is read from the given context on each run.
        APIClient apiClient = ServiceGenerator.createService(
                    APIClient.class,APIUtils.myApiToken(context),context);

            Call<VipList> call  = apiClient.getVipList();

            call.enqueue(new AlertHandlerCallBack<>(
                    context, new Callback<VipList>() {
                @Override
                public void onResponse(Call<VipList> call, Response<VipList> response) {
                    Headers headers = response.headers();
                    // Only status 200 is handled here; any other code, and a failed call, leave
                    // the ShowVipSzektor callback uncalled.
                    if(response.code() == 200) {
                        // itt sikeres volt az async kérés
                        PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                        VipList vipList = response.body();

                        // An empty user list skips preloading but is still handed back; three
                        // users, for example, give a three-item photo list in the same order.
                        if(vipList.getVipUserList().size() > 0){
                            List<String> imageList = new ArrayList<>(vipList.getVipUserList().size());
                            for(VipUser vipU : vipList.getVipUserList()){
                                imageList.add(vipU.getPhoto());
                            }
                            CTKUtils.loadingImageList(context,imageList);
                        }
                        // Sikerült vip list lekérdezése majd visszatérek az adattal a szektor megjelenítéséhez
                        back.showVipSzektor(vip_layout,vipList);
                    }
                }

                @Override
                public void onFailure(Call<VipList> call, Throwable t) {
                }
            }));

        return null;
    }
}
