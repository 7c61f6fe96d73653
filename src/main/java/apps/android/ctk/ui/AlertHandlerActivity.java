/*
 * Full-screen error page that shows a title from the intent and an optional action button. The
 * button extra picks the action: UPDATE opens the app's store page, NETWORK restarts MainActivity
 * and closes this page, and an empty or missing value hides the button. Without an intent,
 * MainActivity is started again.
 */
package apps.android.ctk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import apps.android.ctk.R;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;

/**
 * Ez az activity mindegyik hibánál jelzi hogy valami baj van
 * és rákéri a felhasználót hogy változtasson bizonyos dolgokon
 */
public class AlertHandlerActivity extends BaseActivity {
    public static final String TAG = "ALERT-HANDLER";

    /**
     * Intent extra keys: ALERT_TITLE holds the text shown, ALERT_BUTTON a button value such as
     * UPDATE or NETWORK.
     */
    public static final String ALERT_TITLE = "CTK-ALERT-TITLE";
    public static final String ALERT_BUTTON = "CTK-ALERT-BUTTON";

    public static final String REFRESH_BUTTON = "REFRESH";
    public static final String NETWORK_BUTTON = "NETWORK";
    public static final String UPDATE_BUTTON = "UPDATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerthandler);
        TextView title = (TextView)findViewById(R.id.title);
        Button button = (Button) findViewById(R.id.button);

        if(getIntent() != null){
            String alertTitle = getIntent().getStringExtra(ALERT_TITLE);
            String alertButton = getIntent().getStringExtra(ALERT_BUTTON);

            // A missing title extra leaves the title empty.
            title.setText(alertTitle);
            if(alertButton != null && !alertButton.isEmpty()){
                button.setTypeface(CTKUtils.getFontTypeface(this));
                // A value other than UPDATE or NETWORK leaves the button visible with its layout
                // text and no click action.
                if(alertButton.equals(UPDATE_BUTTON)){
                    //  Ha app frissités kell
                    button.setBackgroundColor(CTKUtils.getColorWrapper(this,R.color.ctkGreen));
                    button.setTextColor(CTKUtils.getColorWrapper(this,R.color.white));
                    button.setText("Frissítés");
                    button.setOnClickListener(v -> {
                        // The store app is tried first through the market scheme; when no app
                        // handles it, ActivityNotFoundException sends the same package id to the
                        // store's web page instead.
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackageName)));
                        }
                    });
                }
                if(alertButton.equals(NETWORK_BUTTON)) {
                    button.setText("Ellenőrzés");
                    button.setOnClickListener(v -> {
                        // Starts MainActivity again and leaves this screen; MainActivity opens a
                        // new one if the network is still down.
                        Intent RefreshPage = new Intent(AlertHandlerActivity.this, MainActivity.class);
                        startActivity(RefreshPage);
                        finish();
                    });
                }
            }else {
                // nincs gomb
                button.setVisibility(View.GONE);
            }
        }else {
            // reboot
            Intent RefreshPage = new Intent(AlertHandlerActivity.this, MainActivity.class);
            startActivity(RefreshPage);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the page; it only runs onResume again, without the default back
        // handling.
        onResume();
    }
}
