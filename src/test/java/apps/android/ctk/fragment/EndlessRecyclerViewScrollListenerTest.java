/*
 * Drives EndlessRecyclerViewScrollListener through a layout manager whose item count and last
 * visible position come from fields, and records each page it asks for. The assertions pin its
 * rule: a page is asked for once items <= lastVisible + 8. It is asked for only once until the
 * count grows. After the count drops, nothing is asked for until the list grows again, and the
 * next request is page 2.
 */
package apps.android.ctk.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paging rule the result, message and event lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    int items;
    int lastVisible;
    final List<Integer> pages = new ArrayList<>();

    @Test
    public void asksForTheNextPageOnceNearTheEndAndAgainOnlyAfterItGrew() {
        // Overriding these two methods lets the test set positions without laying out any items.
        LinearLayoutManager manager = new LinearLayoutManager(ApplicationProvider.getApplicationContext()) {
            @Override
            public int getItemCount() {
                return items;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return lastVisible;
            }
        };
        // This view is only passed through to the listener, which reads positions from the
        // manager.
        RecyclerView view = new RecyclerView(ApplicationProvider.getApplicationContext());
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView v) {
                pages.add(page);
            }
        };
        items = 20;
        lastVisible = 11;                       // 20 > 11 + 8: not near the end
        // dy of 10 is a downward scroll.
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(), pages);
        lastVisible = 12;                       // 20 <= 12 + 8: page 2
        listener.onScrolled(view, 0, 10);
        listener.onScrolled(view, 0, 10);       // still loading: no second request
        assertEquals(List.of(2), pages);
        items = 40;                             // page 2 arrived
        lastVisible = 32;
        // 40 <= 32 + 8, so page 3 is asked for.
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(2, 3), pages);
        items = 5;                              // a new search: the list shrank, paging starts over
        lastVisible = 4;
        // The shrink resets the paging count without asking for a page, even though 5 <= 4 + 8.
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(2, 3), pages);
        items = 10;                             // its first page arrived: the next one is page 2
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(2, 3, 2), pages);
    }
}
