/*
 * Handles sign-in with email and password or through the Facebook SDK. Both paths end in the
 * BackLoginCookie callback, which APIUtils calls with the resulting cookie. Each attempt hides the
 * form behind a loading layout and registers a Runnable with LoadingStopHelper to bring it back;
 * onResume also resets this. A usable cookie stores the user, clears dashboard data and moves on
 * to either the link saved in LinkAssistActivity (when an alert label was passed in) or
 * MainActivity. A failed one sends a Facebook user to registration or otherwise shows an error.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import apps.android.ctk.R;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.fragment.ForgotPasswdFragment;
import apps.android.ctk.interfaces.BackLoginCookie;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.FacebookUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Arrays;

public class LoginActivity extends BaseActivity implements BackLoginCookie {
    public static final String TAG = "CTK-LOGIN";
    public static final String EMAILADDRESS = "EMAILADDRESS";
    EditText email, passwd;
    CallbackManager callbackManager;
    RelativeLayout loading_page;
    /**
     * Message from the "CTK-LOGIN" extra. Besides being shown above the form, a non-empty value
     * decides in BackLoginCookie that login returns to LinkAssistActivity.
     */
    String alert_label;
    NestedScrollView fragment_container;
    ImageView main_logo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Any exception while hiding the keyboard is ignored so that the rest of the screen setup
        // still runs.
        try {
            EditorUtils.hideKeyboardFrom(this.getBaseContext(), this.getWindow().getDecorView());
        } catch (Exception e) {
        }
        Typeface fontNormal = CTKUtils.getFontTypeface(this);
        Typeface fontLight = CTKUtils.getFontLightTypeface(this);
        loading_page = findViewById(R.id.loading_page);
        fragment_container = findViewById(R.id.nestedScroll);

        // Underline tint shared by both inputs: grey when enabled and unfocused, pinkyred when
        // focused. The first matching state set wins, so the order of the two entries matters.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused},
                        new int[]{android.R.attr.state_focused}
                },
                new int[]{
                        CTKUtils.getColorWrapper(this, R.color.black25),
                        CTKUtils.getColorWrapper(this, R.color.pinkyred)
                }
        );

        TextView label = findViewById(R.id.login_label);
        alert_label = getIntent().getStringExtra("CTK-LOGIN");
        if (alert_label != null && !alert_label.isEmpty()) {
            label.setVisibility(View.VISIBLE);
            label.setText(alert_label);
            label.setTextSize(getResources().getInteger(R.integer.font_normal));
            label.setTypeface(fontNormal);
        } else label.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            onBackPressed();
        });

        AppBarLayout appBar = findViewById(R.id.login_appbar);
        main_logo = findViewById(R.id.main_logo_login);

        email = findViewById(R.id.loginEmail);
        email.setTypeface(fontNormal);
        email.setTextSize(getResources().getInteger(R.integer.font_normal));
        email.setBackgroundTintList(csl);
        // Collapsing the app bar when a field gains focus leaves more room for the form.
        email.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                appBar.setExpanded(false, true);
            }
        });


        passwd = findViewById(R.id.loginPasswd);
        passwd.setTypeface(fontNormal);
        passwd.setTextSize(getResources().getInteger(R.integer.font_normal));
        passwd.setBackgroundTintList(csl);
        passwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                appBar.setExpanded(false);
            }
        });

        // A bottom edge that grows by more than 500 pixels expands the app bar again, e.g. 1200 to
        // 1800 is a change of 600 and expands it, while 1200 to 1500 does not.
        fragment_container.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom - oldBottom > 500) {
                appBar.setExpanded(true, true);
            }
        });

        TextView forgotPasswd = findViewById(R.id.forgotPaswd);
        forgotPasswd.setTypeface(fontLight);
        forgotPasswd.setTextSize(getResources().getInteger(R.integer.font_small));
        // The fragment is added over the whole content view and recorded on the back stack.
        forgotPasswd.setOnClickListener(v -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, ForgotPasswdFragment.newInstance());
            transaction.addToBackStack(null);
            transaction.commit();
        });

        Button login = findViewById(R.id.loginButton);
        login.setTypeface(fontNormal);
        login.setTextSize(getResources().getInteger(R.integer.font_normal));
        // Starts a login only when no token login is set, no access token is stored and both
        // fields are filled; otherwise only empty fields get an error. So with both fields filled
        // but a token already present, nothing visible happens.
        login.setOnClickListener(v -> {
            Log.v(TAG, "Login button click......");
            AccessToken cook = APIUtils.myApiToken(this);
            if (!APIUtils.getTokenLogin(this.getBaseContext()) && cook.getAccess_token() == null && !email.getText().toString().isEmpty() && !passwd.getText().toString().isEmpty()) {
                loading_page.setVisibility(View.VISIBLE);
                fragment_container.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        fragment_container.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                Login();
            } else {
                if (email.getText().toString().isEmpty()) email.setError(getString(R.string.required_field));
                if (passwd.getText().toString().isEmpty()) passwd.setError(getString(R.string.required_field));
            }
        });

        LoginButton loginButton = findViewById(R.id.faceBookRegButton);
        loginButton.setTypeface(fontLight);
        loginButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        loginButton.setPermissions(Arrays.asList("email,user_birthday,user_gender,public_profile,user_location,user_photos"));
        callbackManager = CallbackManager.Factory.create();

        // The SDK delivers the login result here through callbackManager, which onActivityResult
        // feeds.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loading_page.setVisibility(View.VISIBLE);
                fragment_container.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        fragment_container.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                // Exchanges the Facebook token with the API; the outcome arrives in
                // BackLoginCookie on this activity.
                APIUtils.setFacebookLogin(getBaseContext(), loginResult.getAccessToken().getToken(), LoginActivity.this);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // If a Facebook login is already present, the server login starts at once without a button
        // press.
        if (FacebookUtils.getFBLogin(this)) {
            loading_page.setVisibility(View.VISIBLE);
            fragment_container.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    fragment_container.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
            APIUtils.setFacebookLogin(getBaseContext(), FacebookUtils.getFaceBookAccess().getToken(), LoginActivity.this);
        }

        AnalyticsUtils.sendEvent(this, "belepes");

        // Prefills the email field when the caller passes an address.
        String userEmail = getIntent().getStringExtra(EMAILADDRESS);
        if (userEmail != null)
            email.setText(userEmail);

    }

    /**
     * Shows the form and hides the loading layout, so no overlay from an earlier attempt is left
     * when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        main_logo.setVisibility(View.VISIBLE);
        fragment_container.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    /**
     * The loading layout goes up before the result is forwarded, so it is already visible when
     * callbackManager dispatches to onSuccess.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        loading_page.setVisibility(View.VISIBLE);
        fragment_container.setVisibility(View.GONE);
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                fragment_container.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Hides the keyboard using the window token of a view on this screen, checks the fields again,
     * then sends the credentials; the result comes back through BackLoginCookie.
     */
    public void Login() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loading_page.getWindowToken(), 0);
        if (!email.getText().toString().isEmpty() && !passwd.getText().toString().isEmpty()) {
            APIUtils.setApiToken(getBaseContext(), email.getText().toString(), passwd.getText().toString(), this);
        }
    }

    /**
     * Back always opens MainActivity and closes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void BackLoginCookie(Cookie cookie) {
        Log.v(TAG, "BACK LOGiN - login");
        if (cookie != null && !cookie.getUid().isEmpty() && !cookie.getUid().isEmpty()) {
            Toast.makeText(this, "Sikeresen beléptél!", Toast.LENGTH_SHORT).show();
            APIUtils.setLoginUser(this, cookie);
            PreferenceUtils.clearDashBoard(this);

            // A non-empty alert label means the login was requested on the way to a link, so the
            // stored back_link is opened instead of MainActivity.
            if (alert_label != null && !alert_label.isEmpty()) {
                Log.v(TAG, "LinkAssistant back: " + LinkAssistActivity.back_link);
                Intent intent = new Intent(this, LinkAssistActivity.class);
                intent.setData(LinkAssistActivity.back_link);
                startActivity(intent);
            } else
                startActivity(new Intent(this.getBaseContext(), MainActivity.class));
            finish();
        } else {
            // With a Facebook login present but no usable cookie, the cookie is still saved and
            // registration starts at RegistrationActivity.FBregGender.
            if (FacebookUtils.getFBLogin(this)) {
                APIUtils.setLoginUser(this, cookie);
                StartActivity.startRegistration(this, RegistrationActivity.FBregGender);
            } else {
                // A plain login failure restores the form, clears the stored cookie and shows an
                // error toast.
                fragment_container.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
                PreferenceUtils.clearCTKCookie(this);
                Toast.makeText(this, getString(R.string.alert_error_login), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
