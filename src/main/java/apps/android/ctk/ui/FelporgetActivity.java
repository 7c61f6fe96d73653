/*
 * Shows the user's credit balance and a list of boosts, and lets the user order one. Each onStart
 * runs BoostTask; its result in BackBoost fills the balance views and gives the BoostList to the
 * RecyclerView adapter. A row's order button starts OrderBoostTask, and orderBoostResponse then
 * does one of three things: it refreshes the list and shows the order dialog; it opens credit
 * purchase when the reply info is "nincs_kredit"; or it asks for a profile photo when the info is
 * "noPhoto". The loading overlay is shown before each BoostTask run and hidden when the data
 * arrives or when LoadingStopHelper fires.
 */
package apps.android.ctk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.Boost;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.BoostList;
import apps.android.ctk.interfaces.BackBoost;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.task.BoostTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.OrderBoostTask;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;

import com.bumptech.glide.Glide;

public class FelporgetActivity extends BaseActivity implements BackBoost , BackBoostInfo {

    /**
     * Holds the current BoostList, which BackBoost replaces as a whole.
     */
    AdapterBoostList mAdapter;
    /**
     * Regular app font, used for balance labels, slogans, prices, descriptions and buttons.
     */
    Typeface font;
    /**
     * Semibold font loaded from the assets, used only for boost titles.
     */
    Typeface font_bold;
    RelativeLayout loading_page;
    public static String TELSZAM_SERVICE="C_Func.tel_kiadas";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_felporget);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.header_felporger));
        toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(toolbar,this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RecyclerView boostRView =(RecyclerView) findViewById(R.id.boostList);
        mAdapter = new AdapterBoostList();
        // With stable ids, RecyclerView matches rows by getItemId rather than by holder identity.
        mAdapter.setHasStableIds(true);
        boostRView.setAdapter(mAdapter);

        boostRView.setHasFixedSize(true);
        // A one-column grid, so the rows are laid out as a vertical list.
        boostRView.setLayoutManager(new GridLayoutManager(this,1));
        font=CTKUtils.getFontTypeface(this);
        font_bold=Typeface.createFromAsset(getResources().getAssets(),"Montserrat-SemiBold.otf");
        loading_page=(RelativeLayout)findViewById(R.id.loading_page);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The list is reloaded on every start, so returning from the credit purchase or profile
        // screens shows current balances and boost states.
        getBoostTask();
    }

    /**
     * Shows the overlay and registers its hiding with LoadingStopHelper, then runs BoostTask with
     * this activity as both the context and the BackBoost receiver.
     */
    public void getBoostTask() {
        loading_page.setVisibility(View.VISIBLE);
        LoadingStopHelper.registerLoading(FelporgetActivity.this, new Runnable() {
            @Override
            public void run() {
                loading_page.setVisibility(View.GONE);
            }
        });

        BoostTask thread = new BoostTask(this,this);
        thread.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void BackBoost(BoostList mBoost) {
        mAdapter.mBoost=mBoost;

        TextView akt_egyenleg = (TextView) findViewById(R.id.akt_egyenleg);
        akt_egyenleg.setTypeface(font);
        akt_egyenleg.setTextColor(CTKUtils.getColorWrapper(this,R.color.black87));
        akt_egyenleg.setTextSize(this.getResources().getInteger(R.integer.font_normal));
        // For example, a kredit value of 5 shows the akt_boost_label string, a space, then "5
        // kredit".
        akt_egyenleg.setText(getString(R.string.akt_boost_label)+" "+mBoost.getKredit()+" kredit");

        TextView valid_egyenleg = (TextView) findViewById(R.id.valid_egyenleg);
        valid_egyenleg.setTypeface(font);
        valid_egyenleg.setTextColor(CTKUtils.getColorWrapper(this,R.color.black56));
        valid_egyenleg.setTextSize(this.getResources().getInteger(R.integer.font_small));
        valid_egyenleg.setText(getString(R.string.akt_boost_valid)+mBoost.getValidTo());

        // The validity line is hidden when getValidTo returns an empty string; it is set before it
        // is hidden, so its text is still ready when shown.
        valid_egyenleg.setVisibility(mBoost.getValidTo().isEmpty() ? View.GONE : View.VISIBLE);

        Button buyKredit=(Button)findViewById(R.id.buyKreditButtonredit);
        buyKredit.setTypeface(font);
        buyKredit.setTextSize(this.getResources().getInteger(R.integer.font_normal));
        buyKredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Kreditvásárlás!
                Intent intent = new Intent(FelporgetActivity.this, KreditvasarlasActivity.class);
                startActivity(intent);
            }
        });

        AnalyticsUtils.sendEvent(this, "kredit_info");

        loading_page.setVisibility(View.GONE);
        // notifyDataSetChanged is needed because the whole list object was replaced, not single
        // items.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void orderBoostResponse(BoostInfo response, String funcName) {
        // Success requires a non-null boost and an info value that is neither "nincs_kredit" nor
        // "noPhoto". A null boost with any other info value shows nothing.
        if ( response.getBoost()!=null && !response.getInfo().equals("nincs_kredit") && !response.getInfo().equals("noPhoto")) {
            // The list is reloaded so the balance and the boost states reflect the order while the
            // result dialog is open.
            getBoostTask();
            AlertDialog dialog = APIUtils.getBoostOrderDialog(this,response, null);
            dialog.show();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // The current window attributes are copied first, so only the width and height change
            // when they are reapplied.
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        else {
            // These are two separate checks rather than else-if, but one info string can match
            // only one of them.
            if (response.getInfo().equals("nincs_kredit")) {
                Intent intent = new Intent(this, KreditvasarlasActivity.class);
                // The function name of the failed order goes to the purchase screen under the
                // "orderFuncName" extra.
                intent.putExtra("orderFuncName",funcName);
                startActivity(intent);
            }
            if (response.getInfo().equals("noPhoto")) {
                Typeface font=CTKUtils.getFontTypeface(this);

                // The message body is built in code and passed to EditorUtils.createDialog as the
                // dialog content.
                LinearLayout messageLayout = new LinearLayout(this);
                messageLayout.setOrientation(LinearLayout.VERTICAL);
                messageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                messageLayout.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.white));
                messageLayout.setPadding(20, 20, 20, 20);

                TextView message = new TextView(this);
                message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                message.setPadding(0, 10, 0, 20);
                message.setTypeface(font);
                message.setTextSize(this.getResources().getInteger(R.integer.font_normal));
                message.setText("A szolgáltatás megrendeléséhez profil fotó feltöltése szükséges!\n"
                        + "Kérjük tölts fel egy képet magadról!");

                messageLayout.addView(message);

                AlertDialog.Builder dlg = EditorUtils.createDialog(this,"A szolgáltaltás megrendelése",messageLayout);
                // The upload button closes the dialog and opens MyProfilActivity on the tab with
                // index 1, with the "ctk-addPhoto" flag set.
                dlg.setPositiveButton(getString(R.string.uploadButtonLabel), (dialog, which) -> {
                    dialog.cancel();
                    //Kép Feltöltés!
                    Intent intent = new Intent(this, MyProfilActivity.class);

                    intent.putExtra(MyProfilActivity.PROFIL_TAB,1);
                    intent.putExtra("ctk-addPhoto", true);
                    startActivity(intent);
                });
                dlg.setNegativeButton(getString(R.string.cancelButtonLabel), (dialog, which) -> dialog.cancel());

                AlertDialog dialog = dlg.create();
                dialog.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void backBoostInfo(BoostInfo mBoostInfo) {

    }


    private class AdapterBoostList  extends RecyclerView.Adapter<FelporgetActivity.BoostView> {

        BoostList mBoost= new BoostList();

        @Override
        public FelporgetActivity.BoostView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.fragment_boost_row, parent, false);
            return new FelporgetActivity.BoostView(v);
        }

        @Override
        public void onBindViewHolder(final FelporgetActivity.BoostView holder, int position) {
            // Each element of getBoostList is cast to Boost; position is always below
            // getItemCount, so the lookup stays in range.
            final Boost boost = (Boost)mBoost.getBoostList().get(position);

            // The accent colour is the default. A non-null colour string from the boost replaces
            // it through Color.parseColor, which throws IllegalArgumentException for a string it
            // cannot parse.
            int boostColor= CTKUtils.getColorWrapper(FelporgetActivity.this,R.color.colorAccent);
            if (boost.getColor()!=null)
                boostColor=Color.parseColor(boost.getColor());

            // The icon button's background drawable is tinted with the row colour and set back
            // onto the button in the glyph branch.
            Drawable d = holder.boostIcon.getBackground();
            d.setTint(boostColor);

            // The icon is loaded as an image with Glide only when it is longer than one character
            // and the boost has no colour. Otherwise it is drawn as a glyph in the icon font on
            // the tinted button. A one-character icon therefore always shows as a glyph, and any
            // icon shows as a glyph once a colour is set.
            if (boost.getIcon().length() > 1 && boost.getColor() == null) {
                holder.boostImg.setVisibility(View.VISIBLE);
                holder.boostIcon.setVisibility(View.GONE);
                Glide.with(FelporgetActivity.this)
                        .load(boost.getIcon())
                        .diskCacheStrategy(APIUtils.glideDiskCache)
                        .into(holder.boostImg);
            } else {
                holder.boostIcon.setVisibility(View.VISIBLE);
                holder.boostImg.setVisibility(View.GONE);

                holder.boostIcon.setTypeface(CTKUtils.getFontIconTypeface(FelporgetActivity.this));
                holder.boostIcon.setTextColor(CTKUtils.getColorWrapper(FelporgetActivity.this,R.color.white));
                holder.boostIcon.setBackground(d);
                holder.boostIcon.setText(boost.getIcon());
                holder.boostIcon.setTextSize(FelporgetActivity.this.getResources().getInteger(R.integer.icon_font_big));
                holder.boostIcon.setClickable(false);
            }

            holder.boostTitle.setText(boost.getTitle());
            holder.boostTitle.setTypeface(font_bold);
            holder.boostTitle.setTextColor(boostColor);
            holder.boostTitle.setTextSize(FelporgetActivity.this.getResources().getInteger(R.integer.font_med));
            holder.boostTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,FelporgetActivity.this.getDrawable(R.drawable.ic_expand_more),null);
            // Tapping the title toggles the description and swaps the arrow between expand-more
            // and expand-less.
            holder.boostTitle.setOnClickListener(view -> {
                holder.boostTitle.setText(boost.getTitle());
                if (holder.boostDescription.getVisibility()==View.VISIBLE) {
                    holder.boostDescription.setVisibility(View.GONE);
                    Drawable drawable=FelporgetActivity.this.getDrawable(R.drawable.ic_expand_more);
                    holder.boostTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawable,null);
                } else {
                    holder.boostDescription.setVisibility(View.VISIBLE);
                    Drawable drawable=FelporgetActivity.this.getDrawable(R.drawable.ic_expand_less);
                    holder.boostTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawable,null);
                }
            });

            // The description, slogan and price texts are interpreted as HTML.
            holder.boostDescription.setText(Html.fromHtml(boost.getDescription()));
            holder.boostDescription.setTypeface(font);
            holder.boostDescription.setTextSize(FelporgetActivity.this.getResources().getInteger(R.integer.font_small));
            // Every bind collapses the description, so a recycled row never keeps another boost's
            // expanded state.
            holder.boostDescription.setVisibility(View.GONE);

            holder.boostSzlogen.setTypeface(font);
            holder.boostSzlogen.setTextSize(FelporgetActivity.this.getResources().getInteger(R.integer.font_normal));

            // The kredit and termination values are formatted into the boost_kredit string
            // resource, then shown bold for inactive boosts and plain with the auto-renewal state
            // for active ones.
            String kredBoost = FelporgetActivity.this.getString(R.string.boost_kredit,boost.getKredit(),boost.getTermination());
            holder.boostKredit.setTypeface(font);
            holder.boostKredit.setTextSize(FelporgetActivity.this.getResources().getInteger(R.integer.font_normal));
            if (!boost.getActivated()) {
                holder.boostSzlogen.setText(Html.fromHtml(boost.getSlogen()));
                holder.boostKredit.setText(Html.fromHtml("<b>"+kredBoost+"</b>"));
            }
            else {
                holder.boostSzlogen.setText(Html.fromHtml("<b>Ez a szolgáltatás aktív , érvényes:</b><br/>"+boost.getValidTo()));
                holder.boostKredit.setText(Html.fromHtml(kredBoost+"<br/>Automatikus megújulás:<b> "+(boost.getAutoPay()?"bekapcsolva":"kikapcsolva") +"</b>"));
            }

            // The order button shows only for boosts that can be activated and are not yet active.
            if (boost.isCanBeActivated() && !boost.getActivated()) {
                // A recycled row may have hidden the button before
                holder.boostOrderButton.setVisibility(View.VISIBLE);
                holder.boostOrderButton.setTypeface(font);
                holder.boostOrderButton.setTextSize(FelporgetActivity.this.getResources().getInteger(R.integer.font_normal));
                holder.boostOrderButton.setOnClickListener(view -> {
                    // Each click starts a new OrderBoostTask with this boost's function name, and
                    // the reply arrives in orderBoostResponse.
                    OrderBoostTask task = new OrderBoostTask(FelporgetActivity.this,boost.getFuncName(),FelporgetActivity.this);
                    task.execute();
                });
            } else {
                holder.boostOrderButton.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null boost list counts as zero rows.
            return (mBoost.getBoostList() == null ? 0 : mBoost.getBoostList().size());
        }

        // Stable ids are on: without an id per row, a scrolled-in row reused another boost's card.
        @Override
        public long getItemId(int position) {
            return position;
        }

    }
    /**
     * Holds the views of one fragment_boost_row, looked up once when the holder is created, so
     * onBindViewHolder can set them directly.
     */
    public static class BoostView extends RecyclerView.ViewHolder {

        Button boostIcon;
        ImageView boostImg;
        TextView boostTitle;
        TextView boostSzlogen;
        TextView boostKredit;
        TextView boostDescription;
        Button boostOrderButton;

        public BoostView(View v) {
            super(v);

            boostIcon=(Button)v.findViewById(R.id.boostIcon);
            boostImg=(ImageView)v.findViewById(R.id.boostImg);
            boostTitle=(TextView)v.findViewById(R.id.boostTitle);
            boostSzlogen=(TextView)v.findViewById(R.id.boostSzlogen);
            boostKredit=(TextView)v.findViewById(R.id.boostKredit);
            boostDescription=(TextView)v.findViewById(R.id.boostDescription);
            boostOrderButton=(Button)v.findViewById(R.id.boostOrderButton);
        }
    }

}
