package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.interfaces.LoadingPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Képernyőt blokkoló töltő képernyő lekezelésére szolgáló taszk osztály.
 */
public class LoadingStopHelper {

    private final static String TAG = "LoadingStopHelper";

    /**
     * WeakHashMap drops an entry once nothing else holds its key, so the map can shrink without
     * any explicit removal.
     */
    private final static Map<Object, LoadingPagesMapHelper> loadingPagesMap = new WeakHashMap<>();

    private static int loadingOrderCounter = 0;

    public static synchronized void registerLoading(Object loadingId, Runnable runnable) {
        // Order comes from a counter that only grows, so the first entry gets 0 and later entries
        // always get a higher order. Page and type are always null here,
        // so forceStop skips loading_stop for these entries.
        loadingPagesMap.put(loadingId, new LoadingPagesMapHelper(null, null, loadingOrderCounter++, runnable));
        Log.i(TAG, "registerLoading HOMOKORA SIZE: " + loadingPagesMap.size());
    }

    /**
     * The chosen entry is removed, so calling this twice stops the two latest loadings in turn.
     * isException is only logged, and any exception from the runnable is caught and printed.
     */
    public static synchronized void forceStop(Context context, boolean isException) {
        try {
            if (loadingPagesMap.size() > 0) {
                List<LoadingPagesMapHelper> loadingPagesMapHelperList = new ArrayList<>(loadingPagesMap.values());
                // Sorting is ascending by order, so the last element holds the highest order.
                Collections.sort(loadingPagesMapHelperList);
                // the most recently registered loading is stopped
                LoadingPagesMapHelper loadingPagesMapHelper = loadingPagesMapHelperList.get(loadingPagesMapHelperList.size() - 1);
                loadingPagesMap.values().remove(loadingPagesMapHelper);
                LoadingPage loadingPage = loadingPagesMapHelper.getLoadingPage();
                if (loadingPage != null) {
                    loadingPage.loading_stop(loadingPagesMapHelper.getPageType());
                }
                Runnable runnable = loadingPagesMapHelper.getRunnable();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "forceStop HOMOKORA  wasExceptionOrStatusNot200: " + isException + " SIZE: " + loadingPagesMap.size());
    }

    private final static class LoadingPagesMapHelper implements Comparable<LoadingPagesMapHelper> {
        private LoadingPage loadingPage;
        private String pageType;
        private Integer order;
        private Runnable runnable;

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public LoadingPage getLoadingPage() {
            return loadingPage;
        }

        public void setLoadingPage(LoadingPage loadingPage) {
            this.loadingPage = loadingPage;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public Integer getOrder() {
            return order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }

        public LoadingPagesMapHelper(LoadingPage loadingPage, String pageType, int order, Runnable runnable) {
            this.loadingPage = loadingPage;
            this.pageType = pageType;
            this.order = order;
            this.runnable = runnable;
        }

        @Override
        public int compareTo(LoadingPagesMapHelper another) {
            return Integer.compare(this.order, another.order);
        }
    }

}
