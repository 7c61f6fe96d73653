/*
 * Runs a five-tab search screen. MyTabPagerAdapter gives each tab a SearchResultFragment for one
 * page type. The toolbar SearchView and the filter screen write into the static SearchFilter, and
 * their results come back through the adapter's onSearch, which swaps the selected tab's data and
 * reloads neighbouring tabs. A VIP strip is filled by VipSzektorTask calling back showVipSzektor,
 * and its add button leads through backBoostInfo and orderBoostResponse to an order dialog, a
 * photo prompt or credit purchase. A loading overlay is switched on and off from tab and search
 * callbacks, and a dashboard receiver is registered in onResume and unregistered in onPause.
 */
package apps.android.ctk.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.data.VipList;
import apps.android.ctk.data.VipUser;
import apps.android.ctk.fragment.SearchResultFragment;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.interfaces.OnSearch;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.ShowVipSzektor;
import apps.android.ctk.interfaces.TabLoadingPage;
import apps.android.ctk.interfaces.ToolbarScroll;
import apps.android.ctk.service.DashBoardCastReceiver;
import apps.android.ctk.service.NotifyBroadCastReceiver;
import apps.android.ctk.task.BoostInfoTask;
import apps.android.ctk.task.KeresesTask;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.VipSzektorTask;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.CircleImageView;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.demo.ViewDemoUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements ShowVipSzektor, BackBoostInfo, TabLoadingPage, SetAdmobMargin, BackResponse, ToolbarScroll{

    Toolbar mActionBarToolbar;
    public RelativeLayout loading_page;

    ViewPager mPager;
    MyTabPagerAdapter mTabPagerAdapter;
    /**
     * Used both as the pager's offscreen page limit and as the stride in onSearch that decides how
     * many following tabs get reloaded; being static, every instance shares it.
     */
    private static int cache_page=2;

    TabLayout mTabLayout;
    private AlertDialog vipDialog;
    String vipFuncname;


    public static int MAX_THREADS = 4;

    private Menu menu;
    private List<String> items = new ArrayList<>();
    /**
     * Request code for the detailed filter screen; onActivityResult only reacts to this code.
     */
    public static final int SRCH_FILTER=516;
    /**
     * Result extras: the returned intent carries a nested bundle under SRCH_BACK_BUNDLE holding a
     * serialized ResultList under SRCH_USERLIST and an int under SRCH_USERPAGE. In the launching
     * intent, SRCH_USERPAGE is instead a String page type and SRCH_USERID a numeric string, both
     * read in onResume.
     */
    public static final String SRCH_BACK_BUNDLE="SRCH_BACK_BUNDLE";
    public static final String SRCH_USERLIST="SRCH_USERLIST";
    public static final String SRCH_USERID="SRCH_ID_PROFIL";
    public static final String SRCH_USERPAGE="SRCH_USERPAGE";
    LinearLayout vip_szektor;
    public static final String TAG="SEARCH-LIST";
    /**
     * Static counter for the press-again-to-exit behaviour in onBackPressed, so it carries over
     * between instances and is only reset after a successful moveTaskToBack.
     */
    public static int backCount=0;

    NotifyBroadCastReceiver mBroadCastReciver=null;
    DashBoardCastReceiver dbRec=null;
    /**
     * -1 marks that the toolbar height has not been captured yet.
     */
    int origiToolbarHeight=-1;

    /**
     * Page-type keys handed to SearchResultFragment.newInstance and sent as the PAGE_TAB analytics
     * value; adapter positions 0 to 4 use RESULT, NEWS, NEARLY, MATCH and APPR in that order.
     */
    public static final String SRCH_RESULT="result";
    public static final String SRCH_NEWS="new";
    public static final String SRCH_NEARLY="nearby";
    public static final String SRCH_MATCH="match";
    public static final String SRCH_APPR="appropriate";
    public static final String SRCH_VIP="vip";
    public static final String SRCH_FAV="favorite";
    public static final String SRCH_ONLINE="online";

    /**
     * Static, so the quick text and filter settings outlive this activity and are seen by every
     * instance; it is created lazily in onCreate, replaced by onFilter and mutated by the
     * SearchView listeners.
     */
    public static SearchFilter filter;

    /**
     * Builds the toolbar, pager and tabs, makes sure the shared filter exists, then starts the VIP
     * strip load and possibly a feedback request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        loading_page=(RelativeLayout) findViewById(R.id.loading_page);
        mActionBarToolbar.setTitle(getString(R.string.header_kereses));
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(this.getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        if(origiToolbarHeight==-1){
            origiToolbarHeight=mActionBarToolbar.getHeight();
        }

        mPager=(ViewPager)findViewById(R.id.viewpager);

        mTabPagerAdapter = new MyTabPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mTabPagerAdapter);
        // Keeps cache_page tabs on each side of the current one alive, which is what lets onSearch
        // and refreshBeforeFragment reach neighbouring fragments.
        mPager.setOffscreenPageLimit(cache_page);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab labels come from the adapter's getPageTitle, so the tab order follows
        // mFragmentTitles.
        mTabLayout.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                Bundle bundle = new Bundle();
                // Translates the position to its page type for analytics, e.g. position 2 is sent
                // as "nearby".
                bundle.putString("PAGE_TAB", mTabPagerAdapter.mFragmentType.get(position));

                AnalyticsUtils.sendEvent(SearchActivity.this, "talati_lista", bundle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only created when no earlier instance left one, so a previous quick text or filter is
        // reused here.
        if(filter==null){
            filter=new SearchFilter();
        }
        vip_szektor=(LinearLayout) findViewById(R.id.vip_szektor);

        // A launch from a notification carries its type in this extra, which triggers the
        // notification alert view.
        String notifyType=getIntent().getStringExtra("CTK-NOTIF-TYPE");
        if(notifyType!=null){
            NotificationUtils.sendViewNotifAlert(SearchActivity.this, notifyType);
        }
        startVipSzektor(vip_szektor);
        // Both preference checks must pass; afterwards the show flag is cleared and the last-shown
        // mark is updated.
        if(PreferenceUtils.hasShowFeedback(this) && PreferenceUtils.lastShowFeedback(this)){
            // Ask for feedback
            CallBackUtils.velemenyKerese(this, this);
            PreferenceUtils.setShowFeedback(this, false);
            PreferenceUtils.setLastShowFeedback(this);
        }
    }

    /**
     * Runs VipSzektorTask in the background; its result is drawn into the given container by
     * showVipSzektor.
     */
    public void startVipSzektor(LinearLayout vip_szektor){
        VipSzektorTask vipSzektorTask=new VipSzektorTask(SearchActivity.this, this, vip_szektor);
        vipSzektorTask.execute();

    }

    /**
     * Handles only the filter screen's return and only when it carries data; resultCode is not
     * checked. The nested bundle must be present, since its list and page are read without null
     * checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v(TAG, "Activity back:"+requestCode);
        if(requestCode==SRCH_FILTER && intent!=null){
            Bundle bun=intent.getExtras();
            Bundle byp=bun.getBundle(SRCH_BACK_BUNDLE);
            ResultList userList=(ResultList)byp.getSerializable(SRCH_USERLIST);
            int userPage=byp.getInt(SRCH_USERPAGE);
            mTabPagerAdapter.onSearch(userList, userPage);
        }
    }

    /**
     * The bottom bar and its receiver are created once per instance, but the receiver is
     * registered on every resume to pair with the unregister in onPause.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if(dbRec==null){
            dbRec=CTKUtils.initBottomBar(SearchActivity.this, this.findViewById(R.id.bottom_sheet), "SEARCH");
        }
        // From API 33 the flags overload is used; RECEIVER_EXPORTED lets broadcasts from outside
        // the app reach the receiver.
        if(Build.VERSION.SDK_INT>=33){
            registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"), RECEIVER_EXPORTED);
        }
        else{
            registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"));
        }
        Log.v(TAG, "onResume TAB:"+mPager.getCurrentItem());

        // Clears an overlay left visible from an earlier load and registers the same restore
        // action with LoadingStopHelper.
        if(loading_page.getVisibility()==View.VISIBLE){
            mPager.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable(){
                @Override
                public void run() {
                    mPager.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
        }


        // Jumps to a tab named by the launching intent. Example: page type "match" maps to
        // position 3, and refreshBeforeFragment(3, id) reloads tabs 3, 2, 1 and 0, setting the
        // scroll id only on tab 3. An unknown type falls back to tab 0. The extra is removed so
        // later resumes do not repeat the jump.
        if (getIntent().getStringExtra(SRCH_USERPAGE) != null) {
            String pageType=getIntent().getStringExtra(SRCH_USERPAGE);
            int tabPosition = mTabPagerAdapter.getTabPosition(pageType);
            String userStringId = getIntent().getStringExtra(SRCH_USERID);
            long userId=0;
            if(userStringId!=null){
                Log.v(TAG, "SCROLL USER_ID:" + userStringId);
                // The id must be a decimal string; Long.valueOf throws on anything else. An absent
                // id stays 0, which means no scroll target.
                userId=Long.valueOf(userStringId).longValue();
            }
            mTabPagerAdapter.refreshBeforeFragment(tabPosition, userId);
            mPager.setCurrentItem(tabPosition);
            getIntent().removeExtra(SRCH_USERPAGE);
            Log.v(TAG,"TAB SWIPE :"+tabPosition );
        }
    }

    /**
     * Resets the overlay as onResume does, then unregisters the receivers registered while
     * resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(loading_page.getVisibility()==View.VISIBLE){
            mPager.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable(){
                @Override
                public void run() {
                    mPager.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
        }

        if(mBroadCastReciver!=null){
            unregisterReceiver(mBroadCastReciver);
        }
        if(dbRec!=null){
            unregisterReceiver(dbRec);
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Loaded once here and applied to the search field below.
        final Typeface tf = CTKUtils.getFontTypeface(this);


        MenuItem searchItem=menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) searchItem.getActionView();
        // Submitting stores the query in the shared filter, shows the overlay and runs KeresesTask
        // for the current tab's page type with the adapter as the result target. Returning false
        // lets SearchView also carry out its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter.setQuickText(query);
                final String pageType=mTabPagerAdapter.mFragmentType.get(mPager.getCurrentItem());
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(this, new Runnable(){
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                Log.v(TAG, "GYORSKERESO:["+query+"], PAGE-TYPE:["+pageType+"]");
                KeresesTask keresesTasak=new KeresesTask(SearchActivity.this, pageType, filter, mTabPagerAdapter, 1);
                keresesTasak.execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
        searchView.setQueryHint(getString(R.string.gyorskereso_hint));
        // Keeps the text field expanded inside the action view instead of showing only an icon.
        searchView.setIconifiedByDefault(false);
        // search_src_text is the SearchView's internal EditText; styling it directly is the only
        // way to set font and colours here.
        EditText txtSearch = ((EditText)searchView.findViewById(R.id.search_src_text));
        txtSearch.setTypeface(tf);
        txtSearch.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        txtSearch.setHintTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        // Autofill exists from API 26; opting out stops autofill suggestions appearing over the
        // query field.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            txtSearch.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        // When the menu is rebuilt while a quick text is stored, the item is expanded and the text
        // put back into the field.
        if( filter!=null && filter.getQuickText()!=null && !(filter.getQuickText().isEmpty())){
            MenuItemCompat.expandActionView(searchItem);
            if(!(searchView.isIconified())){
                searchView.setIconified (true);
                txtSearch.setText(filter.getQuickText());
            }
        }


        // Expanding is always allowed. On collapse from API 26, a stored quick text is cleared and
        // the current tab is searched again so results drop the text condition; with no text the
        // view is just iconified. Below API 26 nothing is reset. Returning true lets the collapse
        // proceed.
        MenuItemCompat.setOnActionExpandListener(searchItem,new  MenuItemCompat.OnActionExpandListener(){

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.v(TAG, "Gyorskereső CLOSED");
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    Log.v(TAG,"NINCS GYORSKERESO FOKUSZ "+
                            ", keresés:"+(filter.getQuickText()!=null && filter.getQuickText().length()>0?(filter.getQuickText().length()>0):"URES"));
                    if(filter.getQuickText()!=null && filter.getQuickText().length()>0){
                        filter.setQuickText("");
                        loading_page.setVisibility(View.VISIBLE);
                        LoadingStopHelper.registerLoading(this, new Runnable(){
                            @Override
                            public void run() {
                                loading_page.setVisibility(View.GONE);
                            }
                        });
                        String pageType=mTabPagerAdapter.mFragmentType.get(mPager.getCurrentItem());
                        KeresesTask keresesTasak=new KeresesTask(getBaseContext(), pageType, filter, mTabPagerAdapter, 1);
                        keresesTasak.execute();

                    }
                    else{
                        searchView.setIconified(true);
                    }
                }
                return true;
            }
        });
        // Losing focus collapses the item, which runs the collapse listener above and so resets
        // any quick search.
        txtSearch.setOnFocusChangeListener((v,hasFocus)->{
            if(!hasFocus){
                searchItem.collapseActionView();
            }
        });
        // The close button collapses the item instead of only clearing the text, so the collapse
        // listener's reset runs.
        ImageView iv = (ImageView) searchView.findViewById(R.id.search_close_btn);
        iv.setColorFilter(CTKUtils.getColorWrapper(SearchActivity.this, R.color.white));
        iv.setOnClickListener((v)->{
            searchItem.collapseActionView();
        });

        iv = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        iv.setColorFilter(CTKUtils.getColorWrapper(SearchActivity.this, R.color.white));

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()){
            // The filter screen is refused on the match and appropriate tabs (positions 3 and 4)
            // with an alert.
            case R.id.action_filter:

                Log.v(TAG, "SEARCH FILTER KLIKKKKK");
                if(mPager.getCurrentItem()==mTabPagerAdapter.getTabPosition(SRCH_MATCH) || mPager.getCurrentItem()==mTabPagerAdapter.getTabPosition(SRCH_APPR)){
                    NotificationUtils.showAlertMsg(this, "A kereső ezen az oldalon nem elérhető!");
                    return true;
                }
                Intent intent=new Intent(this, SearchFilterActivity.class);
                // SRCH_FILTER matches the request code that onActivityResult handles.
                ViewDemoUtils.demoElementView(SearchActivity.this, this.findViewById(item.getItemId()), 61, intent, "Részletes kereső", getString(R.string.tanito_reszleteskereso), SRCH_FILTER);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called back by VipSzektorTask. If the VIP service is allowed, it shows the user's own photo
     * and an add button that starts BoostInfoTask for the VIP function name. Each VIP user then
     * gets an avatar appended to vip_layout, and a failure on one user is logged without stopping
     * the others.
     */
    @Override
    public void showVipSzektor(LinearLayout vip_szektor, VipList vipList) {
        final Typeface tf = CTKUtils.getFontTypeface(this);
        final int vipMargin=6;
        TextView vipHeader=this.findViewById(R.id.vip_header_label);
        vipHeader.setTypeface(CTKUtils.getFontBoldTypeface(this));
        vipHeader.setTextColor(CTKUtils.getColorWrapper(SearchActivity.this, R.color.black56));

        LinearLayout vipAvatarList=vip_szektor.findViewById(R.id.vip_layout);

        // Requires a non-null user list, since its size is read here and it is iterated below.
        Log.v("VIP SZEKTOR", "ADD VIPSZEKTOR:["+vipList.isAllowVipService()+"], VIP_USER:"+vipList.getVipUserList().size());
        if(vipList.isAllowVipService()) {

            ImageView add_vip_photho=(ImageView) vipAvatarList.findViewById(R.id.vip_add_photo);
            try{
                Glide.with(SearchActivity.this)
                        .load(vipList.getMyPic())
                        .apply(RequestOptions.circleCropTransform())
                        .diskCacheStrategy(APIUtils.glideDiskCache)
                        .into(add_vip_photho);
            }
            catch(Exception e){
                Log.e(TAG,"VIP SZEKTOR ERROR:"+e.getMessage());
            }
            add_vip_photho.setVisibility(View.VISIBLE);

            TextView addVipBtn=(TextView)vipAvatarList.findViewById(R.id.vip_add_button);
            addVipBtn.setTypeface(tf);
            addVipBtn.setTextColor(CTKUtils.getColorWrapper(SearchActivity.this, R.color.white));
            addVipBtn.setTextSize(26.0f);
            addVipBtn.setText(getString(R.string.icon_add_vip));
            addVipBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            addVipBtn.setGravity(Gravity.CENTER_VERTICAL);
            addVipBtn.setVisibility(View.VISIBLE);
            addVipBtn.setContentDescription("Vip szektor megrendelése");
            addVipBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.button_add_vip));
            vipFuncname=vipList.getVipFuncName();
            addVipBtn.setOnClickListener((v)->{
                BoostInfoTask boostInfoTask=new BoostInfoTask(SearchActivity.this, SearchActivity.this, vipList.getVipFuncName());
                boostInfoTask.execute();
            });
        }

        // All avatars share one square LayoutParams sized from the dimension resource, with a
        // 6-pixel left margin between them.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.vipSzektorPhotoSize), getResources().getDimensionPixelSize(R.dimen.vipSzektorPhotoSize));
        layoutParams.setMargins(vipMargin, 0, 0, 0);
        for(VipUser vipUser: vipList.getVipUserList()){
            try{
                final CircleImageView vip_img= new CircleImageView(getApplicationContext());
                vip_img.setLayoutParams(layoutParams);
                vip_img.setBackground(this.getDrawable(R.drawable.vip_photo));
                // The tag "vip" plus the user id identifies each avatar view.
                vip_img.setTag("vip"+vipUser.getUserId());
                // Avatars start hidden and appear only when LoadPhotoTask delivers a bitmap to the
                // callback below.
                vip_img.setVisibility(View.GONE);
                vip_img.setContentDescription(vipUser.getDescription());
                vip_img.setOnClickListener((v)->{
                    Intent profileIntent=new Intent(SearchActivity.this, ProfilListActivity.class);
                    profileIntent.putExtra("pageType", "vip");
                    profileIntent.putExtra("profilId", vipUser.getUserId());
                    startActivity(profileIntent);
                });

                vipAvatarList.addView(vip_img);
                BackPhoto bugPhot=photo -> {
                    vip_img.setVisibility(View.VISIBLE);
                    vip_img.setImageBitmap(photo);
                };


                LoadPhotoTask loadPhotoTask=new LoadPhotoTask(vipUser.getPhoto(), bugPhot);
                loadPhotoTask.executeOnExecutor();
            }
            catch (Exception e){
                Log.e(TAG, "VIP ELEMENT:"+e.getMessage());
            }
        }

    }

    /**
     * Picks one of three outcomes from the boost info: an order dialog when the balance exceeds
     * the price and no info code is set, a photo-upload prompt for "noPhoto", and otherwise the
     * credit purchase screen.
     */
    @Override
    public void backBoostInfo(BoostInfo boostInfo) {



        int orderKredit=0;
        // The price is the first space-separated token of the boost's kredit text, e.g. "30 ..."
        // gives 30; a missing or empty text leaves 0, and a non-integer first token makes parseInt
        // throw.
        if(boostInfo!=null && boostInfo.getBoost()!=null && boostInfo.getBoost().getKredit()!=null && !(boostInfo.getBoost().getKredit().isEmpty())){
            orderKredit=Integer.parseInt(boostInfo.getBoost().getKredit().split(" ")[0]);
        }
        Log.v("KREDIT SZOLG", "BoostInfo"+(boostInfo!=null?boostInfo.getInfo():"NINCS SZOLGÁLTATÁS"));
        // The comparison is strict. With a balance of 50 and a price of 30 the dialog opens; with
        // a balance of 30 the flow falls through to the later branches.
        if(boostInfo!=null && boostInfo.getKredit()>orderKredit && boostInfo.getInfo().isEmpty()){
            vipDialog = APIUtils.getBoostInfoDialog(this, boostInfo, this, "", 0);
            vipDialog.show();
            // Set after show() so the dialog's window has its attributes; copyFrom keeps them and
            // only width and height are changed, making the dialog full width.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(vipDialog.getWindow().getAttributes());
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            vipDialog.getWindow().setAttributes(layoutParams);


        }
        else if(boostInfo!=null && boostInfo.getInfo().equals("noPhoto")){
            final Typeface tf = CTKUtils.getFontTypeface(this);
            final LinearLayout uzenet=new LinearLayout(SearchActivity.this);
            uzenet.setOrientation(LinearLayout.VERTICAL);
            uzenet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            uzenet.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.white));
            uzenet.setPadding(20,20,20,20);
            TextView szoveg=new TextView(this);

            szoveg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            szoveg.setPadding(0,10,0,20);
            szoveg.setTypeface(tf);
            szoveg.setTextSize(getResources().getInteger(R.integer.font_normal));
            szoveg.setText("A szolgáltatás megrendeléséhez profil fotó feltöltése szükséges!\nKérjük tölts fel egy képet magadról!");
            uzenet.addView(szoveg);

            String cim="A szolgáltaltás megrendelése";
            AlertDialog.Builder dialog = EditorUtils.createDialog(this, cim, uzenet);


            // The upload button opens the profile photo page
            dialog.setPositiveButton(getString(R.string.uploadButtonLabel),
                    (d, which)->{
                        d.cancel();

                        Intent profilFotoIntent=new Intent(SearchActivity.this, MyProfilActivity.class);
                        // Opens the profile screen on tab 1 with ctk-addPhoto set.
                        profilFotoIntent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
                        profilFotoIntent.putExtra("ctk-addPhoto", true);
                        startActivity(profilFotoIntent);
                    }
            );


            dialog.setNegativeButton(getString(R.string.cancelButtonLabel), (dialog1, which) -> {
                dialog1.cancel();
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setAttributes(layoutParams);
        }
        else{
            // The function name is passed only when boost info exists; without it the purchase
            // screen opens with no order target.
            Intent kreditIntent = new Intent(SearchActivity.this, KreditvasarlasActivity.class);
            if(boostInfo!=null){
                kreditIntent.putExtra("orderFuncName", boostInfo.getBoost().getFuncName());
            }
            startActivity(kreditIntent);
        }

    }

    /**
     * Reached after an order attempt from the dialog opened in backBoostInfo, so vipDialog must
     * already exist. Insufficient credit leads to purchase, a missing photo to the upload prompt,
     * and success to the confirmation dialog.
     */
    @Override
    public void orderBoostResponse(BoostInfo boostInfo, String infoText) {
        vipDialog.cancel();
        // When the boost is null but the info is neither code, only the dialog is closed and
        // nothing else is shown.
        if(boostInfo.getBoost()==null || boostInfo.getInfo().equals("nincs_kredit") || boostInfo.getInfo().equals("noPhoto")){
            if(boostInfo.getInfo().equals("nincs_kredit")){
                Intent kreditIntent = new Intent(SearchActivity.this, KreditvasarlasActivity.class);
                // Here the order target comes from infoText, not from the boost itself.
                kreditIntent.putExtra("orderFuncName", infoText);
                startActivity(kreditIntent);
            }
            if(boostInfo.getInfo().equals("noPhoto")){
                final Typeface tf = CTKUtils.getFontTypeface(this);
                final LinearLayout uzenet=new LinearLayout(SearchActivity.this);
                uzenet.setOrientation(LinearLayout.VERTICAL);
                uzenet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                uzenet.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.white));
                uzenet.setPadding(20,20,20,20);
                TextView szoveg=new TextView(this);

                szoveg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                szoveg.setPadding(0,10,0,20);
                szoveg.setTypeface(tf);
                szoveg.setTextSize(getResources().getInteger(R.integer.font_normal));
                szoveg.setText("A szolgáltatás megrendeléséhez profil fotó feltöltése szükséges!\nKérjük tölts fel egy képet magadról!");
                uzenet.addView(szoveg);

                String cim="A szolgáltaltás megrendelése";
                AlertDialog.Builder dialog = EditorUtils.createDialog(this, cim, uzenet);


                // The upload button opens the profile photo page
                dialog.setPositiveButton(getString(R.string.uploadButtonLabel),
                        (d, which)->{
                            d.cancel();

                            Intent profilFotoIntent=new Intent(SearchActivity.this, MyProfilActivity.class);
                            profilFotoIntent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
                            profilFotoIntent.putExtra("ctk-addPhoto", true);
                            startActivity(profilFotoIntent);
                        }
                );


                dialog.setNegativeButton(getString(R.string.cancelButtonLabel), (dialog1, which) -> {
                    dialog1.cancel();
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
                layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                alertDialog.getWindow().setAttributes(layoutParams);
            }
        }
        else{
            AlertDialog orderDialog = APIUtils.getBoostOrderDialog(this, boostInfo, "");
            vipDialog.cancel();
            // After a successful order the add section of the VIP strip is hidden so it cannot be
            // ordered again from this screen.
            RelativeLayout vip_layout=(RelativeLayout)vip_szektor.findViewById(R.id.vip_add_layout);
            orderDialog.show();
            vip_layout.setVisibility(View.GONE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(orderDialog.getWindow().getAttributes());
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            orderDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Shows the overlay only when the reporting page type is the tab on screen, so loads in
     * offscreen cached tabs do not cover the pager. The size check avoids a lookup before the
     * adapter has types.
     */
    @Override
    public void TabLoadingPage_start(String scrollPageType){
        Log.v(TAG, "********************** Loading start ["+scrollPageType+"] **********************");
        if(mTabPagerAdapter!=null && mTabPagerAdapter.mFragmentType.size()>0) {
            String aktPageType = mTabPagerAdapter.mFragmentType.get(mPager.getCurrentItem());
            Log.v(TAG, "********************** Loading start Akt pageType:[" + aktPageType + "] == [" + scrollPageType+ "] **********************");
            if (aktPageType.equals(scrollPageType)) {
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_TAB", aktPageType);
                loading_page.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        mPager.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });

                AnalyticsUtils.sendEvent(SearchActivity.this, "talati_lista", bundle);
            }
        }
    }


    /**
     * A null page type forces the overlay off. Otherwise it is hidden only when the current tab
     * sent the event and the overlay is showing.
     */
    @Override
    public void TabLoadingPage_end(String scrollPageType){
        if(mTabPagerAdapter!=null) {
            String aktPageType = mTabPagerAdapter.mFragmentType.get(mPager.getCurrentItem());
            Log.v(TAG, "********************** Loading end Akt pageType:[" + aktPageType + "] == [" + scrollPageType + "] **********************");
            if (scrollPageType == null || ((aktPageType.equals(scrollPageType)) && loading_page.getVisibility() == View.VISIBLE)) {
                mPager.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces only the bottom padding, e.g. margin 150 leaves 150 px under the pager for the ad
     * while the other sides keep their padding.
     */
    @Override
    public void setAdmobMargin(int margin) {
        mPager.setPadding(mPager.getPaddingLeft(), mPager.getPaddingTop(), mPager.getPaddingRight(), margin);

    }

    /**
     * On success, auto feedback is turned off and notifyDataSetChanged is called; because
     * getItemPosition returns POSITION_NONE, every tab fragment is rebuilt.
     */
    @Override
    public void backResponse(DefaultResponse response) {
        if(response.isSuccess()){
            PreferenceUtils.setAutoFeedback(this, false);
            mTabPagerAdapter.notifyDataSetChanged();
        }
    }



    /**
     * With a token login and backCount starting at 0, the first two presses show the alert and
     * count up, and the third moves the task to the back. Without a token login the main screen is
     * opened and this activity finished.
     */
    @Override
    public void onBackPressed() {
        if(APIUtils.getTokenLogin(this)) {
            if(backCount>1){
                if(moveTaskToBack(true)){
                    backCount=0;
                }
            }
            else{
                NotificationUtils.showAlertMsg(this, "Kilépéshez nyomd meg mégegyszer!");
                backCount++;
            }
        }
        else{
            Intent mainIntent=new Intent(SearchActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    public int visiblity() {
        return mActionBarToolbar.getVisibility();
    }

    @Override
    public void scrollDown() {
    }

    @Override
    public void scrollUp() {
    }


    /**
     * Serves the five result tabs and, as the OnSearch target, receives search results from
     * KeresesTask and the filter screen.
     */
    class MyTabPagerAdapter extends FragmentStatePagerAdapter implements OnSearch {

        private final List<String> mFragmentTitles = new ArrayList<>();
        /**
         * Position to page type; it must cover every position below getCount, because lookups by
         * position are not null-checked.
         */
        public final Map<Integer,String>mFragmentType=new ArrayMap<>();
        private FragmentManager fm;

        /**
         * "states" is the key under which FragmentStatePagerAdapter saves each fragment's state;
         * clearing it makes restored tabs start fresh instead of reviving old fragment state.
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
         * Titles and types are filled in the same order and must stay the same length; getCount
         * uses the title list, giving 5 tabs.
         */
        public MyTabPagerAdapter(FragmentManager fm) {
            super(fm);

            this.fm=fm;
            mFragmentTitles.add(getString(R.string.tab_search_result));
            mFragmentTitles.add(getString(R.string.tab_search_news));
            mFragmentTitles.add(getString(R.string.tab_search_nearly));
            mFragmentTitles.add(getString(R.string.tab_search_match));
            mFragmentTitles.add(getString(R.string.tab_search_response));

            mFragmentType.put(0, SearchActivity.SRCH_RESULT);
            mFragmentType.put(1, SearchActivity.SRCH_NEWS);
            mFragmentType.put(2, SearchActivity.SRCH_NEARLY);
            mFragmentType.put(3, SearchActivity.SRCH_MATCH);
            mFragmentType.put(4, SearchActivity.SRCH_APPR);
        }


        @Override
        public SearchResultFragment getItem(int position) {
            return  SearchResultFragment.newInstance(mFragmentType.get(position));
        }

        /**
         * Linear search over the positions; an unknown or null page type returns 0, the result
         * tab.
         */
        public int getTabPosition(String pageType){
            for(Integer i:mFragmentType.keySet()){
                if(mFragmentType.get(i).equals(pageType)){
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return mFragmentTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }

        /**
         * Puts the new list into the selected tab, reloads the following cached tabs and every tab
         * before it, then hides the overlay before returning. The currentItemPosition argument is
         * not used; the tab layout's selection decides the tab.
         */
        @Override
        public void onSearch(ResultList userList, int currentItemPosition) {
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, new Runnable(){
                @Override
                public void run() {
                    loading_page.setVisibility(View.GONE);
                }
            });
            int position=mTabLayout.getSelectedTabPosition();
            SearchResultFragment fragment = (SearchResultFragment) instantiateItem(null, position);
            Log.v(TAG,"CALLBACK SEARCH("+fragment.mPageType+"): userList:["+userList.getUsers().size()+"]");
            // The selected tab is not reloaded; its adapter receives the list directly.
            fragment.getmAdapter().swapData(userList);
            // Reload the cached pages following the selected tab
            int nextPosition=position+1;
            int changePosition;
            if(position>0){
                // The end bound (exclusive) of tabs to reload. Position 0 gives 3 (tabs 1 and 2),
                // position 1 gives 2-1+2=3 (tab 2), position 2 gives 2-0+3=5 (tabs 3 and 4), and
                // position 3 gives 2-1+4=5 (tab 4).
                changePosition=cache_page-(position%cache_page)+nextPosition;
            }
            else{
                changePosition=cache_page+nextPosition;
            }
            // Caps the bound at the tab count; at position 4 the raw value 7 becomes 5, and the
            // loop is skipped anyway since there is no next tab.
            if(changePosition>mFragmentTitles.size()){
                changePosition=mFragmentTitles.size();
            }
            Log.v(TAG, "REFRESH POSITION:"+position+", Change:"+changePosition+", Max:"+mFragmentTitles.size());
            if(nextPosition<mFragmentTitles.size()) {
                for (int nextTab = nextPosition; nextTab < changePosition; nextTab++) {
                    try {
                        SearchResultFragment nextFragment = (SearchResultFragment) instantiateItem(null, nextTab);
                        Log.v(TAG, "REFRESH NEW AFTER FRAGMENT: pos[" + nextTab + "], tpye:" + nextFragment.mPageType);
                        nextFragment.LoadSearch(1);
                    } catch (Exception e) {
                        // A tab not held by the pager is logged and skipped so the rest still
                        // reload.
                        Log.w(TAG, "Nincs becache-ve az oldal pos:" + nextTab);
                    }
                }
            }
            // Reloads every tab from position-1 down to 0; the first tab has none before it.
            if(position>0){
                refreshBeforeFragment(position-1);
            }

            loading_page.setVisibility(View.GONE);
            AnalyticsUtils.sendEvent(SearchActivity.this, "gyors_kereso");
        }

        @Override
        public void onFilter(SearchFilter filter) {
            // Replaces the shared static filter that later searches read.
            SearchActivity.filter=filter;
        }

        /**
         * Id 0 means no scroll target, so the scroll-id branch is skipped.
         */
        public void refreshBeforeFragment(int currentItemPosition){
            refreshBeforeFragment(currentItemPosition, 0);
        }

        /**
         * Walks from the given position down to 0, reloading each tab from the first page. The
         * scroll id is applied only where the page type equals the starting tab's; as each type
         * occupies one position, only the starting tab is set. A failing tab is logged and the
         * walk goes on.
         */
        public void refreshBeforeFragment(int currentItemPosition, long id){
            Log.v(TAG, "REFRESH BEFORE FRAGMENT TAB POSITION:"+currentItemPosition);
            for(int position=currentItemPosition; position>=0; position--) {
                Log.v(TAG, "REFRESH BEFORE AKT TAB POSITION:"+position);
                try {
                    SearchResultFragment beforeFragment = (SearchResultFragment) instantiateItem(SearchActivity.this.mPager, position);
                    Log.v(TAG, "REFRESH FRAGMENT:[" + beforeFragment + ", ID:["+id+"]");
                    if(id>0 && mFragmentType.get(position).equals(mFragmentType.get(currentItemPosition))){
                        Log.v(TAG, "SCROLL SET ID:" + id + " F:" + beforeFragment);
                        beforeFragment.setScrollId(mFragmentType.get(position), id);
                    }
                    beforeFragment.LoadSearch(1);
                } catch (Exception e) {
                    Log.e(TAG, "Nincs becache-ve az oldal[] pos:" + position);
                }
            }
        }

    }
}
