/*
 * Feeds a pager with one BannerSubscription page per banner, in list order.
 */
package apps.android.ctk.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import apps.android.ctk.data.Banner;

import java.util.List;

/**
 * Banner csúszka
 */
public class MySubPagerAdapter extends FragmentStatePagerAdapter {

    List<Banner> mBannerList;

    /**
     * The list is stored as passed, not copied; getCount and getItem read it directly.
     */
    public MySubPagerAdapter(FragmentManager fm, List<Banner> mBannerList) {
        super(fm);
        this.mBannerList = mBannerList;
    }

    @Override
    public Fragment getItem(int position) {
        return BannerSubscription.newInstance(mBannerList.get(position));
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }
}
