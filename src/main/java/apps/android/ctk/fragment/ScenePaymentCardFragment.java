/*
 * Renders one subscription package as a card. newInstance stores a SubPacket in the arguments,
 * onCreate restores it, and onAttach keeps the host activity as a BackToString if it implements
 * that interface. onCreateView fills in the discount badge, duration, highlighted text, formatted
 * price, original price and credit amount, then wires the order button and the information label.
 * Tapping order opens PaymentActivity for a user without a subscription and logs an analytics
 * event; a subscribed user only gets an alert.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.SubPacket;
import apps.android.ctk.interfaces.BackToString;
import apps.android.ctk.ui.PaymentActivity;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Card showing the details of a subscription package with its order button
 */

public class ScenePaymentCardFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    public static final String PAYMENT_PACKET = "paymentPacket";
    public static final String TAG = "ScenePayment";
    /**
     * Package shown on the card, restored from the arguments in onCreate; every view setter in
     * onCreateView reads from it.
     */
    private SubPacket mSubPacket;

    /**
     * Host activity seen through the BackToString interface; null when the host does not implement
     * it.
     */
    private BackToString subStr;

    /**
     * Static, so it is shared by every card instance; it is passed as the informacio extra when
     * the information label is tapped.
     */
    public static String informacio = "";


    /**
     * Creates a new instance holding the given packet
     */
    public static ScenePaymentCardFragment newInstance(SubPacket pack) {

        // Keeping the packet in the arguments lets it survive fragment recreation, which a
        // constructor parameter would not.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYMENT_PACKET,pack);
        ScenePaymentCardFragment paymentFragment = new ScenePaymentCardFragment();
        paymentFragment.setArguments(bundle);
        return paymentFragment;
    }



    public ScenePaymentCardFragment(){

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; otherwise getArguments is null and this throws.
        mSubPacket = (SubPacket) getArguments().getSerializable(PAYMENT_PACKET);



    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement BackToString only produces a log entry and leaves subStr
        // null, so attaching still succeeds.
        try {
            subStr = (BackToString) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, activity.toString()
                    + " must implement BackToString");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container.
        View rootView = inflater.inflate(R.layout.scene_payment_card, container, false);


        final Typeface mTypeFace = CTKUtils.getFontTypeface(getContext());
        TextView packetKedv = rootView.findViewById(R.id.packetKedv);
        // The badge appears only for a positive discount, for example 20 gives "-20%". Zero or
        // less sets GONE, so the badge takes no space.
        if (mSubPacket.getKedvezmeny() > 0) {
            packetKedv.setVisibility(View.VISIBLE);
            packetKedv.setText("-" + mSubPacket.getKedvezmeny() + "%");
            packetKedv.setTypeface(mTypeFace);

        } else {
            packetKedv.setVisibility(View.GONE);
        }

        TextView titleMonth = rootView.findViewById(R.id.sceneTitleMonth);

            titleMonth.setTypeface(CTKUtils.getFontBoldTypeface(getContext()));
            // Sizes come from integer resources, so they can differ across resource qualifiers.
            titleMonth.setTextSize(getResources().getInteger(R.integer.font_promo_swipe));
            // Appending "" turns the value into text; if getTermination returns an int, setText
            // would otherwise treat it as a string resource id.
            titleMonth.setText(mSubPacket.getTermination() + "");
        TextView titleUnit = rootView.findViewById(R.id.sceneTitleUnit);
            titleUnit.setTypeface(mTypeFace);
            titleUnit.setTextSize(getResources().getInteger(R.integer.font_med));
            titleUnit.setText(mSubPacket.getTerminationUnit());

        TextView packText = rootView.findViewById(R.id.packText);
        packText.setText(mSubPacket.getHighlightedText());
        packText.setTypeface(mTypeFace);
            packText.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.payment_kedv));
            packText.setTextSize(getContext().getResources().getInteger(R.integer.font_small));

        // The pattern has no fraction digits and groups thousands in threes; the symbols below
        // make the group separator '.' and the decimal separator ','.
        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        // Spaces, non-breaking spaces and "Ft" are removed before parsing. For example "12 990 Ft"
        // becomes 12990 and is shown as "12.990 Ft". Any other leftover character, or a decimal
        // part, makes parseInt throw NumberFormatException.
        String formattedPrice = decimalFormat.format(Integer.parseInt(mSubPacket.getPrice().replace(" ", "").replace("\u00A0", "").replace("Ft", ""))) + " Ft";


        TextView packPrice = rootView.findViewById(R.id.packPrice);

        packPrice.setText(formattedPrice);
            packPrice.setTextSize(16);
            packPrice.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black87));
            packPrice.setTypeface(mTypeFace);

        Log.v(TAG, "Packet:" + mSubPacket);

            TextView UnitPrice = rootView.findViewById(R.id.packUnitPrice);
            if (subStr!=null) {
                subStr.backToString().equals("ANDROID_ONEDAYWEEK_B");
            }

            DecimalFormat decimalFormat2 = new DecimalFormat("###,###");
            DecimalFormatSymbols decimalFormatSymbols2 = decimalFormat2.getDecimalFormatSymbols();
            decimalFormatSymbols2.setDecimalSeparator(',');
            decimalFormatSymbols2.setGroupingSeparator(' ');
            decimalFormat2.setDecimalFormatSymbols(decimalFormatSymbols2);
            decimalFormat2.format(mSubPacket.getFtPerHonap());
            // The original price is shown exactly as stored, without the grouping applied to the
            // main price.
            String originalString = mSubPacket.getOriginalPrice();

            SpannableString superScript = new SpannableString(originalString + " Ft");
            // The span stops three characters before the end so the appended " Ft" is left out.
            // For "4990 Ft", length 7, it covers indices 0 to 4, which is just "4990".
            superScript.setSpan(new ForegroundColorSpan(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred)), 0, superScript.length() - 3, 0);

            UnitPrice.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
        UnitPrice.setText(superScript);
            UnitPrice.setTextSize(18);
            UnitPrice.setTypeface(mTypeFace);


        TextView kreditValue = rootView.findViewById(R.id.kreditValue);
        kreditValue.setTextSize(16);
        kreditValue.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
        SpannableString strSpan = new SpannableString("+"+mSubPacket.getCredit() + " kredit");
        // " kredit" has 7 characters, so only the "+N" prefix gets the payment_kedv color. For
        // example "+50 kredit" colors indices 0 to 3 ("+50"), and the rest keeps the pinkyred text
        // color.
        strSpan.setSpan(new ForegroundColorSpan(CTKUtils.getColorWrapper(getContext(),R.color.payment_kedv)), 0, strSpan.length()-7, 0);

            kreditValue.setText(strSpan);
            kreditValue.setTypeface(mTypeFace);


        Button orderButton = rootView.findViewById(R.id.orderButton);
        orderButton(orderButton,mSubPacket);

        //Setting listener on the information label
        TextView infoLabel = rootView.findViewById(R.id.informacioElofizetesrol);
            infoLabel.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
            infoLabel.setTextSize(13);

            infoLabel.setTypeface(mTypeFace);
            // Opens PaymentActivity in its "informacio" mode and carries the shared static text
            // instead of any package data.
            infoLabel.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), PaymentActivity.class);
                intent.putExtra("paymentType", "informacio");
                intent.putExtra("informacio", informacio);

                startActivity(intent);
            });
        return rootView;
    }

    private void orderButton(Button orderButton, final SubPacket packet){
        // An "otp" payment type gets a credit card icon, and any other type a phone icon. The type
        // must be non-null or equals throws.
        if(packet.getPaymentType().equals("otp")){
            Drawable drawable = getContext().getDrawable(R.drawable.ic_credit_card);
            // The icon is tinted white before it is placed at the button's start edge.
            drawable.setTint(CTKUtils.getColorWrapper(getContext(),R.color.white));
            orderButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);

        }else{
            Drawable drawable = getContext().getDrawable(R.drawable.ic_phone_icon);
            drawable.setTint(CTKUtils.getColorWrapper(getContext(),R.color.white));
            orderButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
        }

        orderButton.setText("Tovább ›");

        orderButton.setTypeface(CTKUtils.getFontBoldTypeface(getContext()));
        orderButton.setTextSize(16);

        orderButton.setOnClickListener(v -> {
            // The subscription is checked on every click rather than when the card is built, so a
            // subscription made in the meantime is respected.
            if(!PreferenceUtils.hasUserSubscribe(getContext())) {
                Intent intent = new Intent(getContext(), PaymentActivity.class);

                intent.putExtra("packageId", packet.getId());
                intent.putExtra("paymentType", packet.getPaymentType());
                intent.putExtra("uid", PreferenceUtils.getUserId(getContext()));
                Bundle params = new Bundle();
                params.putString("paymentType", packet.getPaymentType());
                // The analytics value is the raw price string as stored, not the formatted text,
                // and the currency is fixed to HUF.
                params.putString("value", packet.getPrice());
                params.putString("currency", "HUF");

                AnalyticsUtils.sendEvent(getContext(),"elofiz_valasztas", params);



                // Navigation happens only after the selection event has been sent.
                startActivity(intent);
            }else{
                // A user who already has a subscription only gets a message and is not sent to
                // payment.
                NotificationUtils.showAlertMsg(getContext(),"Előfizetésed aktív!");
            }

        });
    }
}
