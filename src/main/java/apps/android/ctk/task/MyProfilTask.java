/*
 * Requests profile data from getMyProfil in the background. On a 200 response it saves the
 * Set-Cookie header and hands the result to a BackMyProfil listener. Request failures and other
 * status codes produce no callback.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.view.View;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.interfaces.BackMyProfil;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfilTask extends AsyncTaskC<Void, Void, Void>{

	private BackMyProfil mBackMyProfil;
	/**
	 * Not used by the task itself; it is passed back unchanged with the result, so the listener
	 * knows which view the data belongs to.
	 */
	private View view;
	Context context;

	public MyProfilTask(Context context, View view, BackMyProfil mBackMyProfil) {
		super();
		this.view = view;
		this.context = context;
		this.mBackMyProfil = mBackMyProfil;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The client is built from the stored API token each time the task runs.
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);

		client.getMyProfil().enqueue(new AlertHandlerCallBack<>(context, new Callback<ProfilDyna>() {
			@Override
			public void onResponse(Call<ProfilDyna> call, Response<ProfilDyna> response) {
				Headers headers = response.headers();
				if(response.code()==200) {
					PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
					ProfilDyna myprRes = response.body();
					mBackMyProfil.backMyProfil(view, myprRes);
				}
			}

			@Override
			public void onFailure(Call<ProfilDyna> call, Throwable t) {
			}
		}));
		return null;
	}

}
