/*
 * Shows a list of recommended users in a SearchResultFragment and opens the profile of the first
 * one right away. The list arrives either serialized in the intent bundle or, when that is
 * missing, from an AjanloTask started with the type and id extras, which reports back through
 * onSearch. showList keeps the list for backResultList, titles the toolbar, swaps the fragment
 * and, the first time only, starts ProfilListActivity. The showProfilPage flag ties these steps to
 * onResume, which reveals the content only once the profile has been opened or showing failed.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import apps.android.ctk.R;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.data.User;
import apps.android.ctk.fragment.SearchResultFragment;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.interfaces.BackResultList;
import apps.android.ctk.interfaces.OnSearch;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.TabLoadingPage;
import apps.android.ctk.service.DashBoardCastReceiver;
import apps.android.ctk.task.AjanloTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

/**
 * Hasonlóak listája
 */
public class AjanloActivity extends BaseActivity implements TabLoadingPage, BackBoostInfo,
        BackResultList, OnSearch, SetAdmobMargin {
    public static String TAG = "AJANLO";

    // Ajánlott lista adatai
    public static String AJANLO_LIST = "ctk-ajanlo";
    public static String AJANLO_TITLE = "ctk-ajanlo-title";
    public static String AJANLO_TYPE = "ctk-ajanlo-type";
    public static String AJANLO_ID = "ctk-ajanlo-id";
    public static final String SRCH_OFFER = "offer";

    ResultList resultList;
    DashBoardCastReceiver dbRec = null;

    RelativeLayout loading_page,content_page;

    /**
     * True from onCreate until the first profile is opened or showList fails; while true, onResume
     * leaves the loading page up.
     */
    private boolean showProfilPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajanlo);

        Log.v(TAG,"AJANLOOOO LISTA");

        // The bundle and the list inside it share the key AJANLO_LIST.
        Bundle aBundle = getIntent().getBundleExtra(AJANLO_LIST);
        loading_page = (RelativeLayout)findViewById(R.id.loading_page);
        content_page = (RelativeLayout) findViewById(R.id.aList);
        showProfilPage = true;

        if(aBundle != null){
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, () -> {
               content_page.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            });

            resultList =  (ResultList) aBundle.getSerializable(AJANLO_LIST);
            showList(resultList);
        }else {

            loading_page.setVisibility(View.VISIBLE);
            content_page.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, () -> {
                 content_page.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            });

            String type = getIntent().getStringExtra(AJANLO_TYPE);
            // A missing id arrives as 0.
            int id = getIntent().getIntExtra(AJANLO_ID,0);
            AjanloTask ajanlo = new AjanloTask(this,this,type,id);
            ajanlo.execute();
        }

        // notifikáció kezelés
        String notif = getIntent().getStringExtra("CTK-NOTIF-TYPE");
        if(notif != null){
            NotificationUtils.sendViewNotifAlert(this,notif);
        }
    }


    // Elkészitem a fragmentet amit megjelenitek
    public void showList(ResultList rList){
        try{
            this.resultList = rList;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(rList.getTitle());
            toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
            CTKUtils.changeToolbarFont(toolbar,this);
            setSupportActionBar(toolbar);

            // atlepek a resultra
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            // Each call replaces the fragment in aList; when a list is already shown, a back-stack
            // entry is added under SRCH_OFFER.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.aList, SearchResultFragment.newInstance(SRCH_OFFER));
            if (getSupportFragmentManager().findFragmentById(R.id.aList) != null)
                transaction.addToBackStack(SRCH_OFFER);
            transaction.commit();

            // az első találat profil oldalát nyitom meg
            if(showProfilPage && rList.getUsers().size() > 0 ) {
                showProfilPage = false;
                loading_page.setVisibility(View.VISIBLE);
                content_page.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, () -> {
                    content_page.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                });

                Intent profilList = new Intent(this, ProfilListActivity.class);
                profilList.putExtra("pageType", SRCH_OFFER);
                // Elements of the list are cast to User, so the list must hold User objects.
                profilList.putExtra("profilId", ((User) rList.getUsers().get(0)).getUserId());
                profilList.putExtra(AJANLO_TITLE, rList.getTitle());
                startActivity(profilList);
            }

        }catch (Exception e){
            // Any exception while showing clears the flag, so the next onResume shows the content
            // page and hides the loading page.
            showProfilPage = false;
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, () -> {
                loading_page.setVisibility(View.GONE);
            });
            Log.e(TAG,"ERROR AJANLO LISTA",e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver and bottom bar are built once and reused on later resumes.
        if(dbRec == null) dbRec = CTKUtils.initBottomBar(this, findViewById(R.id.bottom_sheet),"");
        // setup dashboard jelzések
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dbRec, new IntentFilter("CTK-DASHBOARD"),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(dbRec,new IntentFilter("CTK-DASHBOARD"));
        }

        Log.v(TAG,"ShowProfilPage:"+showProfilPage);

        // Also covers coming back from ProfilListActivity: the flag is cleared by then, so the
        // list becomes visible.
        if(!showProfilPage) {
            content_page.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // unregister dashboard jelzések
        if(dbRec != null) unregisterReceiver(dbRec);
    }

    /**
     * Tab loading, boost and ad margin callbacks are accepted but do nothing on this screen.
     */
    @Override
    public void TabLoadingPage_start(String tagName) {
    }

    @Override
    public void TabLoadingPage_end(String tagName) {
    }

    @Override
    public void backBoostInfo(BoostInfo boostInfo) {

    }

    @Override
    public void orderBoostResponse(BoostInfo boostInfo, String orderName) {

    }

    @Override
    public ResultList backResultList() {
        return resultList;
    }

    @Override
    public void onSearch(ResultList resultList,int onReload) {
        // The reload argument is ignored; every search result goes through showList, which may add
        // a back-stack entry.
        showList(resultList);
    }

    @Override
    public void onFilter(SearchFilter searchFilter) {
        // semmit nem csinálok ha filterre frissitek
    }

    @Override
    public void setAdmobMargin(int margin) {

    }
}
