/*
 * Submits a registration form as JSON and, on success, stores the returned access and refresh
 * tokens. Before the request it reads the Facebook access token when a Facebook login is recorded,
 * otherwise sending an empty string, resets the stored analytics user id to -1, and adds the
 * stored referer. A 200 reply saves the cookie; if it has no error and a non-empty access token,
 * the new token pair is stored and a non-empty groups value is saved, then the listener gets the
 * reply. A network failure gives the listener a new EditResponse whose error list holds one
 * "alert" message.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.FacebookUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormRegSaveTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    private BackEditorResponse backEditorResponse;
    private EditForm myForm;
    public FormRegSaveTask(Context context, EditForm myForm, BackEditorResponse backEditorResponse) {
        this.context = context;
        this.myForm = myForm;
        this.backEditorResponse = backEditorResponse;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(context);

        // Serializes the whole EditForm into a JSON string that travels as the first request
        // argument.
        Gson gson = new Gson();

        // Stays empty unless FacebookUtils reports a Facebook login.
        String FacebookToken = "";
        if (FacebookUtils.getFBLogin(context)) {
            FacebookToken = FacebookUtils.getFaceBookAccess().getToken();
        }

        // Written before the request is built, so it is reset whatever the outcome of the save.
        PreferenceUtils.setAnalSentUserId(context, -1L);

        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);
        Call<EditResponse> ajax = webService.saveRegForm(gson.toJson(myForm), FacebookToken, PreferenceUtils.getUserReferer(context));
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<EditResponse>() {
            @Override
            public void onResponse(Call<EditResponse> call, Response<EditResponse> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    EditResponse myResp = response.body();

                    AccessToken myToken = new AccessToken();
                    // Tokens are stored only when the reply has no error and carries a non-empty
                    // access token; otherwise the stored token is left as it was.
                    if (!myResp.isError() && !myResp.getAccess_token().isEmpty()) {
                        myToken.setAccess_token(myResp.getAccess_token());
                        myToken.setRefresh_token(myResp.getRefresh_token());
                        // The new AccessToken holds only the access and refresh values from the
                        // reply and replaces the stored one.
                        PreferenceUtils.setAccessToken(context, myToken);

                        if (!myResp.getGroups().isEmpty()) {
                            PreferenceUtils.setRegUserTest(context, myResp.getGroups());
                        }

                    }

                    // Called for every 200 reply, error or not, so the listener must check isError
                    // itself.
                    backEditorResponse.backEditorResponse(myResp);
                }
            }

            @Override
            public void onFailure(Call<EditResponse> call, Throwable t) {
                Log.v("SAVETASK", "BACK FAILER RESPONSE:"+t.toString());
                EditResponse myResp = new EditResponse();
                Map<String, String> myError = new ArrayMap<String, String>();
                // The single "alert" entry holds a fixed Hungarian message asking the user to try
                // saving again, delivered through the same error list a server reply would use.
                myError.put("alert", "Nem sikerült a mentés, kérjük próbálja meg újból!");
                myResp.setErrorList(myError);
                backEditorResponse.backEditorResponse(myResp);
            }
        }));

        return null;
    }
}
