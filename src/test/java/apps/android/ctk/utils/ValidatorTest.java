/*
 * Checks Validator's per-field rules and its whole-form pass on EditField objects built by the
 * field helper. checkFormValidate leaves its verdict in the field's error, where an empty string
 * means the value passed. The Validator constructor checks a whole EditForm and sets its
 * isValidate flag.
 */
package apps.android.ctk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.R;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Test
    public void eachFieldTypeHasItsRule() {
        assertEquals(ctx.getString(R.string.required_field), check(field("psNick", "text_name", "", true)));
        assertEquals("", check(field("psNick", "text_name", "Vera", true)));
        // A city autocomplete field accepts a known settlement such as a Budapest district; the
        // search city field rejects that same district, and the district field rejects a plain
        // city.
        assertEquals(ctx.getString(R.string.required_bad_cities), check(field("psSettlement", "text_cityautocomplete", "Atlantisz", true)));
        assertEquals("", check(field("psSettlement", "text_cityautocomplete", "Budapest II. kerület", true)));
        assertEquals(ctx.getString(R.string.required_bad_cities), check(field("varos", "text_searchcityautocomplete", "Budapest II. kerület", false)));
        assertEquals(ctx.getString(R.string.required_bad_state), check(field("kerulet", "text_keruletautocomplete", "Szeged", false)));
        assertEquals(ctx.getString(R.string.notValidEmail), check(field("psEmail", "text_email", "vera.example.hu", true)));
        // "vera.example.hu" fails but "v@e" passes, so the e-mail rule asks for little beyond an
        // at sign.
        assertEquals("", check(field("psEmail", "text_email", "v@e", true)));

        // checkPassWd returns a code, not a message: 2 for empty input, 1 for a mismatch, 0 for a
        // match, as these three cases show.
        assertEquals(2, Validator.checkPassWd("", ""));
        assertEquals(1, Validator.checkPassWd("Vera1234", "Vera1235"));
        assertEquals(0, Validator.checkPassWd("Vera1234", "Vera1234"));
    }

    @Test
    public void aFormStopsAtItsFirstBadFieldUnlessItIsAFacebookTestUsers() {
        EditField email = field("psEmail", "text_email", "vera@example.hu", true);
        EditField city = field("psSettlement", "text_cityautocomplete", "Atlantisz", true);
        EditField nick = field("psNick", "text_name", "", true);
        EditForm form = new EditForm();
        form.setFieldList(Arrays.asList(email, city, nick));
        Validator v = new Validator(ctx, form);
        assertFalse(form.getIsValidate());
        // Checking stops at the first bad field: the invalid city is returned, and the nick after
        // it keeps a null error even though it is empty and required.
        assertSame(city, v.getNextFieldAfterInvalidField());
        assertNull(nick.getError());

        // With a tfbnw.net address the same form passes, and the city's earlier error is reset to
        // an empty string.
        email.setValue("vera@tfbnw.net");
        new Validator(ctx, form);
        assertTrue(form.getIsValidate());
        assertEquals("", city.getError());
    }

    /**
     * Returns only the error the check left on the field.
     */
    private String check(EditField f) {
        Validator.checkFormValidate(ctx, f);
        return f.getError();
    }

    private static EditField field(String name, String type, String value, boolean required) {
        EditField f = new EditField();
        f.setName(name);
        f.setType(type);
        f.setValue(value);
        f.setRequired(required);
        return f;
    }
}
