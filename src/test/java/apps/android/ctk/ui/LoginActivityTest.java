/*
 * Exercises login against the stub backend: e-mail and password login, the forgotten-password
 * form, and Facebook login from three entry points. Most parts build a fresh Device and reach
 * LoginActivity through openLogin, then wait on the device for a screen, a toast or a backend
 * change. Facebook login is simulated by answerFacebook, which finds the SDK's FacebookActivity
 * and finishes it with a token result, so the app's own result handling runs as it would after a
 * real login.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.utils.PreferenceUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application context, used to build intents and to read the stored user id through
     * PreferenceUtils.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    /**
     * On a device with no login, MainActivity is expected to lead to StartActivity, whose login
     * button then opens LoginActivity.
     */
    private LoginActivity openLogin(Device device) {
        device.launch(new Intent(app, MainActivity.class));
        device.waitFor(StartActivity.class, 10_000).findViewById(R.id.loginButton).performClick();
        return device.waitFor(LoginActivity.class, 10_000);
    }

    @Test
    public void eMailLoginOpensTheAlertPanelAWrongPasswordStays() {
        Device device = new Device();
        LoginActivity login = openLogin(device);
        ((EditText) login.findViewById(R.id.loginEmail)).setText("peter@example.hu");
        ((EditText) login.findViewById(R.id.loginPasswd)).setText("Rossz123");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password must produce the login-error toast and leave the login screen on top;
        // the toast text is polled for up to ten seconds.
        assertTrue(device.waitFor(() -> login.getString(R.string.alert_error_login).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(login, device.top());

        ((EditText) login.findViewById(R.id.loginPasswd)).setText("Peter123");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AutoLoginTest.inApp(device));
        // The correct password stores user id 5689221, the same id the link tests carry as identi.
        assertEquals(5689221L, PreferenceUtils.getUserId(app));
    }

    @Test
    public void forgotPasswordSendsTheMailAnUnknownAddressGetsTheError() {
        Device device = new Device();
        LoginActivity login = openLogin(device);
        // The forgot-password button swaps in a form, and the test waits until its e-mail field
        // can be found.
        login.findViewById(R.id.forgotPaswd).performClick();
        assertTrue(device.waitFor(() -> login.findViewById(R.id.passwdEmail) != null, 5_000));
        EditText email = login.findViewById(R.id.passwdEmail);
        email.setText("senki@example.hu");
        login.findViewById(R.id.forgotPasswdButton).performClick();
        // An address the backend does not know puts an error on the field itself, and the form
        // stays open.
        assertTrue(device.waitFor(() -> email.getError() != null, 10_000));
        assertEquals("Hibás email cím!", email.getError().toString());

        email.setText("anna@example.hu");
        login.findViewById(R.id.forgotPasswdButton).performClick();
        // A known address closes the form (the field disappears), and the backend records exactly
        // that address as its first reset mail.
        assertTrue(device.waitFor(() -> login.findViewById(R.id.passwdEmail) == null, 10_000));
        assertEquals("anna@example.hu", Device.backend().resetMails.get(0));
    }

    /** Answers the SDK's login screen as a finished Facebook login does: a result with the token. */
    private static void answerFacebook(Device device, String token, String fbUserId) throws ClassNotFoundException {
        // The request the app sent to the SDK travels in this activity's intent under the
        // LoginFragment request key.
        FacebookActivity fb = device.waitFor(FacebookActivity.class, 10_000);
        // The request stays typed as Parcelable because its class is reached only through
        // ReflectionHelpers below.
        Parcelable request = fb.getIntent().getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The user grants what the app asked for.
        AccessToken accessToken = new AccessToken(token, ReflectionHelpers.callInstanceMethod(request, "getApplicationId"), fbUserId,
                ReflectionHelpers.callInstanceMethod(request, "getPermissions"), null, null, null, null, null, null);
        // LoginClient, the SDK's own result type, is not public.
        Parcelable result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), "createTokenResult",
                ReflectionHelpers.ClassParameter.from(request.getClass(), request), ReflectionHelpers.ClassParameter.from(AccessToken.class, accessToken));
        // RESULT_OK under the LoginFragment result key, followed by finish(), hands the token
        // result back to the screen that started the login.
        fb.setResult(Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));
        fb.finish();
    }

    @Test
    public void facebookLoginRegistersAnUnknownUserAndLogsAKnownOneIn() throws ClassNotFoundException {
        Device device = new Device();
        // An unknown Facebook user (2002) coming from the start screen must be sent to
        // registration with the Facebook-registration marker as the gender extra.
        device.launch(new Intent(app, StartActivity.class)).findViewById(R.id.faceRegButton).performClick();
        answerFacebook(device, "FB-TOKEN-UJ", "2002");
        RegistrationActivity reg = device.waitFor(RegistrationActivity.class, 10_000);
        assertNotNull(reg);
        assertEquals(RegistrationActivity.FBregGender, reg.getIntent().getStringExtra(StartActivity.PARAMS_GENDER));

        // A new Device for each part, so the earlier part's session and screen stack do not carry
        // over; Facebook user 1001 is expected to log in as member 101.
        device = new Device();
        openLogin(device).findViewById(R.id.faceBookRegButton).performClick();
        answerFacebook(device, "FB-TOKEN-ANNA", "1001");
        assertTrue(AutoLoginTest.inApp(device));
        assertEquals(101L, PreferenceUtils.getUserId(app));
        // After a Facebook login the SDK's current token is expected to be null, leaving only the
        // app's own session.
        assertNull(AccessToken.getCurrentAccessToken());

        // The registration form's button hands its result to the form's own callback (on a new device: nobody logged in).
        device = new Device();
        // Clears the stored token so this part starts logged out.
        PreferenceUtils.clearAccessToken(app);
        // The female button opens registration, and that form's Facebook button then runs the same
        // SDK flow.
        device.launch(new Intent(app, StartActivity.class)).findViewById(R.id.femaleButton).performClick();
        device.waitFor(RegistrationActivity.class, 10_000).findViewById(R.id.faceBookRegButton).performClick();
        answerFacebook(device, "FB-TOKEN-ANNA", "1001");
        // Success here shows only in the backend: some issued token must belong to uid 101.
        assertTrue(device.waitFor(() -> Device.backend().tokens.values().stream().anyMatch(t -> t.uid == 101), 10_000));
    }
}
