/*
 * Builds a notification-settings screen with two tabs, push and email, each a FormDynaFragment
 * created for the type key NOTI_PUSH or NOTI_EMAIL. The options menu offers two actions that reset
 * the stored rating state or the demo tutorial. Up navigation checks the shared
 * EditorUtils.formEditing flag and asks whether to save before leaving. NextStep tells the adapter
 * its data changed, and because getItemPosition always answers POSITION_NONE, every page is
 * dropped and created again.
 */
package apps.android.ctk.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.fragment.FormDynaFragment;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.demo.ViewDemoUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyProfilNotifyActivity extends BaseActivity implements NextStep {

    /**
     * These values are the type keys passed to the fragments and also the string cases in getItem,
     * so they must stay distinct.
     */
    public static final String NOTI_PUSH="app";
    public static final String NOTI_EMAIL="email";
    Typeface font;
    ViewPager mPager;
    NotifyAdapter mPagerAdapter;
    TabLayout mTabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofil_notify);

        // Toolbar
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(getString(R.string.header_myprofil_settings_notify));
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar,this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Pager ---------------------------------------------------------------------------------------------
        mPager = findViewById(R.id.viewpager);
        mPagerAdapter = new NotifyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Keeping every page offscreen keeps both forms alive, so the save loop in
        // onSupportNavigateUp finds existing fragments through instantiateItem.
        mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // Tab Layout ----------------------------------------------------------------------------------------
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mPager);
        // ANALYTICS
        AnalyticsUtils.sendEvent(this,"beall_ertesitesek");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alert_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // Clears the rating-sent flag and sets the view counter back to 0, so the rating
            // request can appear again.
            case R.id.action_ertekeles_teszt:
                NotificationUtils.showAlertMsg(this,"Értékelés újra küldhető!");
                PreferenceUtils.setUserErtekeles(this,false);
                PreferenceUtils.setErtekelesViewCounter(this,0);
                return true;
            case R.id.action_demo_reset:
                // Resets the demo tutorial, then confirms with an alert.
                ViewDemoUtils.resetDemo(this);
                NotificationUtils.showAlertMsg(this,"Tanító újraindítása sikerült!");
                return true;
        }

        // Any other item, including the home arrow, goes to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Static flag set while a form is being edited; when it is false, the screen closes at
        // once.
        if(EditorUtils.formEditing){
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Saving asks each page's form to save in turn and leaves the screen open;
                        // only the other answers close it.
                        for(int fi=0;fi<mPagerAdapter.getCount();fi++){
                            FormDynaFragment fdf = (FormDynaFragment) mPagerAdapter.instantiateItem(null,fi);
                            if (fdf != null) {
                                fdf.sendFormToSave();
                                Log.v("MY-NOTIF","FORM MENTESE:"+fi);
                                try {
                                    // Waits 200 ms after each save request before the next page,
                                    // so with two pages the loop pauses about 400 ms.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    // Any answer other than the positive button closes the screen without saving.
                    default:
                        finish();
                        break;
                }
            };

            NotificationUtils.showYesOrNoMsg(this,getString(R.string.alert_header_dousave),getString(R.string.alert_dousave),dialogClickListener);
            // Returning false leaves the screen in place until the dialog is answered.
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void NextStep() {
        Log.v("CTK-BaseActivity","NextStep calling");
        // Because getItemPosition answers POSITION_NONE, this rebuilds both form pages.
        mPagerAdapter.notifyDataSetChanged();
    }

    class NotifyAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitles  = new ArrayList<>();

        public NotifyAdapter(FragmentManager manager) {
            super(manager);

            mFragmentTitles.add(getString(R.string.tab_notify_push));
            mFragmentTitles.add(getString(R.string.tab_notify_email));
        }

        /**
         * Position 1 maps to email; 0 and any other position map to push.
         */
        public String getTabTypePosition(int position){
            switch (position) {
                case 1:
                    return MyProfilNotifyActivity.NOTI_EMAIL;
                case 0:
                default:
                    return MyProfilNotifyActivity.NOTI_PUSH;
            }
        }

        @Override
        public Fragment getItem(int position) {
            String type_position=getTabTypePosition(position);
            // The position is turned into a type key first, so the fragment is chosen by type
            // rather than by raw index.
            switch(type_position){
                case NOTI_PUSH:
                    return FormDynaFragment.newInstance(NOTI_PUSH);
                case NOTI_EMAIL:
                    return FormDynaFragment.newInstance(NOTI_EMAIL);
                default:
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

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone forces notifyDataSetChanged to recreate all fragments.
            return POSITION_NONE;
        }

        /**
         * Drops the fragment states saved by the base class.
         * @return saved state parcelable object
         */
        @Nullable
        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }

}
