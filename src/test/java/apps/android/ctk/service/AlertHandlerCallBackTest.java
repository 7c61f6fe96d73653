/*
 * Drives the login and session error paths against the stub backend, with a Device hosting the
 * activity stack. login() starts a token request and waits for whichever sign of its outcome comes
 * first: the callback, a toast or a newly started activity. loginAlerts checks three accounts
 * whose answers differ: a rejected password, a refused login that carries the server's own
 * message, and a suspended account sent on to a web page. sessionAlerts switches backend flags to
 * reach the update screen and then the return from a stale list to the search screen.
 */
package apps.android.ctk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.stubs.Backend;
import apps.android.ctk.ui.AlertHandlerActivity;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.ui.MainActivity;
import apps.android.ctk.ui.ProfilListActivity;
import apps.android.ctk.ui.SearchActivity;
import apps.android.ctk.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertHandlerCallBackTest {

    /**
     * Application context shared by both tests for strings, intents and stored login state.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /** Logs in as LoginActivity does; returns the cookie handed back, or null when the callback was not called. */
    private Cookie login(Device device, String email, String password) {
        // A one-slot array, because the lambda may only capture effectively final locals; the
        // callback writes the cookie into it.
        Cookie[] back = {null};
        // Clears earlier toasts so that shownToastCount reflects only this login; a leftover toast
        // would end the wait below at once.
        ShadowToast.reset();
        APIUtils.setApiToken(app, email, password, c -> back[0] = c);
        // Stops on the first of three outcomes (a cookie, a toast or an activity pushed onto
        // device.stack), or after 10 s, in which case null is returned.
        device.waitFor(() -> back[0] != null || ShadowToast.shownToastCount() > 0 || device.stack.size() > 0, 10_000);
        return back[0];
    }

    @Test
    public void loginAlerts() {
        Device device = new Device();

        // A wrong password still has to reach the callback: the check below dereferences the
        // cookie, so it expects a non-null cookie whose uid is null or empty.
        Cookie none = login(device, "peter@example.hu", "rossz");
        assertEquals(app.getString(R.string.alert_error_login), ShadowToast.getTextOfLatestToast());
        assertTrue("the login screen is told", none.getUid() == null || none.getUid().isEmpty());

        // This account gets a cookie back, and the toast then carries the server's message text
        // rather than a resource string.
        assertNotNull(login(device, "laci@example.hu", "Laci1234"));
        assertEquals("Hátralékod kiegyenlítéséig nem léphetsz be!", ShadowToast.getTextOfLatestToast());

        login(device, "eszter@example.hu", "Eszter1234");
        // The result of the third login is not used; the outcome is checked through the activity
        // it opens.
        LinkAssistActivity web = device.waitFor(LinkAssistActivity.class, 10_000);
        assertNotNull("the suspended account goes to the web login", web);
        // The loaded URL is the constant with the email appended directly, with no separator in
        // between.
        assertEquals(LinkAssistActivity.FELFUGGESZTETT_URL + "eszter@example.hu", shadowOf((WebView) web.findViewById(R.id.link_webview)).getLastLoadedUrl());
        // The suspended account must also leave token login switched off.
        assertFalse(APIUtils.getTokenLogin(app));
    }

    @Test
    public void sessionAlerts() {
        Device device = new Device();
        Backend backend = Device.backend();
        // Logs in first so that MainActivity starts with a session, and the version refusal is
        // what it meets.
        device.login("peter@example.hu", "Peter123");

        // With updateRequired set, launching MainActivity is expected to end on
        // AlertHandlerActivity instead of the app.
        backend.updateRequired = true;
        device.launch(new Intent(app, MainActivity.class));
        AlertHandlerActivity update = device.waitFor(AlertHandlerActivity.class, 10_000);
        assertNotNull("a refused version asks for the update", update);
        Button button = update.findViewById(R.id.button);
        assertEquals("Frissítés", button.getText().toString());
        button.performClick();
        // The update button opens the store page built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(update).getNextStartedActivity().getDataString());

        // After a refused version, 401 answers go on to the callers until an answer succeeds.
        backend.updateRequired = false;
        device.login("peter@example.hu", "Peter123");
        // Marking the "new" list stale makes the ProfilListActivity opened below on that page type
        // (profile 102) fall back to SearchActivity.
        backend.staleLists.add("new");
        device.launch(new Intent(app, ProfilListActivity.class).putExtra("pageType", "new").putExtra("profilId", 102L));
        SearchActivity search = device.waitFor(SearchActivity.class, 10_000);
        assertNotNull("a stale list sends back to the search", search);
        // Index 1 is the tab the assertion message calls the list's tab.
        assertEquals("on the list's tab", 1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
