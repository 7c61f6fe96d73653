package apps.android.ctk.ui;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfilActivityTest {

    /** Logs in, starts the app and goes from the alert panel to Search, then to my profile by the bottom bar. */
    static MyProfilActivity open(Device device, String email, String password) {
        device.login(email, password);
        device.launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        device.waitFor(() -> device.top() instanceof SearchActivity
                || device.top() instanceof AlertPanelActivity && device.top().getWindow().getDecorView().findViewWithTag("buttonBlue") != null, 10_000);
        if (device.top() instanceof AlertPanelActivity) {
            device.top().getWindow().getDecorView().findViewWithTag("buttonBlue").performClick();
        }
        SearchActivity search = device.waitFor(SearchActivity.class, 10_000);
        assertNotNull("Search is shown", search);
        search.findViewById(R.id.bottom_profil).performClick();
        MyProfilActivity profil = device.waitFor(MyProfilActivity.class, 10_000);
        assertNotNull("my profile is shown", profil);
        return profil;
    }

    @Test
    public void placeholder() {
        Device device = new Device();
        MyProfilActivity p = open(device, "peter@example.hu", "Peter123");
        View v = p.findViewById(R.id.viewProfilPage);
        assertNotNull(v);
    }
}
