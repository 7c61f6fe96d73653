/*
 * Shows the user's message lists as tabbed pages, with a badge on the incoming and event tabs, and
 * lets the user select and delete messages from the first two pages. onCreate builds the pager,
 * tabs and delete button, and opens the page named by the MSG_TAB extra. Each resume binds
 * ChatService, registers the dashboard receiver and rebuilds the tab badges, and each pause undoes
 * the binding and registration. The selection list and check-mode flag are shared state: every
 * change to them goes through refreshCurrentList, which updates the menu, the delete button and
 * the message fragments.
 */
package apps.android.ctk.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.fragment.MessagePagerAdapter;
import apps.android.ctk.fragment.MsgListFragment;
import apps.android.ctk.interfaces.BackBoolean;
import apps.android.ctk.interfaces.CallViewElement;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.OnMailDelete;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.TabReload;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ChatService;
import apps.android.ctk.service.DashBoardCastReceiver;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.demo.ShowMenuElement;
import apps.android.ctk.utils.demo.ViewDemoUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the host for its fragments and dashboard receiver through the implemented interfaces,
 * which let them reload tabs, toggle loading, adjust bottom padding, manage mail selection and
 * report back presses.
 */
public class MsgListActivity extends BaseActivity implements TabReload, LoadingPage, SetAdmobMargin, OnMailDelete, CallViewElement , BackBoolean {
    private static String TAG = "CTK-MSG-LIST";
    /**
     * These page-type strings are compared with MessagePagerAdapter.getPageType to find pages by
     * type rather than by index.
     */
    public static final String MSG_EVENT = "event";
    public static final String MSG_INCOME = "income";
    public static final String MSG_SENT = "sent";
    public static final String MSG_NOANSW = "noanswered";
    public static final String MSG_UGYFELSZOLGALAT = "helpdesk";
    /**
     * Intent extra key whose value is one of the page-type strings above and picks the initial
     * tab.
     */
    public static final String MSG_TAB = "MSG_TAB";

    ViewPager mPager;
    MessagePagerAdapter mPagerAdapter;
    TabLayout mTabLayout;
    RelativeLayout loading_page, deleteMaillayout;
    /**
     * True while list rows are selectable for deletion; every change to it goes through
     * setCheckMode, which also clears the selection.
     */
    private boolean checkMode = false;
    /**
     * Set through onBackBoolean and consumed once in onResume, which shows the promo dialog and
     * clears it.
     */
    private boolean forcePalack = false;
    Button deleteMailButton;
    public static final int MENU_CHECK_DELETE = 17;
    /**
     * Message ids picked for deletion, without duplicates because addSelectElement checks first;
     * it is replaced with a new empty list on each setCheckMode call.
     */
    private List<Long> selectedMail = new ArrayList<>();

    DashBoardCastReceiver dbRec = null;
    ChatService chatService = null;
    private boolean mBound = false;

    /**
     * Caches the bound ChatService and marks this page as the active one in it; mBound is managed
     * together with onResume and onPause.
     */
    protected ServiceConnection mServerConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected, MsgList Name:" + name.toShortString());
            ChatService.MyBinder b = (ChatService.MyBinder) binder;
            chatService = b.getService();
            chatService.setActionPage("MSG");
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglist);
        String value;
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(getString(R.string.header_msglist));
        myToolbar.setTitleTextColor( CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(myToolbar, this);
        setSupportActionBar(myToolbar);

        loading_page = findViewById(R.id.loading_page);
        deleteMaillayout = findViewById(R.id.deleteMaillayout);
        mPager = findViewById(R.id.viewpager);
        // Three offscreen pages are kept so fragments of neighbouring tabs stay alive and
        // refreshCurrentList can reach them.
        mPagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOffscreenPageLimit(3);
        forcePalack = false;
        deleteMailButton = findViewById(R.id.deleteMailButton);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mPager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Each page change re-evaluates menu visibility and the delete button, because
            // deletion is only offered on pages 0 and 1; page 2 also notifies the server through
            // APIUtils.sendEventSeen.
            public void onPageSelected(int position) {
                refreshCurrentList();
                switch (position) {
                    case 0:
                        AnalyticsUtils.sendEvent(MsgListActivity.this, "beerk_uzenet");
                        break;
                    case 1:
                        AnalyticsUtils.sendEvent(MsgListActivity.this, "kimeno_uzenet");
                        break;
                    case 2:
                        AnalyticsUtils.sendEvent(MsgListActivity.this, "esemeny_oldal");
                        APIUtils.sendEventSeen(MsgListActivity.this);
                        break;
                }
            }
        });

        deleteMailButton.setOnClickListener(
                v -> {
                    // With nothing selected the click does nothing; otherwise a yes/no dialog asks
                    // for confirmation before any request is sent.
                    if (sizeSelectElement() > 0) {
                        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The whole selectedMail list goes in one msgDelete request,
                                    // authorised with the stored API token.
                                    APIClient apiService = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(MsgListActivity.this), MsgListActivity.this);
                                    Call<DefaultResponse> call = apiService.msgDelete(selectedMail);
                                    call.enqueue(new AlertHandlerCallBack<DefaultResponse>(this, new Callback<DefaultResponse>() {
                                        @Override
                                        public void onResponse (Call<DefaultResponse>call, Response<DefaultResponse> response){
                                            Headers headers = response.headers();
                                            int statusCode = response.code();
                                            // On HTTP 200 the Set-Cookie header is stored first,
                                            // then the body decides the alert; other status codes
                                            // get no handling here, and onFailure is empty.
                                            if (statusCode == 200) {
                                                PreferenceUtils.setCTKCookie(MsgListActivity.this, headers.get("Set-Cookie"));
                                                if (response.body().isSuccess() == true) {
                                                    // Leaves check mode with force set, so after the
                                                    // selection is cleared each message fragment reloads
                                                    // its list from the server instead of only
                                                    // redrawing.
                                                    setCheckMode(false, true);
                                                    NotificationUtils.showAlertMsg(MsgListActivity.this, getString(R.string.alert_delete_mail_success));
                                                } else {
                                                    NotificationUtils.showAlertMsg(MsgListActivity.this, getString(R.string.alert_delete_mail_failed));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure (Call < DefaultResponse > call, Throwable t){
                                        }
                                    }));
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Declining leaves check mode and drops the selection without
                                    // a forced reload.
                                    setCheckMode(false, false);
                                    break;
                            }
                        };
                        NotificationUtils.showYesOrNoMsg(MsgListActivity.this, getString(R.string.alert_title_deletemail), getString(R.string.alert_u_sure_delete_mail), dialogClickListener);
                    }

                }
        );

        // A missing or unknown extra yields 0, and page 0 is already selected by default, so only
        // positive indexes need an explicit select.
        int tabPosition = getTabPosition(getIntent().getStringExtra(MSG_TAB));
        Log.v("MSGLIST","TAB INDEX:"+tabPosition);
        if(tabPosition>0) {
            mTabLayout.getTabAt(tabPosition).select();
        }


        // When opened from a notification, its type is passed on to
        // NotificationUtils.sendViewNotifAlert.
        value = getIntent().getStringExtra("CTK-NOTIF-TYPE");
        if(value!=null) {
            NotificationUtils.sendViewNotifAlert(MsgListActivity.this, value);
        }
        // onPageSelected does not fire for the initial page, so a first view of tab 0 is reported here.
        if(tabPosition==0) {
            AnalyticsUtils.sendEvent(this, "beerk_uzenet");
        }
    }

    /**
     * Scans all pages and keeps the last match, so duplicate page types resolve to the highest
     * index; a null tabEvent never matches and gives 0.
     */
    private int getTabPosition(String tabEvent) {
        int position = 0;
        for(int i=0; i< mPagerAdapter.getCount(); i++) {
            if(mPagerAdapter.getPageType(i).equals(tabEvent)) {
                position=i;
            }
        }
        return position;
    }

    /**
     * The first call for a tab installs a custom view from prepareTabView; later calls update the
     * badge of that existing view. The event tab shows a fixed marker when the event preference is
     * non-empty, the incoming tab shows the unread text, and every other tab hides its badge.
     */
    private void setupTabIcons() {
        Log.v(TAG,"Call SetupTabIcons...");
        if ((mTabLayout!=null) && (mTabLayout.getTabCount()>0)) {
            String tabEvent = PreferenceUtils.getTabEvent(this);
            String tabMsg = PreferenceUtils.getUnRead(this);
            for (int pos = 0; pos < mTabLayout.getTabCount(); pos++) {
                View view = mTabLayout.getTabAt(pos).getCustomView();
                if (view != null) {
                    TextView tab_count = view.findViewById(R.id.tab_count);
                    if (!tabEvent.isEmpty() && mPagerAdapter.getPageType(pos).equals(MSG_EVENT)) {
                        tab_count.setText((!PreferenceUtils.getTabEvent(MsgListActivity.this).isEmpty())?"ÚJ":"");
                        tab_count.setTextSize(10);
                        tab_count.setVisibility(View.VISIBLE);
                    } else if (!tabMsg.isEmpty() && mPagerAdapter.getPageType(pos).equals(MSG_INCOME)) {
                        tab_count.setText(tabMsg);
                        tab_count.setVisibility(View.VISIBLE);
                    } else {
                        tab_count.setVisibility(View.GONE);
                    }
                } else {
                    mTabLayout.getTabAt(pos).setCustomView(prepareTabView(pos));
                }
            }
        }
    }

    /**
     * Inflates the tab layout, styles the title with the app font and fills the badge using the
     * same rules as setupTabIcons, so a new tab looks like one that was updated in place.
     */
    private View prepareTabView(int pos) {
        View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
        TextView tab_count = view.findViewById(R.id.tab_count);
        tab_count.setTextSize(getResources().getInteger(R.integer.font_small));
        TextView tv_title = view.findViewById(R.id.tab_title);
        tv_title.setText(mPagerAdapter.getPageTitle(pos));
        tv_title.setTextSize(getResources().getInteger(R.integer.font_normal));
        tv_title.setTypeface(CTKUtils.getFontTypeface(this));
        tv_title.setAllCaps(true);
        String tabEvent = PreferenceUtils.getTabEvent(this);
        String tabMsg = PreferenceUtils.getUnRead(this);
        Log.v("DASH MSG", "TAB event:" + tabEvent+", U:"+tabMsg);
        if (!tabEvent.isEmpty() && mPagerAdapter.getPageType(pos).equals(MSG_EVENT)) {
            tab_count.setText((!PreferenceUtils.getTabEvent(MsgListActivity.this).isEmpty())?"ÚJ":"");
            tab_count.setVisibility(View.VISIBLE);
        } else if (!tabMsg.isEmpty() && mPagerAdapter.getPageType(pos).equals(MSG_INCOME)) {
            tab_count.setText(""+tabMsg);
            tab_count.setVisibility(View.VISIBLE);
        } else {
            tab_count.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.msg_menu, menu);
        // The delete toggle is shown only on pages 0 and 1, and its icon reflects check mode;
        // invalidateOptionsMenu in refreshCurrentList re-runs this so the item follows page
        // changes.
        MenuItem menuItem = menu.findItem(R.id.action_msgdelete);
        if (isAvailabelDelete()) {
            menuItem.setIcon(checkMode ? R.drawable.ic_cancel : R.drawable.ic_playlist_add_check);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem.setVisible(false);
        }


        if(isAvailabelDelete()) {
            // In demo mode the toggle gets a guided explanation through ViewDemoUtils, and only
            // when the toggle is visible.
            if(PreferenceUtils.isDemoMode(this)) {
                ViewDemoUtils.demoView(this, 63,
                        new ShowMenuElement(menuItem,
                                getString(R.string.tanito_uzenetek_deleteTitle),
                                getString(R.string.tanito_uzenetek_deleteText)), this);
            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() != R.id.action_msgdelete) {
            return super.onOptionsItemSelected(item);
        }
        // The delete toggle is handled by callViewElement, shared with the demo flow; every other
        // item goes to the base class.
        callViewElement(item);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds only when no connection is recorded. mBound becomes true as soon as the
        // bind request succeeds.
        if(mBound==false) {
            Log.v(TAG, "chatService Bind");
            Intent intent = new Intent(this, ChatService.class);
            // mBound takes the result of bindService, so a failed bind is retried on the next
            // resume.
            mBound = bindService(intent, mServerConn, BIND_AUTO_CREATE);
        }
        // The receiver is created once with the bottom bar and then kept across pauses, and each
        // resume registers it again.
        if(dbRec == null) {
            dbRec = CTKUtils.initBottomBar(this, findViewById(R.id.bottom_sheet), "CHAT");
            dbRec.setTabReload(this);
        }

        // From Android 13 on, a receiver registered at runtime must state whether it is exported;
        // this one takes only broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"));
        }
        // Any loading overlay left from before the pause is cleared so the tabs and pager are
        // visible again, then the badges are refreshed.
        loading_stop("");
        tabReload();
        if(forcePalack) {
            CallBackUtils.palackPostaPromoDialog(this);
            forcePalack = false;
        }
    }


    @Override
    protected void onPause() {
        // Undoes the registration made in onResume; the pair keeps registration balanced across
        // pause and resume.
        if(dbRec!=null) {
            unregisterReceiver(dbRec);
        }
        if (mBound) {
            // Detach our existing connection.
            unbindService(mServerConn);
            Log.v(TAG, "chatService unBind");
            mBound = false;
        }
        super.onPause();
        loading_page.setVisibility(View.GONE);
    }

    @Override
    public void tabReload() {
        Log.v(TAG,"TAB RELOAD");
        setupTabIcons();
    }


    @Override
    public void pageReload() {
        // Called by fragments to force a reload of every message-list page, not only the current
        // one.
        Log.v(TAG,"********************* PAGE RELOAD["+mPagerAdapter.getPageType(mPager.getCurrentItem())+"] ***********************************");
        refreshCurrentList(true);
    }

    @Override
    public void setAdmobMargin(int admobMargin) {
        // Only the bottom padding changes, for example to 50 when an ad of that height sits below,
        // and the other sides keep their values.
        mPager.setPadding(mPager.getPaddingLeft(), mPager.getPaddingTop(), mPager.getPaddingRight(), admobMargin);
        deleteMaillayout.setPadding(deleteMaillayout.getPaddingLeft(), deleteMaillayout.getPaddingTop(), deleteMaillayout.getPaddingRight(), admobMargin);
    }

    @Override
    public void loading_start(String from) {
        // The tabs and pager are hidden behind the loading page, and a restore action is handed to
        // LoadingStopHelper so they come back when it runs; exceptions are only logged.
        try {
            Log.v(TAG, "loading start..........["+from+"]");
            mPagerAdapter.getPageType(mPager.getCurrentItem());
            loading_page.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);

            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    mTabLayout.setVisibility(View.VISIBLE);
                    mPager.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Hiba: " + e.toString());
        }
    }

    @Override
    public void loading_stop(String from) {
        Log.v(TAG, "loading end..........["+from+"]");
        mPagerAdapter.getPageType(mPager.getCurrentItem());
        mTabLayout.setVisibility(View.VISIBLE);
        mPager.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    @Override
    public boolean isCheckMode() {
        return checkMode;
    }

    @Override
    public void setCheckMode(boolean mode, boolean force) {
        selectedMail= new ArrayList<>();
        checkMode = mode;
        refreshCurrentList(force);
    }

    @Override
    public void addSelectElement(long id) {
        if(isSelectedElement(id)==false) {
            selectedMail.add(id);
            refreshCurrentList();
        }
    }

    @Override
    public void removeSelectedElement(long id) {
        if(isSelectedElement(id)==true) {
            // The id is boxed, so List.remove(Object) removes the value rather than treating it as
            // an index.
            selectedMail.remove(id);
            refreshCurrentList();
        }
    }

    @Override
    public boolean isSelectedElement(long id) {
        return selectedMail.contains(id);
    }

    /**
     * True only on pages 0 and 1; the event page at index 2 never allows deletion.
     */
    @Override
    public boolean isAvailabelDelete() {
        return ((mPager.getCurrentItem()==0)||(mPager.getCurrentItem()==1));
    }

    @Override
    public int sizeSelectElement() {
        return selectedMail.size();
    }

    @Override
    public long getLastElement() {
        // Returns the most recently added id; on an empty selection ArrayList.get throws
        // IndexOutOfBoundsException.
        return selectedMail.get(selectedMail.size() - 1);
    }

    private void refreshCurrentList() {
        refreshCurrentList(false);
    }
    /**
     * The whole refresh is skipped while check mode is on and force is set; setCheckMode(false,
     * true) clears the flag first, so the post-delete reload still runs. With force each non-event
     * fragment reloads its messages by page type, otherwise its adapter only redraws the current
     * rows, e.g. to show new checkmarks.
     */
    private void refreshCurrentList(boolean force) {
        try {
            if( !(isCheckMode() && force ) ) {
                invalidateOptionsMenu();
                Button btn = deleteMailButton;
                // The button appears only with a selection on a deletable page, labelled with its
                // count, e.g. three ids give the label followed by " (3)".
                if( (sizeSelectElement()>0) && (isAvailabelDelete()) ) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(getString(R.string.deleteButton) + " ("+selectedMail.size()+")");
                } else {
                    btn.setVisibility(View.GONE);
                }
                Log.v(TAG, "Fragment refresh! Akt Page:"+mPager.getCurrentItem()+", FORCE:"+force);
                for(int i=0; i<mPager.getChildCount(); i++) {
                    // The event page holds no MsgListFragment and is skipped, so the casts below
                    // apply only to message pages.
                    if(!(mPagerAdapter.getPageType(i).equals(MSG_EVENT))) {
                        Fragment justCreatedFragment = null;
                        Object retVal = mPagerAdapter.instantiateItem(null, i);
                        justCreatedFragment = (Fragment) retVal;
                        MsgListFragment msgList = (MsgListFragment) justCreatedFragment;
                        if (force) {
                            msgList.refreshMsgList(mPagerAdapter.getPageType(i));
                        } else {
                            msgList.mAdapter.notifyDataSetChanged();
                        }
                        // While the delete button is showing, each list gets a bottom margin of
                        // 200 so its last rows are not covered by the button; otherwise the margin
                        // is 0.
                        int isTab1 = deleteMailButton.getVisibility();
                        if (isTab1 == View.VISIBLE ) {
                            msgList.setAdmobMargin(200);
                        } else {
                            msgList.setAdmobMargin(0);
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callViewElement(View v) {
        // itt csak a menubar kőre működik
    }

    /**
     * Toggles check mode without a forced reload, which also clears any selection, then swaps the
     * toolbar icon to match the new mode.
     */
    @Override
    public void callViewElement(MenuItem item) {
        setCheckMode(!isCheckMode(), false);
        item.setIcon(isCheckMode() ? R.drawable.ic_close : R.drawable.ic_checkbox);
        refreshCurrentList();
    }

    @Override
    public void onBackBoolean(Boolean value) {
        forcePalack = value;
    }
}
