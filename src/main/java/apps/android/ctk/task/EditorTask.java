/*
 * Fetches the definition of one edit form from the server and hands it to a BackEditor listener.
 * The form type given to the constructor is the only request parameter. doInBackground builds an
 * APIClient from the stored access token and enqueues getForm. A 200 reply saves its Set-Cookie
 * header and then delivers the parsed EditForm; other statuses and network failures produce no
 * callback, so the caller receives nothing in those cases.
 */
package apps.android.ctk.task;

import android.content.Context;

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

public class EditorTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    /**
     * Selects which form the server returns; passed unchanged to getForm.
     */
    private String formType;
    private BackEditor backEditor;

    public EditorTask(Context context, String formType, BackEditor backEditor) {
        this.context = context;
        this.formType = formType;
        this.backEditor = backEditor;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(context);
        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);
        Call<EditForm> ajax;
        ajax = webService.getForm(formType);
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<EditForm>() {
            @Override
            public void onResponse(Call<EditForm> call, Response<EditForm> response) {
                Headers headerList = response.headers();
                // Cookie is stored before the form reaches the listener.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    EditForm myPost = response.body();
                    backEditor.backEditor(myPost);
                }

            }

            @Override
            public void onFailure(Call<EditForm> call, Throwable t) {
            }
        }));

        return null;
    }
}
