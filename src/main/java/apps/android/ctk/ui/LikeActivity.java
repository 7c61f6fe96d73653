/*
 * Shows four like-related lists as tabs in a ViewPager whose pages an inner
 * FragmentStatePagerAdapter builds on demand. The adapter's position-to-type mapping (0 like, 1
 * mutual, 2 date, 3 favorite) is the key shared by tab selection, analytics events, the per-tab
 * counters read from PreferenceUtils and list refreshes. onCreate wires the toolbar, pager and
 * tabs, and may preselect a tab from the LIKE_TAB extra. onResume builds the dashboard receiver
 * once, registers it and redraws the tab badges; onPause unregisters it and hides the loading
 * overlay. The loading methods swap the pager for a full-screen loading layout and register a
 * Runnable with LoadingStopHelper that swaps them back.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.fragment.LikeResultFragment;
import apps.android.ctk.fragment.SearchResultFragment;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.TabLoadingPage;
import apps.android.ctk.interfaces.TabReload;
import apps.android.ctk.service.DashBoardCastReceiver;
import apps.android.ctk.task.KeresesTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LikeActivity extends BaseActivity implements TabReload, LoadingPage, SetAdmobMargin, TabLoadingPage {
    public static String TAG = "LIKE-ACTIVITY";
    /**
     * Intent extra keys and tab type strings. The three type values are what getTabTypePosition
     * returns for positions 0 to 2 and what LikeResultFragment.newInstance receives; the fourth
     * type, "favorite", is written as a literal in the adapter.
     */
    public static final String LIKE_TAB = "LIKE_TAB",
            LIKE_USERID = "LIKE_USER",
            LIKE_RESULT = "like",
            MUTUAL_RESULT = "mutual",
            DATE_RESULT = "date";

    /**
     * Created lazily in onResume and kept for the activity's lifetime, so it is built once but
     * registered and unregistered on every resume/pause pair.
     */
    DashBoardCastReceiver dbRec = null;
    ViewPager mPager;
    MyLikePagerAdapter mPagerAdapter;
    TabLayout mTabLayout;
    RelativeLayout loading_page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.header_like));
        toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(toolbar, this);
        setSupportActionBar(toolbar);

        loading_page = findViewById(R.id.loading_page);
        mPager = findViewById(R.id.viewpager);

        mPagerAdapter = new MyLikePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // A limit of 4 keeps pages up to four positions away alive; with four tabs no page is more
        // than three away, so every created page stays in memory.
        mPager.setOffscreenPageLimit(4);

        mTabLayout = findViewById(R.id.tab_layout);
        // Creates one tab per adapter page, titled from getPageTitle; the custom badge views are
        // attached later by setupTabIcons.
        mTabLayout.setupWithViewPager(mPager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Bundle bundle = new Bundle();
                // Logs an analytics event tagged with the shown tab's type, e.g. moving to
                // position 1 sends PAGE_TAB=mutual.
                bundle.putString("PAGE_TAB", mPagerAdapter.getTabTypePosition(mPager.getCurrentItem()));
                AnalyticsUtils.sendEvent(LikeActivity.this, "tetszem_oldal", bundle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // An optional extra naming a tab type opens the activity on that tab, e.g. "date" maps to
        // index 2 through getTabPosition.
        String tabName = getIntent().getStringExtra(LIKE_TAB);
        Log.v(TAG, "TAB[" + tabName + "]");
        if (tabName != null) {
            int index = getTabPosition(tabName);
            Log.v(TAG, tabName + ", INDEX:[" + index + "]");
            // getTabPosition falls back to 0, so an unrecognised name selects the first tab.
            if (index >= 0) {
                selectedTabPosition(index);
            }
        }


        // When the activity is opened from a notification, its type id is reported through
        // NotificationUtils.
        String messageID = getIntent().getStringExtra("CTK-NOTIF-TYPE");
        if (messageID != null) {
            NotificationUtils.sendViewNotifAlert(this, messageID);
        }

        Log.v(TAG, "onCreate ready");
    }

    /**
     * Inner class, so it can read string resources and the activity's constants; its title list
     * order must match the type order in getTabTypePosition.
     */
    class MyLikePagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitles = new ArrayList<>();

        public MyLikePagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentTitles.add(getString(R.string.tab_like_result));
            mFragmentTitles.add(getString(R.string.tab_mutual_like));
            mFragmentTitles.add(getString(R.string.tab_date_nearly));
            mFragmentTitles.add(getString(R.string.tab_search_favorit));
        }

        /**
         * Returns the base state with its "states" array set to null, so saved fragment states are
         * not restored and each page comes back from getItem as a new fragment.
         */
        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // Never maintain any states from the base class, just null it out
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        /**
         * Builds a new fragment for the type at this position; the empty Fragment in the default
         * branch is not reached through getTabTypePosition, whose own default is "like".
         */
        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "LikeAdapter get fragment position:" + position);
            Fragment fr;
            switch (getTabTypePosition(position)) {
                case LIKE_RESULT:
                    fr = LikeResultFragment.newInstance(LIKE_RESULT);
                    break;
                case MUTUAL_RESULT:
                    fr = LikeResultFragment.newInstance(MUTUAL_RESULT);
                    break;
                case DATE_RESULT:
                    fr = LikeResultFragment.newInstance(DATE_RESULT);
                    break;
                case "favorite":
                    fr = SearchResultFragment.newInstance("favorite");
                    break;
                default:
                    fr = new Fragment();
            }
            return fr;
        }

        @Override
        public int getCount() {
            // Fixed at four by the titles added in the constructor.
            return mFragmentTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        /**
         * Maps a position to its tab type; any position other than 1, 2 or 3, including negative
         * ones, yields "like".
         */
        public String getTabTypePosition(int position) {
            String type;
            switch (position) {
                case 2:
                    type = DATE_RESULT;
                    break;
                case 1:
                    type = MUTUAL_RESULT;
                    break;
                case 3:
                    type = "favorite";
                    break;
                default:
                    type = LIKE_RESULT;
            }
            return type;
        }
    }

    /**
     * Scans every position and keeps the last match, returning 0 when nothing matches, e.g.
     * "mutual" gives 1 and an unknown name gives 0.
     */
    private int getTabPosition(String tabName) {
        int index = 0;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) if (mPagerAdapter.getTabTypePosition(i).equals(tabName)) index = i;
        return index;
    }

    /**
     * getTabAt returns null for an out-of-range index; the index here comes from getTabPosition,
     * which only returns positions within the adapter count.
     */
    private void selectedTabPosition(int index) {
        Log.v(TAG, "TAB SELECTED INDEX:[" + index + "]");
        mTabLayout.getTabAt(index).select();
    }

    /**
     * Runs on each tabReload. On the first pass no tab has a custom view yet, so one is built by
     * prepareTabView. Later passes only refresh the count badge: it shows the stored value for the
     * tab type when that value is non-empty and is hidden otherwise.
     */
    private void setupTabIcons() {
        Log.v(TAG, "Call SetupTabIcons..................................");
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View tab = mTabLayout.getTabAt(i).getCustomView();
                if (tab != null) {
                    // The stored counter is a string and is displayed exactly as saved.
                    String tabPos = PreferenceUtils.getLikeTab(this, mPagerAdapter.getTabTypePosition(i));
                    TextView count = tab.findViewById(R.id.tab_count);
                    if (!tabPos.isEmpty()) {
                        count.setVisibility(View.VISIBLE);
                        count.setText("" + tabPos);
                    } else {
                        count.setVisibility(View.GONE);
                    }
                } else {
                    mTabLayout.getTabAt(i).setCustomView(prepareTabView(i));
                }
            }
        }
    }

    private View prepareTabView(int pos) {
        // Inflated without a parent because the TabLayout attaches it when it becomes the tab's
        // custom view.
        View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
        TextView count = view.findViewById(R.id.tab_count);
        count.setTextSize(getResources().getInteger(R.integer.font_xsmall));
        TextView text = view.findViewById(R.id.tab_title);
        text.setText(mPagerAdapter.mFragmentTitles.get(pos));
        text.setTypeface(CTKUtils.getFontTypeface(this));
        text.setAllCaps(true);
        // Same badge rule as in setupTabIcons, applied once when the view is created.
        String tabPos = PreferenceUtils.getLikeTab(this, mPagerAdapter.getTabTypePosition(pos));
        Log.v(TAG, "prepare TAB:" + mPagerAdapter.getTabTypePosition(pos) + ":(" + tabPos + ")");
        if (!tabPos.isEmpty()) {
            count.setVisibility(View.VISIBLE);
            count.setText("" + tabPos);
        } else {
            count.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Registration on every resume, undone in onPause, limits "CTK-DASHBOARD" broadcasts to the
     * time the activity is in the foreground. On Android 13 and later an export flag must be
     * passed; RECEIVER_EXPORTED also accepts broadcasts sent by other apps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        if (dbRec == null) {
            dbRec = CTKUtils.initBottomBar(this, findViewById(R.id.bottom_sheet), "LIKE");
            dbRec.setTabReload(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"), Context.RECEIVER_EXPORTED);
        else registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"));
        // Redraws the tab badges, which may have changed while the activity was paused.
        tabReload();
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume, so each pause removes the one receiver added by
        // the preceding resume.
        if (dbRec != null) unregisterReceiver(dbRec);
        super.onPause();
        // Ensures the pager, not the loading layout, is visible when the activity returns.
        loading_stop(null);
    }

    @Override
    public void loading_start(String call_tab) {
        if (mPager != null) {
            mPagerAdapter.getTabTypePosition(mPager.getCurrentItem());
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_TAB", call_tab);
            loading_page.setVisibility(View.VISIBLE);

            mPager.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    mPager.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
            AnalyticsUtils.sendEvent(this, "tetszem_oldal", bundle);
        }
    }

    @Override
    public void loading_stop(String call_tab) {
        mPagerAdapter.getTabTypePosition(mPager.getCurrentItem());
        mPager.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    /**
     * For each position below the pager's child count minus one, gets that page's fragment from
     * the adapter. When the tab has a non-empty stored counter, it starts a KeresesTask with the
     * tab type, the fragment and 1. For example, with four child views it visits positions 0 to 2,
     * which getItem fills with LikeResultFragment instances.
     */
    public void refreshList() {
        Fragment fragment = null;
        for (int i = 0; i < mPager.getChildCount() - 1; i++) {
            fragment = (Fragment) mPagerAdapter.instantiateItem(null, i);
            LikeResultFragment tab = (LikeResultFragment) fragment;
            String cnt = PreferenceUtils.getLikeTab(this, mPagerAdapter.getTabTypePosition(i));
            if (!cnt.isEmpty()) {
                new KeresesTask(this, mPagerAdapter.getTabTypePosition(i), tab, 1).executeOnExecutor();
            }
        }
    }


    @Override
    public void tabReload() {
        Log.v(TAG, "TAB RELOAD");
        setupTabIcons();
    }

    /**
     * Called through the TabReload interface to reload list contents, while tabReload only redraws
     * badges.
     */
    @Override
    public void pageReload() {
        refreshList();
    }

    /**
     * Changes only the pager's bottom padding, keeping the left, top and right padding as they
     * were.
     */
    @Override
    public void setAdmobMargin(final int bottomMargin) {
        mPager.setPadding(mPager.getPaddingLeft(), mPager.getPaddingTop(), mPager.getPaddingRight(), bottomMargin);
    }

    @Override
    public void TabLoadingPage_start(String call_tab) {
        if (mPager != null && call_tab.equals(mPagerAdapter.getTabTypePosition(mPager.getCurrentItem()))) {
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_TAB", call_tab);
            loading_page.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    mPager.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
            AnalyticsUtils.sendEvent(this, "tetszem_oldal", bundle);
        }
    }

    @Override
    public void TabLoadingPage_end(String call_tab) {
        if (call_tab.equals(mPagerAdapter.getTabTypePosition(mPager.getCurrentItem())) && mPager.getVisibility() != View.VISIBLE) {
            mPager.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
        }

    }
}
