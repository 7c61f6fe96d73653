/*
 * Loads a server-defined form, renders it and saves it. onCreate shows the loading view and starts
 * EditorTask, which reports back through backEditor; that callback builds the fields and a button
 * row pinned to the bottom. A button whose name contains "save" validates the form and, if it is
 * valid, starts FormSaveTask, which reports through backEditorResponse. A name containing "cancel"
 * finishes the activity. Before each task, a LoadingStopHelper registration supplies a runnable
 * that swaps the loading view back for the editor, and the callbacks also make that swap
 * themselves.
 */
package apps.android.ctk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.task.EditorTask;
import apps.android.ctk.task.FormSaveTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.Validator;

public class EditorActivity extends BaseActivity implements BackEditor, BackEditorResponse, FormButtonHandler {


    Toolbar mActionBarToolbar;
    public static String EDITOR_FORM_TYPE = "CTK_EDITOR_FORMTYPE";
    public static int EDITOR_FORM_SELECTBOX = 380;
    public static int EDITOR_FORM_SCROLLVIEW = 480;
    public static int EDITOR_FORM_CHECKBOX = 140;
    LinearLayout editorPage;
    /**
     * Static, so it is shared across instances and refers to the loading view from the latest
     * onCreate.
     */
    public static RelativeLayout loading_page;
    ScrollView scrollView;

    RelativeLayout button_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        button_layout = (RelativeLayout) findViewById(R.id.button_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_page);
        editorPage = (LinearLayout) findViewById(R.id.editor_page);
        loading_page = findViewById(R.id.loading_page);
        mActionBarToolbar = findViewById(R.id.toolbar);
        String formType = getIntent().getStringExtra(EDITOR_FORM_TYPE);
        // An empty form type skips loading, so no task runs and no fields or buttons are built.
        if (!formType.isEmpty()) {
            loading_page.setVisibility(View.VISIBLE);
            editorPage.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    editorPage.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
            // The activity is passed both as the context and as the BackEditor callback that
            // receives the form.
            new EditorTask(this, formType, this).execute();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {

        // EditorUtils.formEditing is a static flag held outside this class; while it is set,
        // leaving first asks whether to save.
        if (EditorUtils.formEditing) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // callOnClick runs the save button's own click listener, as if the user
                        // had tapped it.
                        Button save =  button_layout.findViewWithTag("save");
                        if(save != null){
                            save.callOnClick();
                        }
                        else{
                            Log.e("CTK-BaseActivity","NEM TALÁLOM A MENTÉS GOMBOT!!");
                        }
                        break;
                    default:
                        // Any other choice, including the negative button, leaves without saving.
                        onBackPressed();
                        break;
                }
            };
            NotificationUtils.showYesOrNoMsg(this, getString(R.string.alert_header_dousave), getString(R.string.alert_dousave), listener);
            // Returning false reports that up-navigation was not handled here; the dialog decides
            // what happens.
            return false;
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void backEditor(EditForm formResponse) {
        EditorUtils.createForm(this, formResponse, mActionBarToolbar, editorPage, this, true);
        LinearLayout layout = EditorUtils.createFormButton(this, formResponse, this);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the button row is pinned to the bottom of button_layout.
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        layout.setLayoutParams(linearParams);

        button_layout.addView(layout);
        button_layout.setBackground(getDrawable(R.drawable.gradient_bottom_button));
        Log.v("CTK-BaseActivity","ButtonsSize" + formResponse.getButtonList().size());
        editorPage.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    @Override
    public void FormButton(EditForm form, String buttonName) {

        // contains matches substrings, so a name such as "save_form" counts as save, and a name
        // holding both words runs both branches.
        if (buttonName.contains("save")) {
            // Validates the form and stores the result on it
            new Validator(this, form);
            Log.v("MYPROFIL", "MENTÉS VALIDATE:" + form.getIsValidate());

            // getIsValidate reads the result that the Validator just stored on the form.
            if (form.getIsValidate()) {
                loading_page.setVisibility(View.VISIBLE);
                editorPage.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        editorPage.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                new FormSaveTask(this, form, this).execute();

            } else {
                // An invalid form stays on screen, with its field errors drawn into editorPage.
                EditorUtils.showErrors(this, form, editorPage, this);
            }
        }

        if(buttonName.contains("cancel")){
finish();
        }

    }

    @Override
    public void backEditorResponse(EditResponse editResponse) {
        // Only a non-null response that reports no error counts as success.
        if (editResponse != null && !editResponse.isError()) {
            NotificationUtils.showAlertMsg(this, getString(R.string.alert_success_save));
            Intent intent = new Intent(this, MyProfilActivity.class);
            // On success the loading view stays up and MyProfilActivity opens; this activity is
            // not finished here.
            startActivity(intent);

        } else {
            editorPage.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
            NotificationUtils.showAlertMsg(this, getString(R.string.alert_error_save));
            if (editResponse != null) {
                // A null response gets only the generic alert, because it carries no field errors
                // to show.
                EditorUtils.showErrors(this, editorPage, editResponse);
            }
        }


    }
}
