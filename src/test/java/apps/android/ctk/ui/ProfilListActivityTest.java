/*
 * Tests the profile pager opened from the "result" tab of the search screen. For a subscriber, the
 * tab holds Zsófi, Anna and a promo row, while the pager holds only the two profiles. It checks
 * which navigation arrows are hidden at each end and that swiping and the left arrow move between
 * pages. For a user without a subscription, tapping an admirer opens the subscription offer, while
 * any other member opens the profile.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.member;
import static apps.android.ctk.ui.Screens.nicks;
import static apps.android.ctk.ui.Screens.openProfile;
import static apps.android.ctk.ui.Screens.page;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.shown;
import static apps.android.ctk.ui.Screens.tab;
import static apps.android.ctk.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfilListActivityTest {

    @Test
    public void theTappedProfileShowsInThePagerOfItsListAndSwipingShowsTheNext() {
        Device device = new Device();
        SearchActivity search = search(device, "gabor@example.hu", "Gabor1234");   // subscribed; Kata is on his block list
        // The result tab lists three rows, one of them the promo.
        assertEquals(List.of("Zsófi", "Anna", "promo"), nicks(tab(search, "result")));
        ProfilListActivity profiles = openProfile(device, tab(search, "result"), "Zsófi");
        assertEquals("result", profiles.pageType);
        // The pager's list leaves out the promo row, so it holds only the two profiles.
        assertEquals(List.of("Zsófi", "Anna"), profiles.profils.stream().map(p -> p.getNick()).collect(Collectors.toList()));
        assertTrue(shown(profiles, R.id.profil_name).startsWith("Zsófi, "));
        assertEquals("Szeged", shown(profiles, R.id.profil_city));
        assertEquals(View.GONE, page(profiles).getView().findViewById(R.id.navi_left).getVisibility());   // the first one

        profiles.profil_pager.setCurrentItem(1);   // a swipe to the left
        // The page fragment's view is created after the move, so the test waits for it before
        // reading.
        assertTrue(device.waitFor(() -> page(profiles).getView() != null, 5000));
        assertTrue(shown(profiles, R.id.profil_name).startsWith("Anna, "));
        assertEquals(View.GONE, page(profiles).getView().findViewById(R.id.navi_right).getVisibility());   // the last one

        // The left arrow steps back one page, to the first profile.
        page(profiles).getView().findViewById(R.id.navi_left).performClick();
        assertTrue(device.waitFor(() -> page(profiles).getView() != null, 5000));
        assertTrue(shown(profiles, R.id.profil_name).startsWith("Zsófi, "));
    }

    @Test
    public void withoutSubscriptionAnAdmirerInTheListOpensTheSubscriptionOfferOthersTheirProfile() {
        Device device = new Device();
        // Adds a member to the backend before the search, so Réka appears in the results.
        member(2000, "Réka", "0", "1992-01-01", "Győr");
        SearchActivity search = search(device, "peter@example.hu", "Peter123");   // Kata likes him
        tap(device, tab(search, "result"), "Kata");
        ElofizetesActivity offer = device.waitFor(ElofizetesActivity.class, 10_000);
        assertNotNull(offer);
        // The offer learns from this extra what started it, here the tap on an admirer.
        assertEquals("tetsziktilt", offer.getIntent().getStringExtra("CtkSubAction"));
        offer.finish();
        // Finishing the offer returns to the same search activity.
        assertEquals(search, device.waitFor(SearchActivity.class, 10_000));

        ProfilListActivity profiles = openProfile(device, tab(search, "result"), "Réka");
        assertTrue(shown(profiles, R.id.profil_name).startsWith("Réka, "));
    }
}
