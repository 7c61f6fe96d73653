/*
 * Checks the search screen against what the backend answers for the same lists. Each test builds a
 * new Device, logs a seeded member in through Screens.search, then reads the rows off a tab with
 * Screens.nicks and compares them to Screens.backendNicks, which asks the backend directly. The
 * first test pages the result tab, comes back from a profile, taps photo requests and visits the
 * other tabs. The second drives the toolbar's quick search, and the third walks the bottom bar.
 * Every read waits through device.waitFor, because the lists load asynchronously.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.backendNicks;
import static apps.android.ctk.ui.Screens.loaded;
import static apps.android.ctk.ui.Screens.member;
import static apps.android.ctk.ui.Screens.nicks;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void eachTabListsTheMembersTheBackendComputesForItAndTheResultPagesOnScroll() {
        Device device = new Device();
        // Adds uids 2000 to 2029 as "Lány0" to "Lány29", all sex "0" and in Győr; with the women
        // already in the backend they make the 33 counted below.
        for (int i = 0; i < 30; i++) member(2000 + i, "Lány" + i, "0", "1992-01-01", "Győr");
        SearchActivity search = search(device, "peter@example.hu", "Peter123");

        List<String> all = backendNicks("result");
        assertEquals(34, all.size());                                          // 33 women and a promo card
        assertEquals(List.of("Zsófi", "Lány0", "promo"), all.subList(0, 3));  // boosted first, then the promo card
        // The condition is never true, so this only lets 2 seconds pass for the pages the first
        // screen requested to arrive.
        device.waitFor(() -> false, 2000);                                     // the pages a first screen asks for
        List<String> shown = nicks(tab(search, "result"));
        // Fewer rows than the whole list but at least 11 means paging has started and not
        // finished.
        assertTrue(shown.size() + " rows", shown.size() < all.size() && shown.size() >= 11);
        // A prefix match keeps the backend's order and shows no row was repeated or skipped.
        assertEquals(all.subList(0, shown.size()), shown);
        // Pass 0 scrolls straight from the start; passes 1 and 2 first open and finish Lány0's
        // profile, so paging must go on from the list that was there on return.
        for (int i = 0; i < 3; i++) {                                         // back from a profile: pages on, each member once
            if (i > 0) {
                Screens.openProfile(device, tab(search, "result"), "Lány0").finish();
                assertEquals(search, device.waitFor(SearchActivity.class, 10_000));
                device.waitFor(() -> false, 1000);
                List<String> back = nicks(tab(search, "result"));
                assertEquals(all.subList(0, back.size()), back);
            }
            RecyclerView list = tab(search, "result").mRecyclerView;
            // Scrolls again on each poll, because every page that arrives lengthens the adapter;
            // it stops once all 34 rows are there and nothing is left below.
            device.waitFor(() -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() >= all.size() && !list.canScrollVertically(1);
            }, 10_000);
            // Exact equality after a return from a profile shows no page was loaded twice.
            assertEquals(all, nicks(tab(search, "result")));
        }
        // Back at the top, each row's photo request goes to the member it shows, also on holders made for rows further down.
        RecyclerView list = tab(search, "result").mRecyclerView;
        // Rows 1 to 13, so holders reused while scrolling are checked as well as the first ones.
        for (int at = 1; at < 14; at++) {
            int row = at;
            list.scrollToPosition(row);
            assertTrue(device.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null, 10_000));
            View ask = list.findViewHolderForAdapterPosition(row).itemView.findViewWithTag("askPhoto");
            // The promo card at row 2 has no askPhoto view.
            if (ask == null) continue; // the promo card
            ask.performClick();
            // The toast must name the member of this row, so a holder still bound to an earlier
            // row fails here.
            assertTrue(all.get(row), device.waitFor(() -> ("Fotókérésedet elküldtük " + all.get(row) + " számára!").equals(Screens.toast()), 10_000));
        }

        // Pages 1 to 4 of the pager, by their type names; page 0 is the result tab already
        // checked.
        for (int i = 1; i < 5; i++) {
            String type = search.mTabPagerAdapter.mFragmentType.get(i);
            search.mPager.setCurrentItem(i);
            assertTrue(type, device.waitFor(() -> tab(search, type) != null && loaded(tab(search, type)), 10_000));
            List<String> rows = nicks(tab(search, type)), expected = backendNicks(type);
            assertEquals(type, expected.subList(0, rows.size()), rows);
            // At least 10 rows, or the whole list if shorter: "nearby" with one expected member
            // needs just that one.
            assertTrue(type, rows.size() >= Math.min(10, expected.size()));
            if (type.equals("new")) assertEquals("Zsófi", rows.get(0));          // registered last
            if (type.equals("nearby")) assertEquals(List.of("Anna"), rows);      // the only woman of Budapest
        }
    }

    @Test
    public void theQuickSearchNarrowsTheListsAndClosingItBringsThemBack() {
        Device device = new Device();
        SearchActivity search = search(device, "peter@example.hu", "Peter123");
        // Taken before filtering, to compare with once the quick search is closed.
        List<String> all = nicks(tab(search, "result"));
        MenuItem item = search.mActionBarToolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("Debrecen", true);
        assertTrue(device.waitFor(() -> nicks(tab(search, "result")).equals(List.of("Kata", "promo")), 10_000));
        assertTrue(device.waitFor(() -> nicks(tab(search, "new")).equals(List.of("Kata")), 10_000));

        item.collapseActionView();
        assertTrue(device.waitFor(() -> nicks(tab(search, "result")).equals(all), 10_000));
        // Collapsing must also clear the quick text kept in the static filter shared by the tabs.
        assertEquals("", SearchActivity.filter.getQuickText());
    }

    @Test
    public void theBottomBarMovesBetweenSearchLikesMessagesAndMyProfile() {
        Device device = new Device();
        Activity screen = search(device, "peter@example.hu", "Peter123");
        // Items and screens are parallel arrays; the last step goes back to the search screen.
        int[] items = {R.id.bottom_like, R.id.bottom_chat, R.id.bottom_profil, R.id.bottom_search};
        Class<?>[] screens = {LikeActivity.class, MsgListActivity.class, MyProfilActivity.class, SearchActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The item is checked on the screen that is open before the tap, so it must not
            // already be selected there.
            assertFalse(screen.findViewById(items[i]).isSelected());
            screen.findViewById(items[i]).performClick();
            Class<?> next = screens[i];
            assertTrue(next.getSimpleName(), device.waitFor(() -> next.isInstance(device.top()), 10_000));
            screen = device.top();
            assertTrue(screen.findViewById(items[i]).isSelected());   // the screen's own item
        }
    }
}
