/*
 * Shows the signed-in user's subscription, credit package and list of activated credit services,
 * and lets the user switch automatic renewal on or off for each of them. onCreate shows a loading
 * overlay and starts MySubTask, which reports back through backMySub; that method fills the screen
 * through bindData. Each toggle opens a yes/no dialog, and a confirmed choice starts a save task.
 * The save result comes back through onBackBoolean, which on success starts MySubTask again, so
 * the screen is redrawn from fresh data. The nested holder and adapter draw one row per credit
 * service in a RecyclerView.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.Boost;
import apps.android.ctk.data.MySubscription;
import apps.android.ctk.interfaces.BackBoolean;
import apps.android.ctk.interfaces.BackMySub;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.MySubServiceTask;
import apps.android.ctk.task.MySubSetTask;
import apps.android.ctk.task.MySubTask;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Is its own callback for both task results: MySubscription data through BackMySub, and save
 * outcomes through BackBoolean.
 */
public class MyProfilSubscriptionActivity extends BaseActivity implements BackMySub,BackBoolean {
    /**
     * Keys passed to MySubSetTask to choose which autopay setting to change. SET_SUB_AUTOPAY is
     * sent for the subscription toggle and SET_KREDIT_AUTOPAY for the credit package toggle.
     */
    public static String SET_SUB_AUTOPAY = "setautopay";
    public static String SET_KREDIT_AUTOPAY = "setkreditautopay";
    public static String SET_SERVICE_AUTOPAY = "setkreditszolgautopay";
    /**
     * Full-screen overlay shown from onCreate until data arrives. Both the LoadingStopHelper
     * runnable and backMySub hide it.
     */
    private RelativeLayout loading_page;
    private BackMySub backMySub;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofil_subscription);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.header_myprofil_sub_profil));
        toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        setSupportActionBar(toolbar);
        CTKUtils.changeToolbarFont(toolbar, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loading_page = findViewById(R.id.loading_page);
        // The overlay starts visible so the half-filled layout is not seen before bindData runs.
        loading_page.setVisibility(View.VISIBLE);
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {

                loading_page.setVisibility(View.GONE);

            }
        });


        // Passes the activity as the BackMySub callback, so the loaded data arrives in backMySub.
        new MySubTask(this, this).execute();

    }


    /**
     * Fills every section from one MySubscription: subscription status, dates and autopay, credit
     * package amount, validity and autopay, then activated services and navigation buttons. It can
     * run more than once, because each successful save reloads the data and rebinds. Each run sets
     * text, visibility and click listeners again, and a listener reads the state from the sub it
     * was bound with. sub and its getSubscription, getKreditCsomag and getBoostList parts are
     * dereferenced without checks, so none may be null.
     */
    public void bindData(MySubscription sub) {




        Typeface font = CTKUtils.getFontTypeface(this);

        // title 1
        TextView title1 = findViewById(R.id.sub_settings_title);
        title1.setTypeface(font);
        title1.setTextSize(getResources().getInteger(R.integer.font_normal));

        // title 2
        TextView title2 = findViewById(R.id.sub_boost_title);
        title2.setTypeface(font);
        title2.setTextSize(getResources().getInteger(R.integer.font_normal));

        // subscription title
        TextView subscription_title = findViewById(R.id.sub_status_label);
        subscription_title.setTypeface(font);
        subscription_title.setTextSize(getResources().getInteger(R.integer.font_normal));

        // subscription status
        TextView subscription_status = findViewById(R.id.sub_status);
        subscription_status.setTypeface(font);
        subscription_status.setTextSize(getResources().getInteger(R.integer.font_normal));

        subscription_status.setText(sub.getSubscription().getCsomagTipus());

        View sep1 = findViewById(R.id.sub_sep1);
        View sep2 = findViewById(R.id.sub_sep2);

        TextView subscription_exp_title = findViewById(R.id.sub_exp_title);
        TextView subscription_exp = findViewById(R.id.sub_exp);
        RelativeLayout subscription_exp_row = findViewById(R.id.sub_exp_row);

        // The date row is filled only when the subscription has a status; otherwise the row and
        // the separator above it are hidden.
        if (sub.getSubscription().getHasSubscriptionStatus()) {

            subscription_exp_title.setTypeface(font);
            subscription_exp_title.setTextSize(getResources().getInteger(R.integer.font_normal));

            String startDate = sub.getSubscription().getStartDate();
            String endDate = sub.getSubscription().getEndDate();
            // Start and end dates go on separate lines of one TextView, for example start "S" and
            // end "E" give "S\nE".
            String umDate = startDate + "\n" + endDate;
            subscription_exp.setTypeface(font);
            subscription_exp.setTextSize(getResources().getInteger(R.integer.font_normal));
            subscription_exp.setText(umDate);
        }
        else {

            subscription_exp_row.setVisibility(View.GONE);
            sep2.setVisibility(View.GONE);
        }


        TextView renew_aszf = findViewById(R.id.sub_renew_aszf);
        renew_aszf.setTextSize(getResources().getInteger(R.integer.font_small));
        renew_aszf.setTypeface(font);


        Button renew_btn = findViewById(R.id.sub_renew);

        RelativeLayout autoline = findViewById(R.id.autopay_row);


        // Only when the user may change autopay is the toggle button styled and wired. In both
        // cases the current state is shown as bold text through Html.fromHtml.
        if (sub.getSubscription().getAllowedToChangeAutopay()) {


            TextView renew_title = findViewById(R.id.sub_renew_title);
            renew_title.setTypeface(font);
            renew_title.setTextSize(getResources().getInteger(R.integer.font_normal));

            TextView renew_value = findViewById(R.id.sub_renew_value);
            renew_value.setTypeface(font);
            renew_value.setTextSize(getResources().getInteger(R.integer.font_normal));

            String renew_txt = "";
            renew_txt = (sub.getSubscription().getAutoPayOn()) ? "<b>Bekapcsolva</b>" : "<b>Kikapcsolva</b>";

            renew_value.setText(Html.fromHtml(renew_txt));

            renew_btn.setTypeface(font);
            renew_btn.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
            // size in int resources
            renew_btn.setTextSize(getResources().getInteger(R.integer.font_normal));


            // The button offers the opposite of the current state. With autopay on, it reads
            // "Kikapcsolom" with a black25 tint; with autopay off, it reads "Bekapcsolom" with a
            // ctkGreen tint.
            if (sub.getSubscription().getAutoPayOn()) {

                renew_btn.setText("Kikapcsolom");
                renew_btn.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(this, R.color.black25)));

                renew_btn.setVisibility(View.VISIBLE);
            } else {

                renew_btn.setText("Bekapcsolom");
                renew_btn.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(this, R.color.ctkGreen)));
                renew_btn.setVisibility(View.VISIBLE);
            }

            renew_btn.setOnClickListener(v -> {


                // The target state is the inverse of the bound state, so an "on" subscription
                // produces setTo false. The dialog then uses alert_dialog_sub_off as its message.
                Boolean setTo = !sub.getSubscription().getAutoPayOn();

                DialogInterface.OnClickListener dialogClickListener = (DialogInterface dialog, int which) -> {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Inside these lambdas `this` is still the activity, so the activity
                            // itself goes to the task, the same object whose onBackBoolean handles
                            // the save result.
                            new MySubSetTask(MyProfilSubscriptionActivity.this, SET_SUB_AUTOPAY, setTo, this).execute();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                };

                String msg = getString((setTo) ? R.string.alert_dialog_sub_on : R.string.alert_dialog_sub_off);

                NotificationUtils.showYesOrNoMsg(MyProfilSubscriptionActivity.this,
                        getString(R.string.alert_dialog_sub_title),
                        msg,
                        dialogClickListener);
            });
        }
        else {

            // Without permission to change autopay, the current state is still shown, but the
            // terms text and the button are hidden.
            TextView renew_title = findViewById(R.id.sub_renew_title);
            renew_title.setTypeface(font);
            renew_title.setTextSize(getResources().getInteger(R.integer.font_normal));

            TextView renew_value = findViewById(R.id.sub_renew_value);
            renew_value.setTypeface(font);
            renew_value.setTextSize(getResources().getInteger(R.integer.font_normal));

            String renew_txt = "";
            renew_txt = (sub.getSubscription().getAutoPayOn()) ? "<b>Bekapcsolva</b>" : "<b>Kikapcsolva</b>";

            renew_value.setText(Html.fromHtml(renew_txt));

            renew_aszf.setVisibility(View.GONE);
            renew_btn.setVisibility(View.GONE);


        }


        TextView boost_title = findViewById(R.id.boost_value_label);
        boost_title.setTypeface(font);
        boost_title.setTextSize(getResources().getInteger(R.integer.font_normal));

        TextView boost_value = findViewById(R.id.boost_value);
        boost_value.setTypeface(font);
        boost_value.setTextSize(getResources().getInteger(R.integer.font_normal));

        // Shows the credit count followed by the literal suffix, so 12 becomes "12 kredit".
        boost_value.setText(sub.getKreditCsomag().getKreditDb() + " kredit");

        TextView boost_valid_title = findViewById(R.id.boost_valid_label);
        boost_valid_title.setTypeface(font);
        boost_valid_title.setTextSize(getResources().getInteger(R.integer.font_normal));

        TextView boost_valid_value = findViewById(R.id.boost_valid);
        boost_valid_value.setTypeface(font);
        boost_valid_value.setTextSize(getResources().getInteger(R.integer.font_normal));

        boost_valid_value.setText(sub.getKreditCsomag().getValidTo());

        LinearLayout boost_valid_line = findViewById(R.id.boost_valid_row);
        // getValidTo on the credit package is called without a null check, so it must return a
        // string. An empty string hides the whole validity row.
        if (sub.getKreditCsomag().getValidTo().isEmpty()) {

            boost_valid_line.setVisibility(View.GONE);
        }

        LinearLayout kredit_autoline = findViewById(R.id.kreditautopay_row);
        TextView kredit_renew_title = findViewById(R.id.kredit_renew_title);
        TextView kredit_renew_value = findViewById(R.id.kredit_renew_value);
        Button kredit_renew = findViewById(R.id.kredit_renew);
        TextView kredit_renew_remark = findViewById(R.id.kredit_renew_remark);
        TextView kredit_renew_aszf = findViewById(R.id.kredit_renew_aszf);

        // Same toggle pattern as the subscription autopay, but driven by the credit package flags.
        // It sends SET_KREDIT_AUTOPAY with its own dialog title, and it also styles the remark and
        // terms texts.
        if (sub.getKreditCsomag().isAllowedToChangeAutopay()) {

            kredit_renew_title.setTypeface(font);
            kredit_renew_title.setTextSize(getResources().getInteger(R.integer.font_normal));
            kredit_renew_title.setText(getString(R.string.sub_renew_title));

            kredit_renew_value.setTypeface(font);
            kredit_renew_value.setTextSize(getResources().getInteger(R.integer.font_normal));

            String renew_txt = "";
            renew_txt = (sub.getKreditCsomag()
                    .isAutoPayOn()) ? "<b>Bekapcsolva</b>" : "<b>Kikapcsolva</b>";


            kredit_renew_value.setText(Html.fromHtml(renew_txt));


            kredit_renew.setTypeface(font);
            kredit_renew.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
            // size in int resources
            kredit_renew.setTextSize(getResources().getInteger(R.integer.font_normal));


            if (sub.getKreditCsomag().isAutoPayOn()) {

                kredit_renew.setText("Kikapcsolom");
                kredit_renew.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(this, R.color.black25)));

                kredit_renew.setVisibility(View.VISIBLE);
            } else {

                kredit_renew.setText("Bekapcsolom");
                kredit_renew.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(this, R.color.ctkGreen)));
                kredit_renew.setVisibility(View.VISIBLE);
            }

            kredit_renew.setOnClickListener(v -> {

                Boolean setTo = !sub.getKreditCsomag().isAutoPayOn();

                DialogInterface.OnClickListener dialogClickListener = (DialogInterface dialog, int which) -> {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            new MySubSetTask(MyProfilSubscriptionActivity.this, SET_KREDIT_AUTOPAY, setTo, this).execute();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                };

                String msg = getString((setTo) ? R.string.alert_dialog_sub_on : R.string.alert_dialog_sub_off);

                NotificationUtils.showYesOrNoMsg(MyProfilSubscriptionActivity.this,
                        getString(R.string.alert_dialog_kredit_title),
                        msg,
                        dialogClickListener);
            });

            kredit_renew_remark.setTextSize(getResources().getInteger(R.integer.font_small));
            kredit_renew_remark.setTypeface(font);

            kredit_renew_aszf.setTextSize(getResources().getInteger(R.integer.font_small));
            kredit_renew_aszf.setTypeface(font);
        } else {

            // When the credit package autopay cannot be changed, the title, button, remark, terms
            // and the whole row are hidden.
            kredit_renew_title.setVisibility(View.GONE);
            kredit_renew.setVisibility(View.GONE);
            kredit_renew_remark.setVisibility(View.GONE);
            kredit_renew_aszf.setVisibility(View.GONE);
            kredit_autoline.setVisibility(View.GONE);
        }


        TextView boostList_title = findViewById(R.id.sub_boostList_title);
        boostList_title.setTypeface(font);
        boostList_title.setTextSize(getResources().getInteger(R.integer.font_normal));

        List<Boost> boostList = new ArrayList<Boost>();

        // Only services flagged as activated reach the list; the others are dropped.
        for (Boost b: sub.getBoostList().getBoostList()) {
            if (b.getActivated()) {

                boostList.add(b);
            }
        }

        RecyclerView boostListView = findViewById(R.id.boostList);
        TextView sub_alert = findViewById(R.id.service_alert);
        TextView sub_aszf = findViewById(R.id.service_aszf);

        // An empty list gets one placeholder Boost carrying only a message title, so the list
        // shows a line of text instead of nothing. The alert and terms texts are made visible only
        // when real services exist; in the empty case they keep whatever visibility the layout
        // gives them.
        if (boostList.size() == 0) {
            Boost _b = new Boost();
            _b.setTitle("Nincs használatban kredit szolgáltatás!");
            boostList.add(_b);
        } else {
            sub_alert.setVisibility(View.VISIBLE);
            sub_aszf.setVisibility(View.VISIBLE);
        }

        // A new adapter and layout manager are set on every bind, so a reload replaces the rows.
        boostListAdapter boostAdapter = new boostListAdapter(boostList);
        boostListView.setAdapter(boostAdapter);
        boostListView.setLayoutManager(new LinearLayoutManager(this));

        Button buyKreditButton = findViewById(R.id.buyKreditButton);
        buyKreditButton.setTypeface(font);
        buyKreditButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        buyKreditButton.setOnClickListener(v -> {

            startActivity(new Intent(this, KreditvasarlasActivity.class));
        });

        Button cronosPlusButton = findViewById(R.id.cronosPlusButton);
        cronosPlusButton.setTypeface(font);
        cronosPlusButton.setTextSize(getResources().getInteger(R.integer.font_normal));
        cronosPlusButton.setOnClickListener(v -> {

            startActivity(new Intent(this, ElofizetesActivity.class));
        });


        // The subscription purchase button is hidden once the subscription has a status, the same
        // condition that shows the date row.
        if (sub.getSubscription().getHasSubscriptionStatus()) {
            cronosPlusButton.setVisibility(View.GONE);
        }

        Button boostButton = findViewById(R.id.boostButton);
        boostButton.setOnClickListener(v -> {
            startActivity(new Intent(this, FelporgetActivity.class));
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Runs when MySubTask delivers data, both at first load and after each successful save. It
     * binds the data, hides the overlay and sends an analytics event each time.
     */
    @Override
    public void backMySub(MySubscription sub) {
        bindData(sub);
        loading_page.setVisibility(View.GONE);

        AnalyticsUtils.sendEvent(this, "beall_elofizetes");
    }

    @Override
    public void onBackBoolean(Boolean status) {



        // Comparing with true unboxes status, so the task must not report null. Only success
        // reloads; a failure shows the error alert and leaves the screen as it was.
        if (status == true) {

            // Reloading reruns bindData through backMySub, so buttons and labels show the saved
            // state and later clicks invert the new value.
            new MySubTask(this, this).execute();
            NotificationUtils.showAlertMsg(this, getString(R.string.alert_success_save));

        } else {

            NotificationUtils.showAlertMsg(this, getString(R.string.alert_error_save));
        }
    }


    /**
     * Holds the views of one credit service row, found once when the row is inflated.
     */
    public static class boostView extends RecyclerView.ViewHolder {


        TextView boostName;
        TextView boostValidTo;
        TextView boostAutoPayLabel;
        TextView boostAutoPayValue;
        Button boostAutoPayButton;
        View kredit_autoline;

        TextView boost_valid_label;


        /**
         * Looks up the views by id in the inflated fragment_boost_settings_row layout, so that
         * layout must contain each of these ids.
         */
        public boostView(View itemView) {
            super(itemView);

            boostName = itemView.findViewById(R.id.boostName);
            boostValidTo = itemView.findViewById(R.id.boostValidTo);

            boostAutoPayLabel = itemView.findViewById(R.id.boostAutoPayLabel);
            boostAutoPayValue = itemView.findViewById(R.id.boostAutoPayValue);
            boostAutoPayButton = itemView.findViewById(R.id.boostAutoPayButton);
            kredit_autoline = itemView.findViewById(R.id.kredit_autoline);




        }
    }

    /**
     * Inner, non-static class, so it can use the activity's resources, layout inflater and
     * callbacks. It draws the filtered list of activated services built in bindData.
     */
    public class boostListAdapter extends RecyclerView.Adapter<boostView> {

        List<Boost> boostList;



        // constructor
        public boostListAdapter(List<Boost> boostList) {

            this.boostList = boostList;

            this.notifyDataSetChanged();

        }


        @Override
        public boostView onCreateViewHolder(ViewGroup parent, int i) {

            LayoutInflater li = MyProfilSubscriptionActivity.this.getLayoutInflater();
            // Inflating with the parent and false takes the parent's layout params without
            // attaching the row. The RecyclerView attaches it itself.
            return new boostView(li.inflate(R.layout.fragment_boost_settings_row, parent, false));

        }

        /**
         * Rows are recycled, so each branch sets every view's visibility both ways. Otherwise a
         * row reused from another service would keep stale labels or buttons.
         */
        @Override
        public void onBindViewHolder(boostView vh, int pos) {


            final Boost b = boostList.get(pos);

            Typeface fontTypeFace = CTKUtils.getFontTypeface(MyProfilSubscriptionActivity.this);


            vh.boostName.setText(b.getTitle());
            // A non-null color must be in a format Color.parseColor accepts, such as "#RRGGBB", or
            // it throws. A null color falls back to the black56 resource.
            vh.boostName.setTextColor((b.getColor() != null) ? Color.parseColor(b.getColor()) : CTKUtils.getColorWrapper(MyProfilSubscriptionActivity.this, R.color.black56));
            vh.boostName.setTypeface(fontTypeFace);
            vh.boostName.setTextSize(getResources().getInteger(R.integer.font_normal));

            if (b.getValidTo() == null || b.getValidTo().isEmpty()) {

                vh.boostValidTo.setVisibility(View.GONE);
            } else {

                vh.boostValidTo.setVisibility(View.VISIBLE);
                vh.boostValidTo.setText(b.getValidTo());
                vh.boostValidTo.setTypeface(fontTypeFace);
                vh.boostValidTo.setTextSize(getResources().getInteger(R.integer.font_normal));
            }

            // A null autopay hides the whole autopay line for the row. True or false shows it with
            // the same label and button pattern as the top toggles.
            if (b.getAutoPay() != null) {

                vh.kredit_autoline.setVisibility(View.VISIBLE);
                vh.boostAutoPayLabel.setVisibility(View.VISIBLE);
                vh.boostAutoPayValue.setVisibility(View.VISIBLE);
                vh.boostAutoPayLabel.setText("Automatikus megújulás: ");
                vh.boostAutoPayLabel.setTypeface(fontTypeFace);
                vh.boostAutoPayLabel.setTextSize(getResources().getInteger(R.integer.font_normal));

                vh.boostAutoPayValue.setTypeface(fontTypeFace);
                vh.boostAutoPayValue.setTextSize(getResources().getInteger(R.integer.font_normal));
                vh.boostAutoPayValue.setText(b.getAutoPay() ? "Bekapcsolva" : "Kikapcsolva");

                vh.boostAutoPayButton.setText(b.getAutoPay() ? "Kikapcsolom" : "Bekapcsolom");
                vh.boostAutoPayButton.setTypeface(fontTypeFace);
                vh.boostAutoPayButton.setTextSize(getResources().getInteger(R.integer.font_normal));
                vh.boostAutoPayButton.setTextColor(CTKUtils.getColorWrapper(MyProfilSubscriptionActivity.this, R.color.white));
                vh.boostAutoPayButton.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(MyProfilSubscriptionActivity.this, (b.getAutoPay()) ? R.color.black25 : R.color.ctkGreen)));
                vh.boostAutoPayButton.setVisibility(View.VISIBLE);
                vh.boostAutoPayButton.setOnClickListener(v -> {
                    // Inverts the autopay value of this row's Boost. For example, false gives
                    // setTo true and the alert_dialog_sub_on message.
                    Boolean setTo = !b.getAutoPay();

                    DialogInterface.OnClickListener dialogClickListener = (DialogInterface dialog, int which) -> {

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Sends the service's function name and target state. The activity
                                // is the callback, so the result also goes through onBackBoolean
                                // and, on success, leads to a full reload.
                                new MySubServiceTask(MyProfilSubscriptionActivity.this, MyProfilSubscriptionActivity.this, b.getFuncName(), setTo).execute();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    };

                    String msg = getString((setTo) ? R.string.alert_dialog_sub_on : R.string.alert_dialog_sub_off);

                    NotificationUtils.showYesOrNoMsg(MyProfilSubscriptionActivity.this,
                            getString(R.string.alert_dialog_kreditservice_title),
                            msg,
                            dialogClickListener);
                });
            } else {

                vh.boostAutoPayLabel.setVisibility(View.GONE);
                vh.boostAutoPayValue.setVisibility(View.GONE);
                vh.boostAutoPayButton.setVisibility(View.GONE);
                vh.kredit_autoline.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {

            return (boostList != null) ? boostList.size() : 0;
        }



    }
}
