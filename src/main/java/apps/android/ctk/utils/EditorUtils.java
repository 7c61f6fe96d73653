/*
 * Builds Android form screens at runtime from EditForm and EditField descriptions. createForm
 * prepares the shared state, then calls addRow for each field; addRow picks a widget factory by
 * the field's type string, and createFormButton builds the action buttons that report clicks to a
 * FormButtonHandler. Widgets write user edits back into the field's value, and choice widgets also
 * write the selected keys into the static formValues map under the field name, setting formEditing
 * to true. The static mEditorPage and colorEditList are set by createForm and read later by focus
 * stepping, popup selects and password fields, so createForm must run before those widgets are
 * used.
 */
package apps.android.ctk.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.fragment.RegistrationDefaultDataFragment;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.utils.rangerseekbar.RangeSeekBar;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members; widgets built here share the static state declared below, so two
 * forms built in the same process see the same formValues, mEditorPage and formEditing.
 */
public class EditorUtils {

    public static final String TAG = "EditorUtil";

    /**
     * Field name to list of selected keys, filled by the popup select, radio, checkbox, popup
     * checkbox, range bar, password and notification widgets; entries stay until overwritten, so a
     * later form reusing a field name starts from whatever a factory seeds for it.
     */
    public static Map<String, List<String>> formValues = new LinkedHashMap<String, List<String>>();
    /**
     * Splits stored values into keys and joins keys back into one value, e.g. "3_5" becomes
     * ["3","5"]; it is used as a String.split pattern, where "_" has no special regex meaning.
     */
    public static String FIELD_SEPARATOR = "_";
    public static String DISPLAY_SEPARATOR = ", ";
    /**
     * Characters counted as one visual line when sizing multi-line text fields; 120 characters
     * give round(120/54) = 2 lines before newline characters are added.
     */
    public static int max_char = 54;
    /**
     * Vertical padding applied to the read-only display fields of popup selects, popup checkboxes,
     * autocomplete fields and the password field.
     */
    public static int paddingTop = 20;
    public static int paddingBottom = 36;
    /**
     * Key in formValues for the first choice of the customize dialog; its stored entries are the
     * keys "kolcsonos" or "elvaras".
     */
    private static String PARAMS1 = "megfelel";
    /**
     * Key in formValues for the percentage chosen on the customize dialog's single-thumb range
     * bar.
     */
    private static String PARAMS3 = "egyezoseg";
    /**
     * Set to true by every widget callback that changes a value and reset to false by createForm,
     * so callers can tell whether the user changed anything since the form was built.
     */
    public static boolean formEditing = false;

    /**
     * Type strings compared with EditField.getType() in addRow and createTextEdit; each field is
     * built by the branch whose string matches exactly.
     */
    public static final String TYPE_CHECKBOX = "checkbox",
            TYPE_PHONE = "text_phone",
            TYPE_LINE = "text_line",
            TYPE_TITLE = "title",
            TYPE_SHORT_DATE = "short_date",
            TYPE_SEARCHAUTOCITY = "text_searchcityautocomplete",
            TYPE_NAME = "text_name",
            TYPE_REGPWD = "text_regpwd",
            TYPE_EMAIL = "text_email",
            TYPE_TEXT = "text",
            TYPE_NUMBER = "text_number",
            TYPE_MULTI = "text_multirow",
            TYPE_DATE = "date",
            TYPE_SELECT = "select",
            TYPE_POPUP_SELECT = "popupSelect",
            TYPE_POPUP_CHECKBOX = "popupCheckbox",
            TYPE_AUTOKERULET = "text_keruletautocomplete",
            TYPE_NOTI_ROW = "noti_row",
            TYPE_NOTI_REG = "noti_reg",
            TYPE_PWD = "text_password",
            TYPE_RANGEBAR = "rangeseekbar",
            TYPE_HIDE = "hide",
            TYPE_AUTOCITY = "text_cityautocomplete";

    //FORM BUTTON TAGS
    public static final String
            NEXT_BUTTON = "next",
            ROW_LAYOUT = "Layout",
            SEARCH_BUTTON = "search",
            CANCEL_BUTTON = "cancel",
            FINISH_BUTTON = "finish",
            RESET_BUTTON = "reset",
            SKIP_BUTTON = "skip",
            SAVE_BUTTON = "save",
            REG_BUTTON = "registration",
            HIBAS_FORM = "hibas";
    /**
     * Loop index shared by createForm, both showErrors loops and the finish-button listener; as a
     * static field, a loop running inside another would overwrite it.
     */
    public static int i = 0;
    /**
     * Page filled by createForm; auto-step focus and the registration button look views up in it
     * by id, so it is null and unusable until createForm has run.
     */
    public static LinearLayout mEditorPage;

    /**
     * Tint for popup-select underlines and password visibility toggles, built by
     * setColorStateList; widgets created before that call get a null tint.
     */
    public static ColorStateList colorEditList = null;

    /**
     * Field types for which requestFocus is asked to show the soft keyboard; popup, date and
     * checkbox types are left out because their input comes from dialogs or pickers.
     */
    public static final Set<String> enabledKeyboard = new HashSet<String>() {
        {
            add(TYPE_TEXT);
            add(TYPE_NAME);
            add(TYPE_REGPWD);
            add(TYPE_EMAIL);
            add(TYPE_NUMBER);
            add(TYPE_PHONE);
            add(TYPE_MULTI);
            add(TYPE_PWD);
            add(TYPE_AUTOCITY);
            add(TYPE_AUTOKERULET);
        }
    };

    /**
     * Turns a stored value into display text: an empty or null value, or a single key whose label
     * is missing or empty, gives the choice_item string. A value with the separator after its
     * first character is split, duplicate keys are dropped in order, each key is mapped to its
     * label and the labels are joined, e.g. "3_5" with {3:"Red",5:"Blue"} gives "Red, Blue".
     */
    public static String displayValue(Context ctx, Map<String, String> valueList, String value) {

        Set<String> searchSet;
        Set<String> set = new LinkedHashSet<String>();

        if ((value != null) && (!value.isEmpty())) {
            // indexOf must be greater than zero, so a value starting with the separator, such as
            // "_3", is looked up whole as a single key.
            if (value.indexOf(FIELD_SEPARATOR) > 0) {
                searchSet = new LinkedHashSet<String>(Arrays.asList(value.split(FIELD_SEPARATOR)));
                for (String key : searchSet) {
                    // The set holds labels, not keys, so two keys with the same label appear once;
                    // a key missing from valueList adds null to the set.
                    set.add(valueList.get(key));
                }
                value = TextUtils.join(DISPLAY_SEPARATOR, set.toArray());
            } else {
                value = valueList.get(value);
                if ((value == null) || (value.isEmpty()))
                    return ctx.getString(R.string.choice_item);
            }
        } else {
            return ctx.getString(R.string.choice_item);
        }

        return value;
    }

    /**
     * Builds a heading row that shows the field's value, not its label, in the big font size.
     */
    public static TextView createTitle(Context ctx, EditField row, RelativeLayout.LayoutParams params) {
        TextView titleRow = new TextView(ctx);

        titleRow.setTypeface(CTKUtils.getFontTypeface(ctx));
        titleRow.setTextSize(ctx.getResources().getInteger(R.integer.font_big));
        titleRow.setText(row.getValue());
        titleRow.setGravity(2);
        titleRow.setLayoutParams(params);

        return titleRow;
    }

    /**
     * Builds a centered text row showing the label; the field's value must not be null because it
     * is compared below.
     */
    public static TextView createTextLine(Context ctx, EditField row, RelativeLayout.LayoutParams params) {
        TextView textRow = new TextView(ctx);

        textRow.setTypeface(CTKUtils.getFontTypeface(ctx));
        textRow.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        textRow.setText(row.getLabel());
        textRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textRow.setLayoutParams(params);

        // A value of exactly "ASZF" makes the line tappable, starting the activity returned by
        // LinkAssistActivity.getASzF.
        if (row.getValue().equals("ASZF")) {
            textRow.setOnClickListener(view -> ctx.startActivity((LinkAssistActivity.getASzF(ctx, false))));
        }
        return textRow;
    }

    /**
     * Uses the dark primary color as title background; the next overload adds white title text.
     */
    public static AlertDialog.Builder createDialog(final Context ctx, String title, View content) {
        return createDialog(ctx, title, content, CTKUtils.getColorWrapper(ctx, R.color.colorPrimaryDark));
    }

    public static AlertDialog.Builder createDialog(final Context ctx, String title, View content, int titleBackGroundColor) {
        return createDialog(ctx, title, content, titleBackGroundColor, CTKUtils.getColorWrapper(ctx, R.color.white));
    }

    /**
     * Returns the builder rather than a dialog so callers can still add buttons before create();
     * the title is a padded TextView filling a RelativeLayout and replaces the standard title.
     */
    public static AlertDialog.Builder createDialog(final Context ctx, String title, View content, int titleBackgroundColor, int titleFontColor) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);
        RelativeLayout titleLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams button_opt_parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        button_opt_parms.setMargins(0, 0, 0, 0);

        titleLayout.setLayoutParams(button_opt_parms);

        TextView title_title = new TextView(ctx);
        title_title.setText(title);
        title_title.setTypeface(CTKUtils.getFontTypeface(ctx));
        title_title.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        title_title.setTextColor(titleFontColor);
        title_title.setBackgroundColor(titleBackgroundColor);
        title_title.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );

        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(title_title, llp);


        dialog.setCustomTitle(titleLayout);
        dialog.setView(content);

        return dialog;
    }

    /**
     * Builds the body of the password dialog: three field descriptors are made, and text fields
     * are built from the second and third. createTextEdit tags each text field with its field
     * name, and createPasswordChange finds them by the tags "new_passwd" and "new_repasswd".
     */
    public static ViewGroup createDialogPasswdContent(final Context ctx, final EditField row) {

        EditField passwrf1 = new EditField();
        passwrf1.setLabel(ctx.getString(R.string.mysettings_oldpasswd));
        passwrf1.setType(TYPE_PWD);
        passwrf1.setName("old_passwd");
        passwrf1.setValue("");
        passwrf1.setRequired(true);

        EditField passwrf2 = new EditField();
        passwrf2.setLabel(ctx.getString(R.string.mysettings_newpasswd));
        passwrf2.setType(TYPE_PWD);
        passwrf2.setName("new_passwd");
        passwrf2.setValue("");
        passwrf2.setRequired(true);

        EditField passwrf3 = new EditField();
        passwrf3.setLabel(ctx.getString(R.string.mysettings_renewpasswd));
        passwrf3.setType(TYPE_PWD);
        passwrf3.setName("new_repasswd");
        passwrf3.setValue("");
        passwrf3.setRequired(true);


        RelativeLayout.LayoutParams button_opt_parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        button_opt_parms.setMargins(0, 0, 0, 0);


        LinearLayout.LayoutParams opt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        opt.setMargins(0, 0, 0, 0);


        LinearLayout dialogLine = new LinearLayout(ctx);
        dialogLine.setLayoutParams(opt);
        dialogLine.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        dialogLine.setOrientation(LinearLayout.VERTICAL);
        dialogLine.setPadding(24, 0, 24, 0);


        //form editbox field
        TextInputLayout child = new TextInputLayout(new ContextThemeWrapper(ctx, R.style.TextLabel));
        child.setId(View.generateViewId());
        child.setTypeface(CTKUtils.getFontTypeface(ctx));
        child.setPadding(0, 10, 0, 4);
        child.setErrorTextAppearance(R.style.MyErrorText);
        // Layout tags are the row name plus "Layout2" and "Layout3", distinct from the "Layout"
        // tag addRow gives the outer row, so showErrors never matches these.
        child.setTag(row.getName() + "Layout2");
        child.setErrorTextAppearance(R.style.MyErrorText);
        child.setPasswordVisibilityToggleEnabled(true);
        child.setPasswordVisibilityToggleDrawable(R.drawable.view_state);
        child.setPasswordVisibilityToggleTintList(colorEditList);

        // createTextEdit returns a TextInputEditText, so the cast holds; it also sets the password
        // input type because the descriptor's type is TYPE_PWD.
        TextInputEditText parent = (TextInputEditText) createTextEdit(ctx, passwrf2, opt); //new editbox
        parent.setHint(passwrf2.getLabel());
        // Autofill is turned off on API 26 and above, where setImportantForAutofill exists; older
        // versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        child.addView(parent);

        dialogLine.addView(child);
        dialogLine.addView(createSeperator(ctx, false));

        child = new TextInputLayout(new ContextThemeWrapper(ctx, R.style.TextLabel));
        child.setId(View.generateViewId());
        child.setTypeface(CTKUtils.getFontTypeface(ctx));
        child.setPadding(0, 10, 0, 4);
        child.setErrorTextAppearance(R.style.MyErrorText);
        child.setTag(row.getName() + "Layout3");
        child.setPasswordVisibilityToggleEnabled(true);
        child.setPasswordVisibilityToggleDrawable(R.drawable.view_state);
        child.setPasswordVisibilityToggleTintList(colorEditList);

        parent = (TextInputEditText) createTextEdit(ctx, passwrf3, opt); //new editbox
        parent.setHint(passwrf3.getLabel());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        child.addView(parent);

        dialogLine.addView(child);
        dialogLine.addView(createSeperator(ctx, false));

        return dialogLine;
    }

    /**
     * Returns a read-only display field; focusing or later tapping it opens a dialog with two
     * password inputs. One-element arrays hold the field, builder and dialog so the anonymous
     * listeners can reach values assigned after the listeners are declared.
     */
    public static View createPasswordChange(final Context ctx, final EditField row, RelativeLayout.LayoutParams opt) {
        final int title_color = CTKUtils.getColorWrapper(ctx, R.color.pinkyred);
        final AlertDialog.Builder[] builder = new AlertDialog.Builder[1];
        final ViewGroup content = createDialogPasswdContent(ctx, row);
        final TextInputEditText[] select_values = new TextInputEditText[1];
        select_values[0] = new TextInputEditText(ctx);
        select_values[0].setTypeface(CTKUtils.getFontTypeface(ctx));
        final AlertDialog[] dialog = {null};
        // Each build replaces the row's entry with an empty list; each accepted password is
        // appended, so repeated changes add entries rather than replacing them.
        formValues.put(row.getName(), new LinkedList<>());

        builder[0] = createDialog(ctx, row.getLabel(), content);
        builder[0].setPositiveButton(
                ctx.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        TextInputEditText passwrf1 = content.findViewWithTag("new_passwd");
                        TextInputEditText passwrf2 = content.findViewWithTag("new_repasswd");

                        // Codes 0 to 3 are handled below; any other code matches no case and
                        // changes nothing. The standard AlertDialog closes on any button press, so
                        // after an error alert the user must open the dialog again.
                        int code = Validator.checkPassWd(passwrf1.getText().toString(), passwrf2.getText().toString());
                        switch (code) {
                            case 1: // passwords differ
                                NotificationUtils.showAlertMsg(ctx, "Nem egyformák a megadott jelszó, próbálkozz újra!");
                                break;
                            case 3: // password not strong enough
                                NotificationUtils.showAlertMsg(ctx, "Nem biztonságos a jelszó!");
                                break;
                            case 2: // wrong password length
                                NotificationUtils.showAlertMsg(ctx, "A jelszó hossza nem megfelelő!");
                                break;

                            case 0: // password ok
                                // On success the display shows a masked string built by
                                // CTKUtils.repeat from the password length, while the field's
                                // value holds the entered text.
                                select_values[0].setText(CTKUtils.repeat("*", passwrf1.getText().length()));

                                row.setValue(passwrf1.getText().toString());
                                formEditing = true;
                                formValues.get(row.getName()).add(passwrf1.getText().toString());
                                // With auto-step on, the display field stops being focusable, so
                                // focus moving past it no longer reopens the dialog; the click
                                // listener set on first focus still opens it.
                                if (row.isAutoStep())
                                    select_values[0].setFocusable(false);
                                hideKeyboardFrom(ctx, select_values[0]);
                                break;
                        }
                    }
                });

        //DIALOG NEGATIF BUTTON CLICK RECEIVER
        builder[0].setNegativeButton(
                ctx.getString(R.string.cancelButtonLabel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // The dialog is created once and shown again on each open; both inputs are cleared just
        // before each show so earlier entries do not remain.
        dialog[0] = builder[0].create();
        // Button colors are set in onShow because the dialog's buttons are only available once it
        // has been shown; getButton before that returns null.
        dialog[0].setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(title_color);
                dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(title_color);
            }
        });

        select_values[0].setText(row.getValue());
        // Removing the key listener stops typing into the display field while it stays focusable
        // and clickable, which the focus and click listeners need.
        select_values[0].setKeyListener(null);
        select_values[0].setPadding(0, paddingTop, 0, paddingBottom);
        // The first focus gain opens the dialog and installs a click listener, so taps while the
        // field already has focus, which fire no focus change, still open the dialog.
        select_values[0].setOnFocusChangeListener((view, hasFocus) -> {
            hideKeyboardFrom(ctx, select_values[0]);
            if (hasFocus) {
                Log.v(TAG, "PASSWD CLICK:" + view.toString());

                TextInputEditText passwrf1 = content.findViewWithTag("new_passwd");
                TextInputEditText passwrf2 = content.findViewWithTag("new_repasswd");
                passwrf1.setText("");
                passwrf2.setText("");

                dialog[0].show();

                select_values[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboardFrom(ctx, select_values[0]);
                        TextInputEditText passwrf1 = content.findViewWithTag("new_passwd");
                        TextInputEditText passwrf2 = content.findViewWithTag("new_repasswd");
                        passwrf1.setText("");
                        passwrf2.setText("");

                        dialog[0].show();
                    }
                });
            }
        });

        return select_values[0];
    }

    /*Dialog - popup select, single choice*/
    public static View createPopupSelect(final Context ctx, final EditField row, LinearLayout.LayoutParams opt) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);
        final TextInputEditText[] select_values = new TextInputEditText[1];
        select_values[0] = new TextInputEditText(ctx);
        final int title_color = CTKUtils.getColorWrapper(ctx, R.color.pinkyred);

        TextView title_title = new TextView(ctx);
        title_title.setText(row.getLabel());
        title_title.setTypeface(CTKUtils.getFontTypeface(ctx));
        title_title.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        title_title.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        title_title.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.colorPrimaryDark));
        title_title.setLayoutParams(opt);

        title_title.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );

        builder.setCustomTitle(title_title);

        final String[] mEntries = new String[row.getValueList().size()];
        row.getValueList().values().toArray(mEntries);

        int item = -1;
        // formValues is seeded from the stored value split into keys, or from an empty list, so
        // the OK button below has a list to read.
        if ((row.getValue() != null) && (!row.getValue().isEmpty())) {

            ArrayList<String> selectedValues = new ArrayList<>(Arrays.asList(row.getValue().split(FIELD_SEPARATOR)));
            formValues.put(row.getName(), selectedValues);
        } else {
            formValues.put(row.getName(), new ArrayList<String>());
        }

        if (formValues.get(row.getName()).size() > 0) { //RADIOBUTTON FIRST CHECK
            List<String> check = formValues.get(row.getName());
            // The preselected row is the position of the first stored key's label; a key missing
            // from the value list gives -1, which shows nothing selected.
            item = Arrays.asList(mEntries).indexOf(row.getValueList().get(check.get(0)));
        }

        builder.setSingleChoiceItems(mEntries, item, (dialog, which) -> {

            // Maps the tapped position back to its key by position in keySet; a key that contains
            // the separator, such as "2_3", stores ["2","3"] in formValues and "2" as the field's
            // value.
            String selectedKey = (String) row.getValueList().keySet().toArray()[which];

            ArrayList<String> selectedValues = new ArrayList<>(Arrays.asList(selectedKey.split(FIELD_SEPARATOR)));

            formValues.put(row.getName(), selectedValues);
            row.setValue(selectedValues.get(0));
            formEditing = true;

            select_values[0].setText(displayValue(ctx, row.getValueList(), row.getValue()));


            Log.v(TAG, "ELEMENT SELECT KEYS:" + selectedKey);

            if (row.isAutoStep())
                select_values[0].setFocusable(false);
            dialog.cancel(); //AZONNAL ZÁRJA BE !!!!!
        });

        //DIALOG POSITIVE BUTTON CLICK RECEIVER
        builder.setPositiveButton(
                ctx.getString(R.string.button_ok),
                (dialog, id) -> {
                    // Rebuilds the display from formValues joined back into one value; the field's
                    // value changes only when the list has at least one entry.
                    List<String> selectedValues = formValues.get(row.getName());
                    select_values[0].setText(displayValue(ctx, row.getValueList(), TextUtils.join(FIELD_SEPARATOR, selectedValues.toArray())));

                    if (selectedValues.size() > 0) {
                        row.setValue(selectedValues.get(0));
                        formEditing = true;
                    }

                    if (row.isAutoStep())
                        select_values[0].setFocusable(false);
                    dialog.cancel();
                });

        //DIALOG NEGATIF BUTTON CLICK RECEIVER
        builder.setNegativeButton(
                ctx.getString(R.string.cancelButtonLabel),
                (dialog, id) -> {
                    // Cancelling restores formValues from the field's value; an empty value splits
                    // into a one-element list holding the empty string.
                    ArrayList<String> selectedValues = new ArrayList<>(Arrays.asList(row.getValue().split(FIELD_SEPARATOR)));
                    formValues.put(row.getName(), selectedValues);
                    select_values[0].setText(displayValue(ctx, row.getValueList(), row.getValue()));
                    dialog.cancel();
                });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(title_color);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(title_color);
        });
        // Runs on every close, including the cancel() after a tap, so with auto-step on, focus
        // moves to the view whose id is the next field's hashCode; mEditorPage must already be
        // set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (row.isAutoStep()) {
                    View nextfield = mEditorPage.findViewById(row.getNextId());
                    requestFocus(ctx, nextfield, true);
                }
            }
        });

        // The id is the field's hashCode, which is the same number addRow stores as the previous
        // field's next id and the registration button searches for.
        select_values[0].setId(row.hashCode());
        select_values[0].setLayoutParams(opt);
        select_values[0].setPadding(0, paddingTop, 0, paddingBottom);
        select_values[0].setTypeface(CTKUtils.getFontTypeface(ctx));
        select_values[0].setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        select_values[0].setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
        select_values[0].setText(displayValue(ctx, row.getValueList(), row.getValue()));
        select_values[0].setTag(row.getName());

        select_values[0].setBackgroundTintList(colorEditList);

        select_values[0].setKeyListener(null);

        if (row.isAutoStep())
            select_values[0].setNextFocusForwardId(row.getNextId());

        select_values[0].setOnFocusChangeListener((view, hasFocus) -> {
            Log.v(TAG, "Scroll position:" + dialog.getListView().getVerticalScrollbarPosition() + ", value:" + row.getValue());
            hideKeyboardFrom(ctx, select_values[0]);
            if (hasFocus) {
                // The check only logs; row.getValueList().size() / 2 is integer division, so 25
                // entries give 12, which passes the "> 10" test.
                if ((row.getValue().equals("")) && (Math.round(row.getValueList().size() / 2) > 10) &&
                        (dialog.getListView().getVerticalScrollbarPosition() == 0)) {
                    Log.v(TAG, "SCROLL:" + Math.round(row.getValueList().size() / 2));
                }
                // As in the password field, the first focus gain opens the dialog and installs a
                // click listener so later taps on the focused field open it again.
                dialog.show();
                select_values[0].setOnClickListener(v -> {
                    if ((row.getValue().equals("")) && (Math.round(row.getValueList().size() / 2) > 10) &&
                            (dialog.getListView().getVerticalScrollbarPosition() == 0)) {
                        Log.v(TAG, "SCROLL:" + Math.round(row.getValueList().size() / 2));
                    }

                    dialog.show();
                });

            }
        });


        return select_values[0];
    }

    /**
     * Base editable text field used by most text types and by the date and password builders. The
     * id is the field's hashCode and the tag is the field name, which focus stepping, the password
     * dialog and createForm's first-field focus rely on. Typing writes the text back into the
     * field, and losing focus validates it.
     */
    public static View createTextEdit(Context ctx, EditField row, ViewGroup.LayoutParams opt) {

        TextInputEditText textRow = new TextInputEditText(ctx);


        textRow.setId(row.hashCode());
        textRow.setTypeface(CTKUtils.getFontTypeface(ctx));
        textRow.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        // The text is set before the text watcher is attached, so filling in the stored value does
        // not set formEditing.
        textRow.setText(row.getValue());
        textRow.setTag(row.getName());
        textRow.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
        textRow.setGravity(6);
        textRow.setLayoutParams(opt);
        // mutate() gives this field its own background drawable, so the gray filter does not
        // spread to other fields sharing the same drawable state.
        textRow.getBackground().mutate().setColorFilter(CTKUtils.getColorWrapper(ctx, R.color.black25), PorterDuff.Mode.SRC_ATOP);
        textRow.setEnabled(row.getEditable());
        textRow.setHintTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
        textRow.setSingleLine(!row.getType().equals(TYPE_MULTI));

        if (row.isAutoStep())
            textRow.setNextFocusForwardId(row.getNextId());


        if (row.getType().equals(TYPE_MULTI)) {
            textRow.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // Starting line count is round(length / max_char) plus the number of newlines, at
            // least 1; 120 characters with 2 newlines give 2 + 2 = 4 lines. The field's value must
            // not be null here.
            double lines = Math.round((double) row.getValue().toString().length() / max_char) + CTKUtils.chrInStr(row.getValue(), '\n');
            if (lines == 0)
                lines++;
            textRow.setLines((int) lines);
            Log.v(TAG, "Multi row Length:" + row.getValue().length() + ",Line:" + lines + ",Enter:" + CTKUtils.chrInStr(row.getValue(), '\n'));
        }
        if (row.getType().equals(TYPE_NUMBER)) {
            textRow.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Phone fields accept at most 11 characters and get a remark; addRow checks the remark
        // after building the widget, so it wraps phone rows with createRemarked.
        if (row.getType().equals(TYPE_PHONE)) {
            textRow.setInputType(InputType.TYPE_CLASS_PHONE);
            textRow.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            row.setRemarked(ctx.getString(R.string.phone_remark));
        }
        if (row.getType().equals(TYPE_SHORT_DATE))
            textRow.setInputType(InputType.TYPE_CLASS_DATETIME);
        // Both password types get the hidden-text input type; each of these checks compares
        // against a different type string, so at most one input type is applied.
        if (row.getType().equals(TYPE_PWD) || row.getType().equals(TYPE_REGPWD))
            textRow.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (row.getType().equals(TYPE_TEXT))
            textRow.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (row.getType().equals(TYPE_NAME)) {
            textRow.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        }
        if (row.getType().equals(TYPE_EMAIL)) {
            textRow.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }


        textRow.addTextChangedListener(new TextWatcher()

                                       {

                                           // Every change is copied into the field and marks the
                                           // form as edited, so the field's value tracks the text
                                           // without a save step.
                                           public void afterTextChanged(Editable s) {
                                               row.setValue(textRow.getText().toString());
                                               formEditing = true;

                                           }

                                           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                           }

                                           public void onTextChanged(CharSequence s, int start, int before, int count) {
                                               if (!s.toString().isEmpty()) {
                                                   // A trailing newline grows the field by one line so
                                                   // the new empty line is visible.
                                                   if ((row.getType().equals(TYPE_MULTI)) && (s.charAt(s.length() - 1) == '\n')) {
                                                       textRow.setLines(textRow.getLineCount() + 1);
                                                   }

                                                   // When characters are replaced or deleted, the line
                                                   // count is recomputed the same way as at build time,
                                                   // so the field can shrink again, e.g. back to 1 line
                                                   // after clearing a multi-line text.
                                                   if ((row.getType().equals(TYPE_MULTI)) && (before > 0)) {
                                                       double emptyLineNumber = Math.round((double) s.toString().length() / max_char) + CTKUtils.chrInStr(s.toString(), '\n');
                                                       if (emptyLineNumber == 0)
                                                           emptyLineNumber++;
                                                       textRow.setLines((int) emptyLineNumber);
                                                   }
                                               }
                                           }
                                       }

        );

        // Losing focus validates this field through Validator; gaining focus goes through
        // requestFocus, which shows the keyboard only for types in enabledKeyboard. createDate and
        // the short-date branch of addRow replace this listener.
        textRow.setOnFocusChangeListener((view, hasFocus) -> {
            Log.v(TAG, "TYPE:" + row.getType() + " focusChange");
            if (!hasFocus) {
                Validator.checkFormValidate(ctx, row);
            } else requestFocus(ctx, textRow, enabledKeyboard.contains(row.getType()));

        });
        return textRow;
    }

    /**
     * Single-line autocomplete field for city-type inputs; addRow attaches the suggestion adapter.
     * The id and tag follow createTextEdit, so focus stepping and tag lookups work the same way.
     */
    public static View createTextAutoCompleteEdit(Context ctx, EditField row, ViewGroup.LayoutParams opt) {
        AutoCompleteTextView textRow = new AutoCompleteTextView(ctx);


        textRow.setId(row.hashCode());
        textRow.setTypeface(CTKUtils.getFontTypeface(ctx));
        textRow.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        textRow.setText(row.getValue());
        textRow.setTag(row.getName());
        textRow.setGravity(6);
        textRow.setLayoutParams(opt);
        textRow.getBackground().mutate().setColorFilter(CTKUtils.getColorWrapper(ctx, R.color.black25), PorterDuff.Mode.SRC_ATOP); //black25
        textRow.setEnabled(row.getEditable());
        textRow.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textRow.setHintTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
        textRow.setSingleLine(true);
        textRow.setPadding(0, paddingTop, 0, paddingBottom);

        if (row.isAutoStep())
            textRow.setNextFocusForwardId(row.getNextId());


        // A threshold of 1 shows suggestions after the first typed character.
        textRow.setThreshold(1); //FIRST LETTER !!!
        textRow.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textRow.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                row.setValue(textRow.getText().toString());
                formEditing = true;
                // The validation call sits inside the log message, so Validator.checkFormValidate
                // runs on every text change, not only when focus leaves the field.
                Log.v(TAG, "Auto-CityComplete:" + row.getName() + ",V:" + row.getValue() + ", VALIDATE:" + Validator.checkFormValidate(ctx, row));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });
        return textRow;
    }

    /**
     * Builds a Spinner over the value list's labels and selects the label of the stored key;
     * editing is off when the field is not editable.
     */
    public static View createSelectRow(Context ctx, EditField row, RelativeLayout.LayoutParams opt) {
        final String[] mEntries = new String[row.getValueList().size()];
        row.getValueList().values().toArray(mEntries);

        Spinner textRow = new Spinner(ctx);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
                android.R.layout.simple_spinner_item, mEntries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textRow.setAdapter(adapter);
        textRow.setLayoutParams(opt);
        textRow.setGravity(6);
        textRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textRow.setEnabled(row.getEditable());
        textRow.setSelection(adapter.getPosition(row.getValueList().get(row.getValue())));

        return textRow;
    }

    /**
     * Builds a vertical radio group, one button per value-list entry, seeded from the stored
     * value. Each button carries its key in its transition name, which the change listener reads
     * back into formValues; the field's value is not written here, so readers such as the
     * customize dialog take the choice from formValues.
     */
    public static ViewGroup createRadioGroup(final Context ctx, final EditField row, RelativeLayout.LayoutParams opt) {

        ViewGroup.LayoutParams btnOpt = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton lastChecked = null;

        LinearLayout radioRow = new LinearLayout(ctx);
        int mainId = View.generateViewId();
        int secondId = View.generateViewId();

        radioRow.setId(mainId);
        radioRow.setLayoutParams(opt);
        radioRow.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));

        radioRow.setVerticalScrollBarEnabled(true);
        radioRow.setScrollContainer(true);

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
        };

        int[] colors = new int[]{
                CTKUtils.getColorWrapper(ctx, R.color.pinkyred)
        };
        ColorStateList myList = new ColorStateList(states, colors);

        // Building the group overwrites the formValues entry for this name with the split stored
        // value, so any unsaved choice held there is replaced.
        if ((row.getValue() != null) && (!row.getValue().isEmpty())) {
            ArrayList<String> selectedValues = new ArrayList<>(Arrays.asList(row.getValue().split(FIELD_SEPARATOR)));
            formValues.put(row.getName(), selectedValues);

        } else {
            formValues.put(row.getName(), new ArrayList<String>());
        }

        List<String> check = formValues.get(row.getName());


        RadioGroup radioGroup = new RadioGroup(ctx);
        radioGroup.setId(row.hashCode());

        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setLayoutParams(opt);
        radioGroup.setTag(row.getName());

        for (String key : row.getValueList().keySet()) {
            String createText = row.getValueList().get(key);

            Boolean checked = check.contains(key);
            AppCompatRadioButton radioButton = new AppCompatRadioButton(ctx);

            radioButton.setLayoutParams(btnOpt);
            radioButton.setId(+View.generateViewId());
            radioButton.setTransitionName(key);
            radioButton.setButtonTintList(myList);
            radioButton.setChecked(checked);
            // Only the checked button is focusable, so keyboard focus lands on the current choice
            // rather than on the first button.
            radioButton.setFocusable(checked);

            radioButton.setText(createText);
            radioButton.setTypeface(CTKUtils.getFontTypeface(ctx));
            radioButton.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));

            radioGroup.addView(radioButton);
            if (checked) {
                lastChecked = radioButton;
            }
        }

        //RadioGroup Listener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // find the radiobutton by returned id
                AppCompatRadioButton radioButton = radioGroup.findViewById(checkedId);

                // The checked-change callback also fires for the button being unchecked in some
                // cases, so only a button that is now checked writes its key.
                if (radioButton.isChecked()) {
                    String selectedValues = radioButton.getTransitionName();

                    ArrayList<String> selectedKeys = new ArrayList<>(Arrays.asList(selectedValues.split(FIELD_SEPARATOR)));
                    formValues.put(row.getName(), selectedKeys);
                }
            }
        });

        radioRow.addView(radioGroup);
        radioRow.onStopNestedScroll(lastChecked);
        return radioRow;
    }


    /**
     * Date field built on createTextEdit that opens a picker when it gains focus; the chosen date
     * is written as text and the text watcher from createTextEdit copies it into the field.
     */
    public static View createDate(Context ctx, EditField row, ViewGroup.LayoutParams opt) {

        final TextInputEditText dateTextRow = (TextInputEditText) createTextEdit(ctx, row, opt);
        dateTextRow.setEnabled(row.getEditable());

        final Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // A stored value in yyyy-MM-dd form sets the picker's start date; a value that fails to
        // parse is only logged and the picker starts at today.
        if (!row.getValue().isEmpty()) {
            try {
                newCalendar.setTime(dateFormatter.parse(row.getValue()));
            } catch (Exception ex) {
                Log.v(TAG, ex.toString());
            }
        }

        final DatePickerDialog dateRow = new DatePickerDialog(ctx,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Calendar and DatePicker both count months from 0, so the month passes
                        // straight through; picking 5 March 2001 writes "2001-03-05".
                        newDate.set(year, monthOfYear, dayOfMonth);
                        dateTextRow.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Replaces createTextEdit's focus listener, so this field is not validated on blur; the
        // picker opens only when the field is enabled, focusable and editable.
        dateTextRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if ((b) && (dateTextRow.isEnabled() && (dateTextRow.isFocusable()) && (row.getEditable()))) {
                    dateRow.show();
                }

            }
        });

        return dateTextRow;
    }

    /**
     * Builds a vertical list of checkboxes, one per value-list key, checked when the key is in the
     * stored value. Toggling a box adds or removes its key in the list held in formValues; the
     * field's value is not changed here.
     */
    public static ViewGroup createCheckBox(Context ctx, EditField row, RelativeLayout.LayoutParams opt) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout checkRow = new LinearLayout(ctx);

        checkRow.setId(row.hashCode());
        checkRow.setLayoutParams(opt);
        checkRow.setOrientation(LinearLayout.VERTICAL);
        checkRow.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[]{
                CTKUtils.getColorWrapper(ctx, R.color.pinkyred),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        if ((row.getValue() != null) && (!row.getValue().isEmpty())) {
            ArrayList<String> selectedValues = new ArrayList<>(Arrays.asList(row.getValue().split(FIELD_SEPARATOR)));
            formValues.put(row.getName(), selectedValues);
        } else {
            formValues.put(row.getName(), new ArrayList<String>());
        }

        List<String> check = formValues.get(row.getName());

        for (String key : row.getValueList().keySet()) {
            String createText = row.getValueList().get(key);

            AppCompatCheckBox checkBox = new AppCompatCheckBox(ctx);
            checkBox.setTransitionName(key);

            // The checked state is set before the listener is attached, so building the list does
            // not add keys twice.
            checkBox.setChecked(check.contains(key));
            checkBox.setButtonTintList(myList);
            checkBox.setTypeface(CTKUtils.getFontTypeface(ctx));
            checkBox.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
            checkBox.setText(createText);


            checkBox.setOnCheckedChangeListener((v, checked) -> {
                // The list is fetched from formValues on each toggle and changed in place, so the
                // stored entry follows the boxes without another put.
                List<String> selectedOne = formValues.get(row.getName());
                if (checked) {
                    selectedOne.add(v.getTransitionName());
                } else {
                    if ((selectedOne != null) && (selectedOne.size() > 0)) {
                        selectedOne.remove(v.getTransitionName());
                    }
                }
                Log.v(TAG, "CHECKBOX: " + selectedOne.toString());
            });


            checkRow.addView(checkBox);
        }

        return checkRow;
    }


    /**
     * Builds a read-only field that opens a multi-choice dialog; the OK button joins the selected
     * keys into the field's value, or falls back to the default value when none are selected. A
     * "-1" key is kept out of the choices and is dropped from the selection once any real item is
     * checked.
     */
    public static TextInputEditText createPopUpCheckBox(final Context ctx, final EditField row, LinearLayout.LayoutParams opt) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);

        final TextInputEditText selectedText = new TextInputEditText(ctx);
        final TextView dialogTitle = new TextView(ctx);
        dialogTitle.setText(row.getLabel());
        dialogTitle.setTypeface(CTKUtils.getFontTypeface(ctx));
        dialogTitle.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        dialogTitle.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        dialogTitle.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.colorPrimaryDark));
        dialogTitle.setLayoutParams(opt);

        dialogTitle.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );

        builder.setCustomTitle(dialogTitle);


        int size = row.getValueList().size();
        String[] mEntries = new String[size];
        row.getValueList().values().toArray(mEntries);

        // the "-1" key is not offered as a choice
        int ik = 0;
        // Only the first key is checked for "-1"; the value list must not be empty, since element
        // 0 is read unconditionally.
        if (row.getValueList().keySet().toArray()[ik].equals("-1"))
            mEntries = Arrays.copyOfRange(mEntries, 1, size);

        final boolean[] mCheckItems = new boolean[mEntries.length];

        List<String> selectedValues = new ArrayList<>();

        if ((row.getValue() != null) && (!row.getValue().isEmpty())) {
            // formValues is seeded only when a value is stored; otherwise the local list stays
            // empty, so no item starts checked, and the listener below creates a list on the first
            // tap.
            selectedValues = new ArrayList<>(Arrays.asList(TextUtils.split(row.getValue(), FIELD_SEPARATOR)));
            formValues.put(row.getName(), selectedValues);
        }

        ik = 0;
        // Check states are built by skipping "-1" wherever it appears, so they line up with the
        // shortened label array when "-1" is the first key.
        for (String key : row.getValueList().keySet()) {
            if (key.equals("-1"))
                continue;
            mCheckItems[ik] = selectedValues.contains(key);
            ik++;
        }

        builder.setMultiChoiceItems(mEntries, mCheckItems,
                (dialog, which, isChecked) -> {

                    List<String> selectedOne = formValues.get(row.getName());
                    if (selectedOne == null)
                        selectedOne = new ArrayList<String>();

                    // Required rows add one to the tapped index, which maps correctly only when
                    // "-1" is the first key exactly for required rows; with keys [-1,a,b] and
                    // required, index 0 maps to "a".
                    int position = (row.getRequired()) ? which + 1 : which;
                    String name_of_clicked = (String) row.getValueList().keySet().toArray()[position];
                    Log.v(TAG, "Values:" + row.getValueList().toString() + ", Value:" + name_of_clicked + ", Which:" + which + ", checked:" + selectedOne.toString());

                    if (isChecked) {
                        // Checking any real item removes "-1" from the selection, so it is not
                        // stored next to real keys.
                        if (selectedOne.contains("-1"))
                            selectedOne.remove("-1");

                        selectedOne.add(name_of_clicked);
                    } else {
                        int index = selectedOne.indexOf(name_of_clicked);
                        if ((selectedOne.size() > 0) && (index >= 0)) {
                            selectedOne.remove(index);
                        }
                    }
                    Log.v(TAG, "CHECKED:" + selectedOne.toString());
                    formValues.put(row.getName(), selectedOne);
                });


        //DIALOG POSITIVE BUTTON CLICK RECEIVER

        builder.setPositiveButton(
                ctx.getString(R.string.button_ok),
                (dialog, id) -> {
                    List<String> selectedValues1 = formValues.get(row.getName());
                    Log.v(TAG, "FORM VALUES:" + (selectedValues1 != null ? selectedValues1.toString() : "EMPTY") + ":" + formValues.get(row.getName()));
                    // A non-empty selection is joined with the separator, e.g. ["a","c"] becomes
                    // "a_c"; an empty or missing list restores the default value.
                    if ((selectedValues1 != null) && (selectedValues1.size() > 0)) {

                        row.setValue(TextUtils.join(FIELD_SEPARATOR, selectedValues1.toArray()));
                        formEditing = true;
                    } else {
                        row.setValue(row.getDefaultValue());
                        formEditing = true;
                    }
                    Log.v(TAG, "CHECKED BUTTON_GREEN! ROW:" + row.getValue() + ", FORM:" + (selectedValues1 != null ? selectedValues1.toString() : "EMPTY"));


                    selectedText.setText(displayValue(ctx, row.getValueList(), row.getValue()));
                });


        //DIALOG NEGATIF BUTTON CLICK RECEIVER
        builder.setNegativeButton(
                ctx.getString(R.string.cancelButtonLabel),
                null);


        final AlertDialog dialog = builder.create();
        ListView dialogListView = dialog.getListView();
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
        });

        String textrowDisplay;
        // With no stored value, the choice_item text is passed as the key, and displayValue
        // returns choice_item unless the value list happens to have that text as a key.
        textrowDisplay = ((row.getValue() != null) && (!row.getValue().isEmpty())) ? row.getValue() : ctx.getString(R.string.choice_item);
        selectedText.setPadding(0, paddingTop, 0, paddingBottom);
        selectedText.setTypeface(CTKUtils.getFontTypeface(ctx));
        selectedText.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        selectedText.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
        selectedText.setText(displayValue(ctx, row.getValueList(), textrowDisplay));
        selectedText.setLayoutParams(opt);
        // Without focus the dialog opens only by click, so this field takes no part in
        // focus-driven opening or auto-stepping.
        selectedText.setFocusable(false);
        selectedText.setFocusableInTouchMode(false);

        selectedText.setOnClickListener(v -> {
            dialog.show();
        });
        return selectedText;
    }


    /**
     * Builds a row with the label on the left and a checkbox aligned to the end; the box is
     * checked when the stored value is non-empty.
     */
    public static ViewGroup createNotiRow(Context ctx, EditField row, RelativeLayout.LayoutParams opt) {
        RelativeLayout textRow = new RelativeLayout(ctx);

        textRow.setLayoutParams(opt);
        TextView textRow2 = new TextView(ctx);
        textRow2.setTypeface(CTKUtils.getFontTypeface(ctx));
        textRow2.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
        textRow2.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        textRow2.setText(row.getLabel());
        textRow2.setPadding(5, 10, 0, 10);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textRow.addView(textRow2, params1);

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[]{
                CTKUtils.getColorWrapper(ctx, R.color.pinkyred),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        AppCompatCheckBox checkRow = new AppCompatCheckBox(ctx);
        checkRow.setChecked(!row.getValue().isEmpty());
        checkRow.setButtonTintList(myList);
        checkRow.setTypeface(CTKUtils.getFontTypeface(ctx));
        checkRow.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        checkRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The field's value is "1" when checked and empty when unchecked, matching the
                // non-empty test used to set the initial state.
                if (checked) {
                    row.setValue("1"); //-- igaz-ra menti
                    formEditing = true;
                } else {
                    row.setValue("");
                    formEditing = true;
                }
            }
        });


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_END);
        textRow.addView(checkRow, params2);

        return textRow;

    }


    /**
     * Builds the body of the customize dialog: a radio group for PARAMS1 with the keys "kolcsonos"
     * and "elvaras", and a single-thumb 10 to 100 percent range bar for PARAMS3. Both start from
     * formValues, falling back to "kolcsonos" and "65", and both write changes back into
     * formValues, where createDialogCustomize's OK button reads them.
     */
    public static ViewGroup createDialogContent(Context ctx, final EditField row) {

        RelativeLayout.LayoutParams opt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        opt.setMargins(0, 0, 0, 0);

        final LinearLayout dialogLine = new LinearLayout(ctx);
        dialogLine.setLayoutParams(opt);
        dialogLine.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        dialogLine.setOrientation(LinearLayout.VERTICAL);

        //Radio button item1
        RelativeLayout VertRadioButtons = new RelativeLayout(ctx);
        VertRadioButtons.setLayoutParams(opt);
        VertRadioButtons.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );


        RelativeLayout.LayoutParams txtLbl_opt2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtLbl_opt2.addRule(RelativeLayout.ALIGN_PARENT_START);

        TextView radio1Title = new TextView(ctx);
        radio1Title.setId(View.generateViewId());
        radio1Title.setText("Megfelelőség");
        radio1Title.setTypeface(CTKUtils.font);
        radio1Title.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        radio1Title.setLayoutParams(txtLbl_opt2);

        radio1Title.setPadding(0, 8, 0, 0);

        VertRadioButtons.addView(radio1Title);

        RelativeLayout.LayoutParams btnrows = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnrows.addRule(RelativeLayout.ALIGN_PARENT_START);
        btnrows.addRule(RelativeLayout.BELOW, radio1Title.getId());


        Map<String, String> valueList = new LinkedHashMap<>();
        valueList.put("kolcsonos", ctx.getString(R.string.kolcsonosseg_alapjan));
        valueList.put("elvaras", ctx.getString(R.string.elvarasom_alapjan));

        String[] content = row.getValue().split("__");
        EditField radioField = new EditField();
        radioField.setName(PARAMS1);
        // A missing entry starts as "kolcsonos"; an entry whose first key is anything other than
        // "kolcsonos" starts as "elvaras". When present, the entry must hold at least one key.
        radioField.setValue((formValues.get(PARAMS1) == null) ? "kolcsonos" : (formValues.get(PARAMS1).get(0).equals("kolcsonos")) ? "kolcsonos" : "elvaras");
        radioField.setValueList(valueList);
        radioField.setRequired(true);

        // createRadioGroup overwrites formValues[PARAMS1] with the value chosen above, so it holds
        // exactly one key while the dialog is open.
        VertRadioButtons.addView(createRadioGroup(ctx, radioField, btnrows));
        dialogLine.addView(VertRadioButtons);


        dialogLine.addView(createSeperator(ctx, false));

        //Radio button item2 = range
        RelativeLayout VertRadioButtons2 = new RelativeLayout(ctx);
        VertRadioButtons2.setLayoutParams(opt);
        VertRadioButtons2.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );


        txtLbl_opt2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtLbl_opt2.addRule(RelativeLayout.ALIGN_PARENT_START);

        TextView VertRadioButtons2Title = new TextView(ctx);
        VertRadioButtons2Title.setId(View.generateViewId());
        VertRadioButtons2Title.setText("Egyezőség");
        VertRadioButtons2Title.setTypeface(CTKUtils.font);
        VertRadioButtons2Title.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        VertRadioButtons2Title.setLayoutParams(txtLbl_opt2);
        VertRadioButtons2Title.setPadding(0, 8, 0, 0);

        VertRadioButtons2.addView(VertRadioButtons2Title);

        btnrows = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnrows.addRule(RelativeLayout.ALIGN_PARENT_START);
        btnrows.addRule(RelativeLayout.BELOW, VertRadioButtons2Title.getId());

        // The map supplies the range bar's bounds, unit and single-thumb switch; any non-empty
        // "single" entry turns on single-thumb mode.
        valueList = new LinkedHashMap<>();
        valueList.put("min", "10");
        valueList.put("max", "100");
        valueList.put("unit", "%");
        valueList.put("single", "true");

        EditField rangeSeekBar = new EditField();
        rangeSeekBar.setName(PARAMS3);
        // The range bar does not seed formValues; PARAMS3 keeps its seeded value until the thumb
        // is moved.
        rangeSeekBar.setValue((formValues.get(PARAMS3) == null) ? "65" : formValues.get(PARAMS3).get(0));
        rangeSeekBar.setValueList(valueList);
        rangeSeekBar.setRequired(true);

        VertRadioButtons2.addView(createRangeSeekBar(ctx, rangeSeekBar, opt));
        dialogLine.addView(VertRadioButtons2);

        dialogLine.addView(createSeperator(ctx, false));


        return dialogLine;
    }

    /**
     * Builds the customize dialog around createDialogContent; ctx must be an Activity for the
     * inflater cast. OK stores the two choices as one value joined by "__", refreshes the
     * description and runs the field's next step; cancel leaves the field unchanged.
     */
    public static AlertDialog createDialogCustomize(final Context ctx, final EditField row, TextView notiRegDescText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);

        RelativeLayout.LayoutParams opt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        opt.addRule(RelativeLayout.ALIGN_PARENT_START);

        TextView dialogTitle = new TextView(ctx);
        dialogTitle.setText(ctx.getString(R.string.email_newUser_customize));
        dialogTitle.setTypeface(CTKUtils.font);
        dialogTitle.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        dialogTitle.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        dialogTitle.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.colorPrimaryDark));
        dialogTitle.setLayoutParams(opt);

        dialogTitle.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );
        builder.setCustomTitle(dialogTitle);

        LayoutInflater adbInflater = ((Activity) ctx).getLayoutInflater();
        View popupEditor = adbInflater.inflate(R.layout.dialog_editor, null);
        LinearLayout passwdDialogLayout = popupEditor.findViewById(R.id.popup_editor);
        passwdDialogLayout.addView((LinearLayout) createDialogContent(ctx, row));

        builder.setView(popupEditor);

        builder.setPositiveButton(
                ctx.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Reads the choices the dialog's widgets left in formValues, with the same
                        // defaults used at build time; e.g. "elvaras" and "80" are stored as
                        // "elvaras__80".
                        String regStr = (formValues.get(PARAMS1) != null) ? formValues.get(PARAMS1).get(0) : "kolcsonos";
                        String reg = (formValues.get(PARAMS3) != null) ? formValues.get(PARAMS3).get(0) : "65";

                        row.setValue(regStr + "__" + reg);
                        formEditing = true;

                        Log.v(TAG, "meg:" + regStr + ",per:" + reg);
                        // showNotiRegDesc parses the new value again and re-seeds formValues from
                        // it, so the description and the shared entries agree after OK.
                        notiRegDescText.setText(showNotiRegDesc(ctx, row));

                        if (row.getNextStep() != null)
                            row.getNextStep().NextStep();
                    }
                });

        //DIALOG NEGATIF BUTTON CLICK RECEIVER
        builder.setNegativeButton(
                ctx.getString(R.string.cancelButtonLabel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));

            }
        });
        return dialog;
    }

    /**
     * Parses a "first__second" value into formValues under PARAMS1 and PARAMS3 and returns the
     * formatted description, or "" for an empty value. A non-empty value must contain "__", since
     * the second part is read by index; "elvaras__80" stores ["elvaras"] and ["80"] and formats
     * the elvarasom_alapjan label with "80%".
     */
    public static String showNotiRegDesc(Context ctx, EditField row) {
        String[] content = row.getValue().split("__");
        // For an empty value the split gives one empty part, so both defaults are used, but only
        // to seed formValues, because the description returned is "".
        String regStr = (!row.getValue().isEmpty() && (content[0] != null)) ? content[0] : "kolcsonos";
        String reg = (!row.getValue().isEmpty() && (content[1] != null)) ? content[1] : "65";

        List<String> selectedValues = new ArrayList<>(Arrays.asList(regStr.split(FIELD_SEPARATOR)));
        formValues.put(PARAMS1, selectedValues);
        selectedValues = new ArrayList<>(Arrays.asList(reg.split(FIELD_SEPARATOR)));
        formValues.put(PARAMS3, selectedValues);
        return row.getValue().isEmpty() ? "" : ctx.getString(R.string.email_newUser_description,
                (regStr.equals("kolcsonos")) ? ctx.getString(R.string.kolcsonosseg_alapjan) : ctx.getString(R.string.elvarasom_alapjan),
                reg + "%");
    }

    /**
     * Formats the same description as showNotiRegDesc from formValues without parsing a field
     * value; when PARAMS1 is present, PARAMS3 must be present as well.
     */
    public static void showNotiRegView(Context ctx, TextView textRow) {

        if (formValues.get(PARAMS1) == null) {
            textRow.setText("");
            return;
        }

        String regStr = formValues.get(PARAMS1).get(0);
        String reg = formValues.get(PARAMS3).get(0);

        CharSequence msgNoti = ctx.getString(R.string.email_newUser_description,
                (regStr.equals("kolcsonos")) ? ctx.getString(R.string.kolcsonosseg_alapjan) : ctx.getString(R.string.elvarasom_alapjan),
                reg + "%");

        Log.v(TAG, "SHOW NOTI : " + msgNoti);
        textRow.setText(msgNoti);
    }

    /**
     * Builds the notification-registration row: a label with a switch, a description line and a
     * tappable customize link shown only while the description has text. Turning the switch on
     * opens the customize dialog, whose OK writes the value; turning it off clears the value and
     * hides the link.
     */
    public static ViewGroup createNotiReg(final Context ctx, final EditField row, LinearLayout.LayoutParams opt) {
        LinearLayout textRow = new LinearLayout(ctx);

        textRow.setLayoutParams(opt);
        textRow.setOrientation(LinearLayout.VERTICAL);
        textRow.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));

        RelativeLayout topLine = new RelativeLayout(ctx);
        topLine.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        TextView topText = new TextView(ctx);
        topText.setTypeface(CTKUtils.getFontTypeface(ctx));
        topText.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
        topText.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        topText.setText(row.getLabel());

        topLine.addView(topText);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params1.addRule(RelativeLayout.ALIGN_PARENT_END);

        SwitchCompat switchRow = new SwitchCompat(ctx);
        switchRow.setChecked(!row.getValue().isEmpty());

        topLine.addView(switchRow, params1);

        TextView notiRegDesc = new TextView(ctx);
        notiRegDesc.setTag(row.getName());


        // Setting the description here also seeds formValues from the stored value, which the
        // customize dialog then starts from.
        notiRegDesc.setText(showNotiRegDesc(ctx, row));

        notiRegDesc.setTypeface(CTKUtils.getFontTypeface(ctx));
        notiRegDesc.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black56));
        notiRegDesc.setTextSize(ctx.getResources().getInteger(R.integer.font_small));
        notiRegDesc.setPadding(0, 10, 0, 10);


        TextView customRight = new TextView(ctx);
        customRight.setTypeface(CTKUtils.getFontTypeface(ctx));
        customRight.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
        customRight.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
        customRight.setText(ctx.getString(R.string.email_newUser_customize));
        customRight.setGravity(Gravity.END);
        customRight.setAllCaps(true);
        customRight.setPadding(0, 0, 0, 20);
        customRight.setVisibility((notiRegDesc.getText().length() > 0) ? View.VISIBLE : View.GONE);

        customRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialogCustomize(ctx, row, notiRegDesc).show();
            }
        });

        // The link is shown whenever inserted text has characters; hiding happens only in the
        // switch's off branch.
        notiRegDesc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    customRight.setVisibility(View.VISIBLE);
                }
            }
        });

        switchRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                // show() below does not block, so the two refreshes around the branch see the same
                // value when switching on; after the else branch the second refresh yields "" from
                // the cleared value.
                notiRegDesc.setText(showNotiRegDesc(ctx, row));

                if (checked) {
                    createDialogCustomize(ctx, row, notiRegDesc).show();
                } else {
                    row.setValue("");
                    formEditing = true;
                    customRight.setVisibility(View.GONE);
                }
                notiRegDesc.setText(showNotiRegDesc(ctx, row));

            }
        });
        textRow.addView(topLine);
        textRow.addView(notiRegDesc);
        textRow.addView(customRight);
        return textRow;

    }


    /**
     * Builds a labelled RangeSeekBar from the value list's "min", "max", "unit" and "single"
     * entries. The stored value is "low_high" for two thumbs or a single upper value, where "-1"
     * stands for the list's min or max. Moving the thumbs writes "min_max" into the field's value
     * and into formValues, or only the max when "single" is set.
     */
    public static ViewGroup createRangeSeekBar(Context ctx, EditField row, RelativeLayout.LayoutParams opt) {
        RelativeLayout rangeBar = new RelativeLayout(ctx);

        rangeBar.setLayoutParams(opt);

        TextView textLabel = new TextView(ctx);
        textLabel.setId(row.hashCode());
        textLabel.setText(row.getLabel());
        textLabel.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black25));
        textLabel.setTypeface(CTKUtils.getFontTypeface(ctx));
        textLabel.setTextSize(ctx.getResources().getInteger(R.integer.font_small));
        textLabel.setPadding(0, 0, 0, 30);
        //-2 , -2 wrap_content
        opt = new RelativeLayout.LayoutParams(-2, -2);
        opt.addRule(RelativeLayout.ALIGN_PARENT_START);
        textLabel.setLayoutParams(opt); //ALIGN LEFT

        rangeBar.addView(textLabel);

        // "-1" means the min/max of the value list
        String lowerValue;
        String upperValue;
        // "20_-1" with min 10 and max 100 gives 20 to 100; "" splits into one empty part, so the
        // upper value falls back to the max of 100 and no lower value is set.
        String[] upperLower = (row.getValue().split(FIELD_SEPARATOR));
        if (upperLower.length > 1) {
            lowerValue = upperLower[0];
            upperValue = upperLower[1];

            if (lowerValue.equals("-1")) lowerValue = row.getValueList().get("min");
            if (upperLower[1].equals("-1")) upperValue = row.getValueList().get("max");
        } else {
            lowerValue = null;
            upperValue = upperLower[0];
            if (upperValue.equals("-1") || row.getValue().isEmpty()) upperValue = row.getValueList().get("max");
        }
        RangeSeekBar rangeSeekBar = new RangeSeekBar<Integer>(ctx);


        // Set the range and starting values
        rangeSeekBar.setRangeValues(Integer.valueOf(row.getValueList().get("min")), Integer.valueOf(row.getValueList().get("max")));
        if ((lowerValue != null) && (!lowerValue.isEmpty())) rangeSeekBar.setSelectedMinValue(Integer.valueOf(lowerValue));

        // The bar is placed below the label, whose id is the field's hashCode, so auto-step
        // lookups by that id reach the label view.
        int barId = View.generateViewId();
        opt = new RelativeLayout.LayoutParams(-2, -2);
        opt.addRule(RelativeLayout.BELOW, row.hashCode());
        rangeSeekBar.setId(barId);
        rangeSeekBar.setSelectedMaxValue(Integer.valueOf(upperValue));
        rangeSeekBar.setTextAboveThumbsColorResource(R.color.black87); //unit color
        rangeSeekBar.setActiveColorResource(R.color.pinkyred);
        rangeSeekBar.setUnit((String) row.getValueList().get("unit"));
        rangeSeekBar.setThumbBackgroundColor(R.color.pinkyred);
        rangeSeekBar.setMinTextLabel(row.getValueList().get("min") + row.getValueList().get("unit"));
        rangeSeekBar.setMaxTextLabel(row.getValueList().get("max") + row.getValueList().get("unit"));
        rangeSeekBar.setLayoutParams(opt);
        rangeSeekBar.setTag(row.getName());
        rangeSeekBar.setContentDescription(row.getName() + " " + row.getValueList().get("min") + row.getValueList().get("unit") + "-" + row.getValueList().get("max") + row.getValueList().get("unit"));

        String rangeStr = row.getValueList().get("single");

        if ((rangeStr != null) && (!rangeStr.isEmpty())) {
            rangeSeekBar.setSingleThumb(true);
        }

        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {

                row.setValue(minValue + "_" + maxValue);
                formEditing = true;

                // In single-thumb mode formValues gets only the max, e.g. ["80"], which is what
                // the customize dialog reads back as the percentage; the field's value keeps the
                // min_max form.
                List<String> selectedValues = new ArrayList<>();
                String range = row.getValueList().get("single");
                if ((range == null) || (range.isEmpty())) {
                    selectedValues.add(minValue + "_" + maxValue);
                } else {
                    selectedValues.add(maxValue.toString());
                }

                formValues.put(row.getName(), selectedValues);
            }
        });
        rangeBar.addView(rangeSeekBar);
        return rangeBar;
    }


    /**
     * Pairs the text field with its picker so addRow can install its own focus listener that opens
     * this picker.
     */
    public static class DateHelperClassVO {
        TextInputEditText textRow;
        DatePickerDialog datePicker;
    }

    /**
     * Builds a birth-date field whose picker opens at today minus DEFAULT_BIRTH_YEAR years and
     * accepts dates from today minus MAX_BIRTH_YEAR to today minus MIN_BIRTH_YEAR. The stored
     * value is not parsed for the start date. Picking writes the text and the field's value and
     * hides the keyboard; addRow shows the picker on focus.
     */
    public static DateHelperClassVO createShortDate(final Context ctx, final EditField row, ViewGroup.LayoutParams opt) {
        DateHelperClassVO classvo = new DateHelperClassVO();

        final TextInputEditText dateTextRow = (TextInputEditText) createTextEdit(ctx, row, opt);

        final Calendar newCalendar2 = Calendar.getInstance();

        final Calendar newCalendar = Calendar.getInstance();
        Log.v(TAG, "ROW  Value:" + row.getValue());
        // Calendar is lenient, so subtracting years from 29 February in a year leading to a
        // non-leap year rolls the day to 1 March.
        newCalendar.set(newCalendar.get(Calendar.YEAR) - RegistrationDefaultDataFragment.DEFAULT_BIRTH_YEAR, newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));


        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


        final Calendar maxDate = Calendar.getInstance();
        maxDate.set(newCalendar2.get(Calendar.YEAR) - RegistrationDefaultDataFragment.MIN_BIRTH_YEAR, newCalendar2.get(Calendar.MONTH),
                newCalendar2.get(Calendar.DAY_OF_MONTH));
        final Calendar minDate = Calendar.getInstance();
        minDate.set(newCalendar2.get(Calendar.YEAR) - RegistrationDefaultDataFragment.MAX_BIRTH_YEAR, newCalendar2.get(Calendar.MONTH),
                newCalendar2.get(Calendar.DAY_OF_MONTH));


        final DatePickerDialog dateRow = new DatePickerDialog(ctx,
                DatePickerDialog.THEME_HOLO_LIGHT,
                (view, year, monthOfYear, dayOfMonth) -> {
                    final Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    dateTextRow.setText(dateFormatter.format(newDate.getTime()));
                    row.setValue(dateFormatter.format(newDate.getTime()));
                    formEditing = true;

                    hideKeyboardFrom(ctx, dateTextRow);
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Failures setting the limits are only printed, so the picker then opens without the bound
        // that failed.
        try {
            dateRow.getDatePicker().setMinDate(minDate.getTimeInMillis());
            dateRow.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dateTextRow.setEnabled(row.getEditable());

        classvo.datePicker = dateRow;
        classvo.textRow = dateTextRow;

        return classvo;
    }


    /**
     * Wraps a built row in a vertical layout with a small light-weight remark underneath; the
     * remark's top padding is half the row padding height, using integer division.
     */
    public static ViewGroup createRemarked(Context ctx, ViewGroup textRow, RelativeLayout.LayoutParams opt, EditField row) {
        LinearLayout.LayoutParams opt_top = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout lastField = new LinearLayout(ctx);
        lastField.setLayoutParams(opt_top);
        lastField.setOrientation(LinearLayout.VERTICAL);
        lastField.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        lastField.addView(textRow);
        TextView remarkField = new TextView(ctx);
        remarkField.setText(row.getRemarked());
        remarkField.setTypeface(CTKUtils.getFontLightTypeface(ctx));
        remarkField.setTextSize(ctx.getResources().getInteger(R.integer.font_xsmall));
        remarkField.setLayoutParams(opt);
        remarkField.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height) / 2,
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );
        lastField.addView(remarkField);
        return lastField;
    }

    /**
     * Same wrapping as createRemarked, showing the field's error text in the accent color and
     * small font instead of the remark.
     */
    public static ViewGroup createError(Context ctx, ViewGroup textRow, RelativeLayout.LayoutParams opt, EditField row) {
        LinearLayout.LayoutParams opt_top = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout lastField = new LinearLayout(ctx);
        lastField.setLayoutParams(opt_top);
        lastField.setOrientation(LinearLayout.VERTICAL);
        lastField.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        lastField.addView(textRow);
        TextView remarkField = new TextView(ctx);
        remarkField.setText(row.getError());
        remarkField.setTypeface(CTKUtils.getFontTypeface(ctx));
        remarkField.setTextSize(ctx.getResources().getInteger(R.integer.font_small));
        remarkField.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
        remarkField.setLayoutParams(opt);
        remarkField.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height) / 2,
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );
        lastField.addView(remarkField);
        return lastField;
    }

    /**
     * Builds a 1-pixel-high full-width line; with left true it gets margins on all sides and a
     * gray fill, otherwise only side margins and no background, so it acts as an invisible spacer.
     */
    public static View createSeperator(Context ctx, boolean left) {
        LinearLayout.LayoutParams opt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);

        View divider = new View(ctx);

        if (left) {
            opt.setMargins(
                    ctx.getResources().getInteger(R.integer.formedit_padding_size),
                    ctx.getResources().getInteger(R.integer.formedit_padding_height),
                    ctx.getResources().getInteger(R.integer.formedit_padding_size),
                    ctx.getResources().getInteger(R.integer.formedit_padding_height)
            );

            divider.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.black25));
        } else opt.setMargins(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                0,
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                0);
        divider.setLayoutParams(opt);

        return divider;
    }


    public static ViewGroup addRow(Context ctx, EditForm form, int row) {
        return addRow(ctx, form, row, false);
    }

    /**
     * Builds the row for field i: a padded container whose child widget is chosen by the field's
     * type. With autoFocus, the field gets the next visible field's hashCode as its next id, which
     * popup dismissal and date entry use to move focus on. A field with a remark is returned
     * wrapped by createRemarked instead of bare.
     */
    public static ViewGroup addRow(Context ctx, EditForm form, int i, boolean autoFocus) {
        RelativeLayout colLayout = new RelativeLayout(ctx);
        EditField currentField = form.getFieldList().get(i);
        currentField.setAutoStep(autoFocus);
        // A blank placeholder keeps the log line below working when there is no next field.
        EditField nextField = new EditField();
        if (autoFocus) {
            int fcl = i + 1;
            if (fcl < form.getFieldList().size()) {
                nextField = form.getFieldList().get(fcl);
                // skip hidden fields
                while (nextField.getType().equals(TYPE_HIDE) && (fcl < form.getFieldList().size() - 1))
                    nextField = form.getFieldList().get(++fcl);
                currentField.setNextId(nextField.hashCode());
            }
        }
        // Password values are replaced with "***" in the log.
        Log.v(TAG, "Akt: " + currentField.getName() + ",val:"
                + ((currentField.getType().equals(TYPE_PWD) || currentField.getType().equals(TYPE_REGPWD)) ? "***" : currentField.getValue())
                + " Type:" + currentField.getType() + ", Next: " + nextField.getName());

        RelativeLayout.LayoutParams opt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        opt.setMargins(0, 0, 0, 0);
        colLayout.setLayoutParams(opt);
        colLayout.setPadding(
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height),
                ctx.getResources().getInteger(R.integer.formedit_padding_size),
                ctx.getResources().getInteger(R.integer.formedit_padding_height)
        );
        colLayout.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.white));

        LinearLayout.LayoutParams opt2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams txtLbl_opt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        txtLbl_opt.addRule(RelativeLayout.ALIGN_PARENT_START);

        String hintName = currentField.getLabel();
        String idTag = currentField.getName() + ROW_LAYOUT;

        if ((currentField.isRequired() != null) && (currentField.getRequired()))
            hintName += " *";

        // The floating-label layout is tagged with the field name plus "Layout", the tag
        // showErrors searches for; it is only attached for the types added to it below, so other
        // types have no findable error layout.
        TextInputLayout textRowL = new TextInputLayout(new ContextThemeWrapper(ctx, R.style.TextLabel));

        textRowL.setId(View.generateViewId());
        textRowL.setTypeface(CTKUtils.getFontTypeface(ctx));
        textRowL.setLayoutParams(opt2);
        textRowL.setErrorTextAppearance(R.style.MyErrorText);
        textRowL.setTag(idTag);

        // Empty, default-valued and non-editable fields get a light gray background.
        if ((currentField.getValue().isEmpty()) || (currentField.getValue().equals(currentField.getDefaultValue())) || (!currentField.getEditable()))
            textRowL.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.lgray));

        RelativeLayout.LayoutParams opt3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        opt3.addRule(RelativeLayout.ALIGN_PARENT_START);
        // Rows added straight to the container are placed below the floating-label layout's id.
        opt3.addRule(RelativeLayout.BELOW, textRowL.getId());


        // The type checks below are separate ifs, but the type strings are all different, so at
        // most one builds a widget; types with no branch, such as TYPE_HIDE, leave an empty padded
        // row.
        if (currentField.getType().equals(TYPE_TITLE))
            colLayout.addView(createTitle(ctx, currentField, opt3));

        if (currentField.getType().equals(TYPE_LINE))
            colLayout.addView(createTextLine(ctx, currentField, opt3));

        if (
                (currentField.getType().equals(TYPE_TEXT)) ||
                        (currentField.getType().equals(TYPE_NAME)) ||
                        (currentField.getType().equals(TYPE_REGPWD)) ||
                        (currentField.getType().equals(TYPE_EMAIL)) ||
                        (currentField.getType().equals(TYPE_NUMBER)) ||
                        (currentField.getType().equals(TYPE_PHONE)) ||
                        (currentField.getType().equals(TYPE_MULTI))
                ) {

            TextInputEditText parent = (TextInputEditText) createTextEdit(ctx, currentField, opt2); //new editbox
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        // Password fields get the dialog-driven display field rather than an editable input, and
        // are marked not editable first.
        if (currentField.getType().equals(TYPE_PWD)) {
            currentField.setEditable(false);
            TextInputEditText parent = (TextInputEditText) createPasswordChange(ctx, currentField, txtLbl_opt); //new editbox
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        //NOTIFICATION ROW
        if (currentField.getType().equals(TYPE_NOTI_ROW))
            colLayout.addView(createNotiRow(ctx, currentField, txtLbl_opt));

        if (currentField.getType().equals(TYPE_NOTI_REG))
            colLayout.addView(createNotiReg(ctx, currentField, opt2));

        //SHORT DATE

        if (currentField.getType().equals(TYPE_SHORT_DATE)) {

            // createShortDate's field already carries createTextEdit's listeners; the focus
            // listener installed below replaces the one from createTextEdit.
            EditorUtils.DateHelperClassVO classVO = createShortDate(ctx, currentField, opt2);
            TextInputEditText parent = classVO.textRow;
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }

            // This replaces the focus listener createTextEdit installed. Gaining focus shows the
            // picker, and losing it validates the row.
            parent.setOnFocusChangeListener((view, b) -> {
                if (b) {
                    classVO.datePicker.show();
                } else {
                    Validator.checkFormValidate(ctx, currentField);
                }
            });

            parent.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A non-empty date clears the error and moves focus to the next field's view;
                    // without a next view, requestFocus falls back to the activity's current
                    // focus.
                    if (!Validator.checkRequired(s.toString())) {
                        setupFloatingLabelError(textRowL, ctx.getString(R.string.required_field));
                    } else {
                        setupFloatingLabelError(textRowL, "");
                        requestFocus(ctx, mEditorPage.findViewById(currentField.getNextId()), true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This watcher writes the value as well, after createTextEdit's watcher and
                    // the picker callback have already done so.
                    currentField.setValue(s.toString());
                    formEditing = true;

                }

            });

            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        //TEXTINPUT -- AUTOCOMPLETE
        if (currentField.getType().equals(TYPE_AUTOCITY) || currentField.getType().equals(TYPE_SEARCHAUTOCITY)) {
            AutoCompleteTextView parent = (AutoCompleteTextView) createTextAutoCompleteEdit(ctx, currentField, opt2);
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }

            // For TYPE_AUTOCITY the suggestions are the cities without "Budapest" followed by the
            // district list; the search type uses the full city list only.
            String[] citiesList = ctx.getResources().getStringArray(R.array.cities_array);
            String[] keruletList = ctx.getResources().getStringArray(R.array.kerulet_array);
            String[] autoCityArray = {};

            if (currentField.getType().equals(TYPE_AUTOCITY)) {
                citiesList = CTKUtils.arrayRemoveElement(citiesList, "Budapest");
                autoCityArray = ArrayUtils.concat(citiesList, keruletList);
            }

            ArrayAdapter adapter = new ArrayAdapter<String>
                    (ctx, android.R.layout.simple_list_item_1,
                            ((currentField.getType().equals(TYPE_SEARCHAUTOCITY)) ? citiesList : autoCityArray));
            parent.setAdapter(adapter);

            // Gaining focus with text already present re-sets the text with filtering on, puts the
            // cursor at the end and opens the suggestion list; losing focus shows the field's
            // stored error, if any.
            parent.setOnFocusChangeListener((view, hasFocus) -> {
                if (!hasFocus) {
                    if (currentField.getError() != null)
                        setupFloatingLabelError(textRowL, currentField.getError());
                } else {
                    if (parent.getText().toString().length() > 0) {
                        parent.setText(parent.getText().toString(), true);
                        parent.setSelection(parent.getText().toString().length());
                        parent.showDropDown();
                    }
                }
            });
            parent.setOnClickListener(view -> {
                if (parent.getText().toString().length() > 0) {
                    parent.setText(parent.getText().toString(), true);
                    parent.setSelection(parent.getText().toString().length());
                    parent.showDropDown();
                }
            });
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        //Keruletek autocomplete
        if (currentField.getType().equals(TYPE_AUTOKERULET)) {
            // Single line, threshold and IME action are already set by createTextAutoCompleteEdit;
            // the adapter here offers only the district list.
            AutoCompleteTextView parent = (AutoCompleteTextView) createTextAutoCompleteEdit(ctx, currentField, opt2);
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            String[] cities = ctx.getResources().getStringArray(R.array.kerulet_array);

            ArrayAdapter adapter = new ArrayAdapter<String>
                    (ctx, android.R.layout.simple_list_item_1, cities);
            parent.setAdapter(adapter);
            parent.setSingleLine(true);
            parent.setThreshold(1); //FIRST LETTER !!!

            parent.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            parent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    // Leaving an empty district field shows the required-field error, and focusing
                    // it again clears any error.
                    if (!focus) {
                        if (!Validator.checkRequired(((TextView) view).getText().toString())) {
                            setupFloatingLabelError(textRowL, ctx.getString(R.string.required_field));
                        }
                    } else {
                        setupFloatingLabelError(textRowL, "");
                    }
                }
            });
            // A second watcher next to the one from createTextAutoCompleteEdit; both copy the text
            // into the field.
            parent.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    currentField.setValue(parent.getText().toString());
                    formEditing = true;
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        //select = textView has popup
        if (currentField.getType().equals(TYPE_SELECT)) {

            TextInputEditText parent = (TextInputEditText) createPopupSelect(ctx, currentField, opt2); //new editbox
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }

            textRowL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupFloatingLabelError(textRowL, "");
                }
            });
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        if (currentField.getType().equals(TYPE_POPUP_SELECT)) {

            TextInputEditText parent = (TextInputEditText) createPopupSelect(ctx, currentField, opt2); //new editbox
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        // Date and checkbox rows are added straight to the container, outside the floating-label
        // layout.
        if (currentField.getType().equals(TYPE_DATE))
            colLayout.addView(createDate(ctx, currentField, opt3));

        if (currentField.getType().equals(TYPE_CHECKBOX)) {
            colLayout.addView(createCheckBox(ctx, currentField, opt3));
        }

        if (currentField.getType().equals(TYPE_POPUP_CHECKBOX)) {
            TextInputEditText parent = createPopUpCheckBox(ctx, currentField, opt2); //new editbox
            parent.setHint(hintName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            textRowL.addView(parent);
            colLayout.addView(textRowL);
        }

        // The range bar sits inside the floating-label layout, so showErrors can find this row by
        // its layout tag.
        if (currentField.getType().equals(TYPE_RANGEBAR)) {
            textRowL.addView(createRangeSeekBar(ctx, currentField, opt3));
            colLayout.addView(textRowL);
        }

        // The remark wrapper is returned in place of the container, so callers add the wrapper to
        // the page.
        if ((currentField.getRemarked() != null) && (!currentField.getRemarked().isEmpty())) {
            return createRemarked(ctx, colLayout, txtLbl_opt, currentField);
        }

        textRowL.setOnClickListener(view -> {

        });
        return colLayout;
    }

    /**
     * A null toolbar makes this a no-op; ctx must be an AppCompatActivity. The subtitle is set
     * only when given, and the back arrow only when backLink is true.
     */
    public static void setToolbar(Context ctx, Toolbar customToolbar, String toolbarTitle, String subTitle, boolean backLink) {
        if (customToolbar == null) return;
        AppCompatActivity activity = (AppCompatActivity) ctx;

        customToolbar.setTitle(toolbarTitle);
        if (subTitle != null) {
            customToolbar.setSubtitle(subTitle);
            customToolbar.setSubtitleTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        }
        customToolbar.setTitleTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));
        CTKUtils.changeToolbarFont(customToolbar, activity);
        activity.setSupportActionBar(customToolbar);
        if (backLink) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(backLink);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(backLink);
        }
    }

    public static void setToolbar(Context ctx, Toolbar customToolbar, String toolbarTitle) {
        setToolbar(ctx, customToolbar, toolbarTitle, null, false);
    }

    public static LinearLayout createFormButton(Context ctx, EditForm form, FormButtonHandler handler) {
        return createFormButton(ctx, form, handler, false);
    }

    public static LinearLayout createFormButton(Context ctx, EditForm form, FormButtonHandler handler, boolean showProgressBar) {
        return createFormButton(ctx, form, handler, showProgressBar, null);
    }


    /**
     * Builds one horizontal row holding a button for each tag in the form's button list, always in
     * the fixed order skip, cancel, reset, next, save, registration, finish, search, whatever the
     * list's order. Every button shares one weighted LayoutParams, so they split the width
     * equally. Each click passes the form and the button's tag to handler.FormButton.
     */
    public static LinearLayout createFormButton(final Context ctx, final EditForm form, final FormButtonHandler handler, boolean showProgressbar, final ScrollView scrollView) {
        CTKUtils.fontLight = CTKUtils.getFontLightTypeface(ctx);

        Button colButton;

        int pinky = CTKUtils.getColorWrapper(ctx, R.color.colorAccent);


        LinearLayout rootLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams button_opt_parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(button_opt_parms);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);

        button_opt_parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        button_opt_parms.weight = 1.0f;

        /**
         * SKIPBUTTON
         * */
        if ((form.getButtonList() != null) && (form.getButtonList().contains(SKIP_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.skipButtonLabel));
            colButton.setTag(SKIP_BUTTON);
            colButton.setVisibility(View.VISIBLE);
            colButton.setTypeface(CTKUtils.font);
            colButton.setAllCaps(false);

            colButton.setBackgroundColor(pinky);
            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);

            colButton.setOnClickListener(view -> handler.FormButton(form,SKIP_BUTTON));
            rootLayout.addView(colButton);

        } //SKIP BUTTON

        /**
         * CANCELBUTTON
         * */
        if ((form.getButtonList() != null) && (form.getButtonList().contains(CANCEL_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.cancelButtonLabel));
            colButton.setTag(CANCEL_BUTTON);
            colButton.setVisibility(View.VISIBLE);

            colButton.setTypeface(CTKUtils.font);
            colButton.performClick();

            colButton.setBackgroundColor(pinky);
            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);

            colButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    handler.FormButton(form,CANCEL_BUTTON);
                }
            });
            rootLayout.addView(colButton);

        } //CANCEL BUTTON


        /**
         * RESETBUTTON
         * */
        if ((form.getButtonList() != null) && (form.getButtonList().contains(RESET_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.resetButtonLabel));
            colButton.setAllCaps(false);
            colButton.setVisibility(View.VISIBLE);
            colButton.setTag(RESET_BUTTON);
            colButton.setTypeface(CTKUtils.font);
            colButton.performClick();
            colButton.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.lgray));
            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));

            colButton.setLayoutParams(button_opt_parms);

            colButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    handler.FormButton(form,RESET_BUTTON);
                }
            });
            rootLayout.addView(colButton);

        } //RESETBUTTON

        /**
         * NEXTBUTTON
         * */
        if ((form.getButtonList() != null) && (form.getButtonList().contains(NEXT_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.nextButtonLabel));
            colButton.setVisibility(View.VISIBLE);
            colButton.setTypeface(CTKUtils.font);
            colButton.setAllCaps(false);
            colButton.setTag(NEXT_BUTTON);
            colButton.performClick();
            colButton.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.ctkGreen));

            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);
            colButton.setOnClickListener(view -> {
                // The form's valid flag is reset to true before a Validator is built over the
                // form; the handler is called after that whatever the outcome.
                form.setIsValidate(true);
                Validator v = new Validator(ctx, form);

                Log.v(TAG, "NextButton EditorUtils form validate:" + form.getIsValidate());
                handler.FormButton(form,NEXT_BUTTON);
            });
            rootLayout.addView(colButton);

        }

        /**
         * SAVEBUTTON
         * */
        if ((form.getButtonList() != null) && (form.getButtonList().contains(SAVE_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.saveButtonLabel));
            colButton.setVisibility(View.VISIBLE);
            colButton.setTag(SAVE_BUTTON);
            colButton.setTypeface(CTKUtils.font);
            colButton.setAllCaps(false);
            colButton.performClick();
            colButton.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.pinkyred));
            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);



            colButton.setOnClickListener(v -> {
                // Unlike the next button, the valid flag is not reset before the Validator is
                // built.
                Validator validObj = new Validator(ctx, form);
                Log.v(TAG, "saveButton EditorUtils form validate:" + form.getIsValidate());

                handler.FormButton(form,SAVE_BUTTON);
            });

            rootLayout.addView(colButton);

        }

        if ((form.getButtonList() != null) && (form.getButtonList().contains(REG_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.regButtonLabel));
            colButton.setVisibility(View.VISIBLE);
            colButton.setTag(REG_BUTTON);
            colButton.setTypeface(CTKUtils.font);
            colButton.setAllCaps(false);
            colButton.performClick();
            colButton.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.ctkGreen));

            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);


            colButton.setOnClickListener(view -> {
                Validator vocha = new Validator(ctx, form);

                // When validation fails, focus goes to the view of the field the Validator reports
                // after the invalid one, found by its hashCode id in mEditorPage.
                if (!vocha.isValidate()) {
                    EditField nextField = vocha.getNextFieldAfterInvalidField();
                    if (nextField != null) {
                        final View focusableView = mEditorPage.findViewById(nextField.hashCode());

                        if ((focusableView != null) && (scrollView != null)) { //SCROLLVIEW

                            (new Handler(ctx.getMainLooper())).post(new Runnable() {
                                @Override
                                public void run() {
                                    focusableView.clearFocus();
                                    scrollView.scrollTo(0, 0);
                                    focusableView.requestFocus();

                                    scrollView.scrollBy(0, 100);
                                }
                            });

                        }
                    }
                }
                Log.v(TAG, "RegButton EditorUtils form validate:" + form.getIsValidate());
                handler.FormButton(form,REG_BUTTON);
            });
            rootLayout.addView(colButton);

        }


        if ((form.getButtonList() != null) && (form.getButtonList().contains(FINISH_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.finishButtonLabel));
            colButton.setVisibility(View.VISIBLE);
            colButton.setTypeface(CTKUtils.font);
            colButton.performClick();
            colButton.setTag(FINISH_BUTTON);
            colButton.setAllCaps(false);
            colButton.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.fb_button));
            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);


            colButton.setOnClickListener(v -> {

                form.setIsValidate(true);

                // Uses the shared static index i to walk every field.
                for (i = 0; i < form.getFieldList().size(); i++) {

                    EditField currentField = form.getFieldList().get(i);

                    Log.v(TAG, "Error EditorUtils: validate check field name:" + currentField.getName() + ":["
                            + ((currentField.getType().equals(TYPE_PWD) || currentField.getType().equals(TYPE_REGPWD)) ? "***" : currentField.getValue()) + "]");

                    // The field check is called before the && so every field is validated and
                    // shows its error even after an earlier field has failed; the reverse order
                    // would short-circuit and skip later fields.
                    form.setIsValidate(Validator.checkFormValidate(ctx, currentField) && form.getIsValidate());

                    form.setField(currentField, i);

                }
                Log.v(TAG, "FINISH_BUTTON EditorUtils form validate:" + form.getIsValidate());
                handler.FormButton(form,FINISH_BUTTON);

            });

            rootLayout.addView(colButton);

        }

        // Search reports the click without any validation.
        if ((form.getButtonList() != null) && (form.getButtonList().contains(SEARCH_BUTTON))) {

            colButton = new Button(ctx);
            colButton.setText(ctx.getString(R.string.searchButtonLabel));
            colButton.setVisibility(View.VISIBLE);
            colButton.setTypeface(CTKUtils.font);
            colButton.setAllCaps(false);
            colButton.setTag(SEARCH_BUTTON);
            colButton.performClick();

            colButton.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.ctkGreen));
            colButton.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));

            colButton.setLayoutParams(button_opt_parms);


            colButton.setOnClickListener(view -> {
                Log.v(TAG, "SEARCH_BUTTON EditorUtils form validate:" + form.getIsValidate());
                handler.FormButton(form,SEARCH_BUTTON);
            });

            rootLayout.addView(colButton);

        }

        return rootLayout;

    }



    public static void createForm(Context ctx, final EditForm form, Toolbar toolbar, LinearLayout mEditorPage, FormButtonHandler handler) {
        createForm(ctx, form, toolbar, mEditorPage, handler, false);
    }

    public static void createForm(Context ctx, final EditForm form, Toolbar toolbar, LinearLayout mEditorPage, FormButtonHandler handler, boolean backLinkButton) {
        createForm(ctx, form, toolbar, mEditorPage, handler, backLinkButton, false);
    }

    /**
     * Order matters here: the color list is built before rows that tint with it, mEditorPage is
     * set before any row is shown so focus stepping can look views up, and formEditing starts
     * false. Each row is followed by a spacer separator; with showKeyboard, auto-step is on and
     * the first field is focused.
     */
    public static void createForm(Context ctx, EditForm form, Toolbar toolbar, LinearLayout editorPage, FormButtonHandler handler, boolean backLinkButton, boolean showKeyboard) {
        setColorStateList(ctx);
        setToolbar(ctx, toolbar, form.getToolBarTitle(), null, backLinkButton);

        LinearLayout.LayoutParams button_opt_parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        button_opt_parms.setMargins(0, 0, 0, 10);

        editorPage.setScrollContainer(true);
        editorPage.setTag("editorPage");
        // The page is focusable and takes focus before its children, so initial focus can rest on
        // the page rather than on a field whose focus listener opens a dialog or picker.
        editorPage.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        editorPage.setFocusable(true);
        editorPage.setFocusableInTouchMode(true);
        mEditorPage = editorPage;
        formEditing = false;


        // A note about required fields is shown above the rows when at least one field is
        // required.
        if (EditorUtils.isRequired(form.getFieldList())){
            TextView requiredText = new TextView(ctx);
            requiredText.setTypeface(CTKUtils.getFontTypeface(ctx));
            requiredText.setTextSize(ctx.getResources().getInteger(R.integer.font_small));
            requiredText.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
            requiredText.setPadding(8,0,8,0);
            requiredText.setText(ctx.getResources().getString(R.string.required_alert_text));
            editorPage.addView(requiredText);
        }

        for (i = 0; i < form.getFieldList().size(); i++) {

            editorPage.addView(addRow(ctx, form, i,showKeyboard));
            editorPage.addView(createSeperator(ctx, false));

        }

        if (showKeyboard){
            // The first field's widget is found by its name tag; the list must not be empty, and
            // the keyboard is requested only when that field's type is in enabledKeyboard.
            requestFocus(ctx, editorPage.findViewWithTag(form.getFieldList().get(0).getName()), enabledKeyboard.contains(form.getFieldList().get(0).getType()));
        }

    }

    /**
     * Returns true at the first required field; an empty list returns false.
     */
    public static boolean isRequired(List<EditField> fl){
        for (EditField ef : fl){
            if (ef.getRequired())
                return true;
        }
        return false;
    }

    /**
     * Walks the fields in order, clearing the error on each error-free field, and stops at the
     * first field with an error, showing it and focusing its layout. Fields after that one keep
     * whatever error state they had; fields without a tagged layout get null, which
     * setupFloatingLabelError ignores.
     */
    public static void showErrors(Context ctx, EditForm form, LinearLayout editorPage, FormButtonHandler handler) {
        for (i = 0; i < form.getFieldList().size(); i++) {
            EditField currentField = form.getFieldList().get(i);
            TextInputLayout childRow = (TextInputLayout) editorPage.findViewWithTag(currentField.getName() + ROW_LAYOUT);
            if ((currentField.getError() != null) && (!currentField.getError().equals(""))) {
                setupFloatingLabelError(childRow, currentField.getError());
                if (childRow != null)
                    childRow.requestFocus();
                return;
            }
            setupFloatingLabelError(childRow, "");
        }
    }

    /**
     * Shows server-side errors: the first error whose field layout is found on the page is shown
     * and the loop ends; fields without a layout are logged and skipped.
     */
    public static void showErrors(Context ctx, LinearLayout editorPage, EditResponse editResponse) {
        for (String field : editResponse.getErrorList().keySet()) {

            String tagName = field + ROW_LAYOUT;
            TextInputLayout wrongField = (TextInputLayout) editorPage.findViewWithTag(tagName);
            if (wrongField != null) {
                setupFloatingLabelError(wrongField, editResponse.getErrorList().get(field));
                break;
            }

            Log.e(TAG, "NEM TALÁLOM:[" + tagName + "] , Error:" + editResponse.getErrorList().get(field) + " child:" + editorPage.getChildCount());
        }

    }


    /**
     * A null layout is ignored; a non-empty message enables and shows the error, while an empty
     * one turns error display off. The message must not be null.
     */
    public static void setupFloatingLabelError(TextInputLayout layout, String message) {
        if (layout == null)
            return;
        Log.v(TAG, "ShowFloatingError:" + message + ", tag_name:" + (layout.getEditText() != null ? layout.getEditText().getTag() : ""));

        if (message.length() > 0) {
            layout.setErrorEnabled(true);
            layout.setError(message);
        } else {
            layout.setErrorEnabled(false);
        }
    }

    /**
     * A null view falls back to the activity's current focus, and if none exists the call only
     * logs; ctx must be an Activity.
     */
    public static void requestFocus(Context ctx, View view, boolean showKeyboard) {
        if (view == null) {
            view = ((Activity) ctx).getCurrentFocus();
            if (view == null) {
                Log.e(TAG, "Focus elem nem található");
                return;
            }
        }
        Log.v(TAG, "Focus change , keyboard: " + showKeyboard);
        view.requestFocus();
        if (showKeyboard) {
            ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            showKeyboardFrom(ctx, view);
            view.setActivated(true);
        }

    }

    public static void hideKeyboardFrom(Context ctx, View v) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyboardFrom(Context ctx, View v) {

        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is requested for the activity's focused view rather than for v, so it
        // appears only when some view holds focus.
        View viewFocus = ((Activity) ctx).getCurrentFocus();
        // Current focus may be null
        if (viewFocus != null)
            inputManager.showSoftInput(viewFocus, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * States are matched in order: enabled and not focused gives the gray color, focused gives the
     * accent color.
     */
    public static void setColorStateList(Context ctx) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused}, // enabled, not focused
                new int[]{android.R.attr.state_focused}, // focused
        };

        int[] colors = new int[]{
                CTKUtils.getColorWrapper(ctx, R.color.black25),
                CTKUtils.getColorWrapper(ctx, R.color.pinkyred)
        };

        colorEditList = new ColorStateList(states, colors);
    }


    /**
     * alap értékre állítja az SearchFilter mezőit
     */
    public static SearchFilter setDefaultFormValue(SearchFilter searchFilterproduct) {

        // Every field is reset to its default value and the quick text is emptied; the same object
        // is changed and returned.
        for (EditField searchField : searchFilterproduct.getFieldList()) {
            searchField.setValue(searchField.getDefaultValue());
        }

        searchFilterproduct.setQuickText("");

        return searchFilterproduct;

    }

    /**
     * Replaces notification codes in the body with the keys "kolcsonos" and "elvaras", using the
     * APP_ codes when timeStamp equals "APP_NOTIF" and the other pair otherwise. String.replace
     * swaps every literal occurrence, so comma-separated lists work; timeStamp must not be null.
     */
    public static String codeUjReg(String timeStamp, String nofibody) {
        String new_body = "";
        if (timeStamp.equals("APP_NOTIF")) {
            new_body = nofibody.replace("APP_NEW_KOLCSONOS_MEMBER", "kolcsonos").replace("APP_NEW_CLUB_MEMBER", "elvaras");
        } else
            new_body = nofibody.replace("NEW_KOLCSONOSEN_MEGFELEO_MEMBER", "kolcsonos").replace("NEW_CLUB_MEMBER", "elvaras");

        Log.v(TAG, "UJ REG " + timeStamp + " CODE: " + nofibody + " >>" + new_body);

        return new_body;
    }

    /**
     * Inverse of codeUjReg for the same timeStamp: enCodeUjReg("APP_NOTIF", "kolcsonos,elvaras")
     * gives "APP_NEW_KOLCSONOS_MEMBER,APP_NEW_CLUB_MEMBER", and codeUjReg with the same timeStamp
     * turns that back into the keys.
     */
    public static String enCodeUjReg(String timeStamp, String comma_seperated_value) {
        String new_body = "";
        if (timeStamp.equals("APP_NOTIF")) {
            new_body = comma_seperated_value.replace("kolcsonos", "APP_NEW_KOLCSONOS_MEMBER").replace("elvaras", "APP_NEW_CLUB_MEMBER");
        } else
            new_body = comma_seperated_value.replace("kolcsonos", "NEW_KOLCSONOSEN_MEGFELEO_MEMBER").replace("elvaras", "NEW_CLUB_MEMBER");

        Log.v(TAG, "UJ REG " + timeStamp + " ENCODE: " + comma_seperated_value + " >>" + new_body);

        return new_body;
    }

}
