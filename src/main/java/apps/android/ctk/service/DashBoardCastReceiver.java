/*
 * Receives the dashboard broadcast sent by ChatService.getDashBoard and refreshes the alert badges
 * on a host view, then tabs and page through a TabReload delegate. The counters it uses are the
 * ones getDashBoard stored in PreferenceUtils. The host sets the view and delegate first; without
 * a view the alerts, tab reload and flags are skipped.
 */
package apps.android.ctk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import apps.android.ctk.data.DashBoard;
import apps.android.ctk.interfaces.TabReload;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.PreferenceUtils;

public class DashBoardCastReceiver extends BroadcastReceiver implements TabReload {
    public static final String DSH_ACTION = "CTK-DASHBOARD";
    public static final String DSH_FLAGS = "CTK-DASHBOARD-FLAGS";
    private static final String TAG = "CTK-DASHBOARD-RECEIVER";
    private View view;
    private TabReload tabReload;
    private Context mContext;

    public void setView(View view) {
        this.view = view;
    }

    public void setTabReload(TabReload tabReload) {
        this.tabReload = tabReload;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, " - - - - - - - - START DASHBOARD RECEIVER:(" + action + ") - - - - - - - - - - ");
        // The context is saved here because tabReload reads preferences through mContext.
        if (action.equals(DSH_ACTION) && view != null) {
            mContext = context;
            CTKUtils.showAlertChat(context, view);
            CTKUtils.showAlertLike(context, view);
            CTKUtils.showAlertSub(context, view);
            tabReload();
            Bundle flagsBundle = intent.getBundleExtra("ctk.dashboard.flags");
            if (flagsBundle != null) {
                // Only the app_rating flag is acted on; when it is true,
                // CallBackUtils.ertekelesView is called.
                if ((boolean) flagsBundle.get("app_rating")) CallBackUtils.ertekelesView(mContext);
            }
        }
        // Runs for every received broadcast, whatever its action or view. The event is sent
        // whenever a non-empty lastTid with a positive value is stored.
        if (!PreferenceUtils.getLastTid(context).isEmpty() && PreferenceUtils.getLastTidValue(context) > 0) {
            AnalyticsUtils.sendEvent(context, "ecommerce_purchase");
        }
    }

    @Override
    public void tabReload() {
        if (tabReload == null) return;
        DashBoard board = new DashBoard(
                PreferenceUtils.getAlertSub(mContext),
                PreferenceUtils.getTabLike(mContext),
                PreferenceUtils.getAlertChat(mContext),
                PreferenceUtils.getTabLike(mContext),
                PreferenceUtils.getTabDate(mContext),
                PreferenceUtils.getTabMutual(mContext),
                PreferenceUtils.getUnRead(mContext),
                PreferenceUtils.getTabEvent(mContext),
                PreferenceUtils.getLastTid(mContext),
                PreferenceUtils.getLastTidValue(mContext)
        );
        Log.v(TAG, "TAB RELOAD:" + board.getLog());
        tabReload.tabReload();
        pageReload();
    }

    @Override
    public void pageReload() {
        // Forwards to the delegate only when one has been set.
        if (tabReload != null) {
            tabReload.pageReload();
        }
    }
}
