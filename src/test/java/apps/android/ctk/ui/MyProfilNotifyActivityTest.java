/*
 * Checks the notification settings screen, opened as row 2 of the profile settings: its app and
 * e-mail tabs each hold a form fragment, and one check box is changed and saved on each. Pages are
 * found by their form-type argument and boxes by the label beside them. Each save is confirmed in
 * the stub backend user's fields, and the app page is then expected to be rebuilt showing the
 * saved state.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.FormDynaFragment;
import apps.android.ctk.stubs.Model.User;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfilNotifyActivityTest {

    @Test
    public void theAppAndEmailNotificationSettingsAreLoadedChangedAndSaved() {
        Device device = new Device();
        User peter = Device.backend().users.get(5689221L);
        MyProfilActivity profil = MyProfilActivityTest.open(device, "peter@example.hu", "Peter123");
        ((TabLayout) profil.findViewById(R.id.tab_layout)).getTabAt(2).select();
        MyProfilNotifyActivity notify = (MyProfilNotifyActivity) MyProfilActivityTest.row(device, profil.findViewById(R.id.recycler_settingslist), 2, MyProfilNotifyActivity.class);

        assertTrue("the app settings are loaded", device.waitFor(() -> box(notify, "app", "Új üzenet érkezett") != null, 10_000));
        assertTrue(box(notify, "app", "Új üzenet érkezett").isChecked());
        // The loaded fragment is kept so the reload check can demand a different instance.
        Fragment loaded = page(notify, "app");
        box(notify, "app", "Új üzenet érkezett").setChecked(false);
        save(notify, "app");
        // The unchecked box is stored as an empty string, and the checked one below as "1".
        assertTrue("saved", device.waitFor(() -> "".equals(peter.fields.get("noti_uzenet")), 10_000));
        // After saving, the page must be a new fragment whose box comes back unchecked, so the
        // value was read back from the backend and not kept from the old view.
        assertTrue("reloaded", device.waitFor(() -> page(notify, "app") != loaded && box(notify, "app", "Új üzenet érkezett") != null && !box(notify, "app", "Új üzenet érkezett").isChecked(), 10_000));

        ((TabLayout) notify.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(device.waitFor(() -> box(notify, "email", "Hírlevél") != null, 10_000));
        assertFalse(box(notify, "email", "Hírlevél").isChecked());
        box(notify, "email", "Hírlevél").setChecked(true);
        save(notify, "email");
        assertTrue("saved", device.waitFor(() -> "1".equals(peter.fields.get("email_hirlevel")), 10_000));
        // A field this test never touched still holds "1" after both saves.
        assertEquals("1", peter.fields.get("noti_tetszik"));
    }

    private static Fragment page(MyProfilNotifyActivity notify, String type) {
        for (Fragment f : notify.getSupportFragmentManager().getFragments()) {
            // isAdded and a non-null view are both required, so a page that is detached or not yet
            // built counts as missing and the waits keep polling.
            if (f instanceof FormDynaFragment && f.isAdded() && f.getView() != null && type.equals(f.getArguments().getString(FormDynaFragment.DYNA_FORM_TYPE))) {
                return f;
            }
        }
        return null;
    }

    /** The check box beside the label on the page of the type. */
    private static CheckBox box(MyProfilNotifyActivity notify, String type, String label) {
        Fragment page = page(notify, type);
        // A TextView with the label matches only if its parent's second child is a CheckBox, and
        // that sibling is the box returned.
        View row = page == null ? null : MyProfilActivityTest.find(page.getView(), v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())
                && ((ViewGroup) v.getParent()).getChildAt(1) instanceof CheckBox);
        return row == null ? null : (CheckBox) ((ViewGroup) row.getParent()).getChildAt(1);
    }

    private static void save(MyProfilNotifyActivity notify, String type) {
        // The save button sits in the page's button_layout and is found by its tag "save".
        page(notify, type).getView().findViewById(R.id.button_layout).findViewWithTag("save").performClick();
    }
}
