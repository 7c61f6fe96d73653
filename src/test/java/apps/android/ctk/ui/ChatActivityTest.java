/*
 * Tests ChatActivity against the stub backend and chat server: loading and sending in a
 * conversation, typing and message notices sent by a ChatPeer, a load that fails, paging back
 * through a long conversation, sending a photo, and the rules for empty messages and members
 * without chat rights. openChat and the Messaging helpers provide the route from the message list
 * into a conversation. Messages placed with write() go into the backend, and a peer's "chat"
 * notice is what makes the open chat fetch them. Each test creates a new Device in the shared
 * field.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Messaging.texts;
import static apps.android.ctk.ui.Messaging.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.stubs.Model;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** Péter opens his conversation with the member of the given nick from the income tab. */
    static ChatActivity openChat(Device device, MsgListActivity list, String nick) {
        // Waits for a row with the nick on the first tab, then clicks that row.
        assertTrue(device.waitFor(() -> Messaging.row(list, 0, nick) != null, 10_000));
        Messaging.row(list, 0, nick).performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 5_000);
        // The list becoming visible marks the end of the loading page.
        assertTrue(device.waitFor(() -> chat.mRecyclerView.getVisibility() == View.VISIBLE, 10_000));
        return chat;
    }

    /**
     * Set at the start of each test.
     */
    private Device device;

    /** ChatActivity holds "bound" in a static field until it pauses: the next test's chat must bind again. */
    @Test
    public void aConversationLoadsSendsAndFollowsTheOtherMemberOverTheChatServer() throws Exception {
        device = new Device();
        // The conversation opened here is with member 101, as the ids checked below show.
        ChatActivity chat = openChat(device, Messaging.openMessages(device), "Anna");
        View rows = chat.mRecyclerView;
        assertTrue(texts(rows, R.id.chat_text).contains("Szívesen! Szombaton a Margitszigeten?"));
        // The singleton XmppConnectionManager has to report a connection before the peer's notices
        // can reach the app.
        assertTrue("the app logs in to the chat server", device.waitFor(() -> XmppConnectionManager.getInstance().isConnected(), 15_000));

        // The peer is closed when the block ends, including when an assertion inside fails.
        try (ChatPeer anna = new ChatPeer("u101", "cp-anna-101")) {
            EditText input = chat.findViewById(R.id.chat_input);
            input.setText("Szia :)");
            // The typed smiley is replaced in place by the emoji written here as a surrogate pair.
            assertTrue("a smiley becomes its emoji", device.waitFor(() -> input.getText().toString().equals("Szia \uD83D\uDE0A"), 5_000));
            input.setText("Szombaton jó!");
            // Typing alone sends a writing_started notice with the sender id 5689221, the
            // logged-in member's id.
            assertTrue(device.waitFor(() -> anna.received.contains("{\"messageType\":\"writing_started\",\"senderId\":5689221}"), 10_000));
            chat.mButton.performClick();
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_text).contains("Szombaton jó!"), 5_000));
            // The sent text is also stored in the backend as going from 5689221 to 101.
            assertTrue(Device.backend().messages.stream().anyMatch(m -> m.from == 5689221 && m.to == 101 && m.body.equals("Szombaton jó!")));
            // After sending, a writing_ended notice follows.
            assertTrue(device.waitFor(() -> anna.received.contains("{\"messageType\":\"writing_ended\",\"senderId\":5689221}"), 10_000));

            anna.send("u5689221", "{\"messageType\":\"writing_started\",\"senderId\":101}");
            // The peer's writing_started notice shows as a comment row in the conversation.
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_comment).contains("Anna éppen ír…"), 10_000));
            write(101, 5689221, "Akkor tízkor a szökőkútnál!");
            // write() only stores the message; the chat notice is what makes the open conversation
            // fetch it.
            anna.send("u5689221", "{\"messageType\":\"chat\",\"senderId\":101,\"recipientId\":5689221}");
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_text).contains("Akkor tízkor a szökőkútnál!"), 10_000));
            // The arriving message removes the typing comment.
            assertFalse(texts(rows, R.id.chat_comment).contains("Anna éppen ír…"));
            write(101, 5689221, "Hozok pokrócot.");
            anna.send("u5689221", "{\"messageType\":\"chat\",\"senderId\":101,\"recipientId\":5689221}");
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_text).contains("Hozok pokrócot."), 10_000));
            assertEquals("the rows show no comment of the typing row before them", List.of(), texts(rows, R.id.chat_comment));

            write(104, 5689221, "Szia Péter!");
            // The stored chat count is cleared first, so a "2" can only come from this ping.
            PreferenceUtils.setAlertChat(ApplicationProvider.getApplicationContext(), "");
            anna.send("u5689221", "{\"messageType\":\"dashboard_ping\"}");
            // The dashboard_ping makes the app refresh its chat count, which now includes member
            // 104's message.
            assertTrue(device.waitFor(() -> "2".equals(PreferenceUtils.getAlertChat(ApplicationProvider.getApplicationContext())), 10_000));
        }
    }

    /** With the server out of reach the chat never loads: its photo button waits, and left and opened again it keeps one typing watcher. */
    @Test
    public void unloadedTheChatsPhotoButtonWaitsAndComingBackKeepsOneTypingWatcher() {
        device = new Device();
        MsgListActivity messages = Messaging.openMessages(device);
        // Watcher threads are counted before the chat opens, so the final check compares against
        // this number.
        long before = typingWatchers();
        assertTrue(device.waitFor(() -> Messaging.row(messages, 0, "Anna") != null, 10_000));
        // The server is made unreachable only after the message list has loaded, so only the
        // chat's own load fails.
        System.setProperty("ctk.api.url", "http://127.0.0.1:1/");
        Messaging.row(messages, 0, "Anna").performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 5_000);
        assertTrue("the failed load ends the loading page", device.waitFor(() -> chat.mRecyclerView.getVisibility() == View.VISIBLE, 10_000));
        chat.mPhoto.performClick();
        device.step();
        // With nothing loaded, the photo button starts no other screen.
        assertEquals("nothing to send a photo to", chat, device.top());
        // The last controller on device.stack is the activity being shown.
        ActivityController<? extends Activity> shown = device.stack.get(device.stack.size() - 1);
        shown.pause().stop();
        // Leaving and reopening the screen must end with exactly one more watcher thread than
        // before the chat opened, not one for each resume.
        shown.restart().resume();
        assertTrue(device.waitFor(() -> typingWatchers() == before + 1, 5_000));
    }

    private static long typingWatchers() {
        // Counts live threads with the watcher's thread name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CTK Chat auto write_end flag Thread")).count();
    }

    /** Each row of the conversation, newest first: its text and the buttons of its action. */
    @Test
    public void aLongConversationPagesBackAndEachRowShowsItsOwnTextAndButtons() {
        device = new Device();
        String[] actions = {"", "ivAjanlas", "palackposta"};
        // 44 messages from 11210 cycle through the three actions; each ivAjanlas message (i % 3 ==
        // 1) gets actionId 101 + i % 4, for example i = 1 gives 102 and i = 4 gives 101.
        for (int i = 0; i < 44; i++) {
            Model.Msg m = write(11210, 5689221, "Hír " + i);
            m.action = actions[i % 3];
            m.actionId = m.action.equals("ivAjanlas") ? 101 + i % 4 : 0;
        }
        List<Model.Msg> conv = new ArrayList<>();
        for (Model.Msg m : Device.backend().messages) {
            // Inserting at the front orders the conversation newest first, provided the backend
            // list keeps write order.
            if (m.from == 11210 && m.to == 5689221) conv.add(0, m);
        }
        MsgListActivity messages = Messaging.openMessages(device);
        for (int i = 0; i < messages.mPagerAdapter.getCount(); i++)
            if (messages.mPagerAdapter.getPageType(i).equals("helpdesk")) messages.mPager.setCurrentItem(i);
        assertTrue(device.waitFor(() -> ProfilViewDynaTest.helpdeskRow(messages) != null, 10_000));
        ProfilViewDynaTest.helpdeskRow(messages).performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 5_000);
        RecyclerView list = chat.mRecyclerView;
        assertTrue(device.waitFor(() -> list.getVisibility() == View.VISIBLE, 10_000));
        assertTrue("older pages load while scrolling up", device.waitFor(() -> {
            // Each poll scrolls to the oldest loaded row, which triggers loading the next older
            // page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Paging is complete when the adapter holds two rows beyond the messages, for example
            // 44 messages give 46 items.
            return list.getAdapter().getItemCount() == conv.size() + 2;
        }, 15_000));
        // Adapter position p shows conv[p - 1], so position 0 holds no message.
        for (int p = 1; p <= conv.size(); p++) {
            Model.Msg m = conv.get(p - 1);
            int at = p;
            list.scrollToPosition(at);
            assertTrue(device.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null, 2_000));
            View row = list.findViewHolderForAdapterPosition(at).itemView;
            assertEquals(m.body, ((TextView) row.findViewById(R.id.chat_text)).getText().toString());
            ViewGroup buttons = row.findViewById(R.id.chatButton);
            // A row with an action shows exactly one button; a row without one shows none, or its
            // button group is hidden.
            assertEquals(m.body, m.action.isEmpty() ? 0 : 1, buttons.isShown() ? buttons.getChildCount() : 0);
            if (m.action.equals("ivAjanlas")) {
                ShadowActivity shadow = shadowOf(chat);
                // Clearing the started intents makes the next one read belong to this click.
                shadow.clearNextStartedActivities();
                buttons.getChildAt(0).performClick();
                // The button opens the profile whose id is the message's actionId.
                assertEquals(m.body, m.actionId, shadow.getNextStartedActivity().getLongExtra(ProfilActivity.USERID, 0));
            }
        }
    }

    @Test
    public void myPhotoIsAttachedAndOpensFullScreen() {
        device = new Device();
        ChatActivity chat = openChat(device, Messaging.openMessages(device), "Anna");
        chat.mPhoto.performClick();
        SelectPhotoActivity select = device.waitFor(SelectPhotoActivity.class, 5_000);
        assertTrue(device.waitFor(() -> select.findViewById(R.id.myphoto) != null, 5_000));
        select.findViewById(R.id.myphoto).performClick();
        Button send = select.findViewById(R.id.sendPhotoButton);
        assertEquals("Küldés (1)", send.getText().toString());
        // The chat's request intent is taken before sending, so the result below can be delivered
        // against it.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        send.performClick();
        assertTrue(device.waitFor(select::isFinishing, 5_000));
        // The result reaches the chat as the system hands it over: through a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing and then reading back the result intent puts its extras through the Parcelable
        // round trip.
        parcel.writeParcelable(shadowOf(select).getResultIntent(), 0);
        parcel.setDataPosition(0);
        shadowOf(chat).receiveResult(started.intent, shadowOf(select).getResultCode(), parcel.readParcelable(Intent.class.getClassLoader()));

        // The last stored message is the one just sent, with one attachment.
        Model.Msg sent = Device.backend().messages.get(Device.backend().messages.size() - 1);
        assertEquals(1, sent.att.size());
        // Attached images are tagged "chatimg_" + message id + "_" + index; for example, message
        // 57 gives "chatimg_57_0".
        assertTrue(device.waitFor(() -> chat.mRecyclerView.findViewWithTag("chatimg_" + sent.id + "_0") != null, 5_000));
        chat.mRecyclerView.findViewWithTag("chatimg_" + sent.id + "_0").performClick();
        ChatPhotoActivity photo = device.waitFor(ChatPhotoActivity.class, 5_000);
        // The full-screen view receives the attachment value as its photo extra.
        assertEquals(sent.att.get(0), photo.getIntent().getStringExtra(ChatPhotoActivity.PARAMS_PHOTO));
    }

    @Test
    public void anEmptyMessageIsNotSentAndWithoutTheRightToChatTypingOffersASubscription() {
        device = new Device();
        // A message from member 103 gives the list the second conversation opened below.
        write(103, 5689221, "Szia Péter!");
        ChatActivity chat = openChat(device, Messaging.openMessages(device), "Anna");
        int before = Device.backend().messages.size();
        chat.mButton.performClick();
        // An empty send starts nothing visible to wait for, so the loop simply runs for 500 ms
        // before counting.
        device.waitFor(() -> false, 500);
        assertEquals(before, Device.backend().messages.size());
        chat.onBackPressed();
        ChatActivity zsofi = openChat(device, device.waitFor(MsgListActivity.class, 5_000), "Zsófi");
        ((EditText) zsofi.findViewById(R.id.chat_input)).setText("Szia!");
        // For a member without chat rights, just setting text in the input opens the subscription
        // screen with the chatvalasz action, and nothing is stored in the backend.
        ElofizetesActivity sub = device.waitFor(ElofizetesActivity.class, 5_000);
        assertEquals("chatvalasz", sub.getIntent().getStringExtra(ElofizetesActivity.SUBACTION));
        assertEquals(before, Device.backend().messages.size());
    }
}
