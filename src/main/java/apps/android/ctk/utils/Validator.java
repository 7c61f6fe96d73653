/*
 * Checks an edit form's fields one by one and records on the form whether it passed. The
 * constructor walks the form's fields in list order and calls checkFormValidate on each. That call
 * sets or clears the field's error text and returns a verdict, and the walk stops at the first
 * failure, keeping that field. City and district names are read from app resources on first use
 * into static lists that all calls share. Small static helpers check email shape, required text
 * and password pairs.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.R;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    private static String TAG = "CTK-EDIT-VALIDATOR";
    /**
     * Static caches filled lazily by checkFormValidate; they last for the process and are shared
     * by every Validator instance.
     */
    static private List<String> cities = new ArrayList<>();
    static private List<String> kerulet = new ArrayList<>();
    /**
     * Union of cities and kerulet, built only the first time a text_cityautocomplete field is
     * checked.
     */
    static private List<String> all_cities  = new ArrayList<>();
    static private int PASSWD_MIN_LENGTH = 1;
    static private String PASSWD_PATTERN =
                    "^" +
                    "(?=.*[a-z])" +        //at least 1 lower case letter
                    "(?=.*[A-Z])" +        //at least 1 upper case letter
                    "(?=.*\\d)" +          //any digit
                    "(?=.*[#$^+=!*()@%&])" +    //at least 1 special character
                    "$";

    /**
     * Starts true and is set false only by the constructor loop; the email-suffix rule in the
     * constructor can set it back to true.
     */
    private boolean validate=true;
    /**
     * Holds the first field that failed, not the one after it; stays null when every field passed.
     */
    private EditField nextFieldAfterInvalidField=null;

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
    public Validator(Context ctx, EditForm form) {
        EditField f;
        EditField psEmailfield;
        EditField psSettlementfield;

        // Checking stops at the first invalid field, so fields after it keep whatever error text
        // they had before.
        for (EditField ef : form.getFieldList()) {
           f = ef;
           boolean valedFlag = checkFormValidate(ctx,f);
            Log.v(TAG, "CHECK:[" + f.getName() + "],TYPE:[" + f.getType() + "], STATUS:[" + valedFlag + "], VALUE:[" + f.getValue() + "]");
           if (!valedFlag){
               validate=false;
               nextFieldAfterInvalidField=f;
               break;
           }
        }
        psEmailfield=form.getFieldListElementByName("psEmail");
        psSettlementfield=form.getFieldListElementByName("psSettlement");
        // When the form failed but the psEmail value ends with the given suffix, the settlement
        // field's error is cleared and the form counts as valid, even if a different field failed;
        // nextFieldAfterInvalidField stays set.
        if (!validate && psEmailfield!=null && psSettlementfield!=null) {
            if (psEmailfield.getValue().endsWith("@tfbnw.net")) {
                psSettlementfield.setError("");
                validate = true;
            }
        }

        Log.v(TAG,"FORM VALIDATE:"+validate);
        // The verdict is written back to the form so callers can read it there.
        form.setIsValidate(validate);
    }

    public EditField getNextFieldAfterInvalidField() {
        return nextFieldAfterInvalidField;
    }

    public void setNextFieldAfterInvalidField(EditField nextFieldAfterInvalidField) {
        this.nextFieldAfterInvalidField = nextFieldAfterInvalidField;
    }

    //EMAIL CHECK
    public static boolean isEmailValid(String email) {
        Pattern pattern;
        Matcher matcher;
        // Needs at least one character on each side of an @; the groups are greedy, so "a@b@c"
        // also matches, while "@b" and "a@" do not.
        final String EMAIL_PATTERN = "^(.+)@(.+)$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    //REQUIRED FIELD CHECK
    public static boolean checkRequired(String text){
        // Returns false only for the empty string; a null text throws from length().
        if (text.length()>0 && !text.equals("")){
            return true;
        }
        return false;
    }

    //PASSWORD CHECK
    public static int checkPassWd(String pw1,String pw2){
        // Returns 2 when pw1 is shorter than PASSWD_MIN_LENGTH (with 1, only an empty pw1), else 1
        // when the two differ, else 0. Length is checked first, so ("", "") gives 2 and ("abc",
        // "abd") gives 1.
        if (pw1.length()<PASSWD_MIN_LENGTH) {
            return 2;
        } else if (!pw1.equals(pw2)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Sets the field's error to a resource message and returns false on the first rule that fails,
     * otherwise clears the error and returns true. Rules run in order, required-but-empty first,
     * then the type-specific list or email check, so only one message is set per call.
     */
    public static boolean checkFormValidate(Context ctx,EditField field) {
            String[] cities_array;
            int n;

            Log.v(TAG,"ValidType:"+field.getType()+" , "+field.getValue()+" : "+cities.contains(field.getValue()));
            // Reloaded on every call while the resource array stays empty; once filled, the list
            // is never refreshed.
            if (cities.size()==0) {
                cities_array=ctx.getResources().getStringArray(R.array.cities_array);
                cities = new ArrayList<>(Arrays.asList(cities_array));
            }

            if (kerulet.size()==0) {
                String [] kerulet_array=ctx.getResources().getStringArray(R.array.kerulet_array);
                // Arrays.asList gives a fixed-size list, which this class only reads.
                kerulet =Arrays.asList(kerulet_array);
            }
            if (field.getType().equals("text_cityautocomplete") && all_cities.size()==0) {
                // n is used only in the log line.
                n=cities.indexOf("Budapest");
                Log.v(TAG, "Budapest index:"+n+", size:"+cities.size());
                // Cities come first, then districts, so contains() below accepts a name from
                // either resource.
                all_cities.addAll(cities);
                all_cities.addAll(kerulet);
            }

            // An empty value on a non-required field still reaches the list checks, so an empty
            // city field fails unless the list holds an empty string.
            if (field.isRequired() && field.getValue().equals("")){
                field.setError(ctx.getString(R.string.required_field));
                return false;
            } else if (field.getType().equals("text_cityautocomplete") && !all_cities.contains(field.getValue())) {
                field.setError(ctx.getString(R.string.required_bad_cities));
                return false;
            }else if (field.getType().equals("text_searchcityautocomplete") && !cities.contains(field.getValue())) {
                field.setError(ctx.getString(R.string.required_bad_cities));
                return false;
            }else if (field.getType().equals("text_keruletautocomplete") && !kerulet.contains(field.getValue())) {
                field.setError(ctx.getString(R.string.required_bad_state));
                return false;
            } else if (field.getType().equals("text_email") && ! isEmailValid(field.getValue())) {
                field.setError(ctx.getString(R.string.notValidEmail));
                return false;
            }  else {
                field.setError("");
                return true;
            }
      }



}
