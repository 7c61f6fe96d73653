/*
 * Tests sending a bottle post from the first page of the message list. An empty message is refused
 * with a toast and leaves the backend flag unset. A customised text is sent, stored as a
 * "Palackposta" message to user 102, and the app returns to the same list. Afterwards the list's
 * button is tinted grey, and tapping it only shows a toast.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Messaging.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PalackPostaActivityTest {

    @Test
    public void aBottlePostIsSentOnceFromTheMessageList() {
        Device device = new Device();
        MsgListActivity list = Messaging.openMessages(device);
        View fab = page(list, 0).findViewById(R.id.add_palackposta);
        // The button is made visible after the list page has loaded.
        assertTrue(device.waitFor(() -> fab.getVisibility() == View.VISIBLE, 10_000));
        fab.performClick();
        PalackPostaActivity a = device.waitFor(PalackPostaActivity.class, 5_000);
        assertNotNull(a);
        View root = a.getWindow().getDecorView();
        // The send button is looked up by its tag once the screen has built it.
        assertTrue(device.waitFor(() -> root.findViewWithTag("ADD_PALACKPOSTA_BUTTON") != null, 5_000));

        root.findViewWithTag("ADD_PALACKPOSTA_BUTTON").performClick();
        // The empty check happens on the screen itself, so the toast is read without waiting.
        assertEquals("Az üzenet nem lehet üres!", Screens.toast());
        // Backend record of the sender, whose palackSent flag the send sets.
        Model.User peter = Device.backend().users.get(5689221L);
        assertFalse(peter.palackSent);

        // Tapping "Üzenet testreszabása" opens the editable text field tagged "palackmsg".
        Messaging.text(root, "Üzenet testreszabása").performClick();
        ((EditText) root.findViewWithTag("palackmsg")).setText("Szia! Sétálnál velem a Duna-parton?");
        root.findViewWithTag("ADD_PALACKPOSTA_BUTTON").performClick();
        assertTrue(device.waitFor(() -> "A palackpostádat elküldtük!".equals(Screens.toast()), 5_000));
        // After a successful send, the screen closes and the same list instance is on top again.
        assertEquals(list, device.waitFor(MsgListActivity.class, 5_000));
        assertTrue(peter.palackSent);
        assertTrue(Device.backend().messages.stream().anyMatch(m -> m.from == peter.uid && m.to == 102
                && m.body.equals("Szia! Sétálnál velem a Duna-parton?") && m.type.equals("Palackposta")));

        // The "disabled" colour is the tint the button takes once a bottle post has been sent.
        int grey = list.getColor(R.color.disabled);
        assertTrue(device.waitFor(() -> fab.getBackgroundTintList().getDefaultColor() == grey, 5_000));
        fab.performClick();
        assertEquals("Palackpostát már küldtél!", Screens.toast());
        // step lets pending work run. The list is still on top, so the second tap opened no new
        // screen.
        device.step();
        assertEquals(list, device.top());
    }
}
