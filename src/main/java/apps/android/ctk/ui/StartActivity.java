/*
 * Start screen that leads to registration with a chosen gender, to the username login screen, or
 * to a Facebook sign-in. A Facebook sign-in result arrives through the LoginManager callback or
 * through onActivityResult. Either way the loading overlay is shown, a runnable that hides it is
 * registered with LoadingStopHelper, and the Facebook token is passed to APIUtils.setFacebookLogin
 * with this activity as the BackLoginCookie receiver. The server's Cookie then comes back through
 * BackLoginCookie, which opens the main app, continues to registration, or shows a toast. The
 * shared callbackManager is created in onCreate and then used in onActivityResult.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.android.ctk.R;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.interfaces.BackLoginCookie;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.FacebookUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

public class StartActivity extends BaseActivity implements BackLoginCookie {

    /**
     * Log tag used by BackLoginCookie; the other log calls use their own literal tags.
     */
    private static String TAG = "StartActivity";
    /**
     * Intent extra key under which startRegistration stores the gender string, which is "female",
     * "male" or RegistrationActivity.FBregGender.
     */
    public static final String PARAMS_GENDER = "ctk_params_gender";
    /**
     * Created in onCreate and registered with LoginManager; onActivityResult feeds results into it
     * so the Facebook callback can run.
     */
    CallbackManager callbackManager;

    /**
     * Overlay shown while a login request is in flight and hidden again by the runnables
     * registered with LoadingStopHelper.
     */
    RelativeLayout loading_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        loading_page = (RelativeLayout) findViewById(R.id.loading_page);
        Typeface typeface = CTKUtils.getFontTypeface(this);

        TextView sex_label = (TextView) findViewById(R.id.sex_label);
        sex_label.setTypeface(typeface);
        sex_label.setTextSize(getResources().getInteger(R.integer.font_normal));

        Button femaleButton = (Button) findViewById(R.id.femaleButton);
        femaleButton.setTypeface(typeface);
        femaleButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        femaleButton.setText("Nő");
        // getBaseContext is not an Activity context, so startRegistration sets
        // FLAG_ACTIVITY_NEW_TASK to be able to start an activity from it.
        femaleButton.setOnClickListener(v -> StartActivity.startRegistration(getBaseContext(), "female"));

        Button maleButton = (Button) findViewById(R.id.maleButton);
        maleButton.setTypeface(typeface);
        maleButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        maleButton.setText("Férfi");
        maleButton.setOnClickListener(v -> StartActivity.startRegistration(getBaseContext(), "male"));

        TextView other_text = (TextView) findViewById(R.id.other_text);
        other_text.setTypeface(typeface);
        other_text.setTextSize(getResources().getInteger(R.integer.font_normal));

        TextView loginButton = (TextView) findViewById(R.id.loginButton);
        loginButton.setTypeface(typeface);
        loginButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        loginButton.setText(getString(R.string.loginButton_title));
        // startLogin also finishes this screen, so Back from the login screen does not return
        // here.
        loginButton.setOnClickListener(v -> startLogin());

        final LoginButton faceRegButton = (LoginButton) findViewById(R.id.faceRegButton);
        faceRegButton.setTypeface(CTKUtils.getFontTypeface(this));
        faceRegButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        faceRegButton.setPermissions(Arrays.asList("email,"+
                "user_birthday,"+
                "user_gender,"+
                "public_profile,"+
                "user_location,"+
                "user_photos"
        ));
        // Without this manager being both registered below and fed in onActivityResult, none of
        // the three callback methods would be invoked.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.v("FB REG CALLBACK", "SUCCESS");
                        loading_page.setVisibility(View.VISIBLE);
                        // Pairs the visible overlay with the runnable that hides it;
                        // LoadingStopHelper decides when that runnable runs.
                        LoadingStopHelper.registerLoading(this, new Runnable() {
                            @Override
                            public void run() {
                                loading_page.setVisibility(View.GONE);
                            }
                        });
                        // Only the raw token string is sent; StartActivity.this receives the
                        // server reply in BackLoginCookie.
                        APIUtils.setFacebookLogin(getBaseContext(), loginResult.getAccessToken().getToken(), StartActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        Log.v("FB REG", "CANCELLED");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v("FB REG", "Error:" + error.toString());
                    }
                });

        AnalyticsUtils.sendEvent(this, "indulo_oldal");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the checks below so the LoginManager callback handles the Facebook
        // result first.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.v("FB REG onActivityResult", "requestCode: "+requestCode+" resultCode:"+resultCode);
        // Any RESULT_OK result shows the overlay, but a request is sent only when a current
        // Facebook token with a non-null string exists.
        if(resultCode == RESULT_OK){
            Log.v("FB REG onActivityResult MAYBE", "SUCCESS");
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    loading_page.setVisibility(View.GONE);
                }
            });
            AccessToken fbToken = AccessToken.getCurrentAccessToken();
            if(fbToken != null && fbToken.getToken() != null){
                APIUtils.setFacebookLogin(getBaseContext(), fbToken.getToken(), this);
            }
        }
    }

    public void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    public static void startRegistration(Context context, String gender) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra(PARAMS_GENDER, gender);
        // Needed because callers may pass a non-Activity context, such as the base context from
        // the gender buttons.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default Back handling, the whole task is moved to the background rather than
        // returning to an earlier screen.
        moveTaskToBack(true);
    }

    @Override
    public void BackLoginCookie(Cookie result) {
        // Called with the server's Cookie after a Facebook login request, so the overlay is shown
        // again while the next screen is prepared.
        loading_page.setVisibility(View.VISIBLE);
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                loading_page.setVisibility(View.GONE);
            }
        });

        Log.v(TAG, "BACK LOGiN - start ");

        // A non-empty uid means the login succeeded: the user is stored, dashboard preferences are
        // cleared, the main app starts and this screen closes.
        if (!result.getUid().isEmpty() && !result.getUid().isEmpty()) {
            APIUtils.setLoginUser(this, result);
            PreferenceUtils.clearDashBoard(this);
            MainActivity.startApp(this);
            finish();
        } else {
            // With an empty uid but a Facebook login flag set, the result is still stored and
            // registration continues with the Facebook gender value.
            if(FacebookUtils.getFBLogin(this)) {
                APIUtils.setLoginUser(this, result);
                StartActivity.startRegistration(this,RegistrationActivity.FBregGender);
                finish();
            } else {
                // If neither case applies, the user stays on this screen and only a short toast is
                // shown.
                Toast.makeText(this, "Sikertelen belépés!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
