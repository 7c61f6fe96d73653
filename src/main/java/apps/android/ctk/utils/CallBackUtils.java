/*
 * Builds and shows dialogs entirely in code: a free-text feedback form sent to the server, a
 * five-star rating prompt, and a promo dialog that leads to PalackPostaActivity. The rating prompt
 * branches on the star tapped. Four or five stars open goToGoogle and one to three open goToThx,
 * which can in turn open the feedback form through velemenyKerese. Each dialog places its views in
 * a LinearLayout handed to EditorUtils.createDialog. It styles its buttons in an OnShowListener,
 * because they exist only once shown, and widens its window to full width after show().
 */
package apps.android.ctk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.setFlagKeyTask;
import apps.android.ctk.ui.PalackPostaActivity;

import com.google.android.material.textfield.TextInputEditText;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallBackUtils {

    /**
     * Log tag for the rating-dialog and store-launch error messages.
     */
    public static final String TAG = "CALLBACK-UTILS";

    /**
     * Opens the feedback dialog with no badge view, passing null so the success path skips the
     * visibility change.
     */
    public static void velemenyKerese(Context context, final BackResponse response){
        velemenyKerese(context, response, null);
    }

    /**
     * Shows the feedback dialog and returns at once; the outcome arrives asynchronously through
     * response, and after a successful send a non-null updateBadgeButton is hidden.
     */
    public static void velemenyKerese(Context context, final BackResponse response, final View updateBadgeButton){
        // Logged on every open, whether or not feedback is later sent.
        AnalyticsUtils.sendEvent(context, "profil_visszajelzes");
        // Set up the layout view
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16,8,16,8);

        TextView fillerTV = new TextView(context);
        fillerTV.setText(context.getText(R.string.dialog_cback_text));
        fillerTV.setTypeface(CTKUtils.getFontTypeface(context));
        fillerTV.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        layout.addView(fillerTV);

        // The Seperator line
        View seperator = EditorUtils.createSeperator(context, true);
        layout.addView(seperator);

        // Full width and content height, so the editor spans the dialog horizontally.
        LinearLayout.LayoutParams newLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        final TextInputEditText feedBackEditor = new TextInputEditText(context);
        feedBackEditor.setTypeface(CTKUtils.getFontTypeface(context));
        feedBackEditor.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        feedBackEditor.setHint("Írd ide a gondolataid...");
        // setImportantForAutofill exists only from API 26, so older devices skip the call rather
        // than fail on a missing method.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            feedBackEditor.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        feedBackEditor.setTextColor(CTKUtils.getColorWrapper(context, R.color.black87));
        feedBackEditor.setGravity(6);
        feedBackEditor.setLayoutParams(newLayout);
        feedBackEditor.getBackground().mutate().setColorFilter(CTKUtils.getColorWrapper(context, R.color.black25), PorterDuff.Mode.SRC_ATOP);
        feedBackEditor.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.black12));
        feedBackEditor.setSingleLine(false);
        // Fixed at eight lines tall; setSingleLine(false) first lets the text wrap across those
        // lines.
        feedBackEditor.setLines(8);
        feedBackEditor.setPadding(8, 8, 8, 8);

        layout.addView(feedBackEditor);

        final View seperatorTwo = EditorUtils.createSeperator(context, false);
        layout.addView(seperatorTwo);

        AlertDialog.Builder builder = EditorUtils.createDialog(context, context.getString(R.string.dialog_cback_title), layout);

        // Reads the text only when the button is tapped; Validator.checkRequired decides whether
        // it is sent or an alert is shown instead.
        builder.setPositiveButton(context.getString(R.string.cback_sendButton),(dialog, id) -> {
            final String callText = feedBackEditor.getText().toString();
            if(Validator.checkRequired(callText)){
                // Builds the API client with the stored token and enqueues sendFeedBack
                // asynchronously, with AlertHandlerCallBack wrapping the inner callback.
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context).sendFeedBack(callText).enqueue(new AlertHandlerCallBack<>(context, new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response1) {
                        Headers rsHeaders = response1.headers();
                        // Only status 200 counts as success here; any other code leaves the cookie
                        // untouched, the response callback uncalled and the badge visible.
                        if(response1.code() == 200){
                            // Stores this response's Set-Cookie value; OkHttp's Headers.get
                            // returns null when the header is absent, so null is what gets passed
                            // on in that case.
                            PreferenceUtils.setCTKCookie(context, rsHeaders.get("Set-Cookie"));
                            // A fresh DefaultResponse with only success set carries the result to
                            // the caller.
                            DefaultResponse defaultResponse = new DefaultResponse();
                            defaultResponse.setSuccess(true);
                            response.backResponse(defaultResponse);
                            if(updateBadgeButton != null) updateBadgeButton.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                    }
                }));
            } else {
                // Shown when checkRequired rejects the text; the builder's positive button still
                // closes the dialog, so the typed text is not kept.
                NotificationUtils.showAlertMsg(context, "Kérjük a küldéshez írd meg a véleményed!");
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancelButtonLabel), (dialog, id) -> dialog.dismiss());
        AlertDialog messageDialog = builder.create();

        messageDialog.show();

        // Applied after show() so the full-width size takes effect on the displayed window;
        // copyFrom keeps every other existing attribute.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(messageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        messageDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the rating prompt only when PreferenceUtils.getViewErtekeles allows it, recording the
     * showing through setLastErtekelesView first.
     */
    public static void ertekelesView(Context context){
        if(PreferenceUtils.getViewErtekeles(context)){
            // Recorded before building, so the record stays written even if building the dialog
            // fails.
            PreferenceUtils.setLastErtekelesView(context);
            ertekelesBekerese(context);
        }
    }

    /**
     * Builds the five-star prompt; any exception while building or showing it is logged and
     * swallowed, so callers never see a failure.
     */
    private static void ertekelesBekerese(Context context){
        try{
            Log.v(TAG, "ÉRTÉKELÉS MEGJELENÍTÉSE!");
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(16,8,16,8);
            final AlertDialog.Builder builder = EditorUtils.createDialog(context, context.getString(R.string.dialog_ertekeles_header), layout);
            builder.setNegativeButton(context.getString(R.string.dialog_ertekeles_cancel), (dialog, id) -> dialog.dismiss());
            // Created before the stars exist because each star's click listener must capture
            // messageDialog to close it; the stars are added to the same layout object afterwards.
            final AlertDialog messageDialog = builder.create();

            TextView fillerTV = new TextView(context);
            fillerTV.setText(context.getText(R.string.dialog_ertekeles_txt));
            fillerTV.setTypeface(CTKUtils.getFontTypeface(context));
            fillerTV.setTextSize(context.getResources().getInteger(R.integer.font_med));
            fillerTV.setTextColor(CTKUtils.getColorWrapper(context, R.color.black56));
            fillerTV.setPadding(0,0,0,40);
            layout.addView(fillerTV);

            // The Seperator line
            View seperator = EditorUtils.createSeperator(context, false);
            layout.addView(seperator);

            LinearLayout starLayout = new LinearLayout(context);
            starLayout.setOrientation(LinearLayout.HORIZONTAL);
            starLayout.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER);

            // Five stars are tagged star1 to star5, and the click listener reads that tag, not the
            // loop index, to tell which star was tapped.
            for(int i =0; i < 5; i++){
                ImageView starView = new ImageView(context);
                starView.setPadding(10,10,10,10);
                starView.setTag("star"+(i+1));
                starView.setImageDrawable(context.getDrawable(R.drawable.ic_star));
                starView.setImageTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(context, R.color.black54)));
                starView.setBackground(context.getDrawable(R.drawable.selectable_item_background_circle));
                starView.setOnClickListener(view -> {
                    // Runs on every tap, whatever the score, before the branch below.
                    new setFlagKeyTask(context, "app_rating").execute();
                    // Four or five stars mark the user as having rated and open the store dialog,
                    // and one to three open the thanks dialog. For example, tapping the third star
                    // gives tag star3, which fails both checks and goes to goToThx.
                    if(view.getTag().toString().equals("star4") || view.getTag().toString().equals("star5")){
                        messageDialog.dismiss();
                        PreferenceUtils.setUserErtekeles(context, true);
                        goToGoogle(context);
                    } else {
                        goToThx(context);
                        messageDialog.dismiss();
                    }

                });

                // Weight 1 on every star shares the row's width equally among the five.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                starLayout.addView(starView, layoutParams);
            }
            layout.addView(starLayout);
            // Buttons exist only once the dialog is shown, so recolouring waits for the
            // OnShowListener; getButton returns null before that.
            messageDialog.setOnShowListener(arg0 -> {
                Button nbutton = messageDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                nbutton.setTextColor(CTKUtils.getColorWrapper(context, R.color.black25));
            });
            messageDialog.show();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(messageDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            messageDialog.getWindow().setAttributes(lp);
        }catch (Exception ex){
            Log.e(TAG, "ERTKELES LETREHOZAS ACTIVITY ERROR:"+ex.getMessage());
        }
    }

    public static void goToGoogle(Context context){
        // Set up the layout view

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16,8,16,8);
        final AlertDialog.Builder builder = EditorUtils.createDialog(context, context.getString(R.string.dialog_ertekeles_header_back), layout);
        builder.setPositiveButton(context.getString(R.string.dialog_ertekeles_googleButton),(dialog, id) -> {
            String appPackageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException ex) {
                Log.e(TAG, "STORE ACTIVITY NOT FOUND:" + ex.getMessage());
            }
        });
        builder.setNegativeButton(context.getString(R.string.dialog_ertekeles_cancel), (dialog, id) -> dialog.dismiss());
        final AlertDialog messageDialog = builder.create();

        TextView fillerTV = new TextView(context);
        fillerTV.setText(context.getText(R.string.dialog_ertekeles_google));
        fillerTV.setTypeface(CTKUtils.getFontTypeface(context));
        fillerTV.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        fillerTV.setTextColor(CTKUtils.getColorWrapper(context, R.color.black56));
        fillerTV.setPadding(0,0,0,40);
        layout.addView(fillerTV);

        messageDialog.setOnShowListener(arg0 -> {
            Button positiveButton = messageDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(ColorStateList.valueOf(CTKUtils.getColorWrapper(context, R.color.white)));
            positiveButton.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(context, R.color.ctkGreen)));
            positiveButton.setBackground(context.getDrawable(R.drawable.radius_element));
            // Padding is set after setBackground because replacing the background drawable can
            // reset the view's padding.
            positiveButton.setPadding(20,10,20,10);
            Button nbutton = messageDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nbutton.setTextColor(CTKUtils.getColorWrapper(context, R.color.black25));
        });

        messageDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(messageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        messageDialog.getWindow().setAttributes(lp);

    }

    /**
     * Shows the thanks dialog after a low rating. Its positive button closes it and opens the
     * feedback form, and a successful send turns auto feedback off through
     * PreferenceUtils.setAutoFeedback.
     */
    public static void goToThx(Context context){
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16,8,16,8);
        final AlertDialog.Builder builder = EditorUtils.createDialog(context, context.getString(R.string.dialog_ertekeles_header_back), layout);
        builder.setPositiveButton(context.getString(R.string.dialog_ertekeles_callbackButton),(dialog, id) -> {
            // Dismissed first so the feedback dialog does not open stacked on top of this one.
            dialog.dismiss();
            velemenyKerese(context, backResponse -> {
                // The flag changes only on success, so cancelled or unsent feedback leaves it as
                // it was.
                if(backResponse.isSuccess()){
                    PreferenceUtils.setAutoFeedback(context, false);
                }
            });
        });
        builder.setNegativeButton(context.getString(R.string.dialog_ertekeles_cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog messageDialog = builder.create();

        TextView fillerTV = new TextView(context);
        fillerTV.setText(context.getText(R.string.dialog_ertekeles_thx));
        fillerTV.setTypeface(CTKUtils.getFontTypeface(context));
        fillerTV.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        fillerTV.setTextColor(CTKUtils.getColorWrapper(context, R.color.black56));
        fillerTV.setPadding(0,0,0,40);
        layout.addView(fillerTV);

        messageDialog.setOnShowListener(arg0 -> {
            Button positiveButton = messageDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(ColorStateList.valueOf(CTKUtils.getColorWrapper(context, R.color.white)));
            // Same styling as goToGoogle's positive button except for the pinkyred tint.
            positiveButton.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(context, R.color.pinkyred)));
            positiveButton.setBackground(context.getDrawable(R.drawable.radius_element));
            positiveButton.setPadding(20,10,20,10);
            Button nbutton = messageDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nbutton.setTextColor(CTKUtils.getColorWrapper(context, R.color.black25));
        });

        messageDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(messageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        messageDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a promo dialog whose header image loads in the background and whose positive button
     * starts PalackPostaActivity.
     */
    public static void palackPostaPromoDialog(final Context context){
        Typeface fontFamilyBold = CTKUtils.getFontBoldTypeface(context);
        LinearLayout.LayoutParams newLayout =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newLayout.setMargins(0,0,0,0);

        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setLayoutParams(newLayout);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        // The RelativeLayout overlays the centred title on the banner image.
        RelativeLayout backLayout = new RelativeLayout(context);
        ImageView headerView = new ImageView(context);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this call simply switches
        // the align-top rule on.
        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
        backLayout.addView(headerView, rp);

        // Runs when LoadPhotoTask delivers the bitmap, which can be after the dialog is already
        // visible; the image view fills in at that point.
        BackPhoto listenToTabSet = selectedImage -> {
            headerView.setVisibility(View.VISIBLE);
            headerView.setImageBitmap(selectedImage);
        };
        new LoadPhotoTask(PalackPostaActivity.PALACK_BANNER_URL, listenToTabSet).execute();

        TextView titleView = new TextView(context);
        titleView.setText(context.getString(R.string.pposta_bannertext));
        titleView.setTypeface(fontFamilyBold);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0,40,0,0);

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        backLayout.addView(titleView, textLayout);


        RelativeLayout.LayoutParams rpb = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The negative top margin pulls the banner block 30 pixels upward.
        rpb.setMargins(0,-30,0,0);
        rpb.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);

        dialogLayout.addView(backLayout, rpb);

        AlertDialog.Builder builder = EditorUtils.createDialog(context, context.getString(R.string.dialog_cpalackForce_title), dialogLayout);
        builder.setPositiveButton(context.getString(R.string.cback_ppostaButton),(dialog, id) -> {
            // Started from the supplied context; the builder's button closes the dialog after this
            // lambda runs.
            Intent ppostaIntet = new Intent(context, PalackPostaActivity.class);
            context.startActivity(ppostaIntet);
        });
        builder.setNegativeButton(context.getString(R.string.skippingButtonLabel), (dialog, id) -> dialog.dismiss());
        AlertDialog messageDialog = builder.create();
        messageDialog.setOnShowListener(arg0 -> {
            Button nbutton = messageDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nbutton.setTextColor(CTKUtils.getColorWrapper(context, R.color.black25));
        });

        messageDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(messageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        messageDialog.getWindow().setAttributes(lp);
    }
}
