/*
 * Sends an auto-pay setting for one named service in the background and reports the server's
 * Boolean answer to a BackBoolean listener. The request always uses the SET_SERVICE_AUTOPAY action
 * constant from MyProfilSubscriptionActivity, and only a 200 response reaches the listener.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.interfaces.BackBoolean;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.ui.MyProfilSubscriptionActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySubServiceTask extends AsyncTaskC<Void, Void, Void> {

	private Context context;
	private String serviceName;
	/**
	 * This is a primitive flag, so the request always carries true or false.
	 */
	private boolean autoPay;
	private BackBoolean backMySub;
	
	public MySubServiceTask(Context context, BackBoolean backMySub, String serviceName, boolean autoPay) {
		super();
		this.context = context;
		this.backMySub = backMySub;
		this.serviceName = serviceName;
		this.autoPay = autoPay;
	}

	@Override
	protected Void doInBackground(Void... params) {

		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);

		client.setMyKreditServiceAutoPay(MyProfilSubscriptionActivity.SET_SERVICE_AUTOPAY, serviceName, autoPay).enqueue(
			new AlertHandlerCallBack<>(context, new Callback<Boolean>() {
				@Override
				public void onResponse(Call<Boolean> call, Response<Boolean> response) {
						Headers headers = response.headers();
						if (response.code() == 200) {
							PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
							Boolean isOK = response.body();
							// The body is forwarded as the Boolean object without any check, after
							// the Set-Cookie header has been saved.
							backMySub.onBackBoolean(isOK);
						}
					}

					@Override
					public void onFailure(Call<Boolean> call, Throwable t) {

					}
				}
			)
		);

		return null;
	}
	
}
