/*
 * Shows the user's profile settings as a form loaded from the server, saves edits to it, and
 * offers profile deletion behind two confirmation dialogs. onCreate shows a loading page and
 * starts FormTask, which hands the loaded form to backEditor; that method builds the fields
 * through bindData, then appends a delete link and the form's button bar. A save press reaches
 * FormButton, which reshapes the password-related fields and runs FormSaveTask, whose result
 * arrives in backEditorResponse. The loading page and the editor page are toggled as a pair
 * throughout, and EditorUtils' static formEditing and formValues are read as shared state.
 */
package apps.android.ctk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.FormSaveTask;
import apps.android.ctk.task.FormTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;

import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three callbacks: BackEditor receives the loaded form, FormButtonHandler receives
 * button presses, and BackEditorResponse receives the save result.
 */
public class MyProfilSettingsActivity extends BaseActivity implements BackEditor, FormButtonHandler,
        BackEditorResponse {

    Toolbar mActionBarToolbar;
    /**
     * loading_page and editorPage are shown one at a time: every place that makes one visible
     * hides the other.
     */
    RelativeLayout loading_page;
    LinearLayout editorPage;
    Typeface font;
    /**
     * Holds the form's button bar; onSupportNavigateUp finds the save button in it by its "save"
     * tag.
     */
    RelativeLayout button_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofil_settings);
        mActionBarToolbar = findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(getString(R.string.header_myprofil_settings_profil));
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper( getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // without it the back button won't show up
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        font = CTKUtils.getFontTypeface(this);
        editorPage = findViewById(R.id.editor_page);
        loading_page = findViewById(R.id.loading_page);
        button_layout = findViewById(R.id.button_layout);
        // The editor stays hidden behind the loading page until the form arrives in backEditor.
        loading_page.setVisibility(View.VISIBLE);
        editorPage.setVisibility(View.GONE);
        // The registered runnable swaps back to the editor; when it runs is decided by
        // LoadingStopHelper.
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });
        // This activity is passed as the BackEditor, so the loaded form comes back through
        // backEditor.
        new FormTask(this,"FIOK", this).execute();
    }

    public void bindData(EditForm form) {
        // Builds the form's fields into editorPage; backEditor calls this before appending the
        // delete link, so the link ends up after the fields.
        EditorUtils.createForm(this,form, mActionBarToolbar, editorPage, this,true, true);
        editorPage.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
        // The analytics event is sent every time a form is bound.
        AnalyticsUtils.sendEvent(this,"beall_fiokadatok" );
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With unsaved edits flagged, the user is asked whether to save instead of leaving at
        // once.
        if (EditorUtils.formEditing == true) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Saving reuses the save button's own click handler, so it takes the same
                        // FormButton path as a tap; the activity is then closed by
                        // backEditorResponse on success, not here.
                        Button btn =  button_layout.findViewWithTag("save");
                        if (btn != null){
                            btn.callOnClick();
                        }
                        else
                        {
                            Log.e("CTK-BaseActivity","NEM TALÁLOM A MENTÉS GOMBOT!!");
                        }
                        break;

                    // Any button other than the positive one discards the edits and closes the
                    // screen.
                    default:
                        finish();
                        break;
                }
            };
            NotificationUtils.showYesOrNoMsg(this, getString(R.string.alert_header_dousave),
                    getString(R.string.alert_dousave), dialogClickListener);
            // Returns false because the dialog, not this method, decides whether the screen
            // closes.
            return false;

        }

        else {
            // Nothing was edited, so the screen closes directly.
            finish();
            return true;
        }

    }

    //---------------------------- EDITOR CALLBACK -------------------------------------------------

    @Override
    public void backEditor(EditForm form)
    {
        // Builds the form, then adds a centered delete link below it and the form's button bar in
        // button_layout.
        bindData(form);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        TextView delete_button = new TextView(this);
        delete_button.setLayoutParams(params);
        delete_button.setText(getString(R.string.profil_delete));
        delete_button.setGravity(4);
        delete_button.setPadding(0,32,0,16);
        delete_button.setTextColor(CTKUtils.getColorWrapper(this, R.color.black56));
        // A click opens the first delete dialog with an explanation and a multi-line input; that
        // input's text is later sent as the argument to deleteProfil.
        delete_button.setOnClickListener(v -> {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(16, 8, 16, 8);

            TextView text = new TextView(this);
            text.setText(getText(R.string.dialog_delete_text));
            text.setTypeface(CTKUtils.getFontTypeface(this));
            text.setTextSize(getResources().getInteger(R.integer.font_normal));
            ll.addView(text);

            ll.addView(EditorUtils.createSeperator(this,true));

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            final TextInputEditText edittext = new TextInputEditText(this);
            edittext.setTypeface(CTKUtils.getFontTypeface(this));
            edittext.setTextSize(getResources().getInteger(R.integer.font_normal));
            edittext.setHint("Írd ide a gondolataid...");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setImportantForAutofill exists only from API 26, hence the version check.
                edittext.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            edittext.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
            edittext.setGravity(6);
            edittext.setLayoutParams(params1);
            // mutate gives this field its own drawable state, so the color filter does not spill
            // onto other views that share the same background drawable.
            edittext.getBackground().mutate().setColorFilter(CTKUtils.getColorWrapper(this, R.color.black25), PorterDuff.Mode.SRC_ATOP);
            edittext.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.black12));
            edittext.setSingleLine(false);
            edittext.setLines(8);
            edittext.setPadding(8, 8, 8, 8);
            ll.addView(edittext);

            ll.addView(EditorUtils.createSeperator(this,false));

            AlertDialog.Builder builder = EditorUtils.createDialog(this,getString(R.string.dialog_delete_title),ll);
            // Keeps a reference to the activity for use inside the nested listeners.
            MyProfilSettingsActivity context = this;
            // The first dialog's positive button only opens a second, final dialog; the request is
            // sent only from that second dialog.
            builder.setPositiveButton("Törlöm az adatlapom véglegesen", (dialog, which) -> {
                LinearLayout ll1 = new LinearLayout(context);
                ll1.setOrientation(LinearLayout.VERTICAL);
                ll1.setPadding(16, 8, 16, 8);

                TextView text1 = new TextView(context);
                text1.setText(getText(R.string.dialog_final_delete_text));
                text1.setTypeface(CTKUtils.getFontTypeface(context));
                text1.setTextSize(context.getResources().getInteger(R.integer.font_normal));
                ll1.addView(text1);

                ll1.addView(EditorUtils.createSeperator(context,false));
                // The final dialog carries text only; the reason typed in the first dialog is
                // still read from edittext when the request is sent.
                AlertDialog.Builder builder1 = EditorUtils.createDialog(this,getString(R.string.dialog_final_delete_title),ll1);

                builder1.setPositiveButton("Törlöm az adatlapom véglegesen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Builds an APIClient with the user's token and sends the typed text,
                        // which may be empty; the callback is wrapped in AlertHandlerCallBack.
                        ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(MyProfilSettingsActivity.this), MyProfilSettingsActivity.this).
                                deleteProfil(edittext.getText().toString()).
                                enqueue(new AlertHandlerCallBack<>(MyProfilSettingsActivity.this, new Callback<DefaultResponse>() {
                                    @Override
                                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                        // Only HTTP 200 counts as deleted: the token is logged
                                        // out, a message is shown, MainActivity is started and
                                        // this screen finishes. Any other code leaves the screen
                                        // as it is here.
                                        if (response.code() == 200) {
                                            APIUtils.setTokenLogout(MyProfilSettingsActivity.this);
                                            NotificationUtils.showAlertMsg(context, "A profil törlése véglegesen megtörtént!");
                                            Intent i = new Intent(MyProfilSettingsActivity.this, MainActivity.class);
                                            MyProfilSettingsActivity.this.startActivity(i);
                                            MyProfilSettingsActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                    }
                                }));
                    }
                });

                // Cancelling the final dialog brings the editor back from behind the loading page.
                builder1.setNegativeButton(context.getString(R.string.cancelButtonLabel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editorPage.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                AlertDialog dialog2 = builder1.create();
                dialog2.show();
                // Copying the current window attributes keeps all of them except width and height,
                // which are widened so the dialog spans the screen.
                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
                lp1.copyFrom(dialog2.getWindow().getAttributes());
                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog2.getWindow().setAttributes(lp1);
            });


            builder.setNegativeButton(getString(R.string.cancelButtonLabel), (dialog, which) -> {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // Once the first dialog is shown, the editor is hidden behind the loading page; the
            // cancel buttons of both dialogs and the registered runnable switch it back.
            loading_page.setVisibility(View.VISIBLE);
            editorPage.setVisibility(View.GONE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    editorPage.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                }
            });
        });

        // The delete link goes after the form fields, since bindData has already filled
        // editorPage.
        editorPage.addView(delete_button);
        // The button bar is built from the form with this activity as its FormButtonHandler and
        // pinned to the bottom of button_layout.
        LinearLayout button = EditorUtils.createFormButton(this,form,this);
        RelativeLayout.LayoutParams lprl = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lprl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        button.setLayoutParams(lprl);
        button_layout.addView(button);
    }

    @Override
    public void FormButton(EditForm form, String value) {
        // Any value containing "save" is handled, for example "save" or "form_save"; all other
        // values are ignored.
        if (value.contains("save")) {
            Log.v("FIOKOM","SAVE BUTTON, form validate:"+ form.getIsValidate() + " form type:"+form.getFormType());
            // An invalid form sends no request; its errors are shown in editorPage instead.
            if (form.getIsValidate())
            {
                loading_page.setVisibility(View.VISIBLE);
                editorPage.setVisibility(View.GONE);
                LoadingStopHelper.registerLoading(this, new Runnable() {
                    @Override
                    public void run() {
                        editorPage.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    }
                });
                // psEmail is taken out of the list that FormSaveTask receives, so it is not sent
                // with the save.
                EditField psEmail = form.getFieldListElementByName("psEmail");
                form.getFieldList().remove(psEmail);
                // psPassword is looked up before the removals so its field and value are still
                // available for the check below.
                EditField field = form.getFieldListElementByName("psPassword");
                // Any earlier elegOnePassword entry is replaced by a new one valued "true", and
                // any earlier psPassword2 is dropped so it can only come from the password branch
                // below.
                form.getFieldList().remove(form.getFieldListElementByName("elegOnePassword"));
                form.getFieldList().remove(form.getFieldListElementByName("psPassword2"));
                EditField check = new EditField();
                check.setName("elegOnePassword");
                check.setValue("true");
                form.getFieldList().add(check);
                // A non-empty entry in formValues for psPassword means the password was changed,
                // so its value is copied into psPassword2. Otherwise the password field is dropped
                // so no password is sent. When the psPassword field is present, its formValues
                // entry must exist, or it throws.
                if (field != null && EditorUtils.formValues.get(field.getName()).size() > 0) {
                    // For example, a changed password "abc" leaves both psPassword and psPassword2
                    // valued "abc" in the list.
                    EditField check2 = new EditField();
                    check2.setName("psPassword2");
                    check2.setValue(field.getValue());
                    form.getFieldList().add(check2);
                } else {
                    //psPassword2 mivel nem történt módosítás nem szükséges
                    form.getFieldList().remove(field);
                }
                // This activity is passed as the BackEditorResponse, so the save result comes back
                // through backEditorResponse.
                new FormSaveTask(this,form,this).execute();
            }
            else {
                // Errors are drawn into editorPage, and the loading page is never shown on this
                // path.
                EditorUtils.showErrors(this,form,editorPage,this);
            }
        }
    }

    @Override
    public void backEditorResponse(EditResponse status) {
        // Logs "NULL" when no status was returned, otherwise the error flag.
        Log.v("CALL BACK","ERROR:"+((status!=null)?status.isError():"NULL"));
        // A null status is handled like an error: the editor is shown again with an error message
        // so the user can retry.
        if (status != null && !status.isError()) {
            NotificationUtils.showAlertMsg(this, getString(R.string.alert_success_save));
            // A successful save shows a confirmation and closes the screen.
            finish();
        }
        else
        {
            editorPage.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
            NotificationUtils.showAlertMsg(this, getString(R.string.alert_error_save));
        }
    }
}
