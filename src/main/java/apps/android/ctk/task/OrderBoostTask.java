/*
 * Places a boost order in the background by calling orderBoost with the fixed action "order" and
 * the given boost value. It then reports a BoostInfo, along with that value, to a BackBoostInfo
 * listener. A 200 response saves the Set-Cookie header and forwards the server's BoostInfo. A
 * failed request forwards a new BoostInfo whose info text is the network error string.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderBoostTask extends AsyncTaskC<Void, Void, Void>{
	
	private Context mContext;
	private String orderBoost;
	private BackBoostInfo mBack;
	
	public OrderBoostTask(Context mContext, String orderBoost, BackBoostInfo mBack) {
		super();
		this.mContext = mContext;
		this.orderBoost = orderBoost;
		this.mBack = mBack;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext);

		client.orderBoost("order", orderBoost).enqueue(new AlertHandlerCallBack<>(mContext, new Callback<BoostInfo>() {
			@Override
			public void onResponse(Call<BoostInfo> call, Response<BoostInfo> response) {
				Headers headers = response.headers();
				// Unlike failures, other status codes lead to no listener call.
				if(response.code()==200) {
					PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
					BoostInfo boostInfo = response.body();
					mBack.orderBoostResponse(boostInfo, orderBoost);
				}
			}

			@Override
			public void onFailure(Call<BoostInfo> call, Throwable t) {
				// Only info is set on this object; its other fields keep the defaults from the
				// no-argument constructor.
				BoostInfo boostInfo = new BoostInfo();
				boostInfo.setInfo(mContext.getString(R.string.alert_error_network));
				mBack.orderBoostResponse(boostInfo, orderBoost);
			}
		}));
		return null;
	}
}
