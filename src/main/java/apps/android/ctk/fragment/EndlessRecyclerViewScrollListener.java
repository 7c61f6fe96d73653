package apps.android.ctk.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Listener let's you know when the user has scrolled to the end of the list so that
 * you can load more data
 * Usage: add this to your RecyclerView
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 8;

    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for data to finish loading.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 1;
    // The layout manager.
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * The threshold is scaled by the span count once, at construction. For example, 8 × 3 spans =
     * 24 items. Later span changes are not reflected.
     */
    public EndlessRecyclerViewScrollListener(GridLayoutManager     layoutManager) {
        this.mLayoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * Linear lists keep the default threshold of 8 items.
     */
    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold * layoutManager.getSpanCount();

    }

    /**
     * Helper to extract the last visible item from the data (needed for StaggeredGridLayoutManager)
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // Returns the largest position across spans. An empty array gives 0.
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();
        int visibleCount = view.getChildCount();

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null makes the manager allocate a new array with one entry per span.
            int[] dataidx = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(dataidx);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager, so both branches make the same call. Any
            // other manager leaves the position at 0.
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // An empty list keeps loading set, so nothing is requested until items arrive.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && ((totalItemCount - visibleCount) <= (lastVisibleItemPosition + visibleThreshold))) {
            // The page is incremented before the callback. With a starting index of 1, the first
            // call receives page 2. Example: 50 items, 10 visible, threshold 8. Loading triggers
            // once the last visible position reaches 32, because 50 − 10 = 40 ≤ 32 + 8.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after onLoadMore. No further request is made until the item count grows past
            // previousTotalItemCount.
            loading = true;
        }
    }

    // Call this method whenever performing new searches
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    /**
     * Replaces the value outright; the span-count scaling from the constructor is not reapplied.
     */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

}
