/*
 * Checks the tutorial overlays on the search screen's filter menu and on the message list. Each
 * overlay shows on first use, holds back navigation until its button is clicked, and does not show
 * again. A second test logs in a user who sees no overlay at all. MyProfilActivityTest's search
 * and find helpers log in and locate the overlay's button, and overlay scans the activity's
 * content view for a ShowcaseView that is showing.
 */
package apps.android.ctk.utils.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.ui.MsgListActivity;
import apps.android.ctk.ui.MyProfilActivityTest;
import apps.android.ctk.ui.SearchActivity;
import apps.android.ctk.ui.SearchFilterActivity;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowCaseDemoTest {

    @Test
    public void theTutorialOverlaysOnSearchAndMessagesShowOnceAndEndOnTheirButton() {
        Device device = new Device();
        SearchActivity search = MyProfilActivityTest.search(device, "anna@example.hu", "Anna1234");
        shadowOf(search).clickMenuItem(R.id.action_filter);
        assertTrue("the filter's overlay", device.waitFor(() -> overlay(search) != null, 10_000));
        ShowcaseView filter = overlay(search);
        // A null result after 500 ms shows that the filter screen is held back while the overlay
        // is up.
        assertNull("the filter waits for the overlay's end", device.waitFor(SearchFilterActivity.class, 500));
        MyProfilActivityTest.find(filter, v -> v instanceof Button).performClick();
        assertNotNull(device.waitFor(SearchFilterActivity.class, 10_000));
        assertTrue("it ended", device.waitFor(() -> overlay(search) == null, 10_000));
        // Going back returns to SearchActivity, so the same menu item can be clicked a second
        // time.
        device.top().onBackPressed();
        device.waitFor(SearchActivity.class, 10_000);
        shadowOf(search).clickMenuItem(R.id.action_filter);
        // On the second click no overlay may appear, and the filter must open directly.
        assertNull("shown once", overlay(search));
        assertNotNull(device.waitFor(SearchFilterActivity.class, 10_000));
        device.top().onBackPressed();

        // The bottom bar's chat button leads to the message list, where the delete overlay is the
        // second tutorial.
        device.waitFor(SearchActivity.class, 10_000).findViewById(R.id.bottom_chat).performClick();
        MsgListActivity messages = device.waitFor(MsgListActivity.class, 10_000);
        assertTrue("the delete overlay", device.waitFor(() -> overlay(messages) != null, 10_000));
        MyProfilActivityTest.find(overlay(messages), v -> v instanceof Button).performClick();
        assertTrue("it ended", device.waitFor(() -> overlay(messages) == null, 10_000));
    }

    @Test
    public void theUserWithGooglesIdSeesNoTutorial() {
        Device device = new Device();
        // This account, logged in with the same helper, reaches the filter screen with no overlay
        // in front of it.
        SearchActivity search = MyProfilActivityTest.search(device, "peter@example.hu", "Peter123");
        shadowOf(search).clickMenuItem(R.id.action_filter);
        assertNotNull(device.waitFor(SearchFilterActivity.class, 10_000));
        assertNull(overlay(search));
    }

    /** The overlay showing over the activity's content. */
    private static ShowcaseView overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only a ShowcaseView that reports isShowing counts, so a hidden one left in the view
            // tree reads as no overlay.
            if (content.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) content.getChildAt(i)).isShowing()) {
                return (ShowcaseView) content.getChildAt(i);
            }
        }
        return null;
    }
}
