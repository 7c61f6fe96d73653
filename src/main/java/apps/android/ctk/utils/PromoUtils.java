/*
 * Builds promo views from a PromoData's ordered list of PromoRow entries and handles taps on their
 * buttons. viewSwipePromo redraws a given RelativeLayout on the UI thread, and viewCardPromo
 * builds and returns a new card layout. Both walk the rows in order, give each row's view the id
 * 60 plus the row's index, and wire each button to ActionHandler with that index. ActionHandler
 * dispatches on the row's action: ordering actions start an OrderBoostTask, and its callback
 * either rewrites the rows through formatPromoData and redraws the swipe promo, shows an order
 * dialog for a card, or reacts to an info code by opening another screen or a dialog.
 * formatPromoData changes the PromoData in place, so any later redraw of the same object shows the
 * confirmation rows instead of the offer rows.
 */
package apps.android.ctk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import apps.android.ctk.R;
import apps.android.ctk.data.Boost;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.PromoData;
import apps.android.ctk.data.PromoRow;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.PagerSlide;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.OrderBoostTask;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.KreditvasarlasActivity;
import apps.android.ctk.ui.MyProfilActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Holds only static helpers and keeps no state of its own. The state shared between the view
 * builders and the click handler is the PromoData object passed into each call.
 */
public class PromoUtils {

    /**
     * Turns an offer into a confirmation, but only when the boost is activated; otherwise the rows
     * stay untouched. It drops every title, text, text_bold, text_light and button row, keeps the
     * rest (header, icon, text_small, vip_row), then appends a confirmation title, a validity line
     * when validTo is set, and a credit line when kredit is above zero. Example: rows [header,
     * icon, title, text, button] with validTo set and kredit 0 become [header, icon, new title,
     * new validity text].
     */
    public static void formatPromoData(Context context, PromoData promoData, BoostInfo boostInfo){
        Boost boost=boostInfo.getBoost();
        if(boost.getActivated()){
            // Iterates over a copy because removing from the list inside a for-each over that same
            // list would throw ConcurrentModificationException.
            ArrayList <PromoRow> rows=new ArrayList<>(promoData.getPromoRowList());
            for (PromoRow row:rows){
                // text_small is not in this check, so such rows survive and end up above the
                // appended rows. Removing the button rows means the redrawn promo has no order
                // button.
                if(row.getRowType().equals("title") || row.getRowType().equals("text") || row.getRowType().equals("text_bold") || row.getRowType().equals("text_light") || row.getRowType().equals("button"))
                {
                    promoData.getPromoRowList().remove(row);
                }
            }
            // The new rows go to the end of the list, after any kept header and icon rows, so the
            // view builders lay them out below those rows. The bold tags are rendered later
            // through Html.fromHtml.
            promoData.getPromoRowList().add(new PromoRow("title", "<b>"+boost.getTitle()+"</b> szolgáltatást sikeresen megrendelted!"));
            if(boost.getValidTo()!=null) {
                promoData.getPromoRowList().add(new PromoRow("text", "A szolgáltatás aktív: <b>" + boost.getValidTo() + "-ig</b>"));
            }
            // A kredit of zero or less adds no credit line.
            if(boostInfo.getKredit()>0){
                promoData.getPromoRowList().add(new PromoRow("text", context.getString(R.string.akt_boost_label)+" <b>"+boostInfo.getKredit()+" kredit</b>"));
            }
        }
    }


    /**
     * Reads the row at index from the live row list, so index must be in range when the tap
     * happens. The callback is built first and is used only by the ordering actions in the switch
     * below. layout and pagerSlide are kept so a successful swipe order can redraw the same
     * layout.
     */
    public static void ActionHandler(Context context, RelativeLayout layout, PromoData promoData, int index, PagerSlide pagerSlide){
        PromoRow row=promoData.getPromoRowList().get(index);
        // Only orderBoostResponse does any work; the plain backBoostInfo callback is left empty.
        BackBoostInfo backBoostInfo = new BackBoostInfo() {
            @Override
            public void backBoostInfo(BoostInfo boostInfo) {
            }
            @Override
            public void orderBoostResponse(BoostInfo boostInfo, String orderFuncName) {
                // Success means a boost came back and the info string is empty; anything else goes
                // to the info-code branch. getInfo() is called without a null check here and
                // below, so the callback needs a non-null info string.
                if(boostInfo.getBoost()!=null && boostInfo.getInfo().isEmpty()) {
                    // For a swipe promo, nothing visible happens unless the returned boost is
                    // activated.
                    if(promoData.getPromoType().equals("promo_swipe")) {
                        Boost serverBoost = boostInfo.getBoost();
                        Log.v("PROMO-ORDER", "ORDER:"+serverBoost.toString());
                        if (serverBoost.getActivated()) {
                            // formatPromoData first rewrites the shared promoData, then
                            // viewSwipePromo clears and rebuilds the same layout from it.
                            // viewSwipePromo posts its work to the UI thread, so it does not
                            // matter which thread delivers this callback.
                            formatPromoData(context, promoData, boostInfo);
                            viewSwipePromo(context, layout, promoData, pagerSlide);
                        }
                    }
                    // For a card, the order dialog is shown whether or not the boost is activated.
                    // Only the hiding of the VIP add area depends on activation and on the
                    // function name containing vip_szektor.
                    if(promoData.getPromoType().equals("promo_card")) {
                        Boost serverBoost = boostInfo.getBoost();
                        Log.v("PROMO-ORDER", "MEGRENDELT:" + serverBoost.getTitle());
                        AlertDialog orderDialog = APIUtils.getBoostOrderDialog(context, boostInfo, "");
                        if (serverBoost.getActivated() && serverBoost.getFuncName().contains("vip_szektor")) {
                            // Casts context to Activity, so the card must live in an Activity. The
                            // lookup of vip_add_layout starts from the content scene root, and the
                            // view is hidden only if it is found.
                            RelativeLayout vipLayout = ((Activity) context).getContentScene().getSceneRoot().findViewById(R.id.vip_add_layout);
                            if (vipLayout != null) {
                                vipLayout.setVisibility(View.GONE);
                            }
                        }
                        // The dialog is shown first and resized afterwards. Copying the current
                        // window attributes keeps every other window setting while only the width
                        // becomes full width and the height wraps its content.
                        orderDialog.show();
                        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
                        layoutParams.copyFrom(orderDialog.getWindow().getAttributes());
                        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
                        orderDialog.getWindow().setAttributes(layoutParams);
                    }
                }
                else{
                    // Each info code has its own independent check; an unknown code does nothing.
                    // On nincs_kredit the credit purchase screen opens with the ordered function
                    // name as an extra.
                    if(boostInfo.getInfo().equals("nincs_kredit")){
                        Intent intent=new Intent(context, KreditvasarlasActivity.class);
                        intent.putExtra("orderFuncName", orderFuncName);
                        context.startActivity(intent);
                    }
                    // Builds a small message view in code and shows it in a dialog from
                    // EditorUtils.createDialog; its only button just cancels. Inside this block
                    // the local layout hides the outer layout parameter.
                    if(boostInfo.getInfo().equals("megrendelt")){
                        Typeface textTypeFace= CTKUtils.getFontTypeface(context);
                        LinearLayout layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.setBackgroundColor(CTKUtils.getColorWrapper(context,R.color.white));
                        layout.setPadding(20, 20, 20, 20);
                        TextView info=new TextView(context);
                        info.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        info.setPadding(0,10,0,20);
                        info.setTypeface(textTypeFace);
                        info.setTextSize(context.getResources().getInteger(R.integer.font_normal));
                        info.setText("Ez a szolgáltatást már használod!");
                        layout.addView(info);
                        AlertDialog.Builder dialogBuilder = EditorUtils.createDialog(context, "Megrendelt szolgáltatás", layout);
                        dialogBuilder.setPositiveButton(context.getString(R.string.button_ok),(dialog, which) -> {
                            dialog.cancel();

                        });
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(layoutParams);
                    }
                    // Needs a profile photo before ordering. The positive button leads to the
                    // profile screen and the negative one only closes the dialog.
                    if(boostInfo.getInfo().equals("noPhoto")){
                        Typeface textTypeFace= CTKUtils.getFontTypeface(context);
                        LinearLayout layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.white));
                        layout.setPadding(20, 20, 20, 20);
                        TextView info=new TextView(context);
                        info.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        info.setPadding(0,10,0,20);
                        info.setTypeface(textTypeFace);
                        info.setTextSize(context.getResources().getInteger(R.integer.font_normal));
                        info.setText("A szolgáltatás megrendeléséhez profil fotó feltöltése szükséges!\nKérjük tölts fel egy képet magadról!");
                        layout.addView(info);
                        AlertDialog.Builder dialogBuilder = EditorUtils.createDialog(context, "A szolgáltaltás megrendelése", layout);
                        dialogBuilder.setPositiveButton(context.getString(R.string.uploadButtonLabel),(dialog, which) -> {
                            // The dialog is cancelled before the profile activity starts. The
                            // extras select profile tab 1 and set the ctk-addPhoto flag.
                            dialog.cancel();
                            Intent intent=new Intent(context, MyProfilActivity.class);
                            intent.putExtra(MyProfilActivity.PROFIL_TAB,1);
                            intent.putExtra("ctk-addPhoto",true);
                            context.startActivity(intent);
                        });
                        dialogBuilder.setNegativeButton(context.getString(R.string.cancelButtonLabel), (dialog, which) -> {
                            dialog.cancel();
                        });
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                        // Resizes the dialog in the same way as the other dialogs: it copies the
                        // window attributes after show() and sets full width with wrapped height.
                        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(layoutParams);
                    }
                }
            }
        };
        Log.v("PROMO-CLICK", "Click:"+ row.getRowAction());
        // A switch on a String throws NullPointerException on null, so every button row needs a
        // non-null action. Any action not listed does nothing.
        switch (row.getRowAction()){
            case "promo_turbo":
            case "promo_elore":
            case "promo_kiemeles":
            case "promo_vip":
                // The four boost actions share one path, and the order payload comes from
                // promoData.getPromoOrder(), not from the row. The result arrives in backBoostInfo
                // above.
                OrderBoostTask boostTask = new OrderBoostTask(context,promoData.getPromoOrder(),backBoostInfo);
                boostTask.execute();
                break;
            // Opens the ElofizetesActivity screen without extras.
            case "promo_elofizetes":
                Intent elofizetesIntent=new Intent(context, ElofizetesActivity.class);
                context.startActivity(elofizetesIntent);
                break;
            // Unlike the nincs_kredit path in the callback, this intent carries no orderFuncName
            // extra.
            case "promo_kredit":
                Intent creditIntent=new Intent(context, KreditvasarlasActivity.class);
                context.startActivity(creditIntent);
                break;
        }
    }


    /**
     * Redraws layout from the promo rows and returns at once; the work runs inside runOnUiThread,
     * so context must be an Activity and the method can be called from background callbacks.
     * Header rows add a header view, icon rows add a circled icon, text rows collect into one
     * vertical block, and button rows add a bottom button. Rows of any other type, such as
     * vip_row, still use up an id and a key but produce no view.
     */
    public static void viewSwipePromo(Context context, RelativeLayout layout, PromoData promoData, PagerSlide pagerSlide) {

        ((Activity) context).runOnUiThread(() -> {
            // Clearing first keeps repeated calls, such as the redraw after a successful order,
            // from stacking old views under new ones.
            layout.removeAllViews();
            Typeface textTypeFace= CTKUtils.getFontBoldTypeface(context);
            Typeface iconFontFace= CTKUtils.getFontIconTypeface(context);
            Typeface textFontFace= CTKUtils.getFontTypeface(context);
            final LinearLayout textRow=new LinearLayout(context);
            textRow.setOrientation(LinearLayout.VERTICAL);
            TextView text;
            // Stays 0 when there is no header row. RelativeLayout treats 0 as "no anchor", so the
            // text block's BELOW rule then anchors to nothing.
            int topHeaderId=0;
            // view ids start at 60 and grow per row, so later rows can be placed below earlier ones
            int id=60,key=0;
            int fontSize;
            for (PromoRow row : promoData.getPromoRowList()) {
                // The header height comes from the viewPictureHeight dimension. header-circle and
                // header-img add content inside it; any other action leaves a plain colored bar.
                if (row.getRowType().equals("header")) {
                    RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.viewPictureHeight));
                    RelativeLayout headerLayout = new RelativeLayout(context);
                    headerLayout.setId(id);
                    headerLayout.setBackgroundColor(CTKUtils.getColorWrapper(context,R.color.promo_header_bg));
                    if(row.getRowAction().equals("header-circle")) {
                        RelativeLayout circleLayout=new RelativeLayout(context);
                        // The circle image, a tint layer and a plus label are stacked centered in
                        // one wrapper that is itself centered in the header.
                        final CircleImageView circialImage = new CircleImageView(context);
                        RelativeLayout.LayoutParams circleImageLp=new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.photolistPictureHeight), context.getResources().getDimensionPixelSize(R.dimen.photolistPictureHeight));
                        circleImageLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        circleLayout.addView(circialImage,circleImageLp);
                        BackPhoto backPhoto=new BackPhoto() {
                            @Override
                            public void BackPhoto(Bitmap bitmap) {
                                circialImage.setImageBitmap(bitmap);
                            }
                        };
                        // The row text is passed to LoadPhotoTask as the photo source. The bitmap
                        // arrives later through the callback, which sets it on the circle image,
                        // so the circle shows empty until then.
                        LoadPhotoTask photoTask = new LoadPhotoTask(row.getRowTxt(), backPhoto);
                        photoTask.executeOnExecutor();
                        RelativeLayout tintLayer=new RelativeLayout(context);
                        tintLayer.setBackground(context.getDrawable(R.drawable.circle_element));
                        // A non-empty promo color must parse here. An alpha of 65 out of 255 makes the
                        // tint about 25% opaque over the photo.
                        if(!promoData.getPromoColor().isEmpty()){
                            tintLayer.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.parseColor(promoData.getPromoColor()), 65)));
                        }
                        // The tint layer sits at elevation 8 and the label at 9, so the label
                        // draws on top of the tint and the tint on top of the photo.
                        tintLayer.setElevation(8f);
                        RelativeLayout.LayoutParams tintLambdaLp=new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.photolistPictureHeight), context.getResources().getDimensionPixelSize(R.dimen.photolistPictureHeight));
                        tintLambdaLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        circleLayout.addView(tintLayer,tintLambdaLp);
                        TextView labelLambda=new TextView(context);
                        labelLambda.setText("+");
                        labelLambda.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                        // setTextSize(float) takes scaled pixels, so the plus sign is 100sp.
                        labelLambda.setTextSize(100f);
                        labelLambda.setElevation(9f);
                        RelativeLayout.LayoutParams labelLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        labelLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        circleLayout.addView(labelLambda,labelLp);
                        RelativeLayout.LayoutParams circleLayoutLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        circleLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        headerLayout.addView(circleLayout,circleLayoutLp);
                    }
                    // A full-width image whose height follows its bitmap through adjustViewBounds,
                    // loaded in the same asynchronous way as the circle photo.
                    if(row.getRowAction().equals("header-img")) {
                        ImageView iconImage = new ImageView(context);
                        iconImage.setAdjustViewBounds(true);
                        BackPhoto backPhoto = new BackPhoto() {
                            @Override
                            public void BackPhoto(Bitmap bitmap) {
                                iconImage.setImageBitmap(bitmap);
                            }
                        };
                        LoadPhotoTask photoTask = new LoadPhotoTask(row.getRowTxt(), backPhoto);
                        photoTask.executeOnExecutor();
                        RelativeLayout.LayoutParams circleImageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        headerLayout.addView(iconImage, circleImageLp);
                    }
                    layout.addView(headerLayout, headerLp);
                    // If more than one header row exists, the last one wins as the anchor for the
                    // text block.
                    topHeaderId=id;
                }
                // Draws the row text in the icon font on the button_biglike shape, tinted with the
                // promo color when one is set, inside a white circle.
                if (row.getRowType().equals("icon")) {
                    fontSize=context.getResources().getInteger(R.integer.font_promo_swipe);
                    RelativeLayout iconLayout = new RelativeLayout(context);
                    iconLayout.setTag("icon");
                    iconLayout.setBackground(context.getDrawable(R.drawable.circle_element));
                    iconLayout.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(context,R.color.white)));
                    iconLayout.setPadding(16,16,16,16);
                    text=new TextView(context);
                    text.setText(row.getRowTxt());
                    text.setTypeface(iconFontFace);
                    text.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                    text.setTextSize(fontSize);
                    text.setBackground(context.getDrawable(R.drawable.button_biglike));
                    text.setPadding(20,20,20,20);
                    if(!promoData.getPromoColor().isEmpty()){
                        text.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(promoData.getPromoColor())));
                    }
                    RelativeLayout.LayoutParams textIconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iconLayout.addView(text,textIconLp);
                    RelativeLayout.LayoutParams iconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                    // In a swipe promo the icon sits below the header, and the -110 top margin
                    // pulls it up so it overlaps the header's lower edge. In other promo types it
                    // goes below the view with the previous id, or to the top of the parent when
                    // it is the first row.
                    if(promoData.getPromoType().equals("promo_swipe")) {
                        iconLp.addRule(RelativeLayout.BELOW, topHeaderId);
                        iconLp.setMargins(0,-110,0,0);
                    }
                    else{
                        if(id>60){
                            iconLp.addRule(RelativeLayout.BELOW, id-1);
                        }else{
                            iconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                            iconLp.setMargins(0,10,0,0);
                        }
                    }
                    iconLayout.setId(id);
                    layout.addView(iconLayout,iconLp);
                }
                // All five text types go into the shared vertical textRow in list order. Plain
                // text falls to the default case of the switch below.
                if (row.getRowType().equals("title") || row.getRowType().equals("text") || row.getRowType().equals("text_bold") || row.getRowType().equals("text_light") || row.getRowType().equals("text_small")) {
                    text = new TextView(context);
                    text.setText(Html.fromHtml(row.getRowTxt()));
                    text.setPadding(10,16,10,16);
                    text.setTextColor(CTKUtils.getColorWrapper(context,R.color.black56));
                    text.setLineSpacing(1.1f,1.2f);
                    switch (row.getRowType()){
                        case "title":
                            // findViewWithTag only sees views already added, so only an icon row
                            // that comes before this title in the list triggers the 140 top
                            // padding. That padding leaves room under the overlapping icon.
                            if(layout.findViewWithTag("icon")!=null && promoData.getPromoType().equals("promo_swipe")) {
                                text.setPadding(10, 140, 10, 20);
                            }else {
                                text.setPadding(10, 40, 10, 20);
                            }
                            text.setTypeface(textTypeFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_big));
                            if(!promoData.getPromoColor().isEmpty()){
                                text.setTextColor(Color.parseColor(promoData.getPromoColor()));
                            }
                            break;
                        case "text_bold":
                            text.setTypeface(textTypeFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_big));
                            text.setTextColor(CTKUtils.getColorWrapper(context, R.color.black87));
                            break;
                        case "text_light":
                            text.setTypeface(textFontFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_normal));
                            text.setTextColor(CTKUtils.getColorWrapper(context,R.color.black25));
                            break;
                        case "text_small":
                            text.setTypeface(textFontFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_small));
                            text.setTextColor(CTKUtils.getColorWrapper(context,R.color.black54));
                            break;
                        default:
                            text.setTypeface(textFontFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_med));
                            break;
                    }
                    text.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
                    // Each text row overwrites textRow's id, so it ends up with the id of the last
                    // text row.
                    textRow.setId(id);
                    textRow.addView(text);
                }
                // Each button is pinned to the bottom of layout with no other anchor.
                if (row.getRowType().equals("button")) {
                    Button button=new Button(context);
                    button.setText(row.getRowTxt());
                    button.setBackgroundColor(CTKUtils.getColorWrapper(context,R.color.ctkGreen));
                    button.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                    button.setTypeface(textFontFace);
                    button.setTextSize(context.getResources().getInteger(R.integer.font_med));
                    button.setPadding(0,20,0,20);
                    RelativeLayout.LayoutParams  buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // Copies key into an effectively final local for the lambda. The click then
                    // acts on the row at this index, which is the button row itself.
                    int finalKey = key;
                    // Passes this same layout and pagerSlide on, so a successful order can redraw
                    // the view in place.
                    button.setOnClickListener(view -> { ActionHandler(context, layout, promoData, finalKey,pagerSlide); });
                    layout.addView(button,buttonLp);
                }
                key++;
                id++;
            }
            // The text block is added last, with 40px side margins, below the last header, or with
            // no anchor when there is no header.
            RelativeLayout.LayoutParams textRowlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textRowlp.setMargins(40, 0, 40, 0);
            textRowlp.addRule(RelativeLayout.BELOW, topHeaderId);
            layout.addView(textRow, textRowlp);
        });
    }


    /**
     * Builds and returns a new card layout from the rows. Rows whose action is header-card or
     * header-card-bottom are placed inside headerLayout; the rest go into the card directly. The
     * whole build runs inside a try, so an exception stops it and returns whatever was added up to
     * that point.
     */
    public static RelativeLayout viewCardPromo(Context context, PromoData promoData) {

        RelativeLayout customElementLayout=new RelativeLayout(context);
        try {
            Typeface textTypeFace = CTKUtils.getFontBoldTypeface(context);
            Typeface iconFontFace = CTKUtils.getFontIconTypeface(context);
            Typeface textFontFace = CTKUtils.getFontTypeface(context);
            RelativeLayout headerLayout = new RelativeLayout(context);
            LinearLayout textRow = new LinearLayout(context);
            textRow.setOrientation(LinearLayout.VERTICAL);
            // Ends up holding the listener of the last button row and stays null when there is
            // none. After the loop it is also given to the click layer and to the card itself.
            View.OnClickListener buttonListener = null;
            TextView text;
            ImageView image;
            int topHeaderId = 0;
            int id = 60, key = 0;
            int fontSize;
            for (PromoRow row : promoData.getPromoRowList()) {
                if (row.getRowType().equals("header")) {
                    headerLayout.setId(id);
                    // A row text containing http is also loaded as an image into a separate layout
                    // at the top of the card. The header's background is then chosen on its own:
                    // text containing # is parsed as a color, and anything else gives black56.
                    if (row.getRowTxt().contains("http")) {
                        RelativeLayout imageLayout = new RelativeLayout(context);
                        RelativeLayout.LayoutParams imageLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.listPictureHeight));
                        imageLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        imageLayout.setLayoutParams(imageLayoutLp);
                        image = new ImageView(context);
                        ViewGroup.LayoutParams imageLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.listPictureHeight));
                        image.setLayoutParams(imageLp);
                        image.setAdjustViewBounds(true);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imageLayout.addView(image, imagelp);
                        customElementLayout.addView(imageLayout);
                        // Glide shows gradient_top until the image loads and uses the disk cache
                        // strategy shared through APIUtils.
                        Glide.with(context)
                                .load(row.getRowTxt())
                                .placeholder(R.drawable.gradient_top)
                                .diskCacheStrategy(APIUtils.glideDiskCache)
                                .into(image);
                    }
                    if (row.getRowTxt().contains("#")) {
                        headerLayout.setBackgroundColor(Color.parseColor(row.getRowTxt()));
                    }else{ headerLayout.setBackgroundColor(CTKUtils.getColorWrapper(context,R.color.black56)); }
                    RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.listPictureHeight));
                    headerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    headerLayout.setLayoutParams(headerLp);
                    // The header sits at elevation 2, above the image layout, which has no
                    // elevation set.
                    headerLayout.setElevation(2f);
                    customElementLayout.addView(headerLayout, headerLp);
                    topHeaderId = id;
                }
                // Uses the card icon font size and smaller paddings than the swipe version;
                // placement follows the previous id or the parent top.
                if (row.getRowType().equals("icon")) {
                    fontSize = context.getResources().getInteger(R.integer.font_promo_card);
                    RelativeLayout iconLayout = new RelativeLayout(context);
                    iconLayout.setTag("icon");
                    iconLayout.setBackground(context.getDrawable(R.drawable.circle_element));
                    iconLayout.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(context, R.color.white)));
                    iconLayout.setPadding(0, 0, 0, 0);
                    text=new TextView(context);
                    text.setText(row.getRowTxt());
                    text.setTypeface(iconFontFace);
                    text.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                    text.setTextSize(fontSize);
                    text.setBackground(context.getDrawable(R.drawable.button_biglike));
                    text.setPadding(10,10,10,10);
                    if(!promoData.getPromoColor().isEmpty()){
                        text.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(promoData.getPromoColor())));
                    }
                    RelativeLayout.LayoutParams textIconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iconLayout.addView(text,textIconLp);
                    RelativeLayout.LayoutParams iconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                    iconLp.setMargins(0,20,0,10);
                    if (id > 60) {
                        iconLp.addRule(RelativeLayout.BELOW, id - 1);
                    } else {
                        iconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    }
                    iconLayout.setId(id);
                    // The rowAction is null-checked here, so icon rows in a card may have no
                    // action. Both header-card variants put the icon inside the header.
                    if(row.getRowAction() != null && (row.getRowAction().equals("header-card") || row.getRowAction().equals("header-card-bottom")) ){
                        headerLayout.addView(iconLayout,iconLp);
                    } else {
                        customElementLayout.addView(iconLayout,iconLp);
                    }
                }
                // Builds a horizontal strip of up to four circle photos from the comma-separated
                // row text. split with limit 4 yields at most four parts, and the last part keeps
                // any remaining commas. Only parts containing http become photos. Example: text
                // "x,URL1,URL2" gives three parts; part 0 has no http and is skipped, so no plus
                // tint appears, and URL1 and URL2 become two plain photos.
                if (row.getRowType().equals("vip_row")) {
                    RelativeLayout vipLayout=new RelativeLayout(context);
                    HorizontalScrollView scroll=new HorizontalScrollView(context);
                    scroll.setClickable(false);
                    scroll.setHorizontalScrollBarEnabled(false);
                    LinearLayout vipLinearLayout=new LinearLayout(context);
                    vipLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    vipLinearLayout.setId(id);
                    vipLinearLayout.setPadding(4, 4, 4, 4);
                    vipLinearLayout.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.white));
                    String[] vipRowString;
                    CircleImageView circleImage;
                    // With empty text the scroll view is still added, just without content.
                    if(!row.getRowTxt().isEmpty()){
                        vipRowString=row.getRowTxt().split(",",4);
                        for(int c=0;c<vipRowString.length;c++){
                            if(vipRowString[c].contains("http")) {
                                RelativeLayout photoLayout = new RelativeLayout(context);
                                circleImage=new CircleImageView(context);
                                RelativeLayout.LayoutParams  circleImageLp=new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.promoCardVipPhotoSize), context.getResources().getDimensionPixelSize(R.dimen.promoCardVipPhotoSize));
                                circleImageLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                                circleImageLp.setMargins(14, 14, 14, 14);
                                photoLayout.addView(circleImage,circleImageLp);
                                Glide.with(context)
                                        .load(vipRowString[c])
                                        .diskCacheStrategy(APIUtils.glideDiskCache)
                                        .into(circleImage);
                                // Only the first part, and only if it is a URL, gets the tint
                                // overlay and the plus label. The promo color is parsed here
                                // without an emptiness check, so this case needs a parseable promo
                                // color; a parse failure ends the build through the outer catch.
                                if(c==0){
                                    RelativeLayout tintBackground=new RelativeLayout(context);
                                    tintBackground.setBackground(context.getDrawable(R.drawable.circle_element));
                                    tintBackground.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.parseColor(promoData.getPromoColor()), 65)));
                                    tintBackground.setElevation(8f);
                                    RelativeLayout.LayoutParams tintLayoutLp=new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.promoCardVipPhotoSize), context.getResources().getDimensionPixelSize(R.dimen.promoCardVipPhotoSize));
                                    tintLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                                    photoLayout.addView(tintBackground,tintLayoutLp);
                                    TextView plusLabel = new TextView(context);
                                    plusLabel.setText("+");
                                    plusLabel.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                                    plusLabel.setTextSize(30f);
                                    plusLabel.setElevation(9f);
                                    RelativeLayout.LayoutParams plusLabelLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    plusLabelLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                                    photoLayout.addView(plusLabel,plusLabelLp);
                                }
                                vipLinearLayout.addView(photoLayout);
                            }
                        }
                        scroll.addView(vipLinearLayout);
                    }
                    vipLayout.addView(scroll);
                    // A clickable full-size layer at elevation 2 covers the strip and takes its
                    // touches, and scrolling is also turned off in the sense that the scroll view
                    // itself is not clickable.
                    RelativeLayout virtualLayer=new RelativeLayout(context);
                    virtualLayer.setClickable(true);
                    virtualLayer.setElevation(2f);
                    RelativeLayout.LayoutParams virtualLayerLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    vipLayout.addView(virtualLayer, virtualLayerLp);
                    RelativeLayout.LayoutParams vipRowLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    vipRowLp.setMargins(0, 16, 0, 16);
                    if (id > 60) {
                        vipRowLp.addRule(RelativeLayout.BELOW, id - 1);
                    }
                    // Only header-card puts the VIP strip into the header; header-card-bottom does
                    // not apply here.
                    if(row.getRowAction() != null && row.getRowAction().equals("header-card") ){
                        headerLayout.addView(vipLayout,vipRowLp);
                    } else {
                        customElementLayout.addView(vipLayout, vipRowLp);
                    }
                }
                // Unlike the swipe version, each text view gets its own id, so later rows can
                // anchor below it. Text in a header-card row gets white or tinted styling to stand
                // out on the header.
                if (row.getRowType().equals("title") || row.getRowType().equals("text") || row.getRowType().equals("text_bold") || row.getRowType().equals("text_light") || row.getRowType().equals("text_small")) {
                    text = new TextView(context);
                    text.setId(id);
                    text.setText(Html.fromHtml(row.getRowTxt()));
                    text.setPadding(10, 8, 10, 8);
                    text.setTextColor(CTKUtils.getColorWrapper(context, R.color.black56));
                    switch (row.getRowType()) {
                        case "title":
                            text.setPadding(20, 8, 20, 8);
                            text.setTypeface(textTypeFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_med));
                            if (!promoData.getPromoColor().isEmpty()) {
                                text.setTextColor(Color.parseColor(promoData.getPromoColor()));
                            }
                            // A title inside the header gets a rounded whiteless background behind
                            // its promo-colored text.
                            if (row.getRowAction() != null && ((row.getRowAction().equals("header-card") || row.getRowAction().equals("header-card-bottom")) )) {
                                text.setBackground(context.getDrawable(R.drawable.radius_element));
                                text.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(context,R.color.whiteless)));
                            }
                            break;
                        case "text_bold":
                            text.setTypeface(textTypeFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_med));
                            text.setTextColor(CTKUtils.getColorWrapper(context,R.color.black87));
                            if (row.getRowAction() != null && ((row.getRowAction().equals("header-card") || row.getRowAction().equals("header-card-bottom")) )) {
                                text.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                            }
                            break;
                        case "text_light":
                            text.setTypeface(textFontFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_small));
                            text.setTextColor(CTKUtils.getColorWrapper(context,R.color.black25));
                            break;
                        case "text_small":
                            text.setTypeface(textFontFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_small));
                            text.setTextColor(CTKUtils.getColorWrapper(context,R.color.black54));
                            if (row.getRowAction() != null && ((row.getRowAction().equals("header-card") || row.getRowAction().equals("header-card-bottom")) )) {
                                text.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                            }
                            break;
                        default:
                            text.setTypeface(textFontFace);
                            text.setTextSize(context.getResources().getInteger(R.integer.font_normal));
                            if (row.getRowAction() != null && ((row.getRowAction().equals("header-card") || row.getRowAction().equals("header-card-bottom")) )) {
                                text.setTextColor(CTKUtils.getColorWrapper(context,R.color.white));
                            }
                            break;
                    }
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // Header text is centered with 20px margins. header-card-bottom pins it to the
                    // header's bottom; header-card places it below the previous id when there is
                    // one.
                    if (row.getRowAction() != null && ((row.getRowAction().equals("header-card") || row.getRowAction().equals("header-card-bottom")) )) {
                        RelativeLayout.LayoutParams  textRowlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textRowlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                        textRowlp.setMargins(20, 20, 20, 20);
                        if (row.getRowAction().equals("header-card-bottom")) {
                            textRowlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        } else {
                            if (id > 60) {
                                textRowlp.addRule(RelativeLayout.BELOW, id - 1);
                            }
                        }
                        headerLayout.addView(text, textRowlp);
                    } else {
                        // Text rows outside the header collect in textRow, whose id ends as that
                        // of the last such row.
                        textRow.setId(id);
                        textRow.addView(text);
                    }
                }
                // The button is pinned to the card's bottom and, when it is not the first row,
                // also placed below the previous id.
                if (row.getRowType().equals("button")) {
                    Button button=new Button(context);
                    button.setText(row.getRowTxt());
                    button.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.ctkGreen));
                    button.setTextColor(CTKUtils.getColorWrapper(context, R.color.white));
                    button.setTypeface(textFontFace);
                    button.setAllCaps(false);
                    button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    button.setTextSize(context.getResources().getInteger(R.integer.font_normal));
                    RelativeLayout.LayoutParams  buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                    if(id>60){
                        buttonLp.addRule(RelativeLayout.BELOW, id-1);
                    }
                    int finalKey = key;
                    // Passes the card layout and a null pagerSlide. A promo_card order takes the
                    // dialog path, which does not use pagerSlide.
                    buttonListener = view -> { ActionHandler(context, customElementLayout, promoData, finalKey,null); };
                    button.setOnClickListener(buttonListener);
                    customElementLayout.addView(button, buttonLp);
                }
                key++;
                id++;
            }
            // The text block goes below the last header with 8px side margins.
            RelativeLayout.LayoutParams textRowlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textRowlp.setMargins(8, 0, 8, 0);
            textRowlp.addRule(RelativeLayout.BELOW, topHeaderId);
            customElementLayout.addView(textRow, textRowlp);
            // the whole card above the text block reacts like the last button
            RelativeLayout.LayoutParams  clickElementLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            clickElementLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            clickElementLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // The click layer fills the card from the top down to the top edge of the text block,
            // at elevation 4, so it sits above the header content.
            clickElementLp.addRule(RelativeLayout.ABOVE, textRow.getId());
            RelativeLayout clickLayer = new RelativeLayout(context);
            clickLayer.setClickable(true);
            clickLayer.setElevation(4f);
            // When there is no button the listener is null; the layer was made clickable
            // beforehand, so it still takes taps and does nothing with them.
            clickLayer.setOnClickListener(buttonListener);
            customElementLayout.addView(clickLayer, clickElementLp);
            customElementLayout.setOnClickListener(buttonListener);
        } catch (Exception e) {}

        // Returned even if the try block stopped early, in which case only the views added before
        // the exception are present.
        return customElementLayout;
    }
}
