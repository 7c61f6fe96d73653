/*
 * Drives the app through ACTION_VIEW links, as a mail client would hand them over, and checks
 * which screen each link's forwardTo path opens. Every link goes through open(), which launches an
 * intent on one shared Device; the test then waits for the expected activity and reads the extras
 * it was started with. The first link arrives while logged out, so it passes through the login
 * screen, and the later links arrive while logged in and land straight in the app. The
 * password-reset link is the only one that stays inside the link activity's web view.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.data.ProfilDyna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkAssistActivityTest {

    /**
     * Every link is built on this site root; the path after it (/checklogin/, /, /aktivalas/,
     * /resetpassword/) decides the route.
     */
    private static final String SITE = "https://tarskereso.ctk.hu";
    /**
     * This query pair identifies the test user the links belong to; the login screen is expected
     * to fill in that user's e-mail from it.
     */
    private static final String PETER = "identi=5689221&idento=lk-peter";


    @Test
    public void eMailLinksReachTheScreensTheirPathsName() {
        Device device = new Device();
        // Logged out: the link's user is asked to log in with the e-mail filled in, then the message opens.
        long annasMessage = Device.backend().messages.get(3).id;
        // Uri.encode keeps the forwarded path's own '?' and '=' inside the single forwardTo value,
        // so they do not split the outer query.
        open(device, SITE + "/checklogin/?" + PETER + "&forwardTo=" + Uri.encode("/levelezes?readMessageId=" + annasMessage));
        LoginActivity login = device.waitFor(LoginActivity.class, 10_000);
        assertNotNull(login);
        assertEquals("peter@example.hu", ((EditText) login.findViewById(R.id.loginEmail)).getText().toString());
        ((EditText) login.findViewById(R.id.loginPasswd)).setText("Peter123");
        login.findViewById(R.id.loginButton).performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 10_000);
        // The chat is keyed by member id, so the expected value is 101 and not the message id read
        // above.
        assertEquals(101L, chat.getIntent().getLongExtra(ChatActivity.CHAT_USER, 0));

        // The device is now logged in, so a link to the contacts path with extId=103 opens that
        // member's profile without a login step.
        open(device, SITE + "/?" + PETER + "&forwardTo=" + Uri.encode("/kereses/kapcsolataim?extId=103"));
        ProfilActivity profil = device.waitFor(ProfilActivity.class, 10_000);
        // The profile arrives as a serializable ProfilDyna inside a bundle that is itself stored
        // under the same USERDATA key.
        ProfilDyna shown = (ProfilDyna) profil.getIntent().getBundleExtra(ProfilActivity.USERDATA).getSerializable(ProfilActivity.USERDATA);
        assertEquals(103L, (long) shown.getUserId());

        open(device, SITE + "/?" + PETER + "&forwardTo=" + Uri.encode("/kereses?groupNewId=7001"));
        // The offer list opens its first profile at once.
        ProfilListActivity offer = device.waitFor(ProfilListActivity.class, 10_000);
        assertEquals(101L, offer.getIntent().getLongExtra("profilId", 0));
        // The element just below the top of device.stack must be the offer screen, so going back
        // from the opened profile returns to it.
        assertTrue(device.stack.get(device.stack.size() - 2).get() instanceof AjanloActivity);

        // A bare login link without forwardTo lands in the app, and so does an activation link
        // forwarding to /ervenyesit.
        open(device, SITE + "/checklogin/?" + PETER);
        assertTrue(AutoLoginTest.inApp(device));
        open(device, SITE + "/aktivalas/?key=5689221&code=lk-peter&noCheckForce=true&forwardTo=" + Uri.encode("/ervenyesit"));
        assertTrue(AutoLoginTest.inApp(device));

        // The e-mail in this query is percent-encoded ('@' as %40), and the exact same string is
        // expected back below.
        String reset = SITE + "/resetpassword/?email=peter%40example.hu&key=abc";
        LinkAssistActivity link = open(device, reset);
        // A reset link opens no native screen: the link activity loads the URL unchanged into its
        // WebView, which is read through Robolectric's shadow.
        assertEquals(reset, shadowOf((WebView) link.findViewById(R.id.link_webview)).getLastLoadedUrl());
    }

    /**
     * The cast assumes device.launch returns the activity the VIEW intent resolved to, which is
     * LinkAssistActivity even when that activity then forwards elsewhere.
     */
    private static LinkAssistActivity open(Device device, String url) {
        return (LinkAssistActivity) device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
