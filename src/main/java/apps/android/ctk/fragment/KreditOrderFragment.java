/*
 * Shows up to three credit packages from a serialized list in three fixed slots of one layout,
 * each with its credit amount, price, per-credit price, optional highlight label and a payment
 * button. A counter, valuable, walks the list as the slots are filled; unused slots are made
 * INVISIBLE, so they keep their space. orderButton labels each button by payment type, and on tap
 * it starts PaymentActivity with the package id, the payment type plus "_kredit" and the uid from
 * the host's BackLong, and logs an analytics event. The host activity must implement BackLong.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.KreditPacket;
import apps.android.ctk.interfaces.BackLong;
import apps.android.ctk.ui.PaymentActivity;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CustomTypeFaceSpan;

import java.io.Serializable;
import java.util.List;

/**
 * Order fragment
 */
public class KreditOrderFragment extends Fragment {


	/**
	 * Argument key for the package list; newInstance casts the list to Serializable, which throws
	 * ClassCastException for a List implementation that is not serializable.
	 */
	public final static String ORDER_TYPE = "kreditType";


	/**
	 * Read from the arguments in onCreate; when null, all three slots are hidden.
	 */
	List<KreditPacket> kreditList;
	/**
	 * The host activity, cast in onAttach; it is asked for the uid only when a payment button is
	 * tapped.
	 */
	BackLong backLong;


	public static KreditOrderFragment newInstance(List<KreditPacket> kreditlist) {
		Bundle args = new Bundle();
		args.putSerializable(ORDER_TYPE, (Serializable)kreditlist);
		KreditOrderFragment fragment = new KreditOrderFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast back to the list that newInstance stored.
		kreditList = (List<KreditPacket>)getArguments().getSerializable(ORDER_TYPE);
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// Fails fast with a clearer message when the host activity does not implement
			// BackLong.
			backLong = (BackLong) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement BackLong");
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_kredit, container, false);

		Typeface font = CTKUtils.getFontTypeface(getContext());

		// Index of the next unused packet; slot 1 advances it only when it takes element 0.
		int valuable = 0;

	    // 1
		RelativeLayout kreditPage_1 = (RelativeLayout)view.findViewById(R.id.kred1_page);
		TextView highLabel_1 = (TextView)view.findViewById(R.id.kred1_label);
		FrameLayout highArrow_1 = (FrameLayout)view.findViewById(R.id.kred1_arrow);
		// Slot 1 is used only when there are two or more packets. Size 1: slot 1 is hidden and
		// slot 2 shows element 0. Size 2: slots 1 and 2 get elements 0 and 1, and slot 3 is
		// hidden. Size 3 fills all three slots. A fourth or later packet is never shown.
		if ( kreditList != null && kreditList.size() > 0 && kreditList.size() != 1) {


			KreditPacket packRow = kreditList.get(0);

            // The label and arrow become INVISIBLE rather than GONE, so highlighted and plain
            // slots keep the same layout.
            if (packRow.isHighlighted()) {

				highLabel_1.setVisibility(View.VISIBLE);
				highArrow_1.setVisibility(View.VISIBLE);
				highLabel_1.setText(packRow.getHighlightedText());

			} else {

				highLabel_1.setVisibility(View.INVISIBLE);
				highArrow_1.setVisibility(View.INVISIBLE);

			}


			TextView kreditNum_1 = (TextView)view.findViewById(R.id.kred1_value);

			// Only the digits get the accent color: the span ends at the length of the credit's
			// string form, so for a credit of 100 it covers characters 0 to 3, and the newline and
			// word stay default.
			SpannableString kredit_1 = new SpannableString(packRow.getCredit() + "\nkredit");
			kredit_1.setSpan(new ForegroundColorSpan(CTKUtils.getColorWrapper(getContext(), R.color.colorAccent)), 0, String.valueOf(packRow.getCredit()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			kreditNum_1.setText(kredit_1);

			kreditNum_1.setTypeface(font);
			kreditNum_1.setTextSize(getResources().getInteger(R.integer.font_normal));

			TextView kreditPrice_1 = (TextView)view.findViewById(R.id.kred1_price);

			SpannableString price_1 = new SpannableString(getString(R.string.kredit_price_format, packRow.getPrice()));
			// The first four characters of the formatted price are shrunk to 70%; the formatted
			// text needs at least four characters or setSpan throws.
			price_1.setSpan(new RelativeSizeSpan(0.7f), 0, 4, 0);
			kreditPrice_1.setText(price_1);

			kreditPrice_1.setTypeface(font);
			kreditPrice_1.setTextSize(getResources().getInteger(R.integer.font_normal));

			if (packRow.isHighlighted()) {

				kreditNum_1.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.white));
				// Padding and margins here are raw pixel values, not dp.
				kreditNum_1.setPadding(24,24,24,24);
				kreditNum_1.setBackground(getResources().getDrawable(R.drawable.high_kredit));
				// New LinearLayout parameters replace the TextView's own, which expects the value
				// view to sit in a LinearLayout.
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,30,0,24);
				kreditNum_1.setLayoutParams(params);

				kreditPrice_1.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));

			}

			TextView kreditInfo_1 = (TextView)view.findViewById(R.id.kred1_info);
			// The per-credit price is joined with the unit string from resources by a single
			// space.
			kreditInfo_1.setText(packRow.getFtPerKredit() + " " + getString(R.string.kredit_unit_price_format));

			kreditInfo_1.setTypeface(font);
			kreditInfo_1.setTextSize(getResources().getInteger(R.integer.font_small));

			Button kreditButton_1 = (Button)view.findViewById(R.id.kred1_button);
			kreditButton_1.setContentDescription(getString(R.string.cdesc_payKreditButton, packRow.getPaymentType()));
			// Sets the button's payment label and the click handler that starts payment for this
			// packet.
			orderButton(kreditButton_1, packRow);

			valuable++;

		}else
			kreditPage_1.setVisibility(View.INVISIBLE);



		// 2
		RelativeLayout kreditPage_2 = (RelativeLayout)view.findViewById(R.id.kred2_page);
		TextView highLabel_2 = (TextView)view.findViewById(R.id.kred2_label);
		FrameLayout highArrow_2 = (FrameLayout)view.findViewById(R.id.kred2_arrow);
		// Slot 2 takes whichever index is next, element 1 after a filled slot 1 or element 0
		// otherwise, and advances the counter for slot 3.
		if ( kreditList != null && kreditList.size() > valuable ) {


			KreditPacket packRow = kreditList.get(valuable);
			valuable++;

			if (packRow.isHighlighted()) {

				highLabel_2.setVisibility(View.VISIBLE);
				highArrow_2.setVisibility(View.VISIBLE);
				highLabel_2.setText(packRow.getHighlightedText());

			} else {

				highLabel_2.setVisibility(View.INVISIBLE);
				highArrow_2.setVisibility(View.INVISIBLE);

			}


			TextView kreditNum_2 = (TextView)view.findViewById(R.id.kred2_value);
			// Unlike slots 1 and 3, the credit amount here is plain text without the accent span.
			kreditNum_2.setText(packRow.getCredit() + "\nkredit");
			kreditNum_2.setTypeface(font);
			kreditNum_2.setTextSize(getResources().getInteger(R.integer.font_normal));

			TextView kreditPrice_2 = (TextView)view.findViewById(R.id.kred2_price);

			SpannableString price_2 = new SpannableString(getString(R.string.kredit_price_format, packRow.getPrice()));
			price_2.setSpan(new RelativeSizeSpan(0.7f), 0, 4, 0);
			kreditPrice_2.setText(price_2);

			kreditPrice_2.setTypeface(font);
			kreditPrice_2.setTextSize(getResources().getInteger(R.integer.font_normal));


			if (packRow.isHighlighted()) {

				kreditNum_2.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.white));
				kreditNum_2.setPadding(24,24,24,24);
				kreditNum_2.setBackground(getResources().getDrawable(R.drawable.high_kredit));
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				params.setMargins(0,30,0,24);
				kreditNum_2.setLayoutParams(params);

				kreditPrice_2.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));


			}

			TextView kreditInfo_2 = (TextView)view.findViewById(R.id.kred2_info);
			kreditInfo_2.setText(packRow.getFtPerKredit()+" "+getString(R.string.kredit_unit_price_format));

			kreditInfo_2.setTypeface(font);
			kreditInfo_2.setTextSize(getResources().getInteger(R.integer.font_small));

			Button kreditButton_2 = (Button)view.findViewById(R.id.kred2_button);
			kreditButton_2.setContentDescription(getString(R.string.cdesc_payKreditButton, packRow.getPaymentType()));
			orderButton(kreditButton_2,packRow);

		}else
			kreditPage_2.setVisibility(View.INVISIBLE);


		// 3
		RelativeLayout kreditPage_3 = (RelativeLayout)view.findViewById(R.id.kred3_page);
		TextView highLabel_3 = (TextView)view.findViewById(R.id.kred3_label);
		FrameLayout highArrow_3 = (FrameLayout)view.findViewById(R.id.kred3_arrow);
		// Slot 3 gets the next index only when the list is long enough, for example index 2 with
		// three packets.
		if ( kreditList != null && kreditList.size() > valuable ) {


			// The counter is not advanced here because no slot follows.
			KreditPacket packRow = kreditList.get(valuable);

			if (packRow.isHighlighted()) {

				highLabel_3.setVisibility(View.VISIBLE);
				highArrow_3.setVisibility(View.VISIBLE);
				highLabel_3.setText(packRow.getHighlightedText());

			} else {

				highLabel_3.setVisibility(View.INVISIBLE);
				highArrow_3.setVisibility(View.INVISIBLE);

			}


			TextView kreditNum_3 = (TextView)view.findViewById(R.id.kred3_value);

			SpannableString kredit_3 = new SpannableString(packRow.getCredit() + "\nkredit");
			kredit_3.setSpan(new ForegroundColorSpan(CTKUtils.getColorWrapper(getContext(), R.color.colorAccent)), 0, String.valueOf(packRow.getCredit()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			kreditNum_3.setText(kredit_3);
			kreditNum_3.setTypeface(font);
			kreditNum_3.setTextSize(getResources().getInteger(R.integer.font_normal));

			TextView kreditPrice_3 = (TextView)view.findViewById(R.id.kred3_price);

			SpannableString price_3 = new SpannableString(getString(R.string.kredit_price_format, packRow.getPrice()));
			price_3.setSpan(new RelativeSizeSpan(0.7f), 0, 4, 0);
			kreditPrice_3.setText(price_3);

			kreditPrice_3.setTypeface(font);
			kreditPrice_3.setTextSize(getResources().getInteger(R.integer.font_normal));

			if (packRow.isHighlighted()) {

				kreditNum_3.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.white));
				kreditNum_3.setPadding(24,24,24,24);
				kreditNum_3.setBackground(getResources().getDrawable(R.drawable.high_kredit));
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,30,0,24);
				kreditNum_3.setLayoutParams(params);

				kreditPrice_3.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));


			}

			TextView kreditInfo_3 = (TextView)view.findViewById(R.id.kred3_info);
			kreditInfo_3.setText(packRow.getFtPerKredit() + " " + getString(R.string.kredit_unit_price_format));

			kreditInfo_3.setTypeface(font);
			kreditInfo_3.setTextSize(getResources().getInteger(R.integer.font_small));

			Button kreditButton_3 = (Button)view.findViewById(R.id.kred3_button);
			kreditButton_3.setContentDescription(getString(R.string.cdesc_payKreditButton, packRow.getPaymentType()));
			orderButton(kreditButton_3,packRow);

		}else
			kreditPage_3.setVisibility(View.INVISIBLE);


		return view;

	}


	/**
	 * Builds a two-line button label, chosen by payment type: "otp" gets one label and any other
	 * value gets the other. The first character is drawn in the icon typeface at double size, so
	 * it is meaningful only in that font. It then sets the click handler that starts payment.
	 */
	public void orderButton(final Button orderButton, final KreditPacket row) { 

		SpannableStringBuilder payMent;

		if (row.getPaymentType().equals("otp"))
			payMent =  new SpannableStringBuilder("W\nBankkártya");
		else
			payMent =  new SpannableStringBuilder("X\nMobil SMS");


		// Set the custom typeface to span range
		payMent.setSpan(new CustomTypeFaceSpan("", CTKUtils.getFontIconTypeface(getContext())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		payMent.setSpan(new RelativeSizeSpan(2f), 0, 1, 0);

		orderButton.setText(payMent);

		orderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// The intent is built at tap time, so the packet and uid are read when the user
				// taps.
				Intent i = new Intent(getContext(), PaymentActivity.class);
				i.putExtra("packageId", row.getId());
				// The payment type gets a "_kredit" suffix, for example "otp" becomes
				// "otp_kredit", and the analytics bundle below uses the same value.
				i.putExtra("paymentType", row.getPaymentType()+"_kredit");
				i.putExtra("uid", backLong.backLong());

				Bundle bundle = new Bundle();
				bundle.putString("paymentType", row.getPaymentType() + "_kredit");
				// The price is logged as the packet's string value, not as a number.
				bundle.putString("value", row.getPrice());
				AnalyticsUtils.sendEvent(getContext(), "kredit_valasztas", bundle);

				// Starts the payment screen after the analytics event is sent.
				startActivity(i);

			}

		});

	}

}
