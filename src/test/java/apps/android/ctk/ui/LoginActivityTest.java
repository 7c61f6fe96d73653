package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.utils.PreferenceUtils;

import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = ApplicationProvider.getApplicationContext();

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
        assertTrue(device.waitFor(() -> login.getString(R.string.alert_error_login).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(login, device.top());

        ((EditText) login.findViewById(R.id.loginPasswd)).setText("Peter123");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AutoLoginTest.inApp(device));
        assertEquals(5689221L, PreferenceUtils.getUserId(app));
    }

    @Test
    public void forgotPasswordSendsTheMailAnUnknownAddressGetsTheError() {
        Device device = new Device();
        LoginActivity login = openLogin(device);
        login.findViewById(R.id.forgotPaswd).performClick();
        assertTrue(device.waitFor(() -> login.findViewById(R.id.passwdEmail) != null, 5_000));
        EditText email = login.findViewById(R.id.passwdEmail);
        email.setText("senki@example.hu");
        login.findViewById(R.id.forgotPasswdButton).performClick();
        assertTrue(device.waitFor(() -> email.getError() != null, 10_000));
        assertEquals("Hibás email cím!", email.getError().toString());

        email.setText("anna@example.hu");
        login.findViewById(R.id.forgotPasswdButton).performClick();
        assertTrue(device.waitFor(() -> login.findViewById(R.id.passwdEmail) == null, 10_000));
        assertEquals("anna@example.hu", Device.backend().resetMails.get(0));
    }

    @Test
    public void facebookLoginRegistersAnUnknownUserAndLogsAKnownOneIn() {
        Device device = new Device();
        String appId = app.getString(R.string.facebook_app_id);
        AccessToken.setCurrentAccessToken(new AccessToken("FB-TOKEN-UJ", appId, "2002", null, null, null, null, null, null, null));
        StartActivity start = (StartActivity) device.launch(new Intent(app, StartActivity.class));
        start.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, null);
        RegistrationActivity reg = device.waitFor(RegistrationActivity.class, 10_000);
        assertNotNull(reg);
        assertEquals(RegistrationActivity.FBregGender, reg.getIntent().getStringExtra(StartActivity.PARAMS_GENDER));

        AccessToken.setCurrentAccessToken(new AccessToken("FB-TOKEN-ANNA", appId, "1001", null, null, null, null, null, null, null));
        device.launch(new Intent(app, LoginActivity.class));
        assertTrue(AutoLoginTest.inApp(device));
        assertEquals(101L, PreferenceUtils.getUserId(app));
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
