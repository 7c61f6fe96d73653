/*
 * Sends an edited form to the server and reports the outcome to a BackEditorResponse listener.
 * doInBackground builds an API client from the stored access token, turns the form into JSON with
 * Gson and enqueues the save call. The result arrives later in the wrapped callback, not in the
 * return value. On a 200 reply the session cookie is stored, a token pair from the body may
 * replace the saved one, and the body is passed back; a transport failure passes null instead.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.gson.Gson;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormSaveTask extends AsyncTaskC<Void, Void, Void> {
    private Context context;
    private EditForm myForm;
    private BackEditorResponse backEditorResponse;

    /**
     * The listener is called at most once per run, from the callback, with either the parsed body
     * or null.
     */
    public FormSaveTask(Context context, EditForm form, BackEditorResponse back) {
        this.context = context;
        this.myForm = form;
        this.backEditorResponse = back;
    }


    @Override
    protected Void doInBackground(Void... params) {
        AccessToken token = APIUtils.myApiToken(context);

        Gson gson = new Gson();
        APIClient client = ServiceGenerator.createService(APIClient.class,token,context);

        // gson.toJson serialises the whole EditForm into one string, so the request carries every
        // field the object holds at this moment.
        client.saveForm(gson.toJson(myForm)).enqueue(new AlertHandlerCallBack<>(context, new Callback<EditResponse>() {
            @Override
            public void onResponse(Call<EditResponse> call, Response<EditResponse> response) {
                Headers headers = response.headers();

                // Replies with any code other than 200 reach neither the token store nor the
                // listener.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                    EditResponse resp = response.body();
                    AccessToken token = new AccessToken();
                    // The stored token changes only when both checks pass; an error reply or an
                    // empty token keeps the old one, yet resp still goes to the listener below.
                    if (!resp.isError() && !resp.getAccess_token().isEmpty()) {
                        token.setAccess_token(resp.getAccess_token());
                        token.setRefresh_token(resp.getRefresh_token());
                        PreferenceUtils.setAccessToken(context, token);
                    }
                    backEditorResponse.backEditorResponse(resp);
                }
            }

            @Override
            public void onFailure(Call<EditResponse> call, Throwable t) {
                Log.v("SAVETASK", "BACK FAILER RESPONSE:" + t.toString());
                backEditorResponse.backEditorResponse(null);
            }
        }));

        // Returns right after enqueue, before the server has answered.
        return null;
    }
}
