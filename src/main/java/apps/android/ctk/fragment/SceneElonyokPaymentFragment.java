/*
 * Shows a single benefit row of a payment package. newInstance packs an ElonyokHelper into the
 * argument Bundle, and onCreate reads it back into elonyokHelper. onCreateView then inflates the
 * row layout and fills the number, the two text rows and the icon from that helper. The helper is
 * Serializable so it can travel inside the Bundle and come back when the framework recreates the
 * fragment.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.SubPacket;
import apps.android.ctk.ui.PaymentActivity;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.io.Serializable;

/**
 * Shows one benefit row (number, two text rows and an icon) of a package
 */

public class SceneElonyokPaymentFragment extends Fragment {
    /**
     * Bundle key used by both newInstance and onCreate; the two must agree or onCreate finds
     * nothing.
     */
    public static final String PAYMENT_PACKET = "paymentPacketElonyok";
    public static final String TAG = "SceneElonyok";
    /**
     * Row data restored in onCreate and read in onCreateView, so it must be set before the view is
     * built.
     */
    private ElonyokHelper elonyokHelper;

    /**
     * Creates a new instance holding the given row data
     */
    public static SceneElonyokPaymentFragment newInstance(ElonyokHelper packet) {

        // Passing the data through setArguments rather than a constructor lets the framework
        // restore it along with the fragment state when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYMENT_PACKET,packet);
        SceneElonyokPaymentFragment paymentFragment = new SceneElonyokPaymentFragment();
        paymentFragment.setArguments(bundle);

        return paymentFragment;
    }



    /**
     * The framework needs an empty public constructor to re-instantiate the fragment, and
     * reattaches the saved arguments afterwards.
     */
    public SceneElonyokPaymentFragment(){

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built with newInstance: without arguments getArguments returns
        // null and this line throws. The cast holds because newInstance stores an ElonyokHelper
        // under this key.
        elonyokHelper = (ElonyokHelper) getArguments().getSerializable(PAYMENT_PACKET);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.scene_elonyok_row, container, false);


        // Regular app font, shared by both text rows; the title uses the bold font and the icon
        // uses the icon font instead.
        final Typeface mTypeFace = CTKUtils.getFontTypeface(getContext());
        TextView titleMonth = rootView.findViewById(R.id.sceneTitleMonthElony);


            titleMonth.setTypeface(CTKUtils.getFontBoldTypeface(getContext()));
            titleMonth.setTextSize(18f);
        // The number is a plain String, so any text is shown exactly as given, not only digits.
        titleMonth.setText(elonyokHelper.getNumber());



            TextView packText = rootView.findViewById(R.id.packTextElony);
        packText.setTypeface(mTypeFace);
            packText.setTextSize(18f);
        packText.setText(elonyokHelper.getFirstRow());
            // Both text rows share this font, the 18sp size and the ctkGreen color so they read as
            // one block.
            packText.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.ctkGreen));

            TextView packPrice = rootView.findViewById(R.id.packPriceElony);

            packPrice.setText(elonyokHelper.getSecondRow());
            packPrice.setTypeface(mTypeFace);


            packPrice.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.ctkGreen));

            packPrice.setTextSize(18f);


        // The icon string is drawn with the icon font, so its characters render as glyphs of that
        // font rather than letters.
        Typeface font = CTKUtils.getFontIconTypeface(getContext());
            TextView cartIcon = rootView.findViewById(R.id.iconViewElony);
        cartIcon.setText(elonyokHelper.getIcon());
        // Unlike the fixed 18sp text rows, the icon size comes from each row's data; the
        // single-argument setTextSize treats the value as sp.
        cartIcon.setTextSize(elonyokHelper.getFontSize());

        cartIcon.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
        cartIcon.setTypeface(font);



        return rootView;
    }

    /**
     * Serializable holder of the data shown in one row
     */

    public static class ElonyokHelper implements Serializable{
        /**
         * Icon text size in sp, read once in onCreateView; set through the constructor or
         * setFontSize.
         */
        int fontSize;

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        String number;

        /**
         * The argument order differs from the getters' order: icon comes second, before the two
         * text rows, so callers must not pass the rows first.
         */
        public ElonyokHelper(String number, String icon, String firstRow, String secondRow, int fontSize) {
            this.number = number;
            this.firstRow = firstRow;
            this.icon = icon;
            this.secondRow = secondRow;
            this.fontSize=fontSize;
        }

        String firstRow;
        String icon;
        String secondRow;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getFirstRow() {
            return firstRow;
        }

        public void setFirstRow(String firstRow) {
            this.firstRow = firstRow;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSecondRow() {
            return secondRow;
        }

        public void setSecondRow(String secondRow) {
            this.secondRow = secondRow;
        }
    }

    private void orderButton(Button orderButton, final SubPacket packet){
        if(packet.getPaymentType().equals("otp")){
            Drawable drawable = getContext().getDrawable(R.drawable.ic_credit_card);
            drawable.setTint(CTKUtils.getColorWrapper(getContext(),R.color.white));
            orderButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);

        }else{
            Drawable drawable = getContext().getDrawable(R.drawable.ic_phone_icon);
            drawable.setTint(CTKUtils.getColorWrapper(getContext(),R.color.white));
            orderButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
        }

        orderButton.setText("Tovább");


        orderButton.setOnClickListener(v -> {
            if(!PreferenceUtils.hasUserSubscribe(getContext())) {
                Intent intent = new Intent(getContext(), PaymentActivity.class);

                intent.putExtra("packageId", packet.getId());
                intent.putExtra("paymentType", packet.getPaymentType());
                intent.putExtra("uid", PreferenceUtils.getUserId(getContext()));
                Bundle params = new Bundle();
                params.putString("paymentType", packet.getPaymentType());
                params.putString("value", packet.getPrice());
                params.putString("currency", "HUF");

                AnalyticsUtils.sendEvent(getContext(),"elofiz_valasztas", params);



                startActivity(intent);
            }else{
                NotificationUtils.showAlertMsg(getContext(),"Előfizetésed aktív!");
            }

        });
    }
}
