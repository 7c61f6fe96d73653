/*
 * Builds the first registration screen: a fixed form of nickname, birthday, a hidden sex flag,
 * settlement, email, password and a terms line, plus a Facebook login button that can fill that
 * form. A Facebook login goes through the SDK callback to APIUtils.setFacebookLogin, which hands
 * this fragment in as the BackLoginCookie. Both BackLoginCookie and onCreate (when the starting
 * gender is the Facebook marker and a Facebook login is stored) request the profile, which arrives
 * in backFacebookData. That method copies profile values into the EditForm fields and their views,
 * then either submits through FormButton or shows the collected errors. FormButton starts
 * FormRegSaveTask with this fragment as callback, backEditorResponse handles the EditResponse, and
 * every step toggles the static loading and registration pages of RegistrationActivity.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.interfaces.BackFacebookData;
import apps.android.ctk.interfaces.BackLoginCookie;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.FormRegSaveTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.ui.RegistrationActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.FacebookUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.Validator;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventApi;
import com.kochava.tracker.events.EventType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegistrationDefaultDataFragment extends Fragment implements BackEditorResponse, BackFacebookData, BackLoginCookie, FormButtonHandler {

    RelativeLayout button_layout;
    LinearLayout editorPage;
    View rootView;
    /**
     * Set by bindData, so backFacebookData and FormButton can only use it after onCreateView has
     * run; its fields are looked up by the names given in makeForm.
     */
    EditForm myForm;
    Context mContext;
    NextStep regNextStep;
    LoginButton fbookRegButton;
    CallbackManager callbackManager;
    /**
     * Read from the arguments; it decides the piSex value in makeForm and whether onCreate starts
     * a profile fetch, and backFacebookData overwrites it with the profile gender.
     */
    String start_gender;
    TextView other_text;
    public static int DEFAULT_BIRTH_YEAR = 30, MAX_BIRTH_YEAR = 99, MIN_BIRTH_YEAR = 18;

    public RegistrationDefaultDataFragment() {
        // Required empty public constructor
    }


    /**
     * The string is stored under the key onCreate reads: "male" gives piSex "1", any other value
     * gives "0", and RegistrationActivity.FBregGender also triggers the Facebook profile fetch.
     */
    public static RegistrationDefaultDataFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("ctk_params_gender", type);

        RegistrationDefaultDataFragment fragment = new RegistrationDefaultDataFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Static, so one lock is shared by every instance; it keeps the check and the update of the
     * last user id sent for conversion together in backEditorResponse.
     */
    private static final Object synchObject = new Object();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        // getArguments must be non-null and hold this key, so the fragment must come from
        // newInstance; a null value throws at the equals call on the next line.
        start_gender = getArguments().getString("ctk_params_gender");

        if(start_gender.equals(RegistrationActivity.FBregGender) && FacebookUtils.getFBLogin(mContext)){
            Log.v("FB-REG","FB ADATOK ÁTVÉTELE STEP1, TOKEN:"+FacebookUtils.getFaceBookAccess());

            // The static pages may not be set yet, hence the null check; the runnable given to
            // LoadingStopHelper shows the form and hides the loading page when it is run.
            if(RegistrationActivity.registration_page != null){
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    public void run() {
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });
            }

            // This fragment is passed as the BackFacebookData receiver, so the profile is handled
            // by backFacebookData.
            FacebookUtils.getFBUserInfo(mContext, FacebookUtils.facebookFieldList,this);
        }

        // Created before any login can happen because onActivityResult forwards every result to
        // it; the callback is registered on the shared LoginManager instance.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {

                // The access token goes to the API with this fragment as the BackLoginCookie,
                // which continues the flow in BackLoginCookie.
                APIUtils.setFacebookLogin(mContext,loginResult.getAccessToken().getToken(),RegistrationDefaultDataFragment.this);
            }

            // Cancel and error do nothing, so the form stays as it was for manual entry.
            public void onCancel() {
            }

            public void onError(FacebookException error) {
            }
        });

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reg_default, container, false);

        other_text = rootView.findViewById(R.id.other_text);

        // bindData needs mContext, which onCreate sets before this runs.
        bindData(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enable the options menu from the fragment
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login button targets this fragment (setFragment in bindData), so the Facebook result
        // lands here and must be passed on for the SDK to fire the callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    // When an item of the Options Menu is selected, the following method is called
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button jumps back to the previous screen through the
        // onBackPressed() method of the activity.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement NextStep; otherwise attaching fails at once with a
            // message naming the activity.
            regNextStep = (NextStep) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NextStep");
        }

    }

    /**
     * Returns a new form on each call with validation turned on; the field names set here are the
     * keys that backFacebookData and the password layout lookup rely on.
     */
    public EditForm makeForm(){

        EditForm regForm = new EditForm();

        regForm.setFormType("regadatok");
        regForm.setIsValidate(true);
        regForm.setToolBarTitle(mContext.getString(R.string.regpage_title));

        List<EditField> regFormFieldList = new ArrayList<EditField>();
        EditField psNickField = new EditField();
        psNickField.setLabel(getString(R.string.reg_megjnev_label));
        psNickField.setType("text_name");
        psNickField.setName("psNick");
        psNickField.setRequired(true);
        regFormFieldList.add(psNickField);

        EditField birthdayField = new EditField();
        birthdayField.setLabel(getString(R.string.reg_szuldatum_label));
        birthdayField.setType("short_date");
        birthdayField.setName("birthday");
        birthdayField.setRequired(true);
        regFormFieldList.add(birthdayField);

        EditField piSexField = new EditField();
        piSexField.setLabel("");
        piSexField.setType("hide");
        piSexField.setName("piSex");
        // For example "male" gives "1" and "female" gives "0"; the Facebook marker also gives "0"
        // until backFacebookData replaces it.
        piSexField.setValue(start_gender.equals("male")?"1":"0");
        piSexField.setRequired(true);
        regFormFieldList.add(piSexField);

        EditField psSettlementField = new EditField();
        psSettlementField.setLabel(getString(R.string.reg_telepules_label));
        psSettlementField.setType("text_cityautocomplete");
        psSettlementField.setName("psSettlement");
        psSettlementField.setRequired(true);
        regFormFieldList.add(psSettlementField);

        EditField psEmailField = new EditField();
        psEmailField.setLabel(getString(R.string.reg_email_label));
        psEmailField.setType("text_email");
        psEmailField.setName("psEmail");
        psEmailField.setRequired(true);
        regFormFieldList.add(psEmailField);

        EditField psPasswordField = new EditField();
        psPasswordField.setLabel(getString(R.string.reg_jelszo_label));
        psPasswordField.setType("text_regpwd");
        psPasswordField.setName("psPassword");
        psPasswordField.setRequired(true);
        regFormFieldList.add(psPasswordField);


        // The terms line has no name and is not required; it only shows text.
        EditField aszfField = new EditField();
        aszfField.setType("text_line");
        aszfField.setLabel(getString(R.string.reg_aszf_text));
        aszfField.setValue("ASZF");
        regFormFieldList.add(aszfField);

        regForm.setFieldList(regFormFieldList);

        // The single button type "registration" is the value FormButton checks before saving.
        List<String> regFormButtonList = new ArrayList<>(Arrays.asList("registration"));
        regForm.setButtonList(regFormButtonList);

        return regForm;
    }

    public void bindData(View rootView){

        ColorStateList textColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                       CTKUtils.getColorWrapper(mContext,R.color.pinkyred)
                }
        );

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused},
                        new int[]{android.R.attr.state_focused}
                },
                new int[] {
                        CTKUtils.getColorWrapper(mContext,R.color.black25),
                        CTKUtils.getColorWrapper(mContext,R.color.pinkyred)
                }
        );

        Typeface font_bold = CTKUtils.getFontTypeface(mContext);
        // setFragment(this) routes the login result to this fragment's onActivityResult instead of
        // the activity's.
        fbookRegButton = rootView.findViewById(R.id.faceBookRegButton);
        fbookRegButton.setTypeface(CTKUtils.getFontLightTypeface(mContext));
        fbookRegButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        fbookRegButton.setPermissions(Arrays.asList("email,user_birthday,user_gender,public_profile,user_location,user_photos"));
        fbookRegButton.setFragment(this);

        other_text = rootView.findViewById(R.id.other_text);
        other_text.setTypeface(font_bold);
        other_text.setTextSize(getResources().getInteger(R.integer.font_xsmall));
        other_text.setText(getString(R.string.reg_tovabbi_info_megadasa_label));

        editorPage = rootView.findViewById(R.id.editor_layout);
        button_layout = rootView.findViewById(R.id.button_layout);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        // Kept in a field so the Facebook and save callbacks can read and change the same field
        // objects the editor was built from.
        myForm = makeForm();

        ScrollView scrollableLayout = rootView.findViewById(R.id.scroll_page);
        // Create the Form Elements
        EditorUtils.createForm(mContext, myForm, toolbar, editorPage, this, true,true);
        // Creating the Button
        LinearLayout editor_button = EditorUtils.createFormButton(mContext, myForm,this,false,scrollableLayout);
        // The button row is pinned to the bottom of button_layout; scrollableLayout is also handed
        // to createFormButton along with the form.
        RelativeLayout.LayoutParams editor_button_layoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editor_button_layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        editor_button.setLayoutParams(editor_button_layoutParam);
        button_layout.addView(editor_button);

    }

    /**
     * Handles three cases: a null result counts as a failed save, an error result shows field
     * errors, and a success may report a conversion before advancing.
     */
    @Override
    public void backEditorResponse(final EditResponse formResult) {

        // With no response there are no field errors to show, so the page is restored and only a
        // generic save alert appears.
        if(formResult == null){
            if(RegistrationActivity.registration_page != null) {
                RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                RegistrationActivity.loading_page.setVisibility(View.GONE);
            }

            NotificationUtils.showAlertMsg(getContext(), getString(R.string.alert_error_save));
            return;
        }else {

            Log.v("CALL BACK","ERROR:"+formResult.isError());
            if (!formResult.isError()) {

                synchronized (synchObject) {
                    Log.v("CALL BACK","ERROR:"+formResult.isError());
                    int conversionValue = formResult.getConversionValue();
                    long regUserID = PreferenceUtils.getUserId(getContext());
                    long regAnalUserID = PreferenceUtils.getAnalSentUserId(getContext());

                    // Conversion is reported only for a positive value and a user id not yet
                    // recorded; e.g. value 1500, user 42, last recorded 0 sends it and records 42,
                    // so a second success for user 42 skips reporting.
                    if (conversionValue > 0 && regUserID != regAnalUserID) {

                        try {

                            // Any exception while building or queueing the backend call is only
                            // printed, so the analytics events and NextStep still follow.
                            APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(getContext()), getContext());
                            // The result of the backend call is only logged; neither success nor
                            // failure changes the flow here.
                            client.logSentReg(regUserID, conversionValue, PreferenceUtils.getUserReferer(getContext())).enqueue(new AlertHandlerCallBack<>(mContext, new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.code() == 200) {
                                        Log.v("REG CONVERSION", "SAVED TO APP SUCCESS");
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Log.v("REG CONVERSION", "SAVED TO APP FAILED: ");
                                }
                            }));
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // küldeni kell az értéket kochavához is
                        Log.v("REG CONVERSION", "WILL SEND CONVERSION VALUE FOR APPREG: " + conversionValue + " FOR USERID: " + regUserID+" ANALSENTUID: "+regAnalUserID);
                        // Recorded right away, not after the queued call answers, so a later
                        // response for the same user does not report again even if the backend
                        // call fails.
                        PreferenceUtils.setAnalSentUserId(getContext(), regUserID);

                        // regadatok esetén
                        Bundle values = new Bundle();
                        // The analytics bundle carries the conversion value with the currency
                        // fixed to HUF.
                        values.putInt("value",conversionValue);
                        values.putString("currency", "HUF");

                        AnalyticsUtils.sendEvent(getContext(),"registrationFullSystemAverageApp", values);

                        // The same conversion value is sent twice to the tracker, once as a
                        // registration-complete event and once as a purchase event.
                        final EventApi registrationEvent = Event.buildWithEventType(EventType.REGISTRATION_COMPLETE)
                                .setName("Registration");

                        registrationEvent.setPrice(conversionValue)
                                .send();

                        final EventApi purchaseEvent = Event.buildWithEventType(EventType.PURCHASE)
                                .setName("PRegistration");

                        purchaseEvent.setPrice(conversionValue)
                                .send();

                    }

                }
                // Runs for every non-error response, whether or not a conversion was reported.
                regNextStep.NextStep();
            } else {
                // Restores the form before showErrors marks the fields named in the response.
                if(RegistrationActivity.registration_page != null) {
                    RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                    RegistrationActivity.loading_page.setVisibility(View.GONE);
                }
                EditorUtils.showErrors(mContext, editorPage, formResult);
            }
        }
    }

    /**
     * Each profile value is read in its own try block, so a missing key marks only that field and
     * the others are still filled.
     */
    @Override
    public void backFacebookData(JSONObject object) {

        Log.v("RegDefData","FB BACK DATA IN FRAGMENT:"+object);

        EditField nickField = myForm.getFieldListElementByName("psNick");
        EditField genderField = myForm.getFieldListElementByName("piSex");
        EditField birthdayField = myForm.getFieldListElementByName("birthday");
        EditField cityField = myForm.getFieldListElementByName("psSettlement");
        EditField emailField = myForm.getFieldListElementByName("psEmail");
        String value=null;
        EditResponse formResult = new EditResponse();

        try {
            // Takes short_name unless it is empty, else first_name; e.g. short_name "" and
            // first_name "Anna" gives "Anna". A missing short_name key throws and records a
            // nickname error.
            value = object.getString(object.getString("short_name").equals("") ? "first_name":"short_name");
            nickField.setValue(value);
            ( (TextInputEditText) editorPage.findViewWithTag("psNick")).setText(value);

        } catch (JSONException e) {
            Log.e("FBReg","Hiba:"+e.getMessage());
            e.printStackTrace();
            myForm.setIsValidate(false);

            formResult.addError(nickField.getName(),getString(R.string.required_field));
        }

        try {
            value = object.getString("gender");
            // An empty gender defaults to "male"; piSex becomes "1" for "male" or "férfi" and "0"
            // for anything else, while a missing key records an error.
            start_gender=(value.equals("")?"male":value);
            genderField.setValue((start_gender.equals("male") || start_gender.equals("férfi"))?"1":"0");

        } catch (JSONException e) {
            Log.e("FBReg","Hiba:"+e.getMessage());
            e.printStackTrace();
            myForm.setIsValidate(false);

            formResult.addError(genderField.getName(),getString(R.string.required_field));
        }

        try {
            // A missing birthday key is only logged and leaves the form valid; only a
            // ParseException from changeDateFormat marks the form invalid and records an error.
            value = CTKUtils.changeDateFormat(object.getString("birthday"),"mm/dd/yyyy","yyyy-mm-dd");
            birthdayField.setValue(value);
            ( (TextInputEditText) editorPage.findViewWithTag("birthday")).setText(value);


        } catch (JSONException e) {
            Log.e("FBReg","Hiba:"+e.getMessage());
            e.printStackTrace();
        } catch (ParseException e) {
            Log.e("FBReg","Hiba:"+e.getMessage());
            e.printStackTrace();

            myForm.setIsValidate(false);

            formResult.addError(birthdayField.getName(),getString(R.string.required_field));
        }

        try {
            value = object.getString("email");
            emailField.setValue(value);
            ( (TextInputEditText) editorPage.findViewWithTag("psEmail")).setText(value);


        } catch (JSONException e) {
            Log.e("FBReg","Hiba:"+e.getMessage());
            e.printStackTrace();
            myForm.setIsValidate(false);

            formResult.addError(emailField.getName(),getString(R.string.required_field));
        }


        try {

            // Keeps the part before the first comma, e.g. "Szeged, Hungary" gives "Szeged"; an
            // empty name leaves the field untouched, and a missing location or name records an
            // error.
            String city = object.getJSONObject("location").getString("name");

            if(!city.isEmpty()) {
                cityField.setValue(city.split(",")[0]);
                ((AutoCompleteTextView) editorPage.findViewWithTag("psSettlement")).setText(cityField.getValue());
            }
        } catch (JSONException e) {
            Log.e("FBReg","Hiba:"+e.getMessage());
            e.printStackTrace();
            myForm.setIsValidate(false);

            formResult.addError(cityField.getName(),getString(R.string.required_field));
        }

        // Fails when email or nickname is empty by Validator.checkRequired or any block above
        // cleared validation; the user then has to finish the form by hand.
        if(!Validator.checkRequired(emailField.getValue()) || !Validator.checkRequired(nickField.getValue()) || !myForm.getIsValidate()) {

            NotificationUtils.showAlertMsg(mContext, "Facebook regisztráció sikertelen a hiányzó adatok miatt!");

            // Hides the Facebook button and the linearLayout section so the same login cannot be
            // used again from this screen.
            rootView.findViewById(R.id.faceBookRegButton).setVisibility(View.GONE);
            rootView.findViewById(R.id.linearLayout).setVisibility(View.GONE);

            //  password field kivesz
            myForm.getFieldListElementByName("psPassword").setRequired(false);
            // The password is no longer required and its layout, tagged by field name plus
            // "Layout", is hidden.
            editorPage.findViewWithTag("psPasswordLayout").setVisibility(View.GONE);

            // Reuses backEditorResponse to restore the page and show the errors collected above.
            backEditorResponse(formResult);

        }else{

            Log.v("RegDefData","Minden adat meg van, mehet a regisztráció tovább");

            // Validation is reset to true before the form is submitted directly, as if the
            // registration button had been pressed.
            myForm.setIsValidate(true);

            FormButton(myForm,"registration");

        }


    }


    /**
     * The cookie itself is not read; with a stored Facebook login it shows the loading page and
     * fetches the profile again, which ends in backFacebookData.
     */
    @Override
    public void BackLoginCookie(final Cookie cookie){
        if(FacebookUtils.getFBLogin(mContext)){
            Log.v("FB-REG","FB ADATOK ÁTVÉTELE STEP2, TOKEN:"+FacebookUtils.getFaceBookAccess());
            if(RegistrationActivity.registration_page != null){
                RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
                RegistrationActivity.registration_page.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    public void run() {
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });
            }


            FacebookUtils.getFBUserInfo(mContext, FacebookUtils.facebookFieldList,this);

        }
    }

    /**
     * Only the "registration" type with a valid form is saved; any other type or an invalid form
     * shows the form's errors instead.
     */
    @Override
    public void FormButton(final EditForm mForm, String buttonType) {

        if(buttonType.equals("registration") && mForm.getIsValidate()){
            Log.v("REG","REG FORM KÜLDÉSE MENTÉSRE");

            // The loading page is shown before the task starts, and the registered runnable is
            // what brings the form back.
            if(RegistrationActivity.registration_page != null){
                RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
                RegistrationActivity.registration_page.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    public void run() {
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });
            }
            // This fragment is passed as the callback, and backEditorResponse handles the save
            // result.
            new FormRegSaveTask(getContext(), mForm,this).execute();
        }else{

            EditorUtils.showErrors(mContext, mForm, editorPage,this);

        }
    }


}
