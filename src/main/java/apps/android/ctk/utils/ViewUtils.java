/*
 * Builds a read-only profile screen in code, as a stack of boxes inside a LinearLayout the caller
 * passes in. viewProfil may add a pending-approval notice, then for each group calls addBox
 * followed by a thin horizontal rule. addBox stacks addBoxTitle over addBoxContent. When editing
 * is on, the title row also shows an edit icon and a fill-percentage badge coloured by modFill,
 * with click handlers that open EditorActivity for the group's form type. Content is an accent bar
 * beside a column of label and value texts, one pair per field.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import apps.android.ctk.R;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.data.ViewProfilField;
import apps.android.ctk.data.ViewProfilGroup;
import apps.android.ctk.ui.EditorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewUtils {
    private  static  final String TAG="ProfilViewUtil";
    /**
     * Form types listed here get no accent bar beside their fields in addBoxContent.
     */
    private static List<String> noLineBoxType = new ArrayList<>(Arrays.asList("bemutatkozas"));
    /**
     * Static switch, set through setDebug, that turns on per-box logging in viewProfil for every
     * caller.
     */
    private static boolean DEBUG =false;
    public static String FIELD_SEPARATOR="_";
    public static String DISPLAY_SEPARATOR=", ";

    /**
     * Returns a RelativeLayout row; with addChangeImage false it holds only the title text, which
     * is hidden when the title is empty.
     */
    public static RelativeLayout addBoxTitle(Context ctx, ViewProfilGroup ProfilGroup, boolean addChangeImage) {
        String BOX_TITLE=ProfilGroup.getToolBarTitle();
        RelativeLayout.LayoutParams params_img2_img;
        int fillColor;

        int fillPercent=ProfilGroup.getFieldPercent();
        // Fill field modificator
            fillColor=modFill(fillPercent);
        ImageView img2 = new ImageView(ctx);

        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        TextView boxTitle = new TextView(ctx);
        boxTitle.setTypeface(CTKUtils.getFontTypeface(ctx));
        boxTitle.setTextSize(ctx.getResources().getInteger(R.integer.font_big));
        boxTitle.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.profilAccent));
        boxTitle.setText(BOX_TITLE);
        boxTitle.setGravity(2);
        boxTitle.setVisibility(BOX_TITLE.isEmpty()?View.GONE:View.VISIBLE);
        relativeLayout.addView(boxTitle);


            if (addChangeImage) {
                params_img2_img = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_img2_img.addRule(RelativeLayout.ALIGN_PARENT_END);
                // The icon needs an id so the percentage badge can be placed LEFT_OF it; the id is
                // set before the rule below refers to it.
                img2.setId(View.generateViewId());
                img2.setLayoutParams(params_img2_img);
                img2.setPadding(32, 8, 8, 32);
                img2.setImageDrawable(AppCompatResources.getDrawable(ctx, R.drawable.ic_edit));
                img2.setColorFilter(CTKUtils.getColorWrapper(ctx, R.color.black56));


                // Opens the editor for this group's form type. The same listener goes on the icon
                // and, below, on the whole row, so a tap anywhere on the title starts it.
                View.OnClickListener l =new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, EditorActivity.class);
                        intent.putExtra(EditorActivity.EDITOR_FORM_TYPE, ProfilGroup.getFormType());
                        ctx.startActivity(intent);
                    }
                };

                img2.setOnClickListener(l);
                relativeLayout.addView(img2);
                // Filled field percent
                RelativeLayout.LayoutParams params_img3_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_img3_text.addRule(RelativeLayout.LEFT_OF, img2.getId());


                TextView tv = new TextView(ctx);
                tv.setLayoutParams(params_img3_text);
                tv.setTypeface(CTKUtils.font);
                tv.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
                // Shows the raw number with a percent sign, e.g. 72 gives "72%" on the medium fill
                // drawable.
                tv.setText(fillPercent + "%");
                tv.setPadding(10, 8, 10, 8);
                tv.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.white));
                tv.setBackground(ctx.getResources().getDrawable(fillColor));
                relativeLayout.addView(tv);
                // Change image click listener
                relativeLayout.setOnClickListener(l);

            }
        return relativeLayout;
    }

     /**
      * Returns a horizontal row holding an optional accent bar and a vertical column. Each field
      * becomes a wrapper with its label above its value, and the label is hidden when empty.
      */
     public static LinearLayout addBoxContent(Context ctx, ViewProfilGroup ProfilGroup) {

         LinearLayout boxContentHorizontalContainer = new LinearLayout(ctx);
         boxContentHorizontalContainer.setLayoutParams(new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT

         ));

         boxContentHorizontalContainer.setPadding(0, 16, 0, 16);

         boxContentHorizontalContainer.setOrientation(LinearLayout.HORIZONTAL);

         // List.contains compares strings by content, so only an exact form-type match suppresses
         // the bar.
         if  (! noLineBoxType.contains(ProfilGroup.getFormType())) {
             // Seperator before fields
             boxContentHorizontalContainer.addView(fieldSeperator(ctx));
         }
         // Field and Values vertical layout
         LinearLayout boxFields = new LinearLayout(ctx);
         boxFields.setLayoutParams(new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT

         ));

         boxFields.setOrientation(LinearLayout.VERTICAL);

         for (ViewProfilField col : ProfilGroup.getFieldList()
         ) {
             LinearLayout fieldWrapper = new LinearLayout(ctx);
             fieldWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT
             ));
             fieldWrapper.setOrientation(LinearLayout.VERTICAL);
             fieldWrapper.setPadding(0, 0, 0, 16);
             // field label
             TextView fieldLabel = new TextView(ctx);
             fieldLabel.setTypeface(CTKUtils.getFontTypeface(ctx));
             fieldLabel.setText(col.getLabel());
             fieldLabel.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
             fieldLabel.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black87));
             fieldLabel.setVisibility(col.getLabel().isEmpty() ? View.GONE : View.VISIBLE);
             fieldWrapper.addView(fieldLabel);
             // Field Value
             TextView fieldValue = new TextView(ctx);
             fieldValue.setTypeface(CTKUtils.getFontLightTypeface(ctx));
             fieldValue.setText(col.getValue());
             // Both cases add 1.1 pixels of extra line spacing. The 1.26 multiplier applies only
             // to values that contain a newline and have a visible label; all other values use
             // 1.0.
             fieldValue.setLineSpacing((float) 1.1, (col.getValue().contains("\n") && ! col.getLabel().isEmpty())? 1.26f: 1.0f);
             fieldValue.setTextSize(ctx.getResources().getInteger(R.integer.font_normal));
             fieldValue.setTextColor(CTKUtils.getColorWrapper(ctx, R.color.black54));
             fieldWrapper.addView(fieldValue);
             boxFields.addView(fieldWrapper);
         }

         // Fields & values
         boxContentHorizontalContainer.addView(boxFields);

         return boxContentHorizontalContainer;
     }

     /**
      * Returns a bar 6 pixels wide that takes its height from the row, with margins of 8 pixels on
      * the left and 30 before the field column, in the accent colour.
      */
     public static View fieldSeperator(Context ctx) {
         LinearLayout.LayoutParams params;
         View verticalSepartor = new View(ctx);
         verticalSepartor.setLayoutParams(params = new LinearLayout.LayoutParams(
                 6,
                 LinearLayout.LayoutParams.MATCH_PARENT
         ));
         params.setMargins(8, 0, 30, 0);
         verticalSepartor.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.profilAccent));
         return verticalSepartor;
     }

     public static View viewSeperator(Context ctx, boolean isHorizontal, int thickness, int padding) {
         LinearLayout.LayoutParams params;

         View horizontalSeparator = new View(ctx);
         if (isHorizontal){
             horizontalSeparator.setLayoutParams(params = new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT,
                     1
             ));

             params.setMargins(padding, thickness, padding, thickness);
             horizontalSeparator.setBackgroundColor(CTKUtils.getColorWrapper(ctx, R.color.black25));
         }else{
             horizontalSeparator.setLayoutParams(params = new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT,
                     1
             ));
             params.setMargins(padding, thickness, padding, thickness);

         }

         horizontalSeparator.setPadding(0, 8, 0, 8);
         return horizontalSeparator;
     }

    /**
     * Stacks the title row over the content row. When addChangeImage is true, clicking anywhere on
     * the box also opens the editor, besides the title row's own listener.
     */
    public static LinearLayout addBox(Context ctx, ViewProfilGroup ProfilGroup, boolean addChangeImage) {
        View.OnClickListener changeListener;
        LinearLayout boxVerticalContainer = new LinearLayout(ctx);
        boxVerticalContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        boxVerticalContainer.setOrientation(LinearLayout.VERTICAL);
        boxVerticalContainer.setPadding(0, 16, 0, 16);
        boxVerticalContainer.addView(addBoxTitle(ctx,ProfilGroup,addChangeImage));
        boxVerticalContainer.addView(addBoxContent(ctx,ProfilGroup));

        if (addChangeImage) {
            changeListener=new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, EditorActivity.class);
                    intent.putExtra(EditorActivity.EDITOR_FORM_TYPE, ProfilGroup.getFormType());
                    ctx.startActivity(intent);
                }
            };

            // Change param click listener
            boxVerticalContainer.setOnClickListener(changeListener);

        }

        return boxVerticalContainer;
    }
    /*
     *  PROFIL DÖNAMIKUS MEGJELNÍTÉSE LISTAKÉNT
     *
     */
    public static void viewProfil(Context ctx, LinearLayout ProfilListLayout, ProfilDyna registerData) {
          // Delegates with editing off, so the boxes get no edit icon, badge or click handlers.
          viewProfil(ctx, ProfilListLayout, registerData, false);
    }
    /**
     * Appends to ProfilListLayout without removing its existing children, so a second call on the
     * same layout adds a second copy of every box. It also replaces that layout's own layout
     * params to add side and bottom margins.
     */
    public static void viewProfil(Context ctx, LinearLayout ProfilListLayout, ProfilDyna registerData, boolean addChangeImage) {
           TextView error;
            //Profil lista
            LinearLayout.LayoutParams params;

            params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(16, 0, 16, 10);
            ProfilListLayout.setLayoutParams(params);

            // The notice, a fixed Hungarian text about changes awaiting moderator approval, is
            // added above all boxes only when the profile carries the notvalidated flag.
            if(registerData.isFlag("notvalidated")){
                error = new TextView(ctx);
                error.setText("A módosított adatok a moderátor jóváhagyását követően lesznek láthatók mások számára.\nA módosított adatok 24 órán belül jóváhagyásra kerülnek.");
                error.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                error.setTextColor(CTKUtils.getColorWrapper(ctx,R.color.colorAccent));
                error.setBackgroundColor(CTKUtils.getColorWrapper(ctx,R.color.black12));
                error.setPadding(0,12,0,12);

                ProfilListLayout.addView(error);
            }


            // Each box is followed by a grey rule with 8 pixels of margin above and below,
            // including after the last box.
            for (ViewProfilGroup ProfilGroup : registerData.getDynamicForms()
            ) {
                if (DEBUG){
                    Log.v(TAG,registerData.getNick() + " BOX:" + ProfilGroup.getToolBarTitle() + ":" + ProfilGroup.getFormType());
                }
                ProfilListLayout.addView(addBox(ctx,ProfilGroup,addChangeImage));
                ProfilListLayout.addView(viewSeperator(ctx,true,8,0));
             }
    }

    public static void setDebug(boolean debug) {
        DEBUG =debug;
    }

    /**
     * Maps a percentage to a badge drawable with strict thresholds: above 80 is good, above 45 is
     * medium, and anything else, negatives included, is bad. So 81 gives fill_good, 80 gives
     * fill_med and 45 gives fill_bad.
     */
    public static int modFill(int percent) {
        int fill_color;
        if(percent > 80) {
            fill_color = R.drawable.fill_good;
        } else if(percent > 45) {
            fill_color = R.drawable.fill_med;
        } else {
            fill_color = R.drawable.fill_bad;
        }
        return fill_color;
    }
}
