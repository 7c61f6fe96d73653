/*
 * Pages a ViewPager through a plain list of views, where each page object is the view itself.
 * instantiateItem adds the stored view to the container, destroyItem removes it, and
 * getItemPosition returns POSITION_NONE for views no longer in the list. addView only changes the
 * list. removeView detaches the adapter from the pager and sets it again, so the pager rebuilds
 * its pages.
 */
package apps.android.ctk.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class LoadingPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public int addView(View v) {
        return addView(v, views.size());
    }

    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

    public int removeView(ViewPager pager, View v) {
        // A view that is not in the list gives index -1, which makes the list removal throw
        // IndexOutOfBoundsException.
        return removeView(pager, views.indexOf(v));
    }

    public int removeView(ViewPager pager, int position) {

        // The adapter is cleared before the removal and set again after it, so the pager drops all
        // its pages and recreates them from the shortened list.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);

        return position;
    }

    public View getView(int position) {
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
