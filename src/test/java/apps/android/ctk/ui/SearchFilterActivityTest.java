/*
 * Tests the detailed search form reached from the search screen's toolbar. open taps the filter
 * menu item and waits until the form has built its buttons. submit taps a tagged button, waits
 * until the form finishes, and hands its result intent to the search screen through the shadow,
 * since here the test delivers the result itself. The test checks that an unknown town is refused,
 * that the lists follow a saved filter, and that reset goes back to the defaults.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.nicks;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterActivityTest {

    /** Opens the detailed search from the toolbar and waits for its form. */
    static SearchFilterActivity open(Device device, SearchActivity search) {
        shadowOf(search).clickMenuItem(R.id.action_filter);
        SearchFilterActivity filter = device.waitFor(SearchFilterActivity.class, 10_000);
        assertNotNull(filter);
        // The buttons appear only once the form is built, so an empty layout means it is not
        // ready.
        assertTrue(device.waitFor(() -> filter.button_layout.getChildCount() > 0, 10_000));
        return filter;
    }

    /** Clicks a form button; once the screen finishes, hands its result to the search screen as the system would. */
    static void submit(Device device, SearchActivity search, SearchFilterActivity filter, String button) {
        filter.button_layout.findViewWithTag(button).performClick();
        // The result intent is read only once the form has finished.
        assertTrue(device.waitFor(filter::isFinishing, 10_000));
        shadowOf(search).receiveResult(new Intent(search, SearchFilterActivity.class), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void theDetailedSearchChecksTheTownThenTheListFollowsTheFilterAndResetSearchesWithTheDefaults() {
        Device device = new Device();
        SearchActivity search = search(device, "peter@example.hu", "Peter123");
        SearchFilterActivity filter = open(device, search);
        assertEquals("Részletes kereső", filter.mActionBarToolbar.getTitle().toString());
        TextView town = filter.editorPage.findViewWithTag("varos");
        assertEquals("Budapest", town.getText().toString());      // the member's own town to start with

        // A town missing from the list must show an error on its layout and keep the form open.
        town.setText("Atlantisz");
        filter.button_layout.findViewWithTag("search").performClick();
        TextInputLayout row = filter.editorPage.findViewWithTag("varosLayout");
        assertEquals("Válassz települést a listából!", String.valueOf(row.getError()));
        assertFalse(filter.isFinishing());

        town.setText("Debrecen");
        submit(device, search, filter, "search");
        assertTrue(device.waitFor(() -> nicks(tab(search, "result")).equals(List.of("Kata", "promo")), 10_000));
        // The never-true condition just lets a second pass, so that pending tab reloads can run;
        // the rows must still be Kata's.
        device.waitFor(() -> false, 1000);                          // the tabs' reloads keep to the saved filter
        assertEquals(List.of("Kata", "promo"), nicks(tab(search, "result")));
        assertEquals(List.of("Kata"), nicks(tab(search, "new")));

        filter = open(device, search);
        // Reopening shows the saved town, not the member's own.
        assertEquals("Debrecen", ((TextView) filter.editorPage.findViewWithTag("varos")).getText().toString());
        submit(device, search, filter, "reset");
        // Reset searches with the defaults, which put the member's own town, Budapest, back.
        assertTrue(device.waitFor(() -> nicks(tab(search, "result")).equals(List.of("Anna", "promo")), 10_000));
    }
}
