/*
 * Saves the user's notification settings from an EditForm to the server and reports the outcome
 * with alert messages. The form is serialised with toJson and sent with the "set" action, and
 * doInBackground enqueues the call and returns null. On HTTP 200 the cookie is refreshed, and the
 * Boolean body chooses between a success alert followed by BackStep and a retry alert. Transport
 * failures show the same retry alert, while other status codes show nothing.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.interfaces.BackStep;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 *  Beállítja az ellenőrzött értékekkel a szerveren a checkoltakat
 */

public class SetNotificationsTask extends AsyncTaskC<Void, Void, Void> {

    private Context context;
    private EditForm editForm;
    private BackStep backStep;

    public SetNotificationsTask(Context context, EditForm editForm,BackStep backStep) {
        this.context = context;
        this.editForm = editForm;
        this.backStep=backStep;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<Boolean> call = apiService.setNotifications("set",editForm.toJson());
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                okhttp3.Headers headers = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    // The Boolean body is unboxed; true means the server accepted the settings.
                    if (response.body()) {
                        NotificationUtils.showAlertMsg(context,"Értesítések mentése sikerült!");
                        // BackStep runs only after a successful save, so after a rejected save the
                        // listener is not called.
                        backStep.BackStep();
                    } else {
                        NotificationUtils.showAlertMsg(context,"Értesítések mentése nem sikerült! Kérjük próbáld újra vagy térj vissza később!");
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                NotificationUtils.showAlertMsg(context,"Értesítések mentése nem sikerült! Kérjük próbáld újra vagy térj vissza később!");
            }
        }));
        return null;
    }
}
