/*
 * Follows a member from login to the profile pages of the first search result, then checks the
 * banner ad slot and the gallery in two cases: no ad served, and a subscribing member. The helpers
 * chain together: profilePages returns two filled profile pages, banner searches them for an
 * AdView, and gallery opens the photo viewer from one page and moves to its last photo. Log lines
 * under the "CTK-Ads" tag serve as the record of each ad slot that got no ad.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.ProfilViewDyna;
import apps.android.ctk.fragment.SearchResultFragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** From the start to the search list, then the first member's profile; the profile pages once shown. */
    static ViewGroup[] profilePages(Device device, String email, String password) {
        // Route.reach takes the member from the start screen to SearchActivity, passing
        // "alert_next" as given.
        SearchActivity search = Route.reach(device, email, password, "alert_next", SearchActivity.class);
        RecyclerView[] list = {null};
        // The fragments are re-scanned on each poll, because the result fragment and its view may
        // appear only after the activity is shown.
        device.waitFor(() -> {
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchResultFragment && "result".equals(((SearchResultFragment) f).mPageType) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler_searchlist);
                }
            }
            // Waits until the list has at least one row, so that getChildAt(0) below is not null.
            return list[0] != null && list[0].getChildCount() > 0;
        }, 10_000);
        list[0].getChildAt(0).performClick();
        ProfilListActivity profiles = device.waitFor(ProfilListActivity.class, 10_000);
        // Exactly two pages are collected; the n < 2 guard keeps extra loaded fragments from
        // overrunning the two slots.
        ViewGroup[] pages = new ViewGroup[2];
        device.waitFor(() -> {
            // n is reset on every poll, so each scan fills the array again from slot 0.
            int n = 0;
            for (Fragment f : profiles.getSupportFragmentManager().getFragments()) {
                // Requiring the gallery button means the page's layout has been filled, not just
                // created.
                if (f instanceof ProfilViewDyna && f.getView() != null && f.getView().findViewById(R.id.profilGalleryButton) != null && n < 2) {
                    pages[n++] = (ViewGroup) f.getView();
                }
            }
            return n == 2;
        }, 10_000);
        return pages;
    }

    /**
     * Returns the first AdView among the direct children of each page's profilButtonBottom group,
     * checking the pages in order, or null when no page has one.
     */
    static AdView banner(ViewGroup[] pages) {
        for (ViewGroup page : pages) {
            ViewGroup bottom = page.findViewById(R.id.profilButtonBottom);
            for (int i = 0; i < bottom.getChildCount(); i++) {
                if (bottom.getChildAt(i) instanceof AdView) {
                    return (AdView) bottom.getChildAt(i);
                }
            }
        }
        return null;
    }

    static GalleryActivity gallery(Device device, ViewGroup page) {
        page.findViewById(R.id.profilGalleryButton).performClick();
        GalleryActivity gallery = device.waitFor(GalleryActivity.class, 10_000);
        ViewPager pager = gallery.findViewById(R.id.photo_viewpager);
        // Waits for the adapter to have photos, because setCurrentItem below uses count - 1.
        device.waitFor(() -> pager.getAdapter().getCount() > 0, 10_000);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Runs the loop for 300 ms so that work started by the page change is handled before the
        // checks.
        device.waitFor(() -> false, 300);
        return gallery;
    }

    @Test
    public void withNoAdServedTheProfileAndGalleryCarryOn() {
        Device device = new Device();
        ViewGroup[] pages = profilePages(device, "zsofi@example.hu", "Zsofi1234");
        AdView banner = banner(pages);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner stays visible but has no children, because no ad was filled into it.
        assertEquals(0, banner.getChildCount());
        // The first "CTK-Ads" log entry belongs to the profile banner.
        assertEquals("no ad for the banner", ShadowLog.getLogsForTag("CTK-Ads").get(0).msg);

        GalleryActivity gallery = gallery(device, pages[0]);
        assertFalse(gallery.isFinishing());
        assertTrue(device.top() == gallery);
        String n = String.valueOf(((ViewPager) gallery.findViewById(R.id.photo_viewpager)).getAdapter().getCount());
        // On the last photo the counter reads count/count; for example, 5 photos give "5/5".
        assertEquals(n + "/" + n, ((TextView) gallery.findViewById(R.id.photo_number)).getText().toString());
        // The second log entry comes from the gallery's own ad slot.
        assertTrue(ShadowLog.getLogsForTag("CTK-Ads").get(1).msg.startsWith("no ad for "));
    }

    @Test
    public void aSubscriberGetsNoAds() {
        Device device = new Device();
        ViewGroup[] pages = profilePages(device, "gabor@example.hu", "Gabor1234");
        // A subscriber's pages carry no AdView at all.
        assertNull(banner(pages));
        GalleryActivity gallery = gallery(device, pages[0]);
        assertTrue(device.top() == gallery);
        // And no ad slot logs anything.
        assertTrue(ShadowLog.getLogsForTag("CTK-Ads").isEmpty());
    }
}
