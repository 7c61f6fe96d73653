/*
 * Runs one registration end to end, starting from MainActivity and the female button on the start
 * screen. The first step is refused twice: the screen itself rejects the empty nick, and the
 * backend rejects an e-mail already in use. The data and introduction steps follow, then the photo
 * step, where the first upload is made to fail by pointing the API URL elsewhere. The test then
 * checks login, the backend record, analytics events and a chat exchange over XMPP with a peer.
 * The private helpers find fields by view tag, and image writes a generated PNG to pick.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.RegistrationPhotoFragment;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.stubs.Model;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * Application context used by the helpers, and the place where image writes its file.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aWomanRegistersInFourStepsWithAPhotoAndEndsLoggedIn() throws Exception {
        Device device = new Device();
        device.launch(new Intent(app, MainActivity.class));
        device.waitFor(StartActivity.class, 10_000).findViewById(R.id.femaleButton).performClick();
        RegistrationActivity reg = device.waitFor(RegistrationActivity.class, 10_000);

        // Step 1: the app catches the empty nick, the backend the e-mail already in use.
        type(reg, "birthday", "1996-04-02");
        type(reg, "psSettlement", "Szeged");
        type(reg, "psEmail", "peter@example.hu");
        type(reg, "psPassword", "Vera1234");
        press(reg, "registration");
        // The empty nick is caught on the screen itself, so the error can be read at once.
        assertEquals(reg.getString(R.string.required_field), error(reg, "psNick"));
        type(reg, "psNick", "Vera");
        press(reg, "registration");
        // The e-mail conflict comes back from the backend, so its error is polled for.
        assertTrue(device.waitFor(() -> error(reg, "psEmail") != null, 10_000));
        assertEquals("Ezzel az e-mail címmel már regisztráltak!", error(reg, "psEmail"));
        type(reg, "psEmail", "vera@example.hu");
        press(reg, "registration");

        // Steps 2 and 3: the backend's forms regadatok and regbemutatkozas.
        assertTrue(device.waitFor(() -> find(reg, "kulso_magassag") != null, 10_000));
        type(reg, "kulso_magassag", "168");
        press(reg, "next");
        assertTrue(device.waitFor(() -> find(reg, "profil_leiras") != null, 10_000));
        type(reg, "profil_leiras", "Szeretek kirándulni.");
        press(reg, "next");

        // Step 4: a gallery image, cropped, then uploaded.
        assertTrue(device.waitFor(() -> reg.findViewById(R.id.pictureButton) != null, 10_000));
        // The permissions are granted up front so that tapping the picture button goes straight to
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        // Registering an app for ACTION_PICK on images gives the pick intent something to resolve
        // to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        reg.findViewById(R.id.pictureButton).performClick();
        // Robolectric records the intent started for a result. The picked file's Uri is then
        // delivered back as if a user had chosen it.
        IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // The crop view counts as ready once it is laid out with a non-zero width.
        assertTrue(device.waitFor(() -> reg.findViewById(R.id.upload_pic) != null && reg.findViewById(R.id.upload_pic).getWidth() > 0, 10_000));
        // With the server out of reach the upload fails: its loading page ends and the photo step shows again.
        System.setProperty("ctk.api.url", "http://127.0.0.1:1/");
        reg.findViewById(R.id.moreButton).performClick();
        // registration_page is static. It is visible again once the failed upload's loading page
        // has ended.
        assertTrue(device.waitFor(() -> RegistrationActivity.registration_page.getVisibility() == View.VISIBLE, 10_000));
        // The stub backend's URL is restored before the retry, since the app reads it from this
        // property.
        System.setProperty("ctk.api.url", Device.backend().url());
        reg.findViewById(R.id.pictureButton).performClick();
        // The photo step was reset, so the image is picked again.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // The cropped image is written under this name in external storage, and the test waits for
        // it before sending.
        File upload = new File(Environment.getExternalStorageDirectory(), RegistrationPhotoFragment.TEMP_IMAGE_NAME);
        assertTrue(device.waitFor(upload::exists, 10_000));
        reg.findViewById(R.id.moreButton).performClick();

        assertTrue(AutoLoginTest.inApp(device));
        Model.User vera = Device.backend().user("vera@example.hu");
        // The user id saved in preferences is the new member's uid.
        assertEquals(vera.uid, PreferenceUtils.getUserId(app));
        assertEquals("168", vera.fields.get("kulso_magassag"));
        assertEquals("Szeretek kirándulni.", vera.fields.get("profil_leiras"));
        assertEquals(1, vera.photos.size());
        // The backend keeps uploaded bytes keyed by the photo's name.
        assertTrue(Device.backend().uploads.get(vera.photos.get(0).name).length > 0);
        assertEquals(1, Device.backend().conversions.size());
        // The tracking and analytics classes keep the events they were sent, so the test can
        // search them.
        assertTrue(Event.SENT.stream().anyMatch(e -> e.getEventType() == EventType.REGISTRATION_COMPLETE));
        assertTrue(FirebaseAnalytics.EVENTS.stream().anyMatch(e -> e.name.equals("registrationFullSystemAverageApp")));

        // The new member has a chat account: the app logs in to the chat server, and Vera answers Gábor there.
        assertTrue(device.waitFor(() -> XmppConnectionManager.getInstance().getStatus() == XmppConnectionManager.ConnectionStatus.LOGGED, 15_000));
        // Stores a message from Gábor (104) to Vera in the backend, so their conversation shows in
        // the list.
        Messaging.write(104, vera.uid, "Szia Vera!");
        // The peer logs in to the chat server as u104 and is closed when the block ends.
        try (ChatPeer gabor = new ChatPeer("u104", "cp-gabor-104")) {
            device.waitFor(SearchActivity.class, 10_000).findViewById(R.id.bottom_chat).performClick();
            ChatActivity chat = ChatActivityTest.openChat(device, device.waitFor(MsgListActivity.class, 10_000), "Gábor");
            ((EditText) chat.findViewById(R.id.chat_input)).setText("Szia Gábor!");
            // Typing sends a "writing_started" notice carrying Vera's uid. Because the JSON is
            // compared as an exact string, field order matters.
            assertTrue(device.waitFor(() -> gabor.received.contains("{\"messageType\":\"writing_started\",\"senderId\":" + vera.uid + "}"), 10_000));
            chat.mButton.performClick();
            // Sending the message ends typing with "writing_ended".
            assertTrue(device.waitFor(() -> gabor.received.contains("{\"messageType\":\"writing_ended\",\"senderId\":" + vera.uid + "}"), 10_000));
            assertTrue(Device.backend().messages.stream().anyMatch(m -> m.from == vera.uid && m.to == 104 && m.body.equals("Szia Gábor!")));
        }
    }

    private static View find(Activity a, String tag) {
        // Returns null when no view in the window carries the tag.
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void type(Activity a, String field, String text) {
        ((TextView) find(a, field)).setText(text);
    }

    private static void press(Activity a, String button) {
        find(a, button).performClick();
    }

    private static String error(Activity a, String field) {
        // Each field's TextInputLayout is tagged with the field name plus "Layout". The method
        // returns null while there is no error, which lets callers poll.
        CharSequence e = ((TextInputLayout) find(a, field + "Layout")).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Fills a 640×480 image with one colour and writes it as galeria.png in the cache directory.
     * Each call overwrites the same file.
     */
    private File image() throws IOException {
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xC2185B));
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        File file = new File(app.getCacheDir(), "galeria.png");
        ImageIO.write(img, "png", file);
        return file;
    }
}
