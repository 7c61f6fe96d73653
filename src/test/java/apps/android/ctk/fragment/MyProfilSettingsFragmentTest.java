/*
 * Checks logout end to end. A logged-in user opens the profile on tab 2 and taps logout. The test
 * then expects the start screen on top, the app's token-login flag cleared, and no tokens left in
 * the backend.
 */
package apps.android.ctk.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.ui.MyProfilActivity;
import apps.android.ctk.ui.StartActivity;
import apps.android.ctk.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfilSettingsFragmentTest {

    @Test
    public void logoutEndsTheSessionAndShowsTheStartScreen() {
        Context app = ApplicationProvider.getApplicationContext();
        Device device = new Device();
        device.login("peter@example.hu", "Peter123");
        MyProfilActivity profil = (MyProfilActivity) device.launch(new Intent(app, MyProfilActivity.class).putExtra(MyProfilActivity.PROFIL_TAB, 2));
        // The test waits for the button, which may not exist right after launch.
        assertTrue(device.waitFor(() -> profil.findViewById(R.id.buttonLogout) != null, 10_000));
        profil.findViewById(R.id.buttonLogout).performClick();
        assertNotNull(device.waitFor(StartActivity.class, 10_000));
        assertFalse(APIUtils.getTokenLogin(app));
        // The backend's side is waited for separately, since its logout call may finish after the
        // screen changes.
        assertTrue(device.waitFor(() -> Device.backend().tokens.isEmpty(), 10_000));
    }
}
