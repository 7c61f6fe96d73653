/*
 * Presents subscription purchase options as two tabbed payment pages. onCreate reads the requested
 * sub-action and an optional promotion object from the intent, sets up the toolbar, and may load a
 * promotion image. It then attaches a pager whose adapter reports no pages until ElofizetesTask
 * delivers a SubscriptionList to backSubscription. That callback fills in the call-to-action text,
 * hands the list to the adapter and only then builds the custom tab views. Each page is a
 * PaymentSeekBarFragment that receives the same list, its tab type and the promotion object.
 */
package apps.android.ctk.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.BlackFridayResponse;
import apps.android.ctk.data.SubscriptionList;
import apps.android.ctk.fragment.PaymentSeekBarFragment;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.BackSubscription;
import apps.android.ctk.interfaces.BackToString;
import apps.android.ctk.interfaces.SetTabIndex;
import apps.android.ctk.task.ElofizetesTask;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ElofizetesActivity extends BaseActivity implements BackSubscription, SetTabIndex, BackToString {

    TabLayout mTabLayout;
    Typeface font;
    SubPagerAdapter mAdapter;
    ViewPager mPager;
    RelativeLayout loading_page;
    /**
     * Intent extra key for the sub-action, which is passed on to ElofizetesTask and compared with
     * the CTA_ values below.
     */
    public final static String SUBACTION = "CtkSubAction";
    public final static String BLACK_OBJ = "BLACK_OBJ";
    public final static String CTA_BLACK_FRIDAY = "blackFriday";
    public final static String CTA_NO_CHAT = "chat";
    /**
     * Also serves as an intent extra key: cta_name is read under it in onCreate.
     */
    public final static String CTA_USER_NAME = "chatuser";
    public final static String CTA_NO_LIKE = "tetsziktilt";
    public final static String CTA_NO_PHOTO = "fototilt";
    public final static String CTA_NO_CHAT_ANSWER = "chatvalasz";
    String cta_name;
    BlackFridayResponse blackFridayResponse;
    boolean blackFriday = false;
    String subAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elofizetes);
        subAction = getIntent().getStringExtra(SUBACTION);
        blackFridayResponse = (BlackFridayResponse) getIntent().getSerializableExtra(BLACK_OBJ);
        // The promotion path is taken only when the object is present and reports itself active; a
        // missing extra leaves blackFriday false.
        blackFriday = blackFridayResponse != null && blackFridayResponse.isBlackFriday();
        Toolbar toolbar = findViewById(R.id.toolbar);
        String pageName = getString(R.string.header_subscription);
        if (blackFriday) {
            pageName = blackFridayResponse.getBlackPaymentLabel();
        }


        if (blackFriday) {
            ImageView image2 = findViewById(R.id.blackImage2);
            // The black background shows while the bitmap loads asynchronously; the view becomes
            // visible only when the bitmap arrives.
            image2.setBackgroundColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.black));
            BackPhoto backPhoto = new BackPhoto() {
                @Override
                public void BackPhoto(Bitmap bitmap) {
                    image2.setVisibility(View.VISIBLE);
                    image2.setImageBitmap(bitmap);
                }
            };
            String blackImageUrl = blackFridayResponse.getBlackImageUrl();
            new LoadPhotoTask(blackImageUrl, backPhoto).execute();
        }

        toolbar.setTitle(pageName);
        toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        font = CTKUtils.getFontTypeface(this);
        loading_page = (RelativeLayout) findViewById(R.id.loading_page);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new SubPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mPager);
        cta_name = getIntent().getStringExtra(CTA_USER_NAME);
        new ElofizetesTask(this, this, subAction).execute();
        Bundle bundle = new Bundle();
        // The adapter is still empty here, so the current item is 0 and this first event carries
        // the tab type "otp".
        bundle.putString("PAGE_TAB", mAdapter.getTabType(mPager.getCurrentItem()));
        AnalyticsUtils.sendEvent(this, "elofizetes_vasarlas_kezdes", bundle);
        // Every page change sends the same event name with the tab type of the newly shown page.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_TAB", mAdapter.getTabType(mPager.getCurrentItem()));
                AnalyticsUtils.sendEvent(ElofizetesActivity.this, "elofizetes_vasarlas_kezdes", bundle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        String ctkNotif = getIntent().getStringExtra("CTK-NOTIF-TYPE");
        // The notification extra is present only on some intents; without it nothing is sent.
        if(ctkNotif != null){
            NotificationUtils.sendViewNotifAlert(this,ctkNotif);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Replaces the tab's default label with a two-line, centred TextView that shows the title with
     * the icon resource at its start, in the app font and black87 colour.
     */
    private void setTabIconAndColor(int position, String title, int icon) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        TextView imageView = new TextView(this);
        imageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        Drawable d = getDrawable(icon);
        d.setTint(CTKUtils.getColorWrapper(this, R.color.black87));
        imageView.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        imageView.setLines(2);
        imageView.setMaxLines(2);
        imageView.setText(title);
        imageView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        CTKUtils.applyFont(imageView, this);
        // getTabAt returns null when the tab does not exist yet, so this must run only after the
        // adapter reports its pages.
        tab.setCustomView(imageView);
    }

    private void setupTabIcons() {
        // These labels are what the tabs display, and they override the adapter's page titles.
        setTabIconAndColor(0, "BANKKÁRTYÁVAL\nVÁSÁROLOK", R.drawable.ic_credit_card);
        setTabIconAndColor(1, "BANKSZÁMLÁRA\nUTALOK", R.drawable.ic_baseline_account_balance_24);
    }

    @Override
    public void backSubscription(SubscriptionList subscriptionList) {
        loading_page.setVisibility(View.GONE);
        // The "{0}" placeholder in the call-to-action is replaced with cta_name only for the two
        // chat sub-actions and a non-empty name. For example, with cta_name "x", the text
        // "...{0}..." becomes "...x...". Otherwise the text is left as received.
        if (subAction != null && (subAction.equals(CTA_NO_CHAT_ANSWER) || subAction.equals(CTA_NO_CHAT)) && cta_name != null && !cta_name.isEmpty()) {
            subscriptionList.setCta(subscriptionList.getCta().replace("{0}", this.cta_name));
        }
        mAdapter.subOrderResponse = subscriptionList;
        // With the list set, getCount changes from 0 to 2, and the TabLayout linked by
        // setupWithViewPager rebuilds its tabs on this notification; setupTabIcons relies on those
        // tabs.
        mAdapter.notifyDataSetChanged();
        setupTabIcons();

    }

    @Override
    public void SetTabIndex(int photoIndex) {
        // Selecting the tab also moves the linked pager to that page.
        mTabLayout.getTabAt(photoIndex).select();
    }

    @Override
    public String backToString() {
        String group = "";
        try {
            // Before backSubscription runs, subOrderResponse is null, so this call throws, the
            // error is logged and an empty group is returned.
            group = mAdapter.subOrderResponse.getGroup();
        } catch (Exception e) {
            Log.e("CTK-BaseActivity", "ELOFIZETES ACTIVITY ERROR:" + e.getMessage());
            group = "";
        }
        return group;
    }

    @Override
    public String backToTitle(long profilId) {
        return null;
    }

    class SubPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The page titles use "<br/>" for line breaks, but after setupTabIcons runs the tabs show
         * custom views instead.
         */
        private final List<String> mFragmentTitles = new ArrayList<>();
        SubscriptionList subOrderResponse;

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // Drops the per-page fragment states that FragmentStatePagerAdapter saves under
                // "states", so pages are recreated through getItem with the current
                // subOrderResponse.
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        public SubPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentTitles.add("Bankkártyával<br/>fizetek");
            mFragmentTitles.add("Bankszámlára<br/>utalok");
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets the same subscription list and promotion object; only the tab type
            // differs.
            return PaymentSeekBarFragment.newInstance(subOrderResponse, getTabType(position),
                    blackFridayResponse);
        }

        @Override
        public int getCount() {
            // The adapter reports zero pages until the list arrives, so getItem never runs while
            // subOrderResponse is null.
            return subOrderResponse != null ? mFragmentTitles.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        /**
         * Position 0 maps to "otp"; position 1, and any other position including negatives, maps
         * to "bank".
         */
        public String getTabType(int position) {
            if(position == 0){
                return "otp";
            }
            if(position == 1){
                return "bank";
            }


            return "bank";
        }
    }

}
