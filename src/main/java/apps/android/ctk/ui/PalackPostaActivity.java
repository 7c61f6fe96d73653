/*
 * Lets the user review a prefilled message, edit it if they choose, and send it. Each onResume
 * shows the loading page and starts PalackPostaTask. Its backPalack callback passes the loaded
 * Palack's type and message to bindData, which builds the header, the editable text field and the
 * send button in code. The send button checks the text and asks for confirmation if the field was
 * never opened for editing. It then passes the text and the loaded type to PalackPostaSendTask
 * through sendPalack. backResponse closes the screen on success, or keeps it open with an error
 * alert.
 */
package apps.android.ctk.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.Palack;
import apps.android.ctk.interfaces.BackPalack;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.PalackPostaSendTask;
import apps.android.ctk.task.PalackPostaTask;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.Validator;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class PalackPostaActivity extends BaseActivity implements BackPalack, BackResponse {
    static String TAG="PPosta";
    Toolbar mActionBarToolbar;
    /**
     * Tag set on the send button in bindData, so that button can be found by tag instead of by id.
     */
    static String BUTTON_ADD_PALACK="ADD_PALACKPOSTA_BUTTON";
    /**
     * Address of the header image that bindData downloads with LoadPhotoTask each time it runs.
     */
    public static String PALACK_BANNER_URL="https://app.datingsite.example/site/img/app/palack-header.jpg";
    RelativeLayout button_layout;
    /**
     * Static, so one reference is shared by every instance of this activity and each onCreate
     * overwrites it with that instance's view.
     */
    public static RelativeLayout loading_page;
    LinearLayout editorPage;
    TextInputEditText palack;
    /**
     * Id given to the TextInputLayout that wraps the message field, so the view built in code has
     * a fixed id.
     */
    static int PALACK_INPUT_ID = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palackposta);

        // Set up the toolbar.
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(getString(R.string.pposta_title));
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);

        // getSupportActionBar() returns the toolbar installed here, so the two calls below depend
        // on this one running first.
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        button_layout= findViewById(R.id.button_layout);
        editorPage= findViewById(R.id.editor_page);
        loading_page= findViewById(R.id.loading_page);

    }

    @Override
    protected void onResume(){
        // Runs on every return to the screen, not only the first, so the data is fetched again and
        // the editor is rebuilt each time; the editor stays hidden until then.
        super.onResume();
        loading_page.setVisibility(View.VISIBLE);
        editorPage.setVisibility(View.GONE);
        // The registered Runnable makes the same visibility switch as backPalack; when it runs is
        // decided inside LoadingStopHelper.
        LoadingStopHelper.registerLoading(this,new Runnable() {
            @Override
            public void run() {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });
        // This activity is both the context and the BackPalack callback, so the loaded data
        // arrives in backPalack.
        new PalackPostaTask(this,this).execute();

    }

    /**
     * Rebuilds the editor. message prefills the text field, and korlevelType is not displayed; the
     * send listener captures it and passes it on to sendPalack.
     */
    public void bindData(long korlevelType, String message) {
        Typeface custom_font = CTKUtils.getFontTypeface(this);
        Typeface custom_font_bold = CTKUtils.getFontBoldTypeface(this);
        // Clearing first stops a second call, for example after another onResume, from adding a
        // duplicate set of views.
        editorPage.removeAllViews();
        RelativeLayout headerLayout = new RelativeLayout(this);

        ImageView headerImg = new ImageView(this);

        RelativeLayout.LayoutParams headerImage_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, so this rule has the same form as the one
        // written with TRUE further down.
        headerImage_params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        headerLayout.addView(headerImg,headerImage_params);

        // The bitmap arrives only when the download finishes, so the header text can show before
        // the image does.
        BackPhoto backPhoto = new BackPhoto() {
            @Override
            public void BackPhoto(Bitmap b) {
                headerImg.setVisibility(View.VISIBLE);
                headerImg.setImageBitmap(b);
            }
        };

        new LoadPhotoTask(PALACK_BANNER_URL, backPhoto).execute();
        TextView headerText = new TextView(this);
        headerText.setText(getString(R.string.pposta_bannertext));
        headerText.setTypeface(custom_font_bold);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0,10,0,0);
        RelativeLayout.LayoutParams headerText_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerText_params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        headerLayout.addView(headerText,headerText_params);

        RelativeLayout.LayoutParams params_whole = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin pulls the next view up by 20 pixels so that it overlaps the
        // bottom edge of the header.
        params_whole.setMargins(0,0,0,-20);

        params_whole.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        editorPage.addView(headerLayout, params_whole);

        //Bevezető leírás//
        TextView info = new TextView(this);
        info.setText(getString(R.string.pposta_leiras));
        info.setTypeface(custom_font);
        info.setGravity(Gravity.CENTER);
        info.setPadding(40, 20, 40, 20);
        LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout exp_layout = new LinearLayout(this);
        exp_layout.setOrientation(LinearLayout.VERTICAL);
        exp_layout.setBackground(getDrawable(R.drawable.dialog_radius));
        exp_layout.addView(info, params_layout);
        editorPage.addView(exp_layout,params_layout);

        /* Testreszabás figyelem */
        TextView attention = new TextView(this);
        attention.setText(getString(R.string.pposta_testreszab_figy));
        attention.setTextSize(getResources().getInteger(R.integer.font_med));
        attention.setTypeface(custom_font_bold);
        attention.setTextColor(CTKUtils.getColorWrapper(this, R.color.pinkyred));
        attention.setGravity(Gravity.CENTER);
        attention.setPadding(40, 20, 40, 20);
        LinearLayout.LayoutParams params_attention= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editorPage.addView(attention,params_attention);

        LinearLayout editLayout = new LinearLayout(this);

        RelativeLayout.LayoutParams params_editlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout whole_edit= new RelativeLayout(this);
        whole_edit.setLayoutParams(params_editlayout);
        // Layer drawn over the text field inside whole_edit. While it is visible, the field counts
        // as untouched, and the send button reads that visibility as the flag.
        RelativeLayout overlay_layout = new RelativeLayout(this);

        overlay_layout.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.whiteless));
        // The 200 pixels of padding above and below give the overlay its height around the centred
        // button.
        overlay_layout.setPadding(0, 200, 0, 200);

        LinearLayout.LayoutParams params_edit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Description passed to EditorUtils.createTextEdit; it marks the field as required and
        // multi-row, and its value prefills the loaded message.
        EditField ctk_palack = new EditField();
        ctk_palack.setRequired(true);
        ctk_palack.setLabel(getString(R.string.pposta_uzenet_title));
        ctk_palack.setName("palackmsg");
        ctk_palack.setType("text_multirow");
        ctk_palack.setValue(message);
        TextInputLayout layout1;
        layout1 = new TextInputLayout(new ContextThemeWrapper(this, R.style.TextLabel));
        layout1.setId(PALACK_INPUT_ID);
        layout1.setTypeface(custom_font);
        layout1.setLayoutParams(params_edit);
        layout1.setPadding(40, 0, 40, 20);
        layout1.setErrorTextAppearance (R.style.MyErrorText);

        // The cast relies on createTextEdit returning a TextInputEditText for this field. Adding
        // it to layout1 gives it the floating hint and the error style set above.
        palack = (TextInputEditText) EditorUtils.createTextEdit(this, ctk_palack, params_edit);
        palack.setHint(ctk_palack.getLabel());
        layout1.addView(palack);
        whole_edit.addView(layout1);

        // Focus reached by any route, not only through the button, removes the overlay, and that
        // marks the text as edited for the send check.
        palack.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    overlay_layout.setVisibility(View.GONE);
                }
            }
        });

        Button button = new Button(this);
        button.setTypeface(custom_font);
        button.setBackground(getDrawable(R.drawable.radius_element));
        button.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(this, R.color.like)));
        button.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        button.setPadding(60, 4, 60, 4);
        button.setText(getString(R.string.pposta_testreszab_button));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overlay_layout.setVisibility(View.GONE);
                palack.requestFocus();
                // Puts the cursor after the last character, for example at index 12 for a
                // 12-character message, so typing adds to the end.
                palack.setSelection(palack.getText().length());
                EditorUtils.showKeyboardFrom(PalackPostaActivity.this,palack);
            }
        });
        RelativeLayout.LayoutParams params_over_button = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_over_button.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        overlay_layout.addView(button,params_over_button);

        RelativeLayout.LayoutParams params_overLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params_overLayout.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        // Added after layout1, so the overlay draws on top of the field.
        whole_edit.addView(overlay_layout,params_overLayout);
        editLayout.addView(whole_edit);
        editorPage.addView(editLayout);

        /* Alert message */
        TextView alert_text = new TextView(this);
        alert_text.setTypeface(custom_font);
        alert_text.setTextColor(CTKUtils.getColorWrapper(this, R.color.black25));
        alert_text.setText(getString(R.string.pposta_uzenet_alert));
        alert_text.setTextSize(getResources().getInteger(R.integer.font_small));
        alert_text.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        alert_text.setCompoundDrawablePadding(20);
        alert_text.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_error), null, null, null);
        alert_text.setCompoundDrawableTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(this, R.color.black25)));
        alert_text.setPadding(40, 0, 40, 0);
        alert_text.setGravity(Gravity.CENTER);
        // Reuses params_attention, so the attention text and this alert share one LayoutParams
        // object.
        editorPage.addView(alert_text,params_attention);


        LinearLayout addPalackLayout = new LinearLayout(this);

        RelativeLayout.LayoutParams params_button = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);

        addPalackLayout.setLayoutParams(params_button);

        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width with weight 1 makes the single send button fill the bottom row.
        buttonparams.weight = 1;


        Button send = new Button(this);
        send.setText(getString(R.string.pposta_addbutton));
        send.setTag(BUTTON_ADD_PALACK);
        send.setVisibility(View.VISIBLE);
        send.setTypeface(custom_font);
        send.setAllCaps(true);
        send.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.ctkGreen));
        send.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        send.setLayoutParams(buttonparams);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Validator.checkRequired rejects the text, only an alert is shown and nothing
                // is sent.
                if (!Validator.checkRequired(palack.getText().toString())){
                    NotificationUtils.showAlertMsg(PalackPostaActivity.this, getString(R.string.pposta_alert_empty));
                } else {
                    // A visible overlay means the field was never focused, so the prefilled text
                    // would go out unchanged. A yes/no dialog asks first, and only the positive
                    // button sends.
                    if (overlay_layout.getVisibility() == View.VISIBLE) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        sendPalack(korlevelType,palack.getText().toString());
                                        break;
                                }
                            }
                        };
                        NotificationUtils.showYesOrNoMsg(
                                PalackPostaActivity.this,
                                getString(R.string.pposta_dialog_title),
                                getString(R.string.pposta_alert_equals),
                                dialogClickListener);
                    }else{
                        sendPalack(korlevelType,palack.getText().toString());
                    }
                }
            }
        });

        addPalackLayout.addView(send);
        // Replaces any earlier row, so rebinding leaves exactly one send button.
        button_layout.removeAllViews();
        button_layout.addView(addPalackLayout);

        button_layout.setBackground(getDrawable(R.drawable.gradient_bottom_button));
    }

    /**
     * Logs an analytics event, then starts the send task with this activity as the BackResponse,
     * so the result arrives in backResponse.
     */
    public void sendPalack(long korlevelType,String message){
        AnalyticsUtils.sendEvent(this,"palackposta_send");
        new PalackPostaSendTask(PalackPostaActivity.this, this, korlevelType, message).execute();
    }

    @Override
    public void backPalack(Palack palack) {
        bindData(palack.getKorleveltype(),palack.getMessage());
        editorPage.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
        AnalyticsUtils.sendEvent(this,"palackposta_view");
    }

    @Override
    public void backResponse(DefaultResponse defaultResponse) {
        // On success a long alert is shown and the activity finishes. On failure the editor stays
        // open with its text so the user can send again.
        if(defaultResponse.isSuccess()) {
            NotificationUtils.showAlertMsg(this,getString(R.string.pposta_alert_send_success), Toast.LENGTH_LONG);
            finish();
        }else{
            NotificationUtils.showAlertMsg(this, getString(R.string.pposta_alert_send_failed));
        }
    }
}
