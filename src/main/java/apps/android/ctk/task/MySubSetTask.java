/*
 * Saves a subscription setting in the background through setMySub, sending the given action string
 * and auto-pay value, and passes the server's Boolean answer to a BackBoolean listener. Only a 200
 * response reaches the listener, after its Set-Cookie header is saved.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.interfaces.BackBoolean;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySubSetTask extends AsyncTaskC<Void, Void, Void> {
	
	private Context context;
	/**
	 * This is a boxed Boolean, so null is accepted here and passed to setMySub as it is.
	 */
	private Boolean autoPay; 
	private String save_action;
	private BackBoolean backMySub;
	
	/**
	 * The argument order differs from MySubServiceTask: the action comes first and the listener
	 * last.
	 */
	public MySubSetTask(Context context, String save_action, Boolean autoPay, BackBoolean backMySub) {
		super();
		this.context = context;
		this.autoPay = autoPay;
		this.backMySub = backMySub;
		this.save_action = save_action;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);

		client.setMySub(save_action, autoPay).enqueue(new AlertHandlerCallBack<>(context, new Callback<Boolean>() {
			@Override
			public void onResponse(Call<Boolean> call, Response<Boolean> response) {
				Headers headers = response.headers();
				if(response.code()==200) {
					PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
					Boolean res = response.body();
					backMySub.onBackBoolean(res);
				}
			}

			@Override
			public void onFailure(Call<Boolean> call, Throwable t) {

			}
		}));
		return null;
	}
	
}
