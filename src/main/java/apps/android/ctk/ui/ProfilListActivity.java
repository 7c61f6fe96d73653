package apps.android.ctk.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.data.ProfilList;
import apps.android.ctk.fragment.ProfilViewDyna;
import apps.android.ctk.interfaces.BackProfilDyna;
import apps.android.ctk.interfaces.BackToString;
import apps.android.ctk.interfaces.OnProfilList;
import apps.android.ctk.interfaces.PagerSlide;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.ProfilDynaListTask;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the profiles of a list (pageType) in a pager of ProfilViewDyna pages, starting at the
 * profile that was tapped. Swiping or the arrows move to the neighbouring profiles.
 */
public class ProfilListActivity extends BaseActivity implements OnProfilList, BackProfilDyna, PagerSlide, SetAdmobMargin, BackToString {
    public static String TAG = "CTK-ProfilList";

    /**
     * The profile the list was opened at. ProfilViewDyna runs its demo only on this page.
     */
    public static Long profilId;

    ViewPager profil_pager;
    RelativeLayout loading_page;
    ProfilPagerAdapter profilPagerAdapter;

    String pageType;
    String ajanloTitle;
    List<ProfilDyna> profils = new ArrayList<>();
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_list);

        profil_pager = findViewById(R.id.profil_pager);
        loading_page = findViewById(R.id.loading_page);
        profilPagerAdapter = new ProfilPagerAdapter(getSupportFragmentManager());
        profil_pager.setAdapter(profilPagerAdapter);

        pageType = getIntent().getStringExtra("pageType");
        profilId = getIntent().getLongExtra("profilId", 0L);
        // Only the recommendation list ("offer") passes a title.
        ajanloTitle = getIntent().getStringExtra(AjanloActivity.AJANLO_TITLE);

        loading_page.setVisibility(View.VISIBLE);
        profil_pager.setVisibility(View.GONE);
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                profil_pager.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });

        Log.v(TAG, "pageType: " + pageType + ", profilId: " + profilId);
        new ProfilDynaListTask(this, pageType, this, profilId).execute();
    }

    @Override
    public void onProfilList(ProfilList pl) {
        if (pl == null || pl.getProfils() == null || pl.getProfils().isEmpty()) {
            NotificationUtils.showAlertMsg(this, "Felhasználó adatlapja már nem elérhető!");
            onBackPressed();
            return;
        }
        // ProfilDynaListTask has just stored the subscribe flag; only non-subscribers get the
        // banner.
        if (!PreferenceUtils.hasUserSubscribe(this)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.ADMOB_PROFIL));
            adView.loadAd(CTKUtils.getAdRequest());
        }
        profils = pl.getProfils();
        profilPagerAdapter.notifyDataSetChanged();
        // Set after notifyDataSetChanged, so the page exists in the new count.
        profil_pager.setCurrentItem(Math.max(0, indexOf(profilId)), false);
        profil_pager.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    /**
     * Position of the user in the list, or -1 if it is not in it.
     */
    int indexOf(Long userId) {
        for (int i = 0; i < profils.size(); i++) {
            if (profils.get(i).getUserId().equals(userId)) return i;
        }
        return -1;
    }

    @Override
    public ProfilDyna backProfilDyna(long userId) {
        int index = indexOf(userId);
        return (index < 0) ? null : profils.get(index);
    }

    @Override
    public void slideLeft(Long userId) {
        profil_pager.setCurrentItem(indexOf(userId) - 1);
    }

    @Override
    public void slideRight(Long userId) {
        profil_pager.setCurrentItem(indexOf(userId) + 1);
    }

    @Override
    public boolean isSlideLeft(Long userId) {
        return indexOf(userId) > 0;
    }

    @Override
    public boolean isSlideRight(Long userId) {
        int index = indexOf(userId);
        return index >= 0 && index < profils.size() - 1;
    }

    /**
     * Intentionally empty: the pages place the banner themselves.
     */
    @Override
    public void setAdmobMargin(int margin) {

    }

    @Override
    public String backToString() {
        return pageType;
    }

    /**
     * The page label: the recommendation title, or null, which keeps the label of the pageType.
     */
    @Override
    public String backToTitle(long userId) {
        return ajanloTitle;
    }

    class ProfilPagerAdapter extends FragmentStatePagerAdapter {

        public ProfilPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            ProfilViewDyna profilViewDyna = ProfilViewDyna.newInstance(profils.get(index).getUserId(), pageType);
            // One banner for the whole list; the first page that shows it keeps it.
            profilViewDyna.adView = adView;
            return profilViewDyna;
        }

        @Override
        public int getCount() {
            return profils.size();
        }
    }
}
