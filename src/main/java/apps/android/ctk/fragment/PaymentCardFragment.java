/*
 * Shows the subscription packets of one payment method as up to three fixed cards, followed by a
 * single-column list of any further packets, each with a button that leads to payment. newInstance
 * stores the whole SubscriptionList and the payment type in the arguments, and onCreate reads them
 * back into fields. onCreateView then picks the OTP or SMS packet list and fills the cards and the
 * list from it. The cards take the first packets and the adapter starts at index mainSub, so both
 * depend on that split. Every order button is built by orderButton, whose click handler reads
 * subList at tap time and either starts PaymentActivity or shows an alert when a subscription is
 * already active.
 */
package apps.android.ctk.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.SubPacket;
import apps.android.ctk.data.SubscriptionList;
import apps.android.ctk.ui.PaymentActivity;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CustomTypeFaceSpan;
import apps.android.ctk.utils.NotificationUtils;

import java.util.List;

/**
 * Fragment whose data comes only from the arguments bundle that newInstance fills, since onCreate
 * reads both values from it.
 */
public class PaymentCardFragment extends Fragment {

    /**
     * Argument key for the payment type string; the values handled by name are "otp" and "sms".
     */
    public static final String PAYMENT_TYPE      = "paymentType";
    /**
     * Argument key for the serialized SubscriptionList, which holds the packets of both payment
     * types plus subscription and help desk data.
     */
    public static final String PAYMENT_LIST      = "paymentList";

    Typeface font;
    SubscriptionList subList;

    /**
     * Number of packets drawn as fixed cards; packets from this index on go to the RecyclerView,
     * and the adapter offsets its positions by this value.
     */
    int mainSub = 3;
    AdapterSubList mAdapter;

    /**
     * Packets of the chosen payment type, set in onCreateView and shared with the adapter.
     */
    List<SubPacket> paymentList;
    String getPaymentType;

    /**
     * Puts both values into the fragment's arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static PaymentCardFragment newInstance(SubscriptionList paymentList, String paymentType) {
        Bundle args = new Bundle();
        args.putSerializable(PAYMENT_TYPE    , paymentType);
        args.putSerializable(PAYMENT_LIST    , paymentList);

        PaymentCardFragment cardFragment = new PaymentCardFragment();
        cardFragment.setArguments(args);
        return cardFragment;
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public PaymentCardFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Both values were stored as Serializable; the type is read back with getString, which
        // returns the String stored under that key.
        subList = (SubscriptionList) bundle.getSerializable(PAYMENT_LIST);
        getPaymentType = bundle.getString(PAYMENT_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_card, container, false);

        Typeface font = CTKUtils.getFontTypeface(this.getContext());

        // Any type other than "sms", including "otp", selects the OTP packets.
        switch (getPaymentType) {
            case "otp":
                paymentList = subList.getOtpPackets();
                break;
            case "sms":
                paymentList = subList.getSmsPackets();
                break;
            default:
                paymentList = subList.getOtpPackets();
                break;
        }
        Log.v("PaymentCardFragment", "Start payment page:" + getPaymentType);

        TextView elofizetes_info = view.findViewById(R.id.elofizetes_info);
        // The info box is hidden only when there is no call-to-action text and the subscription
        // status flag is false. Otherwise it shows the CTA, or, lacking one, the package type and
        // end date, and the text is parsed as HTML.
        if (subList.getCta() == null && !subList.getSubscription().getHasSubscriptionStatus()) {
            elofizetes_info.setVisibility(View.GONE);
        } else {
            String txt = (subList.getCta() != null) ? subList.getCta() : subList.getSubscription().getCsomagTipus() + "\n előfizetésed érvényes:\n" + subList.getSubscription().getEndDate();
            elofizetes_info.setTypeface(font);
            elofizetes_info .setText(Html.fromHtml(txt));
            // setTextSize treats the integer resource as a size in scaled pixels; every text size
            // below is set the same way.
            elofizetes_info .setTextSize(this.getResources().getInteger(R.integer.font_big));
            elofizetes_info.setBackground(this.getResources().getDrawable(R.drawable.bg_profil_inger));
        }

        TextView  labla_c = view.findViewById(R.id.elofizetes_lablec);
        // The footer shows the help desk text from the subscription data.
        labla_c.setText(subList.getHelpDesk());

        TextView aszf = view.findViewById(R.id.elofizetes_aszf);
        aszf.setText(R.string.alert_sub_autopayaszf);

        // One-state color list that maps the enabled state to the highlight color; it tints the
        // discount badge of highlighted packets.
        ColorStateList highColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        CTKUtils.getColorWrapper(getContext(), R.color.high_kedv)
                }
        );

        //Segmenten1
        RelativeLayout sub1_page   = view.findViewById(R.id.sub1_page);
        TextView sub1_label        = view.findViewById(R.id.sub1_label);
        FrameLayout sub1_arrow     = view.findViewById(R.id.sub1_arrow);

        // The first card is filled only when there are at least two packets. With exactly one
        // packet, that packet goes to the second card instead.
        if(paymentList != null && paymentList.size() > 1) {
            SubPacket sub1 = paymentList.get(0);
            {
                // A non-empty highlight text shows the label and its arrow. Empty text makes both
                // INVISIBLE, so they keep their space in the layout.
                if(!sub1.getHighlightedText().isEmpty()) {
                    sub1_label.setVisibility(View.VISIBLE);
                    sub1_arrow.setVisibility(View.VISIBLE);

                    sub1_label.setText(sub1.getHighlightedText());
                }else{
                    sub1_label.setVisibility(View.INVISIBLE);
                    sub1_arrow.setVisibility(View.INVISIBLE);
                }
                TextView sub_int = view.findViewById(R.id.sub1_time);
                // Puts the termination and its unit on two lines and sizes the unit to 60% by
                // spanning the last unit-length characters. For a termination of 12 and a
                // three-letter unit, the text has 6 characters and the span covers 3 to 6.
                SpannableString ssT = new SpannableString(sub1.getTermination() + "\n" +  sub1.getTerminationUnit());
                ssT.setSpan(new RelativeSizeSpan(0.6f), ssT.length() - sub1.getTerminationUnit().length(), ssT.length(),0);
                sub_int.setText(ssT);
                sub_int.setTypeface(font);
                sub_int.setTextSize(this.getResources().getInteger(R.integer.font_big));

                TextView sub_prc = view.findViewById(R.id.sub1_price);
                // Shows the bracketed price at 80% size above the per-unit price. The span end, 2
                // plus the price length, covers both brackets, so a seven-character price is
                // spanned from 0 to 9.
                SpannableString ssP = new SpannableString("(" + sub1.getPrice() + ")\n" + sub1.getFtPerHonap() + " Ft/" + sub1.getTerminationUnit());
                ssP.setSpan(new RelativeSizeSpan(0.8f), 0, (2 + sub1.getPrice().length()), 0);
                sub_prc.setText(ssP);
                sub_prc.setTypeface(font);
                sub_prc.setTextSize(this.getResources().getInteger(R.integer.font_small));

                TextView sub_kr = view.findViewById(R.id.sub1_kredit);
                // The credit is shown in pinkyred only when it is positive; otherwise the view is
                // INVISIBLE and keeps its space.
                if (sub1.getCredit() > 0) {
                    SpannableString ssK = new SpannableString("+" + sub1.getCredit() + " kredit");
                    int pinkyred = CTKUtils.getColorWrapper(getContext(), R.color.pinkyred);
                    ssK.setSpan(new ForegroundColorSpan(pinkyred), 0, ssK.length(), 0);
                    sub_kr.setText(ssK);
                    sub_kr.setTypeface(font);
                    sub_kr.setTextSize(this.getResources().getInteger(R.integer.font_xsmall));
                }else{
                    sub_kr.setVisibility(View.INVISIBLE);
                }
                TextView sub_kd = view.findViewById(R.id.sub1_kedv);
                // The discount badge is made visible and filled only for a positive percentage,
                // formatted like "-15 %".
                if (sub1.getKedvezmeny() > 0) {
                    sub_kd.setVisibility(View.VISIBLE);
                    sub_kd.setText("-" + sub1.getKedvezmeny() + " %");
                    sub_kd.setTypeface(font);
                    sub_kd.setTextSize(this.getResources().getInteger(R.integer.font_small));
                }
                // Highlighted packets get white text on the highlight background with padding. The
                // new LinearLayout params with margins replace the time view's previous params,
                // and the margins apply only inside a LinearLayout parent.
                if(sub1.isHighlighted()){
                    sub_int.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                    sub_int.setPadding(36, 26, 36, 26);
                    sub_int.setBackground(this.getResources().getDrawable(R.drawable.high_kredit));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(6, 30, 6, 30);
                    sub_int.setLayoutParams(layoutParams);

                    // The discount badge turns white on the highlight tint.
                    sub_kd.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                    sub_kd.setBackgroundTintList(highColorList);
                }

                Button sub1_button = view.findViewById(R.id.sub1_button);
                // The accessibility description names the payment type through a format string.
                sub1_button.setContentDescription(getString(R.string.cdesc_paySubButton, sub1.getPaymentType()));
                // orderButton sets the label and the click handling; this two-argument form stacks
                // the icon above the text.
                orderButton(sub1_button, sub1);
            }
        }else{
            // With fewer than two packets, the first card's label and arrow are removed and the
            // card is made INVISIBLE, so the other cards keep their positions.
            sub1_label.setVisibility(View.GONE);
            sub1_arrow.setVisibility(View.GONE);
            sub1_page.setVisibility(View.INVISIBLE);
        }

        //Segmenten2
        RelativeLayout sub2_page   = view.findViewById(R.id.sub2_page);
        TextView sub2_label        = view.findViewById(R.id.sub2_label);
        FrameLayout sub2_arrow     = view.findViewById(R.id.sub2_arrow);

        // The second card shows index 1 when there are two or more packets and index 0 when there
        // is exactly one, so a single packet appears in the middle slot.
        if( (paymentList != null && paymentList.size() > 1) || paymentList.size() > 0) {
            int listIndex = (paymentList.size() > 1) ? 1 : 0;
            SubPacket sub2 = paymentList.get(listIndex);
            {
                if(!sub2.getHighlightedText().isEmpty()) {
                    sub2_label.setVisibility(View.VISIBLE);
                    sub2_arrow.setVisibility(View.VISIBLE);

                    sub2_label.setText(sub2.getHighlightedText());
                }else{
                    sub2_label.setVisibility(View.INVISIBLE);
                    sub2_arrow.setVisibility(View.INVISIBLE);
                }

                TextView sub_int = view.findViewById(R.id.sub2_time);
                SpannableString ssT = new SpannableString(sub2.getTermination() + "\n" +  sub2.getTerminationUnit());
                ssT.setSpan(new RelativeSizeSpan(0.6f), ssT.length() - sub2.getTerminationUnit().length(), ssT.length(), 0);
                sub_int.setText(ssT);
                sub_int.setTypeface(font);
                sub_int.setTextSize(this.getResources().getInteger(R.integer.font_big));

                TextView sub_prc = view.findViewById(R.id.sub2_price);
                SpannableString ssP = new SpannableString("(" + sub2.getPrice() + ")\n" + sub2.getFtPerHonap() + " Ft/" + sub2.getTerminationUnit());
                ssP.setSpan(new RelativeSizeSpan(0.8f), 0, (2 + sub2.getPrice().length()), 0);
                sub_prc.setText(ssP);
                sub_prc.setTypeface(font);
                sub_prc.setTextSize(this.getResources().getInteger(R.integer.font_small));

                TextView sub_kr = view.findViewById(R.id.sub2_kredit);
                if (sub2.getCredit() > 0) {
                    SpannableString ssK = new SpannableString("+" + sub2.getCredit() + " kredit");
                    int pinkyred = CTKUtils.getColorWrapper(getContext(), R.color.pinkyred);
                    ssK.setSpan(new ForegroundColorSpan(pinkyred), 0, ssK.length(), 0);

                    sub_kr.setText(ssK);
                    sub_kr.setTypeface(font);
                    sub_kr.setTextSize(this.getResources().getInteger(R.integer.font_xsmall));
                }else{
                    sub_kr.setVisibility(View.INVISIBLE);
                }

                TextView sub_kd = view.findViewById(R.id.sub2_kedv);
                if (sub2.getKedvezmeny() > 0) {
                    sub_kd.setVisibility(View.VISIBLE);
                    sub_kd.setText("-" + sub2.getKedvezmeny() + " %");
                    sub_kd.setTypeface(font);
                    sub_kd.setTextSize(this.getResources().getInteger(R.integer.font_small));
                }

                Button sub2_button = view.findViewById(R.id.sub2_button);
                orderButton(sub2_button, sub2);
                sub2_button.setContentDescription(getString(R.string.cdesc_paySubButton, sub2.getPaymentType()));

                // Applies the same highlight styling as the first card, here after the button is
                // bound; the two steps touch different views.
                if(sub2.isHighlighted()){
                    sub_int.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                    sub_int.setPadding(36, 26, 36, 26);
                    sub_int.setBackground(this.getResources().getDrawable(R.drawable.high_kredit));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(6, 30, 6, 30);
                    sub_int.setLayoutParams(layoutParams);

                    sub_kd.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                    sub_kd.setBackgroundTintList(highColorList);
                }
            }
        }else{
            sub2_label.setVisibility(View.GONE);
            sub2_arrow.setVisibility(View.GONE);
            sub2_page.setVisibility(View.INVISIBLE);
        }

        //Segmenten3
        RelativeLayout sub3_page   = view.findViewById(R.id.sub3_page);
        TextView sub3_label        = view.findViewById(R.id.sub3_label);
        FrameLayout sub3_arrow     = view.findViewById(R.id.sub3_arrow);

        // The third card needs at least three packets and shows index 2.
        if(paymentList != null && paymentList.size() > 2) {
            SubPacket sub3 = paymentList.get(2);
            {
                if(!sub3.getHighlightedText().isEmpty()) {
                    sub3_label.setVisibility(View.VISIBLE);
                    sub3_arrow.setVisibility(View.VISIBLE);

                    sub3_label.setText(sub3.getHighlightedText());
                }else{
                    sub3_label.setVisibility(View.INVISIBLE);
                    sub3_arrow.setVisibility(View.INVISIBLE);
                }

                TextView sub_int = view.findViewById(R.id.sub3_time);
                SpannableString ssT = new SpannableString(sub3.getTermination() + "\n" +  sub3.getTerminationUnit());
                ssT.setSpan(new RelativeSizeSpan(0.6f), ssT.length() - sub3.getTerminationUnit().length(), ssT.length(),0);
                sub_int.setText(ssT);
                sub_int.setTypeface(font);
                sub_int.setTextSize(this.getResources().getInteger(R.integer.font_big));

                TextView sub_prc = view.findViewById(R.id.sub3_price);
                SpannableString ssP = new SpannableString("(" + sub3.getPrice() + ")\n" + sub3.getFtPerHonap() + " Ft/" + sub3.getTerminationUnit());
                ssP.setSpan(new RelativeSizeSpan(0.8f), 0, (2 + sub3.getPrice().length()), 0);
                sub_prc.setText(ssP);
                sub_prc.setTypeface(font);
                sub_prc.setTextSize(this.getResources().getInteger(R.integer.font_small));

                TextView sub_kr = view.findViewById(R.id.sub3_kredit);
                if (sub3.getCredit() > 0) {
                    SpannableString ssK = new SpannableString("+" + sub3.getCredit() + " kredit");
                    int pinkyred = CTKUtils.getColorWrapper(getContext(), R.color.pinkyred);
                    ssK.setSpan(new ForegroundColorSpan(pinkyred), 0, ssK.length(), 0);
                    sub_kr.setText(ssK);
                    sub_kr.setTypeface(font);
                    sub_kr.setTextSize(this.getResources().getInteger(R.integer.font_xsmall));
                }else{
                    sub_kr.setVisibility(View.INVISIBLE);
                }
                TextView sub_kd = view.findViewById(R.id.sub3_kedv);
                if (sub3.getKedvezmeny() > 0) {
                    sub_kd.setVisibility(View.VISIBLE);
                    sub_kd.setText("-" + sub3.getKedvezmeny() + " %");
                    sub_kd.setTypeface(font);
                    sub_kd.setTextSize(this.getResources().getInteger(R.integer.font_small));
                }

                if(sub3.isHighlighted()){
                    sub_int.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                    sub_int.setPadding(36, 26, 36, 26);
                    sub_int.setBackground(this.getResources().getDrawable(R.drawable.high_kredit));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(6, 30, 6, 30);
                    sub_int.setLayoutParams(layoutParams);

                    sub_kd.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                    sub_kd.setBackgroundTintList(highColorList);
                }

                Button sub3_button = view.findViewById(R.id.sub3_button);
                sub3_button.setContentDescription(getString(R.string.cdesc_paySubButton, sub3.getPaymentType()));
                orderButton(sub3_button, sub3);
            }

        }else{
            // With two or fewer packets, the third card is hidden the same way as the first.
            sub3_label.setVisibility(View.GONE);
            sub3_arrow.setVisibility(View.GONE);
            sub3_page.setVisibility(View.INVISIBLE);
        }

        // Only packets beyond the three cards go to the list. For five packets the list shows two
        // rows, for indices 3 and 4.
        if(paymentList != null && paymentList.size() > mainSub) {
            RecyclerView nRecyclerView = view.findViewById(R.id.recycler_elofizeteslist);
            nRecyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the full list and skips the first mainSub entries itself.
            mAdapter =  new AdapterSubList(paymentList);
            mAdapter.setHasStableIds(false);
            nRecyclerView.setAdapter(mAdapter);
            nRecyclerView.setHasFixedSize(true);
            // A grid with a span count of 1 lays the rows out as a single column.
            nRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 1));
        }

        return view;
    }

    /**
     * Card variant of the button, with the icon and the label on separate lines.
     */
    private void orderButton(Button sub1_button, SubPacket sub1) {
        orderButton(sub1_button, sub1, true);
    }

    /**
     * Builds the button text as one icon glyph followed by a label, then binds the click handler.
     * Type "otp" gets the card label and any other type gets the SMS label; isNewLine chooses a
     * line break or a space after the glyph.
     */
    private void orderButton(Button sub1_button, SubPacket sub1, boolean isNewLine) {
        SpannableStringBuilder biggerText;
        if(sub1.getPaymentType().equals("otp")){
            biggerText = new SpannableStringBuilder("W" + ((isNewLine) ? "\n" : " ") + "Bankkártya");
        }else{
            biggerText = new SpannableStringBuilder("X" + ((isNewLine) ? "\n" : " ") + "Mobil SMS");
        }
        Typeface fa = CTKUtils.getFontIconTypeface(getContext());
        // Only the first character, the glyph, uses the icon font. It is drawn at 2x size when
        // stacked and at 1.1x when inline in a list row.
        biggerText.setSpan(new CustomTypeFaceSpan("", fa), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(isNewLine) {
            biggerText.setSpan(new RelativeSizeSpan(2f), 0, 1, 0);
        }else {
            biggerText.setSpan(new RelativeSizeSpan(1.1f), 0, 1, 0);
        }
        sub1_button.setText(biggerText);
        // Reads the subscription status when tapped. Without an active status it logs the choice
        // and opens PaymentActivity with the packet id, its payment type and the uid; with one, it
        // only shows an alert.
        sub1_button.setOnClickListener(view -> {
            if(!subList.getSubscription().getHasSubscriptionStatus()) {

                Intent intent = new Intent(getContext(), PaymentActivity.class);
                intent.putExtra("packageId", sub1.getId());
                intent.putExtra("paymentType", sub1.getPaymentType());
                intent.putExtra("uid", subList.getUid());

                // The analytics event carries the payment type and the price string, with HUF as
                // the currency.
                Bundle params = new Bundle();
                params.putString("paymentType", sub1.getPaymentType());
                params.putString("value", sub1.getPrice());
                params.putString("currency", "HUF");
                AnalyticsUtils.sendEvent(getContext(), "elofiz_valasztas", params);

                startActivity(intent);
            }else{
                NotificationUtils.showAlertMsg(getContext(), "Előfizetésed aktív!");
            }
        });
    }

    /**
     * Adapter for the packets past the fixed cards; adapter position 0 maps to list index mainSub.
     */
    private class AdapterSubList extends RecyclerView.Adapter<SubView> {
        List<SubPacket> mSubList;

        public AdapterSubList(List<SubPacket> subL) {
            mSubList = subL;

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SubView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with the activity's inflater and is not attached to the parent,
            // as RecyclerView requires.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.fragment_payment_row, parent, false);
            return new SubView(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SubView holder, int position) {
            // Shifts by mainSub, so with the current value position 0 reads list index 3.
            int arrayIndex = position + mainSub;
            SubPacket packet = mSubList.get(arrayIndex);

            // Puts the termination, unit and bracketed price in one text. The last characters, 2
            // plus the price length, hold the bracketed price and get 60% size, and the leading
            // termination digits get pinkyred. For termination 12, a three-letter unit and a
            // seven-character price, the text has 16 characters, the size span covers 7 to 16 and
            // the color span covers 0 to 2.
            SpannableString ssT = new SpannableString(packet.getTermination() + " " +  packet.getTerminationUnit() + "\n(" + packet.getPrice() + ")");
            ssT.setSpan(new RelativeSizeSpan(0.6f), ssT.length() - (2 + packet.getPrice().length()), ssT.length(),0);
            ssT.setSpan(new ForegroundColorSpan(CTKUtils.getColorWrapper(getContext(), R.color.pinkyred)), 0, String.valueOf(packet.getTermination()).length(), 0);
            holder.sub_interval.setText(ssT);
            holder.sub_interval.setTypeface(font);
            holder.sub_interval.setTextSize(getResources().getInteger(R.integer.font_big));

            holder.sub_price.setText(packet.getFtPerHonap() + " Ft/" + packet.getTerminationUnit());
            holder.sub_price.setTypeface(font);
            holder.sub_price.setTextSize(getResources().getInteger(R.integer.font_small));

            // Unlike the cards, rows show the credit even when it is zero.
            SpannableString ssK = new SpannableString("+" + packet.getCredit() + " kredit");
            int pinkyred = CTKUtils.getColorWrapper(getContext(), R.color.pinkyred);
            ssK.setSpan(new ForegroundColorSpan(pinkyred), 0, ssK.length(), 0);

            holder.sub_kredit.setText(ssK);
            holder.sub_kredit.setTypeface(font);
            holder.sub_kredit.setTextSize(getResources().getInteger(R.integer.font_small));

            // A positive discount is shown in the black56 color; otherwise the badge is INVISIBLE.
            if(packet.getKedvezmeny() > 0) {
                holder.sub_kedv.setText("-" + packet.getKedvezmeny() + " %");
                holder.sub_kedv.setTypeface(font);
                holder.sub_kedv.setTextSize(getResources().getInteger(R.integer.font_big));
                holder.sub_kedv.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black56));
            }else{
                holder.sub_kedv.setVisibility(View.INVISIBLE);
            }

            holder.sub_button.setContentDescription(getString(R.string.cdesc_paySubButton, packet.getPaymentType()));

            // Rows use the inline button layout, with the icon and the label on one line.
            orderButton(holder.sub_button, packet, false);
        }

        @Override
        public int getItemCount() {
            // Counts the packets beyond mainSub, and returns zero for a null list or one with
            // mainSub or fewer entries; for example, 5 packets give 2 rows.
            return (mSubList != null && mSubList.size() > mainSub ) ? mSubList.size() - mainSub : 0;
        }
    }

    /**
     * Holder that keeps the row's views, looked up once for each inflated row.
     */
    public static class SubView extends RecyclerView.ViewHolder {
        TextView sub_interval, sub_price, sub_kredit, sub_kedv, informacio;
        Button sub_button;

        public SubView(@NonNull View itemView) {
            super(itemView);

            sub_interval = itemView.findViewById(R.id.sub_interval);
            sub_price    = itemView.findViewById(R.id.sub_price);
            sub_kredit   = itemView.findViewById(R.id.sub_kredit);
            sub_kedv     = itemView.findViewById(R.id.sub_kedv);
            sub_button   = itemView.findViewById(R.id.sub_button);
            informacio   = itemView.findViewById(R.id.informacioElofizetesrol);
        }
    }
}
