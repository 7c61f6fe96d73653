/*
 * Loads an edit form from getNotifications for the given form type in the background and passes it
 * to a BackEditor listener. A 200 response saves the Set-Cookie header first. Other statuses and
 * failed requests give the listener no call.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsTask extends AsyncTaskC<Void, Void, Void> {

	private Context context;
	/**
	 * Sent unchanged as the only request argument, so the form that comes back depends on it.
	 */
	private String formType;
	private BackEditor backEditor;

	public NotificationsTask(Context context, String formType, BackEditor backEditor) {
		super();
		this.context = context;
		this.formType = formType;
		this.backEditor = backEditor;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The client is built from the stored API token each time the task runs.
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);

		client.getNotifications(formType).enqueue(new AlertHandlerCallBack<>(context, new Callback<EditForm>() {
			@Override
			public void onResponse(Call<EditForm> call, Response<EditForm> response) {
				Headers headers = response.headers();
				if(response.code()==200) {
					PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
					EditForm editor = response.body();
					backEditor.backEditor(editor);
				}
			}

			@Override
			public void onFailure(Call<EditForm> call, Throwable t) {
			}
		}));
		return null;
	}
}
