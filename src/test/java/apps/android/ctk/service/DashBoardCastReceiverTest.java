/*
 * Checks that a dashboard fetch fills SearchActivity's bottom bar counters, stores the chat count
 * and opens the rating dialog, and that an unreachable server does not hold up the main loop. The
 * test first sets the app_rating flag on the user and a last-rating time 9 hours back, so the
 * rating prompt falls due. It then calls ChatService.getDashBoard with the API URL pointed at a
 * closed port, measures that the loop keeps running, and restores the backend URL so a later retry
 * succeeds.
 */
package apps.android.ctk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Model.User;
import apps.android.ctk.ui.SearchActivity;
import apps.android.ctk.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashBoardCastReceiverTest {

    @Test
    public void theDashboardMarksTheBottomBarAndAsksForARating() {
        Application app = ApplicationProvider.getApplicationContext();
        Device device = new Device();
        device.login("peter@example.hu", "Peter123");
        User peter = Device.backend().user("peter@example.hu");
        // Changes to the backend's user data are made while holding the backend object's monitor.
        synchronized (Device.backend()) {
            peter.flags.put("app_rating", true);
        }
        // the app was first checked for a rating 9 hours ago (it asks at most every 8 hours)
        PreferenceUtils.initPref(app).edit().putLong("ctk.user.lastertekelesview", System.currentTimeMillis() - 9 * 3600_000L).apply();
        View bar = device.launch(new Intent(app, SearchActivity.class)).findViewById(R.id.bottom_sheet);
        TextView chat = bar.findViewById(R.id.bottom_chat_count);
        // Before any dashboard answer arrives, the chat counter is hidden.
        assertEquals(View.GONE, chat.getVisibility());

        // Out of reach, the server is asked again every 3 s, and the main loop runs on meanwhile.
        System.setProperty("ctk.api.url", "http://127.0.0.1:1/");
        ChatService.getDashBoard(app);
        long start = System.currentTimeMillis();
        // A predicate that never holds makes waitFor run the loop for the full second; if
        // getDashBoard had blocked the main thread, the time measured below would pass the 2.5 s
        // bound.
        device.waitFor(() -> false, 1_000);
        assertTrue("the main loop was not held", System.currentTimeMillis() - start < 2_500);
        // With the real URL back, a following retry reaches the backend, and the counters below
        // can fill in.
        System.setProperty("ctk.api.url", Device.backend().url());
        assertTrue(device.waitFor(() -> chat.getVisibility() == View.VISIBLE, 10_000));
        assertEquals("Anna and the helpdesk wrote", "2", chat.getText().toString());
        assertEquals("Kata likes, Zsófi would date", "2", ((TextView) bar.findViewById(R.id.bottom_like_count)).getText().toString());
        assertEquals("no subscription offer", View.GONE, bar.findViewById(R.id.bottom_profil_count).getVisibility());
        // The chat count is also persisted in preferences, with the same value as the counter.
        assertEquals("2", PreferenceUtils.getAlertChat(app));
        // The rating dialog is recognised by a view tagged "star1" inside the latest dialog's
        // window.
        assertNotNull("the rating dialog's stars", ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("star1"));
    }
}
