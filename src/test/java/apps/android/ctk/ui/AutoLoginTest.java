/*
 * Checks that a stored login renews its expired access token through the refresh token when the
 * app is launched, and the new token is one the backend knows. Once the backend's refresh tokens
 * are revoked, a launch must fall back to StartActivity with token login switched off.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void aStoredLoginRenewsItsTokenARevokedRefreshTokenLogsOut() {
        Device device = new Device();
        Context app = ApplicationProvider.getApplicationContext();
        device.login("peter@example.hu", "Peter123");
        String oldAccess = APIUtils.myApiToken(app).getAccess_token();
        // Setting expires to 0 marks every issued access token expired, so the launch must refresh
        // rather than reuse the old one.
        Device.backend().tokens.values().forEach(t -> t.expires = 0);
        device.launch(new Intent(app, MainActivity.class));
        assertTrue(inApp(device));
        String newAccess = APIUtils.myApiToken(app).getAccess_token();
        assertNotEquals(oldAccess, newAccess);
        assertTrue(Device.backend().tokens.containsKey(newAccess));

        // With no refresh tokens left, the refresh fails, and the app has to log out.
        Device.backend().refreshTokens.clear();
        device.launch(new Intent(app, MainActivity.class));
        assertNotNull(device.waitFor(StartActivity.class, 10_000));
        assertFalse(APIUtils.getTokenLogin(app));
    }

    /** MainActivity.startApp opens AlertPanelActivity, which goes on to SearchActivity when it has no alert to show. */
    static boolean inApp(Device device) {
        // The app counts as entered on either screen, because the panel moves on to search when it
        // has nothing to show; the wait is up to 15 s.
        return device.waitFor(() -> device.top() instanceof AlertPanelActivity || device.top() instanceof SearchActivity, 15_000);
    }
}
