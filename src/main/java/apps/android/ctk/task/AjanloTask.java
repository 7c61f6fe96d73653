/*
 * Fetches a ResultList of recommendations for one id and hands it to an OnSearch listener. The
 * constructor stores the context, listener, type key and id. doInBackground builds an APIClient
 * from the stored access token, picks one of three endpoints by comparing the type with the public
 * constants, and enqueues the call. A 200 reply first saves its Set-Cookie header to preferences
 * and then reaches the listener; other codes and network failures end without a callback.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.interfaces.OnSearch;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AjanloTask extends AsyncTaskC<Void,Void,Void> {
    /**
     * Accepted values for the type argument, each mapped to one endpoint in doInBackground;
     * matching uses equals on the string value.
     */
    public static String REGGELI_AJANLO = "RAJANLO";
    public static String DUTANI_AJANLO = "DELUTANI";
    public static String ADATLAP_AJANLO = "ADATLAP_AJANLO";

    private Context context;
    private OnSearch backResultList;
    private String type;
    private int id;

    public AjanloTask(Context context, OnSearch backResultList, String type, int id) {
        this.context = context;
        this.backResultList = backResultList;
        this.type = type;
        this.id = id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(this.context);

        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);

        // Each if below assigns the call for one type key, so a matching key picks exactly one
        // endpoint.
        Call<ResultList> ajax = null;
        if (this.type.equals(REGGELI_AJANLO)) {
            ajax = webService.getReggeliAjanlo(this.id);
        }
        if (this.type.equals(DUTANI_AJANLO)) {
            ajax = webService.getDelutaniAjanlo(this.id);
        }
        if (this.type.equals(ADATLAP_AJANLO)) {
            ajax = webService.getAdatlapodAjanlo(this.id);
        }
        // enqueue returns at once and the callbacks run later, so doInBackground returns before
        // any result arrives.
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
            @Override
            public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    ResultList myRegList = response.body();
                    // The second argument passed to onSearch is always 1 from this task.
                    backResultList.onSearch(myRegList, 1);
                }

            }

            @Override
            public void onFailure(Call<ResultList> call, Throwable t) {
            }
        }));

        return null;
    }
}
