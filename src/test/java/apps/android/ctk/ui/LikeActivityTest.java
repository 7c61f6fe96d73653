/*
 * Tests the likes screen reached through the search screen's bottom bar. Its tabs are
 * LikeResultFragment pages told apart by their pageType argument. rows collects the laid-out rows
 * of one type that carry a nick, and names reads those nicks, so the tests wait until the names
 * match. Without a subscription a row opens the offer with the tetsziktilt action, and for a
 * subscriber it opens the profile list with pageType like.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.nicks;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.LikeResultFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {

    /** From the search screen through the bottom bar's Likes item. */
    static LikeActivity likes(Device device, String email, String password) {
        search(device, email, password).findViewById(R.id.bottom_like).performClick();
        LikeActivity likes = device.waitFor(LikeActivity.class, 10_000);
        assertNotNull(likes);
        return likes;
    }

    /** The rows (their views) of a like list. */
    static List<View> rows(LikeActivity likes, String type) {
        List<View> out = new ArrayList<>();
        for (Fragment f : likes.getSupportFragmentManager().getFragments())
            if (f instanceof LikeResultFragment && type.equals(f.getArguments().getString("pageType")) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_searchlist);
                // Only the children attached to the RecyclerView are read, which means the rows
                // laid out now, not the whole adapter. Children without profil_nick are left out.
                for (int i = 0; i < list.getChildCount(); i++)
                    if (list.getChildAt(i).findViewById(R.id.profil_nick) != null) out.add(list.getChildAt(i));
            }
        return out;
    }

    static List<String> names(LikeActivity likes, String type) {
        List<String> out = new ArrayList<>();
        for (View row : rows(likes, type)) out.add(((TextView) row.findViewById(R.id.profil_nick)).getText().toString());
        return out;
    }

    @Test
    public void theTabsListWhoLikesDatesAndIsFavouriteAndWithoutSubscriptionARowOpensThePaywall() {
        Device device = new Device();
        LikeActivity likes = likes(device, "peter@example.hu", "Peter123");
        // The like tab lists two accounts in this order.
        assertTrue(device.waitFor(() -> names(likes, "like").equals(List.of("Kata", "Anna")), 10_000));
        assertTrue(device.waitFor(() -> names(likes, "mutual").equals(List.of("Anna"))
                && names(likes, "date").equals(List.of("Zsófi")), 10_000));
        // The favorite tab is reached by moving the pager to page 3, and it is read through
        // Screens.tab and nicks rather than rows.
        likes.mPager.setCurrentItem(3);
        assertTrue(device.waitFor(() -> tab(likes, "favorite") != null && nicks(tab(likes, "favorite")).equals(List.of("Zsófi")), 10_000));

        likes.mPager.setCurrentItem(0);
        // Back on page 0, the first like row is clicked by an account without a subscription.
        rows(likes, "like").get(0).performClick();
        ElofizetesActivity offer = device.waitFor(ElofizetesActivity.class, 10_000);
        assertNotNull(offer);
        assertEquals("tetsziktilt", offer.getIntent().getStringExtra("CtkSubAction"));
    }

    @Test
    public void aSubscriberOpensTheProfileOfWhoLikesHer() {
        Device device = new Device();
        LikeActivity likes = likes(device, "anna@example.hu", "Anna1234");
        assertTrue(device.waitFor(() -> names(likes, "like").equals(List.of("Péter")), 10_000));
        // For a subscriber the same click opens the profile list of the account that liked her.
        rows(likes, "like").get(0).performClick();
        ProfilListActivity profiles = device.waitFor(ProfilListActivity.class, 10_000);
        assertNotNull(profiles);
        assertEquals("like", profiles.pageType);
        assertTrue(device.waitFor(() -> Screens.page(profiles) != null && Screens.page(profiles).getView() != null, 10_000));
        // The name field begins with the nick followed by a comma.
        assertTrue(Screens.shown(profiles, R.id.profil_name).startsWith("Péter, "));
    }
}
