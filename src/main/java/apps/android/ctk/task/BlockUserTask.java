/*
 * Fetches the blocked-user result from the server and passes it to a BackBlockUserResult listener.
 * doInBackground builds an APIClient from the stored access token and enqueues getBlockUser, which
 * takes no arguments, so every run asks for the same data. A 200 reply first saves its Set-Cookie
 * header and then delivers the body. Any other status, and any network failure, leaves the
 * listener uncalled, so a caller waiting for a result gets none in those cases.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.BlockedUserResult;
import apps.android.ctk.interfaces.BackBlockUserResult;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockUserTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    private BackBlockUserResult callBack;

    public BlockUserTask(Context context, BackBlockUserResult callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(this.context);

        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);

        Call<BlockedUserResult> ajax = null;
        ajax = webService.getBlockUser();
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<BlockedUserResult>() {
            @Override
            public void onResponse(Call<BlockedUserResult> call, Response<BlockedUserResult> response) {
                Headers headerList = response.headers();
                // Cookie is saved before the body is handed to the callback.
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    BlockedUserResult myBlockResult = response.body();
                    callBack.backBlockUserResult(myBlockResult);
                }
            }

            @Override
            public void onFailure(Call<BlockedUserResult> call, Throwable t) {

            }
        }));

        return null;
    }
}
