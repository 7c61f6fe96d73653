/*
 * Wraps a Retrofit callback and decides, per HTTP status, whether the wrapped callback sees the
 * response. A 200 is passed through. A 401 has its JSON error body read for an "error" code, which
 * may open an update or suspension screen, show a message, log the token out, or reopen a search
 * page. Any other status is passed through unchanged. A static flag shared by every instance
 * limits the update screen to one showing until a later 200. After each response or failure, the
 * loading indicator is force-stopped on error statuses, caught exceptions and network failures.
 */
package apps.android.ctk.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import apps.android.ctk.R;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.ui.AlertHandlerActivity;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.ui.SearchActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.HttpUrl;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertHandlerCallBack<T> implements Callback<T> {

    private static final String TAG = "AlertHandlerCallBack";
    /**
     * Static, so every wrapper shares it. Once VERSION_CHANGE clears it, each later 401 skips
     * alert parsing and goes to the final else branch, reaching the wrapped callback directly,
     * until some call gets a 200 and sets it back to true.
     */
    private static boolean isVersionChange = true;

    /**
     * Stays null unless the three-argument constructor is used; it is only read when a HIBERNATED
     * alert builds the suspended-login intent.
     */
    private String emailOrCrid = null;

    private final Callback<T> callback;
    private final Context context;

    public AlertHandlerCallBack(Context con, Callback<T> cb) {
        callback = cb;
        context = con;
    }

    /**
     * Use this form when the call is a login, so a HIBERNATED reply can carry the entered
     * identifier to the next screen.
     */
    public AlertHandlerCallBack(String emailOrCrid, Context con, Callback<T> cb){
        this(con,cb);
        this.emailOrCrid = emailOrCrid;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        final int code = response.code();
        // Set only by the outer catch, so the finally block can stop loading even for a 200 or 401
        // whose handling threw.
        boolean exceptionCaught = false;

        try {
            Log.v(TAG, "ALERT HANDLER, RESP CODE:" + code + ", isVersion:" + isVersionChange);

            // Example: a 500 skips both alert branches, goes to the final else branch, and the
            // finally block then calls forceStop with isError true.
            if (code == 200) {
                //Sikerult lekerdezes
                isVersionChange = true;
                callback.onResponse(call,response);
            }
            else if (code == 401 && isVersionChange) {

                //401 Unauthorized, esetleges ALERT parameter beolvasasa
                String body = null;
                try {
                    body = response.errorBody().string();
                } catch (IOException e) {
                    Log.e("ResponseHandler", "Hiba:" + e.getMessage());
                }

                Log.v(TAG, "Content:" + body);

                //Alert flag megkeresese, ami szoveges uzenet a szerverrol
                String sAlert = "";
                try {
                    // If reading failed, body is null, this throws, and sAlert stays "". No alert
                    // branch then matches, so the wrapped callback is called below.
                    JSONObject o = new JSONObject(body);
                    // Throws when the "error" key is missing or not a string, leaving sAlert
                    // empty, so only the final unknown-alert check fires and forwards the
                    // response.
                    sAlert = o.getString("error");

                } catch (Exception e) {
                    Log.e(TAG, "PARSER ERROR Exception:" + e.toString() + ", BODY:" + response.errorBody());
                }

                //Alert handling
                //Kotelezo verziovaltas
                if (sAlert.equals("VERSION_CHANGE")) {

                    try {
                        // Cleared before the activity starts, so even if starting it throws, later
                        // 401s no longer reopen the update screen.
                        isVersionChange = false;
                        Intent intent = new Intent(context, AlertHandlerActivity.class);
                        intent.putExtra("CTK-ALERT-TITLE", "Kötelező frissítés elérhető, Kérjük az applikáció frissítését az optimális működés érdekében!");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("CTK-ALERT-BUTTON", "UPDATE");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Kötelező verzió váltás kezelése, error:" + e.getMessage());
                    }

                }

                //Felfuggesztes
                if (sAlert.equals("HIBERNATED")) {

                    try {
                        Log.i(TAG, "Felfuggesztes WEB URL lesz");
                        Intent intent = LinkAssistActivity.getFelfuggesztettWebLogin(context, emailOrCrid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Felfuggesztes WEB, error:" + e.getMessage());
                    }
                }

                //Hatralek
                if (sAlert.equals("HATRALEK")) {
                    // Unlike the update, suspension, token and refresh alerts, this one and
                    // INCORRECT_AUTHENTICATION also forward the response, so the caller still
                    // finishes its own error handling.
                    NotificationUtils.showAlertMsg(context,"Hátralékod kiegyenlítéséig nem léphetsz be!");
                    callback.onResponse(call,response);
                }

                //Hiba bejelentkezes eseten az alert
                if (sAlert.equals("INCORRECT_AUTHENTICATION")) {
                    NotificationUtils.showAlertMsg(context,context.getString(R.string.alert_error_login));
                    callback.onResponse(call,response);
                }

                //Access token lejarat
                if(sAlert.equals("ATKN_NOT_FOUND") || sAlert.equals("RTKN_NOT_FOUND")){
                    // Neither shows a message nor forwards the response; the caller's callback is
                    // not called for these two codes.
                    APIUtils.setTokenLogout(context);
                }

                //Uzenet parameterhez tartozo oldal ujraalltokese
                if (sAlert.equals("REFRESH_PAGE")) {
                    NotificationUtils.showAlertMsg(context,"Találati lista frissítése! ");
                    //Mely request volt
                    HttpUrl url = call.request().url();
                    Log.v(TAG, "CALL:" + url.encodedQuery());
                    //Cim parameter
                    try {
                        // Example: a query of pageType=online&x=1 yields "online", which reopens
                        // SearchActivity with SRCH_USERPAGE set to online; any value not in the
                        // case list starts nothing.
                        String sPageType = CTKUtils.splitQuery(url.encodedQuery()).get("pageType");
                        switch (sPageType) {
                            case "result":
                            case "online":
                            case "nearby":
                            case "new":
                            case "match":
                            case "appropriate":
                            case "favorite":
                                Log.v(TAG, "Oldal kényszerített frissítése:" + sPageType);
                                Intent intent = new Intent(context, SearchActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("SRCH_USERPAGE", sPageType);
                                context.startActivity(intent);
                                break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                //Ismeretlen vagy hianyzo alert
                if (!sAlert.matches("VERSION_CHANGE|HIBERNATED|HATRALEK|INCORRECT_AUTHENTICATION|ATKN_NOT_FOUND|RTKN_NOT_FOUND|REFRESH_PAGE")) {
                    callback.onResponse(call,response);
                }
            } else {
                callback.onResponse(call,response);
            }

        } catch (Exception e) {
            exceptionCaught = true;
            e.printStackTrace();
        } finally {
            // A 401 counts as handled here, so a 401 whose handling threw still stops loading but
            // passes false as the error flag.
            boolean isError = code != 200 && code != 401;
            //Toltes leallitasa hibakod vagy elkapott kivetel eseten
            if (isError || exceptionCaught) {
                LoadingStopHelper.forceStop(context,isError);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            Log.e(TAG, "onFailer:" + t.getMessage() + ":" + t.toString());
            t.printStackTrace();
            // The wrapped callback always gets the failure first; the finally block then stops
            // loading with the error flag set, even if that callback throws.
            callback.onFailure(call,t);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LoadingStopHelper.forceStop(context,true);
        }
    }
}
