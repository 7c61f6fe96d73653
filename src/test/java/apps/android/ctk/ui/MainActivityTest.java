/*
 * A device with no stored login that launches MainActivity must land on StartActivity; the test
 * checks its two gender buttons and its login button by their texts, and its Facebook button by
 * its type.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import com.facebook.login.widget.LoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aNewUserLandsOnTheStartScreen() {
        Device device = new Device();
        device.launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        StartActivity start = device.waitFor(StartActivity.class, 10_000);
        assertNotNull("StartActivity is started", start);
        assertEquals("Nő", ((Button) start.findViewById(R.id.femaleButton)).getText().toString());
        assertEquals("Férfi", ((Button) start.findViewById(R.id.maleButton)).getText().toString());
        // Unlike the gender labels, which are literal strings, the login title is compared with
        // the string resource.
        assertEquals(start.getString(R.string.loginButton_title), ((TextView) start.findViewById(R.id.loginButton)).getText().toString());
        // The cast throws unless the view really is the SDK's LoginButton, so this checks the
        // view's type as well as its presence.
        assertNotNull((LoginButton) start.findViewById(R.id.faceRegButton));
    }
}
