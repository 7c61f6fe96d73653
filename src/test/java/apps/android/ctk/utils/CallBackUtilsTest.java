/*
 * Tests the feedback and the rating prompts. On tab 2 of my profile, settings row 5 opens a
 * feedback dialog: sending it empty only shows a toast, while sending text stores it in the
 * backend as the uid, a colon and the text. The test then sets the server's app_rating flag and a
 * last-prompt time 9 hours back, so the next like on a profile shows the star dialog. Five stars
 * clear the flag and store the rating, and the positive button sends a market intent, which the
 * device records in outside.
 */
package apps.android.ctk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Model.User;
import apps.android.ctk.ui.ProfilListActivity;
import apps.android.ctk.ui.MyProfilActivity;
import apps.android.ctk.ui.MyProfilActivityTest;
import apps.android.ctk.ui.SearchActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallBackUtilsTest {

    @Test
    public void feedbackIsSentAndAHighRatingLeadsToTheStore() {
        Device device = new Device();
        Context app = ApplicationProvider.getApplicationContext();
        User gabor = Device.backend().users.get(104L);
        MyProfilActivity profil = MyProfilActivityTest.open(device, "gabor@example.hu", "Gabor1234");
        ((TabLayout) profil.findViewById(R.id.tab_layout)).getTabAt(2).select();
        MyProfilActivityTest.row(device, profil.findViewById(R.id.recycler_settingslist), 5, null);
        ((AlertDialog) showing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("nothing to send", device.waitFor(() -> "Kérjük a küldéshez írd meg a véleményed!".equals(toast()), 10_000));
        MyProfilActivityTest.row(device, profil.findViewById(R.id.recycler_settingslist), 5, null);
        AlertDialog feedback = (AlertDialog) showing();
        ((EditText) MyProfilActivityTest.find(feedback.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Több budapesti társat szeretnék látni.");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend stores feedback as the uid, then a colon and a space, then the text.
        assertTrue("sent", device.waitFor(() -> Device.backend().feedbacks.contains("104: Több budapesti társat szeretnék látni."), 10_000));
        // Just one entry, so the empty attempt sent nothing.
        assertEquals(1, Device.backend().feedbacks.size());
        assertTrue("thanks", device.waitFor(() -> "Véleményed, visszajelzésed elküldtük!\nKöszönjük".equals(toast()), 10_000));

        // The prompt was last shown 9 hours ago, and the server wants a rating; the next like asks for it.
        gabor.flags.put("app_rating", true);
        // 9 × 3,600,000 ms is 32,400,000 ms, so the prompt counts as last shown 9 hours ago.
        PreferenceUtils.initPref(app).edit().putLong("ctk.user.lastertekelesview", System.currentTimeMillis() - 9 * 3600_000L).commit();
        profil.findViewById(R.id.bottom_search).performClick();
        SearchActivity search = device.waitFor(SearchActivity.class, 10_000);
        RecyclerView results = search.findViewById(R.id.recycler_searchlist);
        assertTrue("Anna is found", device.waitFor(() -> cell(results, "Anna") != null, 10_000));
        cell(results, "Anna").performClick();
        ProfilListActivity profiles = device.waitFor(ProfilListActivity.class, 10_000);
        // The like button gets its listener only after the profile page is bound, so the test
        // waits for it.
        assertTrue(device.waitFor(() -> profiles.findViewById(R.id.buttonProfilLike) != null && profiles.findViewById(R.id.buttonProfilLike).hasOnClickListeners(), 10_000));
        profiles.findViewById(R.id.buttonProfilLike).performClick();
        assertTrue("the star dialog", device.waitFor(() -> showing() != null && showing().getWindow().getDecorView().findViewWithTag("star5") != null, 10_000));
        showing().getWindow().getDecorView().findViewWithTag("star5").performClick();
        // The flag is cleared on the backend's user record.
        assertTrue("the flag is cleared", device.waitFor(() -> !gabor.flags.get("app_rating"), 10_000));
        assertTrue(PreferenceUtils.getUserErtekeles(app));
        ((AlertDialog) showing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Intents that leave the app are collected in device.outside.
        assertTrue("the store", device.waitFor(() -> !device.outside.isEmpty(), 10_000));
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), device.outside.get(0).getData());
        assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
    }

    private static String toast() {
        // Reads the app's own toast layout, so a toast without that view would fail here.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alert_text)).getText().toString();
    }

    private static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so the waits above go on until a new one shows.
        return d != null && d.isShowing() ? d : null;
    }

    /** The result cell showing the nick. */
    private static View cell(RecyclerView results, String nick) {
        // Only rows laid out on screen are children, so the member must be in view.
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView name = results.getChildAt(i).findViewById(R.id.search_profil_name);
            // startsWith, because the name cell may show more than the nick.
            if (name != null && name.getText().toString().startsWith(nick)) {
                return results.getChildAt(i);
            }
        }
        return null;
    }
}
