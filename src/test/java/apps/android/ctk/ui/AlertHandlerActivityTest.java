/*
 * With no active network, launching MainActivity must land on AlertHandlerActivity showing the
 * network error. Back does not close that screen. Once the network returns, its check button
 * starts MainActivity again and finishes itself.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertHandlerActivityTest {

    @Test
    public void offlineTheAppShowsTheNetworkScreenUntilCheckedAgain() {
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Device device = new Device();
        // A null active network info is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        device.launch(new Intent(app, MainActivity.class));
        AlertHandlerActivity alert = device.waitFor(AlertHandlerActivity.class, 10_000);
        assertNotNull("the network screen opens", alert);
        assertEquals(app.getString(R.string.alert_error_network), ((TextView) alert.findViewById(R.id.title)).getText().toString());

        alert.onBackPressed();
        // device.step() runs pending work, so a finish caused by back would already have happened
        // before the check.
        device.step();
        assertFalse("back does not close it", alert.isFinishing());
        assertEquals(alert, device.top());

        shadowOf(cm).setActiveNetworkInfo(online);
        Button check = alert.findViewById(R.id.button);
        assertEquals("Ellenőrzés", check.getText().toString());
        check.performClick();
        // The check button's next started activity is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        assertTrue("checked again, it leaves the stack", alert.isFinishing());
    }
}
