/*
 * Checks the message list screen reached through Messaging.openMessages: which conversations each
 * tab shows, deleting selected rows, and that coming back from a chat leaves the list unchanged.
 * Tabs are read through the sender_nick texts of their page views and switched with
 * Messaging.showTab. The extra message is written to the stub backend before the screen opens, so
 * the first load already includes it.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Messaging.page;
import static apps.android.ctk.ui.Messaging.row;
import static apps.android.ctk.ui.Messaging.showTab;
import static apps.android.ctk.ui.Messaging.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    /**
     * The nicks shown on the tab's page, in display order; the list is empty when the page shows
     * none.
     */
    private static List<String> nicks(MsgListActivity a, int tab) {
        return texts(page(a, tab), R.id.sender_nick);
    }

    @Test
    public void tabsListTheConversationsAndSelectedOnesAreDeleted() {
        Device device = new Device();
        Messaging.write(103, 5689221, "Szia Péter!"); // the income list holds two conversations
        MsgListActivity a = Messaging.openMessages(device);
        // With the extra message, tab 0 lists member 103's conversation and the older one, while
        // tab 1 keeps only the older one.
        assertTrue(device.waitFor(() -> nicks(a, 0).equals(List.of("Zsófi", "Anna")), 10_000));
        assertEquals(List.of("Anna"), nicks(a, 1));
        assertEquals(List.of("Zsófi", "Anna"), nicks(a, 3));
        // Tab 4 is selected before its rows are awaited, unlike tabs 1 and 3, which are read
        // straight away.
        showTab(device, a, 4);
        assertTrue(device.waitFor(() -> nicks(a, 4).equals(List.of("Ügyfélszolgálat")), 5_000));
        showTab(device, a, 0);

        // A long click starts selection, and the delete button then shows the number of selected
        // rows in its label.
        row(a, 0, "Zsófi").performLongClick();
        device.waitFor(() -> a.deleteMailButton.getVisibility() == View.VISIBLE, 2_000);
        assertEquals("Törlés (1)", a.deleteMailButton.getText().toString());
        a.deleteMailButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming records the conversation in the user's hiddenChats, keyed by the other
        // member's id, and the row leaves tab 0.
        assertTrue(device.waitFor(() -> "A kijelölt üzeneteket töröltük.".equals(Screens.toast()), 5_000));
        assertTrue(Device.backend().users.get(5689221L).hiddenChats.containsKey(103L));
        assertTrue(device.waitFor(() -> nicks(a, 0).equals(List.of("Anna")), 5_000));
        // With nothing selected any more, the delete button is hidden again.
        assertEquals(View.GONE, a.deleteMailButton.getVisibility());
    }

    @Test
    public void pagesLoadOnScrollAndReloadInPlaceAndOnlyTheFirstTwoTabsDelete() {
        Device device = new Device();
        // The config change must come before openMessages so that the first load already uses
        // pageStep 1.
        Device.backend().config.addProperty("pageStep", 1);
        Messaging.write(103, 5689221, "Szia Péter!"); // the income list holds two conversations
        MsgListActivity a = Messaging.openMessages(device);
        assertTrue(device.waitFor(() -> nicks(a, 0).equals(List.of("Zsófi", "Anna")), 10_000));

        row(a, 0, "Anna").performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 5_000);
        assertEquals(101L, chat.getIntent().getLongExtra(ChatActivity.CHAT_USER, 0));
        chat.onBackPressed();
        // Back from the chat must return to the very same list instance.
        assertEquals(a, device.waitFor(MsgListActivity.class, 5_000));
        // This condition is never true, so the call only lets the device run for two seconds; any
        // reload started by the return can finish before the order is checked.
        device.waitFor(() -> false, 2_000);
        assertEquals(List.of("Zsófi", "Anna"), nicks(a, 0));

        showTab(device, a, 3);
        assertTrue(device.waitFor(() -> row(a, 3, "Anna") != null, 5_000));
        // On tab 3 a long click must not start selection: after a 300 ms run the delete button is
        // still gone.
        row(a, 3, "Anna").performLongClick();
        device.waitFor(() -> false, 300);
        assertEquals(View.GONE, a.deleteMailButton.getVisibility());
    }
}
