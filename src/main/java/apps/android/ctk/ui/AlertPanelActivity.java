/*
 * Shows a server-defined alert panel (an optional image, lead text, body text and a row of action
 * buttons) each time the screen resumes, or skips straight to SearchActivity when the alert should
 * not be viewed. onResume shows the loading page and starts AlertDataTask with this activity as
 * its callback, and the task delivers its result to backAlertData. backAlertData either builds the
 * panel through bindPanel or calls nextPage, then may also open ElofizetesActivity for the black
 * friday offer. Each button's tap handler comes from setActionClickButton, which maps the button's
 * action string to a screen to open. The static loading_page view is shown and hidden by onResume,
 * bindPanel and most button handlers.
 */
package apps.android.ctk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.AlertButton;
import apps.android.ctk.data.AlertData;
import apps.android.ctk.interfaces.BackAlertData;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.task.AlertDataTask;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;

import java.util.List;

public class AlertPanelActivity extends BaseActivity implements BackAlertData {

    public static final String TAG = "CTK-ALERTPANEL";
    ScrollView scrollView;
    LinearLayout editorPage;
    RelativeLayout button_layout;
    /**
     * Static, so it is shared by every instance and points at the view found in the most recently
     * run onCreate; the button handlers and the LoadingStopHelper runnables all reach it through
     * this field.
     */
    public static RelativeLayout loading_page;
    Toolbar mActionBarToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertpanel);
        button_layout = findViewById(R.id.button_layout);
        scrollView = findViewById(R.id.scroll_page);
        editorPage = findViewById(R.id.editor_page);
        loading_page = findViewById(R.id.loading_page);
        mActionBarToolbar = findViewById(R.id.toolbar);
        // The toolbar stays hidden until backAlertData decides the panel will actually be shown,
        // so it never appears while the screen redirects to SearchActivity.
        mActionBarToolbar.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the panel content from scratch for one AlertData; each section is added only when
     * its value is non-null and non-empty, so an alert with only text yields just the text view.
     * Ends by showing editorPage and hiding the loading page.
     */
    private void bindPanel(AlertData data) {
        Typeface font = CTKUtils.getFontTypeface(this);
        Typeface fontBold = CTKUtils.getFontBoldTypeface(this);

        /*
         * Beállítjuk a címet
         * */
        EditorUtils.setToolbar(this, mActionBarToolbar, data.getTitle());
        // Both containers are cleared first because onResume fetches and binds again on every
        // resume, and without this the views would be appended a second time.
        editorPage.removeAllViews();
        button_layout.removeAllViews();


        /*
         * AlertKép
         * */
        if (data.getAlertImg() != null && !data.getAlertImg().isEmpty()) {
            RelativeLayout mBoxItem = new RelativeLayout(this);
            final ImageView mImage = new ImageView(this);
            mImage.setAdjustViewBounds(true);

            RelativeLayout.LayoutParams mImagParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mImagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mBoxItem.addView(mImage, mImagParams);


            // The bitmap arrives later through this callback, which makes the ImageView visible
            // and sets the image, so the layout fills in after the text may already be on screen.
            BackPhoto mPhoto = new BackPhoto() {
                @Override
                public void BackPhoto(Bitmap mBmp) {
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setImageBitmap(mBmp);
                }
            };
            new LoadPhotoTask(data.getAlertImg(), mPhoto).execute();

            LinearLayout.LayoutParams mBoxPhotoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The negative bottom margin pulls the next view up by 20 pixels so it overlaps the
            // bottom edge of the image.
            mBoxPhotoParams.setMargins(0, 0, 0, -20);
            editorPage.addView(mBoxItem, mBoxPhotoParams);
        }
        /*
         * Alert LeadText
         * */
        if (data.getLeader() != null && !data.getLeader().isEmpty()) {
            TextView mlead = new TextView(this);
            mlead.setText(Html.fromHtml(data.getLeader()));
            mlead.setTypeface(fontBold);
            mlead.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mlead.setTextSize(getResources().getInteger(R.integer.font_med));
            mlead.setTextColor(CTKUtils.getColorWrapper(this, R.color.pinkyred));
            mlead.setPadding(20, 10, 20, 10);
            mlead.setBackground(getDrawable(R.drawable.dialog_radius));
            editorPage.addView(mlead);
        }
        /*
         * Alert Text
         * */

        if (data.getContent() != null && !data.getContent().isEmpty()) {
            TextView mText = new TextView(this);
            mText.setText(Html.fromHtml(data.getContent()));
            mText.setTypeface(font);
            mText.setTextSize(getResources().getInteger(R.integer.font_normal));
            mText.setPadding(20, 10, 20, 10);
            editorPage.addView(mText);
        }
        /*
         * AlertButton
         * */

        if (data.getActionButtons() != null && data.getActionButtons().size() > 0) {
            // The buttons go into the separate button_layout pinned to the bottom of its parent
            // rather than into the scrolling editorPage, and the gradient background is set only
            // when there is at least one button.
            LinearLayout mLinLayut = setButtons(data.getAlertType(), data.getActionButtons());
            RelativeLayout.LayoutParams mlayparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mlayparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            button_layout.addView(mLinLayut, mlayparams);
            button_layout.setBackground(getDrawable(R.drawable.gradient_bottom_button));
        }


        editorPage.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }


    /**
     * Builds one horizontal row with a Button per AlertButton, in list order. The type argument is
     * only passed through to setActionClickButton.
     */
    private LinearLayout setButtons(String type, List<AlertButton> buttons) {
        LinearLayout mLinear = new LinearLayout(this);
        mLinear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLinear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every button shares this params object, with MATCH_PARENT width and weight 1, which
        // splits the row evenly; for example with two buttons on a width W, each asks for W, the
        // shortfall of W is taken back half from each, and each ends at W/2.
        mParams.weight = 1f;
        for (AlertButton mButton : buttons) {
            // Green is the default, so any button type other than the four checked below keeps the
            // ctkGreen color.
            int mButtonColor = CTKUtils.getColorWrapper(this, R.color.ctkGreen);

            if (mButton.getButtonType().equals("buttonGreen")) {
                mButtonColor = CTKUtils.getColorWrapper(this, R.color.ctkGreen);
            }
            if (mButton.getButtonType().equals("buttonBlue")) {
                mButtonColor = CTKUtils.getColorWrapper(this, R.color.kiemeles);
            }
            if (mButton.getButtonType().equals("buttonRed")) {
                mButtonColor = CTKUtils.getColorWrapper(this, R.color.pinkyred);
            }
            if (mButton.getButtonType().equals("buttonAccent")) {
                mButtonColor = CTKUtils.getColorWrapper(this, R.color.colorAccent);
            }
            Button vButton = new Button(this);
            vButton.setText(mButton.getButtonLabel());
            vButton.setTag(mButton.getButtonType());
            vButton.setVisibility(View.VISIBLE);
            vButton.setTypeface(CTKUtils.font);
            vButton.setAllCaps(false);
            vButton.setBackgroundColor(mButtonColor);
            vButton.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
            vButton.setLayoutParams(mParams);
            // If the action string matches nothing in setActionClickButton the listener is null
            // and the button does nothing when tapped.
            vButton.setOnClickListener(setActionClickButton(type, mButton));
            mLinear.addView(vButton);


        }
        return mLinear;
    }

    /**
     * Returns a listener chosen by comparing the button's action string against fixed values in
     * order; the first match wins, and no match returns null. Most handlers show the loading page,
     * hand LoadingStopHelper a runnable that hides it again, and start another activity without
     * finishing this one.
     */
    public View.OnClickListener setActionClickButton(final String type, final AlertButton buttonItem) {

        if (buttonItem.getButtonAction().equals("alert_next")) {
            // Only this action, nextPage and the deep link handler finish this activity; the
            // others leave it on the back stack, so returning to it runs onResume and the alert
            // fetch again.
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                nextPage();

            };
        }
        /*
         *  Frissítéshez a play áruházba irányítunk
         * */
        if (buttonItem.getButtonAction().equals("version_change")) {
            return view -> {
                String appPackageName = getPackageName();
                // Opens the store listing for this app's own package through the market scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            };

        }

        if (buttonItem.getButtonAction().equals("ctk_deeplink")) {
            // With an empty URL no listener is returned here, so control falls through the
            // remaining checks and the method ends with null.
            if (!buttonItem.getButtonUrl().isEmpty()) {
                return view -> {
                    Intent mIntent = new Intent(AlertPanelActivity.this, LinkAssistActivity.class);
                    mIntent.setData(Uri.parse(buttonItem.getButtonUrl()));
                    startActivity(mIntent);
                    // The activity is finished after handing the URI to LinkAssistActivity, so
                    // back navigation does not return to this alert.
                    finish();
                };
            }
        }

        if (buttonItem.getButtonAction().equals("elofizetes_vasarlas")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                startActivity(new Intent(AlertPanelActivity.this, ElofizetesActivity.class));
            };
        }
        if (buttonItem.getButtonAction().equals("kredit_vasarlas")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                startActivity(new Intent(AlertPanelActivity.this, KreditvasarlasActivity.class));
            };
        }
        if (buttonItem.getButtonAction().equals("kredit_szolgaltatasok")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                startActivity(new Intent(AlertPanelActivity.this, FelporgetActivity.class));
            };
        }


        if (buttonItem.getButtonAction().equals("elofizetes_admin")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                startActivity(new Intent(AlertPanelActivity.this, MyProfilSubscriptionActivity.class));
            };
        }


        if (buttonItem.getButtonAction().equals("sajat_fotoim")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                Intent mIntent = new Intent(AlertPanelActivity.this, MyProfilActivity.class);
                // Opens the profile screen on tab index 1 with the extra asking it to start adding
                // a photo.
                mIntent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
                mIntent.putExtra("ctk-addPhoto", true);
                startActivity(mIntent);
            };
        }

        if (buttonItem.getButtonAction().equals("sajat_adatim")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });

                startActivity(new Intent(AlertPanelActivity.this, MyProfilActivity.class));
            };
        }


        if (buttonItem.getButtonAction().equals("uzenetek")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                startActivity(new Intent(AlertPanelActivity.this, MsgListActivity.class));
            };
        }

        if (buttonItem.getButtonAction().equals("nem_valaszolt")) {
            return view -> {
                loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loading_page.setVisibility(View.GONE);
                    }
                });
                Intent mIntent = new Intent(AlertPanelActivity.this, MsgListActivity.class);
                // Same list screen as the uzenetek action, but with the MSG_TAB extra set to
                // noanswered.
                mIntent.putExtra("MSG_TAB", "noanswered");
                startActivity(mIntent);
            };
        }
        return null;
    }

    /**
     * Replaces this screen with SearchActivity; finish keeps the alert panel out of the back
     * stack.
     */
    public void nextPage() {
        startActivity(new Intent(AlertPanelActivity.this, SearchActivity.class));
        finish();
    }

    public void showBlackPanel(AlertData data) {
        // Passes the black friday response object itself as an extra, together with the sub-action
        // flag that ElofizetesActivity is given to read.
        Intent mIntnt = new Intent(getBaseContext(), ElofizetesActivity.class);
        mIntnt.putExtra("CtkSubAction", "blackFriday");
        mIntnt.putExtra("BLACK_OBJ", data.getBlackFridayResponse());
        startActivity(mIntnt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*
         * Beállítjuk a loading paget
         * */
        loading_page.setVisibility(View.VISIBLE);
        // editorPage stays hidden until the loading page is dismissed, either by bindPanel or by
        // the runnable registered with LoadingStopHelper below.
        editorPage.setVisibility(View.GONE);

        LoadingStopHelper.registerLoading(AlertPanelActivity.this, new Runnable() {
            @Override
            public void run() {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });

        /*
         * Leszedjük alert adatokat
         * */
        new AlertDataTask(this, this).execute();
    }

    @Override
    public void backAlertData(AlertData data) {
        /*
         * Ha szükséges megnézetjük a panelt
         * */
        if (data.isViewAlert(this)) {
            // The toolbar is shown only on this branch; bindPanel then sets its title.
            mActionBarToolbar.setVisibility(View.VISIBLE);
            bindPanel(data);
        } else {
            // nextPage finishes this activity, but the black friday check below still runs
            // afterwards, so ElofizetesActivity can open on top of SearchActivity.
            nextPage();
        }
        /*
         * Meghívja a black friday panelt
         * */
        boolean mShow = false;
        // Both flags must be true for the panel to open; mShow only holds the combined result of
        // this one condition.
        if (data.getBlackFridayResponse().isBlackFriday() && data.getBlackFridayResponse().isFirstLoginTodayBlack()) {
            mShow = true;
        }

        if (mShow) {
            showBlackPanel(data);
        }
    }


}
