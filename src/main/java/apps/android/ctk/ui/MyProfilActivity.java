/*
 * Hosts a three-tab profile screen in which a ViewPager driven by MyProfilPagerAdapter shows the
 * data, photo and settings fragments, and a linked TabLayout mirrors it. onCreate reads intent
 * extras to choose the starting tab, to hand an add-photo flag to the photo fragment, and to react
 * to a notification type. Page changes then send one analytics event per tab. onResume and onPause
 * register and unregister the dashboard broadcast receiver, so it only listens while the screen is
 * in the foreground. Fragments call back through the implemented interfaces to switch tabs, to set
 * bottom padding for the ad area and to show or hide the shared loading overlay.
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.fragment.MyProfilDataFragment;
import apps.android.ctk.fragment.MyProfilPhotoFragment;
import apps.android.ctk.fragment.MyProfilSettingsFragment;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.SetTabIndex;
import apps.android.ctk.service.DashBoardCastReceiver;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyProfilActivity extends BaseActivity implements SetTabIndex, SetAdmobMargin, LoadingPage, BackResponse {

    /**
     * Intent extra key for the tab index to open; missing or 0 keeps the first tab.
     */
    public static String PROFIL_TAB="PROFIL-TAB";
    /**
     * Intent extra key for a boolean that getItem forwards to the photo fragment under
     * "ctk-photo-add".
     */
    public static final String ADD_PHOTO="ctk-addPhoto";

    public static final String TAB_MYDATA="ctk-myprofil";
    public static final String TAB_MYPHOTO="ctk-myprofil";
    public static final String TAB_MYSETTINGS="ctk-myprofil";
    ViewPager mPager;
    MyProfilPagerAdapter mPagerAdapter;
    TabLayout mTabLayout;
    RelativeLayout loading_page;
    /**
     * Created on the first onResume and reused afterwards; null means the bottom bar has not been
     * set up yet.
     */
    DashBoardCastReceiver dbRec=null;
    boolean add_photo_click=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofil);

        // Toolbar
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(getString(R.string.myprofil_title)+" ("+PreferenceUtils.getCronosId(this)+")");
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar,this);
        setSupportActionBar(mActionBarToolbar);

        loading_page=findViewById(R.id.loading_page);

        // Pager ---------------------------------------------------------------------------------------------
        mPager = findViewById(R.id.viewpager);
        mPagerAdapter = new MyProfilPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild the fragments.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);
        // Tab Layout ----------------------------------------------------------------------------------------
        mTabLayout = findViewById(R.id.tab_layout);
        // Linking the tabs to the pager makes a tab selection move the pager, which SetTabIndex
        // relies on.
        mTabLayout.setupWithViewPager(mPager);
        // Ugrás
        int tab_index=getIntent().getIntExtra(PROFIL_TAB,0);
        // Only a positive index triggers a jump, because index 0 is already the selected page.
        if(tab_index>0){
            SetTabIndex(tab_index);
        }
        add_photo_click=getIntent().getBooleanExtra(ADD_PHOTO,false);
        // The listener is added after the initial jump, so that jump does not reach it; only later
        // page changes are reported here.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageScrollStateChanged(int i) { }

            @Override
            public void onPageSelected(int i) {
                // Positions 0, 1 and 2 match the adapter's data, photo and settings pages; any
                // other position sends nothing.
                switch (i){
                    case 0:
                        AnalyticsUtils.sendEvent(MyProfilActivity.this,"sajat_profil");
                        break;
                    case 1:
                        AnalyticsUtils.sendEvent(MyProfilActivity.this,"sajat_fotok");
                        break;
                    case 2:
                        AnalyticsUtils.sendEvent(MyProfilActivity.this,"sajat_beallitas");
                        break;
                }
            }
        });

        // PUSH??
        String notif_type=getIntent().getStringExtra("CTK-NOTIF-TYPE");
        // Any non-null notification type is passed to sendViewNotifAlert, but only the
        // VELEMENY_KERES type also starts the velemenyKerese callback.
        if(notif_type!=null){
            if(notif_type.equals(NotificationUtils.NOTIF_TYPE.VELEMENY_KERES.toString())){
                CallBackUtils.velemenyKerese(this,this);
            }
            NotificationUtils.sendViewNotifAlert(this,notif_type);
        }

        // ANALYTICS
        AnalyticsUtils.sendEvent(this,"sajat_profil");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom bar is initialised once, and the receiver it returns is kept for later resume
        // cycles.
        if(dbRec==null)
            dbRec=CTKUtils.initBottomBar(this,findViewById(R.id.bottom_sheet),"PROFIL");
        // From Android 13 on, registering for a non-system broadcast needs an explicit export
        // flag, so the call differs by SDK level.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
            registerReceiver(dbRec,new IntentFilter("CTK-DASHBOARD"), Context.RECEIVER_EXPORTED);
        else
            registerReceiver(dbRec,new IntentFilter("CTK-DASHBOARD"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so each pause undoes exactly one registration.
        if(dbRec!=null) unregisterReceiver(dbRec);
    }

    @Override
    public void SetTabIndex(int index){

        // Selecting the tab also changes the pager page through the link made by
        // setupWithViewPager.
        TabLayout.Tab slide = mTabLayout.getTabAt(index);
        slide.select();
    }

    @Override
    public void setAdmobMargin(int value) {
        Log.v(MyProfilActivity.class.getName(),"ADMOB PADDING: "+value);
        // Only the bottom padding changes; the other three sides keep their current values.
        mPager.setPadding(mPager.getPaddingLeft(), mPager.getPaddingTop(), mPager.getPaddingRight(), value);
    }


    /**
     * Supplies the three profile pages; the page count comes from the size of the title list.
     */
    class MyProfilPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitles  = new ArrayList<>();

        @Override
        public Parcelable saveState() {
            // Clearing the "states" array means that restored pages are rebuilt through getItem
            // instead of from saved fragment state.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }

        public MyProfilPagerAdapter(FragmentManager manager) {
            super(manager);

            // The order of the titles must match the cases in getItem: data, photo, settings.
            mFragmentTitles.add(getString(R.string.tab_myprofil));
            mFragmentTitles.add(getString(R.string.tab_myphoto));
            mFragmentTitles.add(getString(R.string.tab_settings));
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return MyProfilDataFragment.newInstance();
                case 1:
                    Bundle args=new Bundle();
                    // The flag is read when the page is created, so the photo page gets the value
                    // from the launching intent.
                    args.putBoolean("ctk-photo-add",add_photo_click);
                    return MyProfilPhotoFragment.newInstance(args);
                case 2: {
                    return MyProfilSettingsFragment.newInstance();
                }
                default:
                    // Unreachable with the three titles, because getCount limits positions to 0–2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mFragmentTitles.size();
        }

        // Returns the page title for each tab
        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitles.get(position);
        }

        public String getPageType(int position){

            return TAB_MYPHOTO;
        }
    }

    @Override
    public void loading_start(String type) {

        // The overlay appears only when the requested type equals the type the adapter reports for
        // the current page; registerLoading receives a runnable that hides it again.
        if(type.equals(mPagerAdapter.getPageType(mPager.getCurrentItem()))){
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    loading_page.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void loading_stop(String type) {
        String this_pager_type=mPagerAdapter.getPageType(mPager.getCurrentItem());
        // Hides the overlay whatever type is passed.
        loading_page.setVisibility(View.GONE);
    }

    /**
     * Responses are received but not acted on.
     */
    @Override
    public void backResponse(DefaultResponse response) {

    }
}
