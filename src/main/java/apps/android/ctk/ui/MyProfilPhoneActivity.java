/*
 * Runs a phone-number editing screen: onCreate shows the loading overlay and starts a FormTask for
 * the "TELSZAM" form, whose result arrives in backEditor. bindData builds the form fields and a
 * bottom-aligned button bar. A save tap validates the form and either shows the errors or sends it
 * with FormSaveTask, and backEditorResponse then closes the screen on success or shows the errors.
 * Up navigation asks whether to save while EditorUtils.formEditing is set.
 */
package apps.android.ctk.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.task.FormSaveTask;
import apps.android.ctk.task.FormTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;

public class MyProfilPhoneActivity extends BaseActivity implements BackEditor, FormButtonHandler, BackEditorResponse {

    LinearLayout editorPage;
    RelativeLayout loading_page,button_layout;
    Typeface font;
    Toolbar mActionBarToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofil_phone);

        // Toolbar
        mActionBarToolbar = findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(getString(R.string.header_myprofil_settings_phone));
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar,this);
        setSupportActionBar(mActionBarToolbar);
        // Enabling Up / Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        editorPage=findViewById(R.id.editor_page);
        button_layout=findViewById(R.id.button_layout);
        loading_page=findViewById(R.id.loading_page);
        // The editor stays hidden behind the overlay until the form has been loaded.
        loading_page.setVisibility(View.VISIBLE);
        editorPage.setVisibility(View.GONE);

        // Form betöltése
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });
        // "TELSZAM" names the form to load; the result returns through backEditor because this
        // activity is passed as the callback.
        new FormTask(this,"TELSZAM",this).execute();
    }

    public void bindData(EditForm form){
        // Fills editorPage with the fields described by the form.
        EditorUtils.createForm(this,form,mActionBarToolbar,editorPage,this,true);
        LinearLayout button=EditorUtils.createFormButton(this,form,this);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the button bar to the bottom of button_layout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        button.setLayoutParams(layoutParams);
        // Each call adds another button bar, and bindData runs once for each backEditor callback.
        button_layout.addView(button);
        editorPage.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        if(EditorUtils.formEditing){
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Finds the save button by its "save" tag and fires its click handler, so
                        // saving from the dialog goes through the same path as a tap.
                        Button btn=button_layout.findViewWithTag("save");
                        if(btn != null)
                            btn.callOnClick();
                        else Log.e("CTK-BaseActivity","NEM TALÁLOM A MENTÉS GOMBOT!!");
                        break;
                    // Any other answer closes the screen without saving.
                    default:
                        finish();
                        break;
                }
            };
            NotificationUtils.showYesOrNoMsg(this,getString(R.string.alert_header_dousave),getString(R.string.alert_dousave),dialogClickListener);

            // Returning false keeps the screen open until the dialog is answered.
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void backEditor(EditForm form) {
        bindData(form);
        // ANALYTICS
        AnalyticsUtils.sendEvent(this,"beall_telefon");
    }

    @Override
    public void FormButton(EditForm form, String buttonName) {
        // Matches any button name that contains "save", not only an exact match.
        if(buttonName.contains("save")){
            Log.v("TELSZAM","SAVE BUTTON, form validate:"+form.getIsValidate()+" form type:"+form.getFormType());
            // An invalid form is never sent; its errors are shown in place instead.
            if(form.getIsValidate()){
                loading_page.setVisibility(View.VISIBLE);
                editorPage.setVisibility(View.GONE);
                // Registered before the save task starts, so the editor returns if the loading is
                // stopped before a response arrives.
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        editorPage.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                new FormSaveTask(this,form,this).execute();
            }else{
                EditorUtils.showErrors(this,form,editorPage,this);
            }
        }
    }

    @Override
    public void backEditorResponse(EditResponse response) {
        // A null response is logged as "NULL" instead of an error flag.
        Log.v("CALL BACK","ERROR:"+(response != null ? response.isError() : "NULL"));
        // Only a non-null response without an error counts as success, and success closes the
        // screen.
        if(response != null && !response.isError()){
            NotificationUtils.showAlertMsg(this,getString(R.string.alert_success_save));
            finish();
        }else{
            editorPage.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
            // A null response shows no alert, but showErrors is still called with it.
            if(response != null){
                NotificationUtils.showAlertMsg(this,getString(R.string.alert_error_save));
            }
            EditorUtils.showErrors(this,editorPage,response);
        }
    }
}
