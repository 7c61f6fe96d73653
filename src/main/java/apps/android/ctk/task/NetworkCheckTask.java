/*
 * Probes the server with getNetwork and keeps probing while requests fail. Any response, whatever
 * its status, only logs and ends the chain. Each failure logs, asks for a garbage collection and
 * starts one new task with the same context.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkCheckTask extends AsyncTaskC<Void, Void, Void> {

	private static String TAG = "NETWORK-CHECK";

	private Context context;

	public NetworkCheckTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context)
			.getNetwork().enqueue(new AlertHandlerCallBack<>(context, new Callback<Void>() {
				@Override
				public void onResponse(Call<Void> call, Response<Void> response) {
					Log.v(TAG, "onResponse");
				}

				@Override
				public void onFailure(Call<Void> call, Throwable t) {
					Log.e(TAG, "onFailer :" + t.getMessage());
					// Runtime.gc is only a request to the runtime. The retry below starts at once,
					// with no delay between attempts.
					Runtime.getRuntime().gc();
					// retry the check until the network responds
					new NetworkCheckTask(context).execute();
				}
			}));
		return null;
	}

}
