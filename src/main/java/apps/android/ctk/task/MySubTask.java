/*
 * Fetches subscription data from getMySub in the background and delivers it to a BackMySub
 * listener. On a 200 response the Set-Cookie header is saved before the listener runs. Other
 * status codes are ignored, and a failed request is only logged.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.MySubscription;
import apps.android.ctk.interfaces.BackMySub;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySubTask extends AsyncTaskC<Void, Void, Void> {
	
	private Context context;
	private BackMySub backMySub;
	
	public MySubTask(Context context, BackMySub backMySub) {
		super();
		this.context = context;
		this.backMySub = backMySub;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		// The client is built from the stored API token on each run.
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);

		client.getMySub().enqueue(new AlertHandlerCallBack<>(context, new Callback<MySubscription>() {
			@Override
			public void onResponse(Call<MySubscription> call, Response<MySubscription> response) {
				Headers headers = response.headers();
				if(response.code()==200) {
					PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
					MySubscription subRes = response.body();
					backMySub.backMySub(subRes);
				}
			}

			@Override
			public void onFailure(Call<MySubscription> call, Throwable t) {
				// The failure is logged at verbose level using the throwable's toString; the
				// listener is not called.
				Log.v("MySubTask", "Error:" + t.toString());
			}
		}));
		return null;
	}
}
