package apps.android.ctk.ui;

import static apps.android.ctk.ui.Messaging.texts;
import static apps.android.ctk.ui.Messaging.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.stubs.Model;
import apps.android.ctk.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** Péter opens his conversation with the member of the given nick from the income tab. */
    static ChatActivity openChat(Device device, MsgListActivity list, String nick) {
        assertTrue(device.waitFor(() -> Messaging.row(list, 0, nick) != null, 10_000));
        Messaging.row(list, 0, nick).performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 5_000);
        assertTrue(device.waitFor(() -> chat.mRecyclerView.getVisibility() == View.VISIBLE, 10_000));
        return chat;
    }

    private Device device;

    /** ChatActivity holds "bound" in a static field until it pauses: the next test's chat must bind again. */
    @Test
    public void aConversationLoadsSendsAndFollowsTheOtherMemberOverTheChatServer() throws Exception {
        device = new Device();
        ChatActivity chat = openChat(device, Messaging.openMessages(device), "Anna");
        View rows = chat.mRecyclerView;
        assertTrue(texts(rows, R.id.chat_text).contains("Szívesen! Szombaton a Margitszigeten?"));
        assertTrue("the app logs in to the chat server", device.waitFor(() -> XmppConnectionManager.getInstance().isConnected(), 15_000));

        try (ChatPeer anna = new ChatPeer("u101", "cp-anna-101")) {
            EditText input = chat.findViewById(R.id.chat_input);
            input.setText("Szombaton jó!");
            assertTrue(device.waitFor(() -> anna.received.contains("{\"messageType\":\"writing_started\",\"senderId\":5689221}"), 10_000));
            chat.mButton.performClick();
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_text).contains("Szombaton jó!"), 5_000));
            assertTrue(Device.backend().messages.stream().anyMatch(m -> m.from == 5689221 && m.to == 101 && m.body.equals("Szombaton jó!")));
            assertTrue(device.waitFor(() -> anna.received.contains("{\"messageType\":\"writing_ended\",\"senderId\":5689221}"), 10_000));

            anna.send("u5689221", "{\"messageType\":\"writing_started\",\"senderId\":101}");
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_comment).contains("Anna éppen ír…"), 10_000));
            write(101, 5689221, "Akkor tízkor a szökőkútnál!");
            anna.send("u5689221", "{\"messageType\":\"chat\",\"senderId\":101,\"recipientId\":5689221}");
            assertTrue(device.waitFor(() -> texts(rows, R.id.chat_text).contains("Akkor tízkor a szökőkútnál!"), 10_000));
            assertFalse(texts(rows, R.id.chat_comment).contains("Anna éppen ír…"));

            write(104, 5689221, "Szia Péter!");
            PreferenceUtils.setAlertChat(ApplicationProvider.getApplicationContext(), "");
            anna.send("u5689221", "{\"messageType\":\"dashboard_ping\"}");
            assertTrue(device.waitFor(() -> "2".equals(PreferenceUtils.getAlertChat(ApplicationProvider.getApplicationContext())), 10_000));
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
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        send.performClick();
        assertTrue(device.waitFor(select::isFinishing, 5_000));
        // The result reaches the chat as the system hands it over: through a parcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(shadowOf(select).getResultIntent(), 0);
        parcel.setDataPosition(0);
        shadowOf(chat).receiveResult(started.intent, shadowOf(select).getResultCode(), parcel.readParcelable(Intent.class.getClassLoader()));

        Model.Msg sent = Device.backend().messages.get(Device.backend().messages.size() - 1);
        assertEquals(1, sent.att.size());
        assertTrue(device.waitFor(() -> chat.mRecyclerView.findViewWithTag("chatimg_" + sent.id + "_0") != null, 5_000));
        chat.mRecyclerView.findViewWithTag("chatimg_" + sent.id + "_0").performClick();
        ChatPhotoActivity photo = device.waitFor(ChatPhotoActivity.class, 5_000);
        assertEquals(sent.att.get(0), photo.getIntent().getStringExtra(ChatPhotoActivity.PARAMS_PHOTO));
    }

    @Test
    public void anEmptyMessageIsNotSentAndWithoutTheRightToChatTypingOffersASubscription() {
        device = new Device();
        write(103, 5689221, "Szia Péter!");
        ChatActivity chat = openChat(device, Messaging.openMessages(device), "Anna");
        int before = Device.backend().messages.size();
        chat.mButton.performClick();
        device.waitFor(() -> false, 500);
        assertEquals(before, Device.backend().messages.size());
        chat.onBackPressed();
        ChatActivity zsofi = openChat(device, device.waitFor(MsgListActivity.class, 5_000), "Zsófi");
        ((EditText) zsofi.findViewById(R.id.chat_input)).setText("Szia!");
        ElofizetesActivity sub = device.waitFor(ElofizetesActivity.class, 5_000);
        assertEquals("chatvalasz", sub.getIntent().getStringExtra(ElofizetesActivity.SUBACTION));
        assertEquals(before, Device.backend().messages.size());
    }
}
