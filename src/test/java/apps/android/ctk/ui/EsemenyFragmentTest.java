/*
 * Checks the events tab of the message list. It confirms that the single event row is shown and
 * that showing it marks the backend event as seen. It also checks that the filter dialog narrows
 * and restores the list, and that a row opens the member's profile. filter focuses the sortFilter
 * view, which brings up a list dialog, and clicks an item of the latest dialog.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Messaging.page;
import static apps.android.ctk.ui.Messaging.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EsemenyFragmentTest {

    /** Picks the event filter named by its position in the filter list. */
    private static void filter(MsgListActivity a, int position) {
        // Focus, not a click, brings up the dialog; ShadowDialog then returns the last dialog
        // shown.
        page(a, 2).findViewWithTag("sortFilter").requestFocus();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d.getListView()).performItemClick(position);
    }

    @Test
    public void eventsAreSeenFilteredAndARowOpensTheProfile() {
        Device device = new Device();
        MsgListActivity a = Messaging.openMessages(device);
        Messaging.showTab(device, a, 2);
        assertTrue(device.waitFor(() -> texts(page(a, 2), R.id.eventNick).equals(List.of("Kata")), 10_000));
        assertEquals(List.of("Megnézte az adatlapodat."), texts(page(a, 2), R.id.eventTxt));
        assertTrue(device.waitFor(() -> Device.backend().events.get(0).seen, 5_000));

        // Filter 1 has no events for this account, so the empty text shows and the filter label
        // changes.
        filter(a, 1);
        assertTrue(device.waitFor(() -> Messaging.text(page(a, 2), "Még nem történt esemény!") != null, 5_000));
        assertEquals("Tetszések", ((TextView) page(a, 2).findViewWithTag("sortFilter")).getText().toString());

        filter(a, 0);
        assertTrue(device.waitFor(() -> texts(page(a, 2), R.id.eventNick).equals(List.of("Kata")), 5_000));
        ((View) Messaging.text(page(a, 2), "Kata").getParent().getParent()).performClick();
        ProfilActivity profil = device.waitFor(ProfilActivity.class, 5_000);
        // The profile is opened for user 102, the member behind the event.
        assertEquals(102L, profil.getIntent().getLongExtra(ProfilActivity.USERID, 0));
    }
}
