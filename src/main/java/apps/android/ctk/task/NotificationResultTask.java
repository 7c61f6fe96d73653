/*
 * Polls the notification endpoint in the background and gives the result, together with the
 * context, to a BackNotificationResult listener. It reads the stored API token once and logs only
 * whether a token and a saved cookie exist. It sends the request only when a token is present and
 * NetworkUtils reports a network; otherwise it does nothing.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.NotificationResult;
import apps.android.ctk.interfaces.BackNotificationResult;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.NetworkUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationResultTask extends AsyncTaskC<Void, Void, Void> {

	private Context context;
	private BackNotificationResult backNotificationResult;

	public NotificationResultTask(Context context, BackNotificationResult backNotificationResult) {
		super();
		this.context = context;
		this.backNotificationResult = backNotificationResult;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// myApiToken must return a non-null object here, since getAccess_token is called on it
		// without a check.
		AccessToken accessToken = APIUtils.myApiToken(context);

		// Only presence flags are logged, not the token or cookie values.
		Log.v("NotifResult", "Token present:" + (accessToken.getAccess_token() != null)
			+ ", Cookie present:" + (PreferenceUtils.getCTKCookie(context) != null));

		if (accessToken.getAccess_token() != null && NetworkUtils.isNetworkAvailable(context, false)) {

			// The token read above is reused for the client rather than fetched again.
			ServiceGenerator.createService(APIClient.class, accessToken, context).getNotification()
				.enqueue(new AlertHandlerCallBack<>(context, new Callback<NotificationResult>() {
					@Override
					public void onResponse(Call<NotificationResult> call, Response<NotificationResult> response) {
						Headers headers = response.headers();
						if (response.code() == 200) {
							PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
							NotificationResult notificationResult = response.body();
							backNotificationResult.backNotificationResult(context, notificationResult);
						}
					}

					@Override
					public void onFailure(Call<NotificationResult> call, Throwable t) {
					}
				}));

		}
		return null;
	}
}
