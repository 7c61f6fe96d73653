/*
 * Drives the profile editor end to end on a Robolectric device. Each test opens my profile through
 * MyProfilActivityTest.open, opens the editor of one data box with openEditor, types into a field
 * found by its tag, and presses the save button in the button layout. Results are checked on
 * screen, through a new profile screen, an error on the field's TextInputLayout or a toast. They
 * are also checked in the backend's stored fields for user 5689221, which proves that a refused
 * save leaves the stored value as it was.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void myDataIsEditedAndSavedAndAnEmptyRequiredFieldIsRefused() {
        Device device = new Device();
        MyProfilActivity profil = MyProfilActivityTest.open(device, "peter@example.hu", "Peter123");
        EditorActivity editor = openEditor(device, profil);
        ((EditText) editor.findViewById(R.id.editor_page).findViewWithTag("psNick")).setText("Peti");
        editor.findViewById(R.id.button_layout).findViewWithTag("save").performClick();
        // A saved edit puts a new profile screen on top. Comparing with the old instance keeps the
        // wait from ending on the profile that was already showing.
        MyProfilActivity saved = device.waitFor(() -> device.top() instanceof MyProfilActivity && device.top() != profil, 10_000)
                ? (MyProfilActivity) device.top() : null;
        assertNotNull("my profile is shown again", saved);
        assertEquals("Peti", Device.backend().users.get(5689221L).fields.get("psNick"));
        assertTrue("the saved nick is on my profile", device.waitFor(() -> Screens.find(saved.findViewById(R.id.viewProfilPage), "Peti") != null, 10_000));

        // Second part: clearing the nick must be refused on the form, before the backend is
        // changed.
        EditorActivity again = openEditor(device, saved);
        ((EditText) again.findViewById(R.id.editor_page).findViewWithTag("psNick")).setText("");
        again.findViewById(R.id.button_layout).findViewWithTag("save").performClick();
        TextInputLayout row = again.findViewById(R.id.editor_page).findViewWithTag("psNickLayout");
        // Each field's row carries the field's tag plus "Layout". String.valueOf turns a null
        // error into "null", so a missing error fails the comparison instead of throwing.
        assertEquals(again.getString(R.string.required_field), String.valueOf(row.getError()));
        // Still the value from the first save, so the empty nick was never stored.
        assertEquals("Peti", Device.backend().users.get(5689221L).fields.get("psNick"));
    }

    @Test
    public void aValueTheServerRefusesShowsItsMessageOnTheField() {
        Device device = new Device();
        MyProfilActivity profil = MyProfilActivityTest.open(device, "peter@example.hu", "Peter123");
        // Box 1 holds the field this test edits.
        EditorActivity editor = openEditor(device, profil, 1);
        ((EditText) editor.findViewById(R.id.editor_page).findViewWithTag("kulso_magassag")).setText("1234");
        editor.findViewById(R.id.button_layout).findViewWithTag("save").performClick();
        TextInputLayout row = editor.findViewById(R.id.editor_page).findViewWithTag("kulso_magassagLayout");
        // The server's refusal arrives asynchronously, so the test waits for the error before
        // reading its text.
        assertTrue(device.waitFor(() -> row.getError() != null, 10_000));
        assertEquals("Csak számot adhatsz meg!", row.getError().toString());
        assertEquals(editor.getString(R.string.alert_error_save),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alert_text)).getText().toString());
        // The stored value stays as it was, and the editor remains the top screen.
        assertEquals("182", Device.backend().users.get(5689221L).fields.get("kulso_magassag"));
        assertTrue(device.top() == editor);
    }

    private static EditorActivity openEditor(Device device, MyProfilActivity profil) {
        return openEditor(device, profil, 0);
    }

    /** Opens the editor of box n of my data (a separator follows each box). */
    private static EditorActivity openEditor(Device device, MyProfilActivity profil, int n) {
        LinearLayout page = profil.findViewById(R.id.viewProfilPage);
        // Box n sits at child 2n because a separator follows each box. For n = 1 the click needs
        // child 2, so the page must have more than 2 children before clicking.
        assertTrue("my data is loaded", device.waitFor(() -> page.getChildCount() > 2 * n, 10_000));
        page.getChildAt(2 * n).performClick();
        EditorActivity editor = device.waitFor(EditorActivity.class, 10_000);
        // The form is built after the activity appears, so the presence of the save button shows
        // it is ready.
        assertTrue("the form is built", device.waitFor(() -> editor.findViewById(R.id.button_layout).findViewWithTag("save") != null, 10_000));
        return editor;
    }
}
