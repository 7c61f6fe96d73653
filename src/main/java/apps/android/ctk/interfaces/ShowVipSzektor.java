package apps.android.ctk.interfaces;

import android.widget.LinearLayout;

import apps.android.ctk.data.VipList;

/**
 * Callback giving an Android LinearLayout together with a VipList in one call.
 */
public interface ShowVipSzektor {
	void showVipSzektor(LinearLayout ll, VipList vipList);
}
