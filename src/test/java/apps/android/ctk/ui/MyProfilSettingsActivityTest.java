/*
 * Drives profile deletion end to end and then checks that the deleted account can no longer log
 * in. The test logs in, opens the settings screen and taps the last entry on its editor page. It
 * answers the two confirmation dialogs through confirm, then checks three results: the app is back
 * on the start screen, token login is cleared and the backend record is marked DELETED.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyProfilSettingsActivityTest {

    @Test
    public void aProfileDeletedAfterTwoConfirmationsCanNoLongerLogIn() {
        Context app = ApplicationProvider.getApplicationContext();
        Device device = new Device();
        device.login("kata@example.hu", "Kata1234");
        MyProfilSettingsActivity settings = (MyProfilSettingsActivity) device.launch(new Intent(app, MyProfilSettingsActivity.class));
        LinearLayout page = settings.findViewById(R.id.editor_page);
        // The editor page is filled asynchronously, so the test polls for children for up to 10 s
        // before reading them.
        assertTrue(device.waitFor(() -> page.getChildCount() > 0, 10_000));
        // The delete entry is the page's last child. Its text is checked against the string
        // resource, so a change of order fails here instead of clicking the wrong entry.
        TextView delete = (TextView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(settings.getString(R.string.profil_delete), delete.getText().toString());
        delete.performClick();
        // Deletion asks twice, and each dialog must close before the next one is looked up.
        confirm(device);
        confirm(device);
        assertNotNull(device.waitFor(StartActivity.class, 10_000));
        assertFalse(APIUtils.getTokenLogin(app));
        assertEquals("DELETED", Device.backend().users.get(102L).status);

        // The one-element array lets the callback lambda hand its cookie back. A null value means
        // no answer has come yet.
        Cookie[] back = {null};
        APIUtils.setApiToken(app, "kata@example.hu", "Kata1234", cookie -> back[0] = cookie);
        assertTrue(device.waitFor(() -> back[0] != null, 10_000));
        // An empty uid in the returned cookie is how the refused login shows.
        assertEquals("", back[0].getUid());
    }

    /**
     * Clicks the positive button of the most recently shown dialog and waits up to 5 s for it to
     * close. Without the wait, the next call could pick up the same dialog again.
     */
    private static void confirm(Device device) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.waitFor(() -> !dialog.isShowing(), 5_000);
    }
}
