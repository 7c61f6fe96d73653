/*
 * Supplies the five message tabs: titles from resources plus one fixed title, a fragment per
 * position, and two lookups between position and page type. Position 2 gets an event fragment
 * instead of a message list, and its type "event" appears only in the lookups. saveState discards
 * the saved fragment states. getItemPosition always returns POSITION_NONE, so every page is
 * rebuilt when the data set changes.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import apps.android.ctk.R;

import java.util.ArrayList;
import java.util.List;

public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Title order matches the positions in getItem and getPageType, and the list size of five is
     * the page count.
     */
    private final List<String> mFragmentTitles = new ArrayList<>();

    @Override
    public Parcelable saveState() {
        // Clears the entry the base adapter stores under "states", so restored pages start without
        // their saved fragment state.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

    public MessagePagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        mFragmentTitles.add(c.getResources().getString(R.string.tab_chat_income));
        mFragmentTitles.add(c.getResources().getString(R.string.tab_chat_outgoing));
        mFragmentTitles.add(c.getResources().getString(R.string.tab_chat_system));
        mFragmentTitles.add(c.getResources().getString(R.string.tab_chat_notcallback));
        mFragmentTitles.add("Ügyfélszolgálat");
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0: // Beérkezõ

                return MsgListFragment.newInstance("income");

            case 1: // Elküldött

                return MsgListFragment.newInstance("sent");
            case 2: // Események

                return EsemenyFragment.newInstance();

            case 3: // Nem válaszol

                return MsgListFragment.newInstance("noanswered");

            case 4: // Ügyfélszolgálat

                return MsgListFragment.newInstance("helpdesk");
        }

        // Positions outside 0 to 4 yield null.
        return null;
    }

    public String getPageType(int i) {
        switch (i) {
            case 0: // Beérkezõ

                return "income";

            case 1: // Elküldött

                return "sent";
            case 2: // Események

                return "event";

            case 3: // Nem válaszol

                return "noanswered";

            case 4: // Ügyfélszolgálat

                return "helpdesk";
        }
        // Inverse of getPositionType for the five known types; any other index yields null.
        return null;
    }
    public int getPositionType(String pageType) {


        // A null pageType makes the string switch throw NullPointerException. Unknown types fall
        // back to 0, the first tab: "event" gives 2, while any unrecognised string gives 0.
        switch (pageType) {
            case "income": // Beérkezõ

                return 0;

            case "sent": // Elküldött

                return 1;
            case "event": // Események

                return 2;

            case "noanswered": // Nem válaszol

                return 3;

            case "helpdesk": // Ügyfélszolgálat

                return 4;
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
        // Reporting every page as gone makes notifyDataSetChanged recreate all the fragments.
        return POSITION_NONE;
    }


}
