/*
 * Decides whether a demo overlay should appear and records that it has. Each entry point asks
 * PreferenceUtils whether demo mode is on and whether a per-key seen flag is set. It creates a
 * ShowCaseDemo only when demo mode is on and the key is unseen, then marks the key seen right
 * away. Each overlay therefore appears once until its flag is reset.
 */
package apps.android.ctk.utils.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import apps.android.ctk.interfaces.CallViewElement;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.List;

public class ViewDemoUtils {

    /**
     * Keys for the seen flags; resetDemo clears exactly these four.
     */
    public static final int DEMO_MSG_DELETE = 0x0003f;
    public static final int DEMO_PROFIL = 0x0003c;
    public static final int DEMO_RESZLETES_KERESO = 0x0003d;
    public static final int DEMO_MENU_BOTTOM = 0x0003e;
    public static int DEMO_DELAY = 200;
    public static String DEMO_SEQ = "CTKDEMOVIEW";
    public static String TAG = "CTK-DEMO";

    public static void demoView(Activity activity, List<ShowElement> demoview_elements, int uniq_demo_seq) {
            Context context = activity.getApplicationContext();
            Log.v(TAG, "isViewShowCase " + uniq_demo_seq + ":" + PreferenceUtils.isViewShowCase(context, uniq_demo_seq)
                    + ", DEMO:" + PreferenceUtils.isDemoMode(context));

        // The flag is set as soon as the overlay is created, not when the user finishes it, so
        // leaving mid-demo still counts as seen.
        if (PreferenceUtils.isDemoMode(context) && !PreferenceUtils.isViewShowCase(context, uniq_demo_seq)) {
            new ShowCaseDemo(activity, demoview_elements);
            PreferenceUtils.setViewShowCase(context, uniq_demo_seq);
        }
    }

    public static void demoView(Activity activity, int uniq_demo_seq, ShowMenuElement demoelementview, CallViewElement viewelement) {
        Context context = activity.getApplicationContext();
            Log.v(TAG, "isViewShowCase " + uniq_demo_seq + ":" + PreferenceUtils.isViewShowCase(context, uniq_demo_seq)
                    + ", DEMO:" + PreferenceUtils.isDemoMode(context));

        if (PreferenceUtils.isDemoMode(context) && !PreferenceUtils.isViewShowCase(context, uniq_demo_seq)) {
            new ShowCaseDemo(activity, demoelementview, viewelement);
            PreferenceUtils.setViewShowCase(activity.getApplicationContext(), uniq_demo_seq);
        }
    }

    /**
     * Here the seen flag is keyed by resource_id. The Intent is always launched: after the overlay
     * is clicked when it shows, or at once otherwise.
     */
    public static void demoElementView (Activity activity, View view, int resource_id, Intent intent, String title, String text, int requestCode) {
        Context context = activity.getApplicationContext();
        Log.v(TAG, "isViewShowCase " + resource_id + ":" + PreferenceUtils.isViewShowCase(context, resource_id)
                + ", DEMO:" + PreferenceUtils.isDemoMode(context) );

        if (PreferenceUtils.isDemoMode(context) && !PreferenceUtils.isViewShowCase(context, resource_id)) {
            new ShowCaseDemo(activity, new ShowElement(view, title ,text), intent, requestCode);
            PreferenceUtils.setViewShowCase(activity.getApplicationContext(), resource_id);
        }else {
            // Same launch rule as the overlay's click: a positive requestCode asks for a result.
            if (requestCode>0)
                activity.startActivityForResult(intent, requestCode);
            else
                activity.startActivity(intent);
        }
    }

    public static void demoElementReset(Context context, int uniq_demo_seq) {
            // Writing false makes the next demo call with this key show its overlay again,
            // provided demo mode is on.
            PreferenceUtils.setViewShowCase(context, uniq_demo_seq, false);
    }

    public static void resetDemo(Context context) {
        demoElementReset(context, DEMO_PROFIL);
        demoElementReset(context, DEMO_RESZLETES_KERESO);
        demoElementReset(context, DEMO_MENU_BOTTOM);
        demoElementReset(context, DEMO_MSG_DELETE);
    }
}
