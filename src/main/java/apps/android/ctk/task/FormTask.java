/*
 * Loads a form definition for one step and hands it to a BackEditor listener. doInBackground maps
 * the step string to one of two API endpoints plus a fixed form key, enqueues the call and returns
 * at once. On a 200 reply the session cookie is saved and the parsed EditForm is passed back;
 * other codes and transport failures leave the listener uncalled.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormTask extends AsyncTaskC<Void, Void, Void> {
    private Context context;
    /**
     * Compared exactly and case-sensitively against the switch labels in doInBackground.
     */
    private String step;
    private BackEditor backEditor;

    public FormTask(Context context, String step, BackEditor back) {
        this.context = context;
        this.step = step;
        this.backEditor = back;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        AccessToken token = APIUtils.myApiToken(context);
        APIClient client = ServiceGenerator.createService(APIClient.class,token,context);
        Call<EditForm> callform;

        Log.v("DINAMIKUS FORM","STEP:"+step+" betoltese");
        // "FIOK" and "TELSZAM" go to getForm with a lowercase key, "regbemutatkozas" goes to
        // getRegForm with the same key, and every other non-null value falls to
        // getRegForm("regadatok"). For example, "Fiok" misses the uppercase label and loads
        // "regadatok". A null step throws, as a Java switch on a null String does.
        switch (step){
            case "FIOK": callform = client.getForm("fiok"); break;
            case "TELSZAM": callform = client.getForm("telszam"); break;
            case "regbemutatkozas": callform = client.getRegForm("regbemutatkozas"); break;
            default: callform = client.getRegForm("regadatok");
        }

        callform.enqueue(new AlertHandlerCallBack<>(context, new Callback<EditForm>() {
            @Override
            public void onResponse(Call<EditForm> call, Response<EditForm> response) {
                Headers headers = response.headers();

                // The cookie is stored before the listener runs, so a request the listener starts
                // already sees the new cookie.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                    EditForm form = response.body();
                    backEditor.backEditor(form);
                }
            }

            @Override
            public void onFailure(Call<EditForm> call, Throwable t) {

            }
        }));

        return null;
    }
}
