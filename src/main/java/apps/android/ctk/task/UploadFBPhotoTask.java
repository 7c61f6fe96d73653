/*
 * Asks the server to import a photo using a Facebook access token and user id, then reports the
 * server's EditResponse to a BackEditorResponse listener. doInBackground enqueues sendFBPhoto and
 * returns null at once. Only HTTP 200 stores the returned cookie and invokes the listener. Other
 * status codes and transport failures leave the listener uncalled.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

public class UploadFBPhotoTask extends AsyncTaskC<Void, Void, Void> {

    /**
     * Passed unchanged to sendFBPhoto along with FBUserId; this class never reads or checks either
     * value.
     */
    private String FBaccessToken;
    private String FBUserId;
    private BackEditorResponse backEditorResponse;
    private Context context;

    public UploadFBPhotoTask(Context context,String FBaccessToken, String FBUserId, BackEditorResponse backEditorResponse) {
        this.context=context;
        this.backEditorResponse=backEditorResponse;
        this.FBaccessToken=FBaccessToken;
        this.FBUserId=FBUserId;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<EditResponse> call = apiService.sendFBPhoto(FBaccessToken,FBUserId);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<EditResponse>() {
            @Override
            public void onResponse(Call<EditResponse> call, Response<EditResponse> response)  {
                okhttp3.Headers headers=response.headers();
                if (response.code()==200) {
                    // The cookie is stored before the body is read and passed to the listener.
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    EditResponse response1 = response.body();
                    backEditorResponse.backEditorResponse(response1);

                }
            }
            @Override
            public void onFailure(Call<EditResponse> call, Throwable t) {
            }
        }));
        return null;
    }
}
