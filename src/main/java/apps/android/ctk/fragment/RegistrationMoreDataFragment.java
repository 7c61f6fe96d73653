/*
 * Second registration step: it shows the loading page, asks FormTask for the form of the step
 * given in the arguments, and builds the editor once backEditor delivers that form. A button whose
 * type contains "next" saves the form with FormRegSaveTask when it is valid, and a button whose
 * type contains "skip" moves on without saving. A successful save or a skip calls the host's
 * NextStep, while a failed save shows a generic alert and keeps the user on the page.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.task.FormRegSaveTask;
import apps.android.ctk.task.FormTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.ui.RegistrationActivity;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegistrationMoreDataFragment extends Fragment implements BackEditor, BackEditorResponse, FormButtonHandler {


    LinearLayout editorPage;
    View rootView;
    EditForm mForm;
    private Context mContext;
    RelativeLayout button_layout;
    String step;
    public static final String REG_FORM = "regadatok";
    NextStep regNextStep;

    public RegistrationMoreDataFragment() {
        // Required empty public constructor
    }


    /**
     * The step name is stored under the key onCreate reads and is later passed to FormTask to
     * choose which form to fetch.
     */
    public static RegistrationMoreDataFragment newInstance(String param) {

        Bundle args = new Bundle();
        args.putString("ctk-regstep",param);
        RegistrationMoreDataFragment fragment = new RegistrationMoreDataFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Arguments must be present, so the fragment must be made through newInstance.
        step = getArguments().getString("ctk-regstep");

        Calendar.getInstance();
        new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reg_more, container, false);
        // The static pages of RegistrationActivity are used without a null check, so the activity
        // must have set them before this view is created.
        RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
        RegistrationActivity.registration_page.setVisibility(View.GONE);
        LoadingStopHelper.registerLoading(this, new Runnable() {
            public void run() {
                RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                RegistrationActivity.loading_page.setVisibility(View.GONE);
            }
        });
        // FormElement rögtön itt lekérjük
        new FormTask(mContext, step, this).execute();

        // The view returns empty; bindData fills it later from backEditor.
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            regNextStep = (NextStep) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NextStep");
        }

    }

    /**
     * Called only from backEditor, after rootView exists, with the fetched form; the form itself
     * supplies the toolbar title.
     */
    public void bindData(View rootView, EditForm editForm){

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Setting the toolbar
        EditorUtils.setToolbar(mContext, toolbar, editForm.getToolBarTitle(),null,false);

        editorPage = rootView.findViewById(R.id.regMoreDataEditor);
        button_layout = rootView.findViewById(R.id.button_layout);
        // Create the Form Elements
        EditorUtils.createForm(mContext, editForm, toolbar, editorPage, this, false, true);
        // Creating the Button
        LinearLayout editor_button = EditorUtils.createFormButton(mContext, editForm,this);
        RelativeLayout.LayoutParams editor_button_layoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editor_button_layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        editor_button.setLayoutParams(editor_button_layoutParam);
        button_layout.addView(editor_button);

    }


    @Override
    public void backEditor(EditForm resultForm) {
        // Kept so the fetched form stays available after the callback returns.
        mForm = resultForm;
        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
        RegistrationActivity.loading_page.setVisibility(View.GONE);
        bindData(rootView,mForm);
    }

    @Override
    public void backEditorResponse(EditResponse resultForm) {

        // Null and error responses are handled alike with a generic alert and no field errors;
        // this check and the one below never both pass.
        if(resultForm == null || resultForm.isError()){
            RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
            RegistrationActivity.loading_page.setVisibility(View.GONE);
            NotificationUtils.showAlertMsg(mContext, getString(R.string.alert_error_save));
            if(resultForm != null) {
                Log.v("CALL BACK","ERROR:"+resultForm.isError());
            }
        }

        if((resultForm != null) && !resultForm.isError()){

            regNextStep.NextStep();

        }


    }

    @Override
    public void FormButton(EditForm myForm, String buttonType) {
        // Matching uses contains, so any type holding "next" is handled here, and a type holding
        // both "next" and "skip" would also advance at once.
        if (buttonType.contains("next")){
            Log.v("NextButton", "Fragment Button, form validate:" + myForm.getIsValidate());
            if(myForm.getIsValidate()){
                RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
                RegistrationActivity.registration_page.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    public void run() {
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });
                new FormRegSaveTask(mContext, myForm,this).execute();
            }else{
                EditorUtils.showErrors(mContext, myForm, editorPage,this);
            }
        }
        if (buttonType.contains("skip")){
            // Skipping moves on without validating or saving the form.
            regNextStep.NextStep();
        }

    }


}
