/*
 * Shows the subscription purchase screen for one payment channel. onCreate reads the package list
 * and channel from the arguments; onCreateView picks that channel's packets and the first
 * highlighted one; bindData then fills the static texts, a RecyclerView of packets and child
 * fragments. The selected packet index is shared by the adapter, the detail card and the renewal
 * notice, so a tap on a row rebinds the list and swaps the card in the fixed-id container. When
 * the offer flag is on, a once-a-second Timer counts down the offer text on the UI thread.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.BlackFridayResponse;
import apps.android.ctk.data.SubPacket;
import apps.android.ctk.data.SubscriptionList;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.BackToString;
import apps.android.ctk.interfaces.SetTabIndex;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentSeekBarFragment extends Fragment {
    public static final String TAG = "PAYMENT_SEEKKBAR";
    /**
     * These three ids replace R.id.paymentLayout at bind time, one per channel, so the child card
     * fragment and its transactions can target a known container id; each id plus one becomes the
     * benefits container id.
     */
    public static final int cardLayout = 1455;
    public static final int mobilLayout = 1460;
    public static final int cardLayoutBank = 1465;

    /**
     * Holds whichever of the three container ids bindData picked; addCardView replaces the
     * fragment in this container, so it must be set before any row is tapped.
     */
    int paymentLayoutId;

    SubscriptionList subList;
    String getPaymentType;

    BlackFridayResponse blackFridayResponse;

    AdapterPaymentElement mAdapter;

    List<SubPacket> paymentList;
    /**
     * Read by the adapter to style the selected row and by bindData to build the first card; it is
     * a position in paymentList, not in the full subscription list.
     */
    public int paymentSelectedIndex;
    SetTabIndex setTab;
    Typeface font;

    private BackToString subStr;
    private Timer timer;
    /**
     * Remaining offer time, counted down by 1000 on each one-second tick; it starts at 10000
     * unless setBlackFridayResponse supplies a value.
     */
    private long ervenyes = 10000;
    /**
     * Stays null unless the offer branch of bindData runs, and setErvenyesString writes to it, so
     * the timer must only start after this is assigned.
     */
    TextView blackRow3 = null;

    public BlackFridayResponse getBlackFridayResponse()
    {
        return blackFridayResponse;
    }

    /**
     * The offer data lives only in this field and not in the arguments bundle; a non-null response
     * also resets the countdown start from getErvenyesseg().
     */
    public void setBlackFridayResponse(BlackFridayResponse blackFridayResponse)
    {
        this.blackFridayResponse = blackFridayResponse;
        if(blackFridayResponse!=null)
            ervenyes = blackFridayResponse.getErvenyesseg();
    }

    /**
     * Packs the list and channel name into the arguments for onCreate and sets the offer data
     * directly on the new instance.
     */
    public static PaymentSeekBarFragment newInstance(SubscriptionList list,String paymentType,BlackFridayResponse blackFridayData) {
        Bundle args = new Bundle();
        args.putSerializable("paymentType", paymentType);
        args.putSerializable("paymentList",list);
        PaymentSeekBarFragment fragment = new PaymentSeekBarFragment();
        fragment.setArguments(args);
        fragment.setBlackFridayResponse(blackFridayData);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null here, which holds for instances made by newInstance.
        Bundle args = getArguments();
        subList = (SubscriptionList) args.getSerializable("paymentList");
        getPaymentType = args.getString("paymentType");
        // Stores the user's subscription status in preferences on each creation, taken from the
        // list passed in the arguments.
        PreferenceUtils.setUserSubscribe(getContext(),subList.getSubscription().getHasSubscriptionStatus());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement both SetTabIndex and BackToString; a failed cast is
        // rethrown with a message naming the missing interface.
        try {
            setTab = (SetTabIndex) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetTabIndex");
        }

        try {
            subStr = (BackToString) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BackToString");
        }
    }

    /**
     * Sets each listed id to VISIBLE or GONE (never INVISIBLE); each id must exist under the given
     * view or findViewById returns null and the call fails.
     */
    public static void setVisiblity(View view,boolean visible,Integer... id){
        for(Integer i : id){
            view.findViewById(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_seekbar, container, false);
        Typeface tf = CTKUtils.getFontTypeface(getContext());

        // "sms" and "bank" pick their own packet lists; "otp" and any other value fall through to
        // the otp packets.
        switch(getPaymentType){
            case "sms":
                paymentList = subList.getSmsPackets();
                paymentSelectedIndex = getHighLighted(subList.getSmsPackets());
                break;
            case "bank":
                paymentList = subList.getBankPackets();
                paymentSelectedIndex = getHighLighted(subList.getBankPackets());
                break;
            case "otp":
            default:
                paymentList = subList.getOtpPackets();
                paymentSelectedIndex = getHighLighted(subList.getOtpPackets());
                break;
        }

        bindData(view);
        return view;
    }

    /**
     * Returns the position of the first packet flagged as highlighted, or 0 when none is or the
     * list is empty; bindData then reads paymentList.get of this index, so the list needs at least
     * one packet.
     */
    private int getHighLighted(List<SubPacket> packets)
    {
        int index = 0;
        for(SubPacket sub : packets)
        {
            if(sub.isHighlighted())
                return index;
            index++;
        }
        return 0;
    }

    /**
     * Cancels the timer if one was started; the field is not cleared, so startTimerErvenyes will
     * not start a new timer afterwards.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the Timer thread, so it only builds the text here and posts the setText to the UI
     * thread.
     */
    public void setErvenyesString()
    {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // Each call first subtracts 1000, so with the default 10000 the first text shows the
            // time left for 9000, and the tenth call reaches 0.
            ervenyes = ervenyes - 1000;
            String erv = "Az ajánlat már csak<br/>"+CTKUtils.getRemainingBlackOfferTime(ervenyes)+"-ig érvényes";
            // Once the remaining time is zero or below, the countdown stops and the line switches
            // to a fixed expiry text.
            if (ervenyes <= 0) {
                cancelTimer();
                erv = "Az ajánlat érvényessége<br/>az oldal elhagyásával lejár.";
            }
            final Spanned str = Html.fromHtml(erv);
            // blackRow3 is read when the posted action runs on the UI thread, so it must be set
            // before the first tick.
            activity.runOnUiThread(() -> blackRow3.setText(str));
        }
        else
        {
            // With no activity attached, the fragment is detached, so the timer stops instead of
            // ticking on with nowhere to show the text.
            cancelTimer();
        }
    }

    /**
     * Shows the first countdown text at once, then ticks every 1000 ms; the null check keeps a
     * second call from starting another timer.
     */
    public void startTimerErvenyes() {
        if(timer==null) {
            setErvenyesString();
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    setErvenyesString();
                }
            };
            // An initial delay of 0 means the first scheduled run comes right away, on top of the
            // direct call above.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    /**
     * Fills the whole view once from subList, paymentList and paymentSelectedIndex, which
     * onCreateView sets first, then commits the card and benefit fragments into containers whose
     * ids it rewrites here.
     */
    public void bindData(View view){
        Typeface tf = CTKUtils.getFontTypeface(getContext());
        Typeface tfBold = CTKUtils.getFontBoldTypeface(getContext());
        // The offer flag decides which of the two widget groups is shown; exactly one of
        // payment_orig_widggets and black_widgets ends up visible.
        boolean isBlackFriday=blackFridayResponse!=null && blackFridayResponse.isBlackFriday();

        setVisiblity(view, !isBlackFriday, R.id.payment_orig_widggets);
        setVisiblity(view, isBlackFriday, R.id.black_widgets);

        if(isBlackFriday){
            View viewBlackW = view.findViewById(R.id.black_widgets);
            TextView row1Black = (TextView) view.findViewById(R.id.blackRow1);
            row1Black.setText(Html.fromHtml(blackFridayResponse.getBlackPaymentText()));
            row1Black.setTypeface(tf);
            CTKUtils.setColorFromText(row1Black,blackFridayResponse.getBlackPaymentTextColor());
            row1Black.setTextSize(18);

            // Assigned before startTimerErvenyes because the first countdown text is set
            // synchronously inside that call.
            blackRow3 = (TextView) view.findViewById(R.id.blackRow3);
            blackRow3.setTypeface(tf);
            blackRow3.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
            blackRow3.setTextSize(18);
            startTimerErvenyes();

            final ImageView blackTimer = (ImageView) view.findViewById(R.id.blackTimer);
            // The image loads asynchronously; the view is made visible only once the bitmap
            // arrives.
            BackPhoto logoPhoto = bitmap -> {
                blackTimer.setVisibility(View.VISIBLE);
                blackTimer.setImageBitmap(bitmap);
            };
            new LoadPhotoTask("https://media.example/img/gold/homokora-piros.png",logoPhoto).execute();
        }

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.paymentPackages);
        // The adapter keeps the payment_helpdesk2 view so a row tap can rewrite the renewal text;
        // mAdapter must be set here because bindData later calls mAdapter.setHelper2Text.
        recyclerView.setAdapter(mAdapter = new AdapterPaymentElement(paymentList,(TextView) view.findViewById(R.id.payment_helpdesk2)));
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(),1));

        TextView paymentSelectLabel = (TextView) view.findViewById(R.id.paymentSelectLabel);
        paymentSelectLabel.setTypeface(tf);

        TextView paymentCtaInfo= (TextView) view.findViewById(R.id.paymentCtaInfo);

        // Three cases: no CTA and an active subscription shows package type and end date, no CTA
        // and no subscription shows a purchase prompt, and a CTA from the server is shown as
        // given.
        if(subList.getCta()==null && subList.getSubscription().getHasSubscriptionStatus())
        {
            paymentCtaInfo.setText(Html.fromHtml(subList.getSubscription().getCsomagTipus()+".\n<br/>Előfizetésed érvényes:\n"+subList.getSubscription().getEndDate()));
        }
        else if(subList.getCta()==null && !subList.getSubscription().getHasSubscriptionStatus())
        {
            paymentCtaInfo.setText(Html.fromHtml("Vásárolj előfizetést most,<br/> és küldj levelet bárkinek!"));
        }
        else if(subList.getCta()!=null)
        {
            paymentCtaInfo.setText(Html.fromHtml(subList.getCta()));
        }
        paymentCtaInfo.setTypeface(tfBold);
        paymentCtaInfo.setTextSize(17);
        paymentCtaInfo.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black));

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.payment_knowinfo);

        // Only the exact strings "bank" and "otp" set these flags; "sms" and any other value take
        // the last branch below, which uses the mobil container and shows the info block.
        boolean isBank = getPaymentType.equals("bank");
        boolean isCard = getPaymentType.equals("otp");


        paymentSelectLabel.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
        paymentSelectLabel.setTextSize(20);

        // the card container gets a fixed id per payment type so child fragments can be added to it
        if(isBank){
            view.findViewById(R.id.paymentLayout).setId(cardLayoutBank);
            paymentLayoutId=cardLayoutBank;
            infoLayout.setVisibility(View.GONE);
            paymentSelectLabel.setText("Válassz időszakot!");
        }else if(isCard){
            view.findViewById(R.id.paymentLayout).setId(cardLayout);
            paymentLayoutId=cardLayout;
            infoLayout.setVisibility(View.GONE);
            paymentSelectLabel.setText("Válassz időszakot!");
        }else{
            view.findViewById(R.id.paymentLayout).setId(mobilLayout);
            paymentLayoutId=mobilLayout;

            paymentSelectLabel.setText("Elérhető időszak!");
            infoLayout.setVisibility(View.VISIBLE);

            Button cardSelectButton = (Button) view.findViewById(R.id.cardSelectButton);
            // Asks the host activity to switch to tab 0.
            cardSelectButton.setOnClickListener(v -> {
                setTab.SetTabIndex(0);
            });
        }

        // Card width is 190 dp on screens wider than 400 dp and 140 dp otherwise, converted to
        // pixels; for example 411 dp at density 2.625 gives 190 × 2.625 = 498.75, stored as 498.
        int dp = getContext().getResources().getConfiguration().screenWidthDp;
        float dp0 = dp > 400 ? 190 : 140;
        float fpixel = (dp0 * getContext().getResources().getDisplayMetrics().density);
        // Looked up by the id set above, which is why the rename must come before this lookup.
        View frameLayout = view.findViewById(paymentLayoutId);
        Log.i(TAG,"BASZKI: "+dp+" SIZE:"+paymentList.size());
            // The cast requires the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            params.width = (int) (fpixel);
            // Height is forced to 300 dp only when there are exactly four packets; other counts
            // keep the layout's height.
            if(paymentList.size()==4) params.height = (int) (300 * getContext().getResources().getDisplayMetrics().density);
            frameLayout.setLayoutParams(params);

        TextView pixelServicesText = view.findViewById(R.id.fizetesSegitsegevelText);
        pixelServicesText.setText("AZ ELŐFIZETÉS SEGÍTSÉGÉVEL");
        pixelServicesText.setTypeface(tf);
        pixelServicesText.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
        pixelServicesText.setTextSize(19);

        TextView greetingCard = (TextView) view.findViewById(R.id.ajandekkreditSeg);
        greetingCard.setTypeface(tf);
        greetingCard.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
        greetingCard.setTextSize(17);

        TextView firstFunc =  (TextView) view.findViewById(R.id.kredit1Func);
        firstFunc.setTypeface(tf);
        firstFunc.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black));
        firstFunc.setTextSize(16);

        TextView secondFunc =  (TextView) view.findViewById(R.id.kredit2Func);
        secondFunc.setTypeface(tf);
        secondFunc.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black));
        secondFunc.setTextSize(16);

        TextView thirdFunc =  (TextView) view.findViewById(R.id.kredit3Func);
        thirdFunc.setTypeface(tf);
        thirdFunc.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black));
        thirdFunc.setTextSize(16);

        Button orderButton3 = (Button) view.findViewById(R.id.orderButtonFolytat);
        orderButton3.setTypeface(tfBold);
        orderButton3.setTextSize(15);
        // The button id is looked up at click time, so it finds whichever orderButton is in the
        // view tree when the tap happens.
        orderButton3.setOnClickListener(v -> {
            ((Button) view.findViewById(R.id.orderButton)).performClick();
        });

        TextView helpdesk = view.findViewById(R.id.payment_helpdesk);
        TextView helpdesk2 = view.findViewById(R.id.payment_helpdesk2);

        // Bank payments, or a missing or empty help-desk text, hide the legal texts and the logo
        // and add a 250 dp bottom margin to the benefits list; the + 0.5f rounds the pixel value
        // to nearest.
        if(isBank || subList.getHelpDesk() == null || subList.getHelpDesk().isEmpty()){
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.elonyok_layout);
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
            int addPx = (int) (250 * view.getContext().getResources().getDisplayMetrics().density + 0.5f);
            params2.setMargins(0, 0, 0, addPx);

            (view.findViewById(R.id.payment_helpdesk)).setVisibility(View.GONE);
            (view.findViewById(R.id.payment_helpdesk2)).setVisibility(View.GONE);
            (view.findViewById(R.id.simple_logo)).setVisibility(View.GONE);
        }else{
            helpdesk2.setTypeface(tf);
            helpdesk2.setTextSize(13);
            helpdesk.setText("A \"Tovább\" gombra kattintva egyetértesz az alábbiakkal:\n\u201cAz ÁSZF 3.1.1 pontjában található adattovábbítási nyilatkozat tartalmát, valamint az ÁSZF 4.2 pontjában található ismétlődő bankkártyás fizetési nyilatkozat tartalmát tudomásul veszem és elfogadom.\u201d");
            helpdesk.setTypeface(tf);
            helpdesk.setTextSize(13);
        }

        // Card payments load a logo asynchronously; once loaded it is shown and a tap opens the
        // info screen from LinkAssistActivity.
        if(isCard){
            final ImageView simple_helpdesk = view.findViewById(R.id.simple_logo);
            BackPhoto logoPhoto = bitmap -> {
                simple_helpdesk.setVisibility(View.VISIBLE);
                simple_helpdesk.setImageBitmap(bitmap);
                simple_helpdesk.setOnClickListener((v) -> {
                    startActivity(LinkAssistActivity.getSimpleFizetesTajekoztato(getContext()));
                });
            };
            String logoUrl = "https://media.example/img/simple/simplepay_bankccard_logos_top_1.png";
            new LoadPhotoTask(logoUrl,logoPhoto).execute();
        }

        // The static informacio field is set before newInstance, so the card fragment can read it.
        ScenePaymentCardFragment.informacio = subList.getInformacioElofizetesrol();
        // Builds the first card for the preselected packet and fills the renewal notice from the
        // same packet, so both agree before any tap.
        ScenePaymentCardFragment scn = ScenePaymentCardFragment.newInstance(paymentList.get(paymentSelectedIndex));
        mAdapter.setHelper2Text(paymentList.get(paymentSelectedIndex));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(paymentLayoutId, scn);
        // commit() only schedules the add; it targets paymentLayoutId, so the renamed container
        // must be present when the transaction runs.
        fragmentTransaction.commit();

        // The benefits container id is derived from the card id, e.g. 1455 gives 1456, 1460 gives
        // 1461 and 1465 gives 1466, so the three channels never clash.
        int elonyokId = paymentLayoutId + 1;

        view.findViewById(R.id.elonyok_layout).setId(elonyokId);
        addElonyok(elonyokId);

        view.invalidate();
    }

    /**
     * Adds seven benefit cards, numbered "1" to "7", into the same container; each goes in its own
     * transaction, and they are committed in this order.
     */
    private void addElonyok(int elonyokId){
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("1","(","KÜLDJ KORLÁTLAN SZÁMÚ LEVELET!","Bárkinek, aki tetszik neked.",32));
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("2","s","NÉZD MEG, KI RANDIZNA VELED!","Ne maradj le\na potenciális párjelöltjeidről!",38));
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("3","S","NÉZD MEG, KINEK TETSZEL!","Ne maradj le\na potenciális párjelöltjeidről!",38));
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("4","z","NÉZZ MEG","minden fotót!",38));
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("5","U","INGYENES TAGOK IS","válaszolhatnak leveleidre.",38));
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("6","8","HASZNÁLD REKLÁMMENTESEN\nAZ OLDALT!","Véletlenül se zavarják a\npárkeresésed a bannerek.",38));
        addElonyokView(elonyokId,new SceneElonyokPaymentFragment.ElonyokHelper("7","q","TAGSÁGOD BÁRMIKOR\nFELFÜGGESZTHETED!","Ne veszik el az előfizetésed\nfel nem használt része.",38));
    }

    /**
     * Adds one benefit fragment to the container with the given id, using the flip-in and flip-out
     * animators.
     */
    public void addElonyokView(int id,SceneElonyokPaymentFragment.ElonyokHelper elonyok){
        SceneElonyokPaymentFragment scn = SceneElonyokPaymentFragment.newInstance(elonyok);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.card_flip_horizontal_right_in,R.animator.card_flip_horizontal_left_out);
        fragmentTransaction.add(id, scn);
        fragmentTransaction.commit();
    }


    /**
     * Replaces whatever card sits in paymentLayoutId with the given fragment, using the same flip
     * animations; called by the adapter when a row is tapped.
     */
    public void addCardView(Fragment scn){

        ScenePaymentCardFragment scn2 = ScenePaymentCardFragment.newInstance(paymentList.get(paymentSelectedIndex));

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.card_flip_horizontal_right_in,R.animator.card_flip_horizontal_left_out);
        fragmentTransaction.replace(paymentLayoutId,scn);
        fragmentTransaction.commit();
    }

    /**
     * Lists one row per packet; rows read paymentSelectedIndex and blackFridayResponse from the
     * enclosing fragment, and a tap updates the selection, the card and the renewal notice.
     */
    private class AdapterPaymentElement extends RecyclerView.Adapter<PaymentElementRow> {

        List<SubPacket> mList;
        TextView helpdesk2;

        /**
         * Stores the list and the renewal-notice view that setHelper2Text writes to.
         */
        public AdapterPaymentElement(List<SubPacket> list,TextView helpDesk2){
            helpdesk2 = helpDesk2;
            mList = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PaymentElementRow onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.fragment_payment_sub_element,viewGroup,false);
            return new PaymentElementRow(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentElementRow paymentElementRow, int position) {
            SubPacket featurePacket = mList.get(position);
            Typeface tf = CTKUtils.getFontTypeface(getContext());
            Typeface tfI = CTKUtils.getFontTypefaceItalic(getContext());

            String packetTermination = featurePacket.getTermination()+" "+featurePacket.getTerminationUnit();
            paymentElementRow.paymentTitle.setText(packetTermination);
            paymentElementRow.paymentTitle.setTypeface(tf);
            paymentElementRow.paymentTitle.setTextSize(16);

            // Groups thousands with a space and no decimals, e.g. 12990 becomes "12 990".
            DecimalFormat myFormatter = new DecimalFormat("###,###");
            DecimalFormatSymbols symbols = myFormatter.getDecimalFormatSymbols();
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator(' ');
            myFormatter.setDecimalFormatSymbols(symbols);
            String priceToDouble = myFormatter.format(featurePacket.getFtPerHonap());

            // The selected row gets a white tint, the selected logo, a white separator, the arrow
            // and a white price background; other rows get a transparent tint, a dot, a lighter
            // separator, a hidden arrow and a cleared price background.
            if(position == paymentSelectedIndex){
                paymentElementRow.subPackLayout.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(getContext(),R.color.white)));
                paymentElementRow.paymentTitle.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black87));
                paymentElementRow.selected_logo.setImageDrawable(getContext().getDrawable(R.drawable.ic_cronos_logo_selected));
                paymentElementRow.separetor.setBackgroundColor(CTKUtils.getColorWrapper(getContext(),R.color.white));
                paymentElementRow.packetArrow.setVisibility(View.VISIBLE);
                paymentElementRow.subPackDiscount.setBackgroundColor(CTKUtils.getColorWrapper(getContext(),R.color.white));
            }else{
                paymentElementRow.subPackLayout.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(getContext(),R.color.trans)));
                paymentElementRow.paymentTitle.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black87));
                paymentElementRow.selected_logo.setImageDrawable(getContext().getDrawable(R.drawable.payment_dot));
                paymentElementRow.separetor.setBackgroundColor(CTKUtils.getColorWrapper(getContext(),R.color.whiteless));
                paymentElementRow.packetArrow.setVisibility(View.INVISIBLE);
                paymentElementRow.subPackDiscount.setBackgroundColor(0);
            }

            boolean isBlackFriday=blackFridayResponse!=null && blackFridayResponse.isBlackFriday();

            // With the offer on, the regular price is INVISIBLE (keeping its space) while the new
            // and old prices and the first strike view are shown; with it off, those three are
            // GONE.
            paymentElementRow.subPackDiscount.setVisibility(isBlackFriday ? View.INVISIBLE : View.VISIBLE);
            paymentElementRow.subPackDiscount.setText(priceToDouble);
            paymentElementRow.subPackDiscount.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black));
            paymentElementRow.subPackDiscount.setTextSize(16);
            paymentElementRow.subPackDiscount.setTypeface(tfI);

            paymentElementRow.subPackDiscountNew.setVisibility(isBlackFriday ? View.VISIBLE : View.GONE);
            paymentElementRow.subPackDiscountNew.setText(featurePacket.getDiscountPriceNewPriceFtHo()+" Ft");
            paymentElementRow.subPackDiscountNew.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.pinkyred));
            paymentElementRow.subPackDiscountNew.setTextSize(16);
            paymentElementRow.subPackDiscountNew.setTypeface(tfI);

            paymentElementRow.subPackDiscountOld.setVisibility(isBlackFriday ? View.VISIBLE : View.GONE);
            paymentElementRow.subPackDiscountOld.setText(featurePacket.getDiscountOldPriceFtHo()+"/hó");
            paymentElementRow.subPackDiscountOld.setTextColor(CTKUtils.getColorWrapper(getContext(),R.color.black56));
            paymentElementRow.subPackDiscountOld.setTextSize(15);
            paymentElementRow.subPackDiscountOld.setTypeface(tfI);

            paymentElementRow.athuzasForDiscOld.setVisibility(isBlackFriday ? View.VISIBLE : View.GONE);

            // In the offer branch the forint/per-month group is hidden; for a "hét" packet the old
            // price becomes e.g. "990/2 hét".
            if(isBlackFriday) {
                paymentElementRow.ftholayout.setVisibility(View.GONE);
                paymentElementRow.perHoKicsi.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black54));
                paymentElementRow.perHoKicsi.setTextSize(14);
                paymentElementRow.perHoKicsi.setTypeface(tfI);

                paymentElementRow.athuzasForDiscOld2.setVisibility(View.GONE);
                System.out.println("LOFASZ: "+featurePacket.getTerminationUnit());
                if ("hét".equals(featurePacket.getTerminationUnit())) {
                    paymentElementRow.subPackDiscountOld.setText(featurePacket.getDiscountOldPriceFtHo()+"/"+featurePacket.getTermination()+" hét");
                    paymentElementRow.subPackDiscountOld.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.colorPrimaryDark));
                    // The second strike view shows for a 3-week packet, or for a 2-week packet
                    // when the list has exactly six items.
                    if (featurePacket.getTermination() == 3 || (featurePacket.getTermination() == 2 && getItemCount()==6)) paymentElementRow.athuzasForDiscOld2.setVisibility(View.VISIBLE);
                }
            }else {
                paymentElementRow.ftholayout.setVisibility(View.VISIBLE);

                paymentElementRow.ftKicsi.setTextColor(CTKUtils.getColorWrapper(getContext(), isBlackFriday ? R.color.pinkyred : R.color.black));
                paymentElementRow.ftKicsi.setTextSize(15);
                paymentElementRow.ftKicsi.setTypeface(tfI);

                paymentElementRow.perHoKicsi.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black54));
                paymentElementRow.perHoKicsi.setTextSize(14);
                paymentElementRow.perHoKicsi.setTypeface(tfI);

                paymentElementRow.athuzasForDiscOld2.setVisibility(View.GONE);
                // Only "hét" packets get a period suffix, e.g. termination 2 gives "/2 hét", and
                // the same strike rule as the offer branch applies.
                if ("hét".equals(featurePacket.getTerminationUnit())) {
                    paymentElementRow.perHoKicsi.setText("/"+featurePacket.getTermination() + " "+featurePacket.getTerminationUnit());
                    paymentElementRow.perHoKicsi.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.colorPrimary));
                    if (featurePacket.getTermination() == 3 || (featurePacket.getTermination() == 2  && getItemCount()==6)) paymentElementRow.athuzasForDiscOld2.setVisibility(View.VISIBLE);
                }
            }
            // Stores the tapped position as the selection, rebinds every row so the old and new
            // selection restyle, swaps the card fragment and rewrites the renewal notice.
            paymentElementRow.subPackLayout.setOnClickListener(v->{
                paymentSelectedIndex = position;
                mAdapter.notifyDataSetChanged();
                addCardView(ScenePaymentCardFragment.newInstance(mList.get(position)));
                setHelper2Text(mList.get(position));
            });
            // Separator height is set in raw pixels by list size: 170 for six items, 120 for five
            // or more than six, 180 for exactly four; fewer than four keeps the layout's height.
            if(getItemCount() > 4) {
                ViewGroup.LayoutParams lpView = paymentElementRow.separetor.getLayoutParams();
                Log.v("PAYMENT_ROW", "Row_Height:" + lpView.height);
                if (getItemCount() == 6) {
                    lpView.height = 170;
                } else {
                    lpView.height = 120;
                }
                paymentElementRow.separetor.setLayoutParams(lpView);
            }else if(getItemCount() == 4){
                ViewGroup.LayoutParams lpView = paymentElementRow.separetor.getLayoutParams();
                Log.v("PAYMENT_ROW", "Row_Height:" + lpView.height);
                lpView.height = 180;
                paymentElementRow.separetor.setLayoutParams(lpView);
            }
        }

        /**
         * Renewal length in days is the termination times 7 for units starting with "hét" and
         * times 30 otherwise, e.g. 3 hét gives 21 and 1 month gives 30; the price string is
         * inserted as given.
         */
        private void setHelper2Text(SubPacket featurePackets){

            String selectedPrice = featurePackets.getPrice();
            int payNumberOfDays = featurePackets.getTermination()*(featurePackets.getTerminationUnit().startsWith("hét") ? 7 : 30);

            helpdesk2.setText("A SimplePay biztonságos, titkosított adatkapcsolatán keresztül vásárolt előfizetési csomagod automatikusan megújul "+payNumberOfDays+" naponként "+selectedPrice+"-os áron. Ahhoz, hogy a csomagod ne újuljon meg, legalább egy nappal az adott megújulási időpont előtt le kell mondanod a megújulást, a Profilom/Beállítások/Előfizetés és Kreditkezelés menüben.");
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Looks up each child view once per holder so binding does not search the row layout again.
     */
    public static class PaymentElementRow extends RecyclerView.ViewHolder{
        TextView paymentTitle;
        RelativeLayout subPackLayout;
        TextView subPackDiscount;
        TextView subPackDiscountNew;
        TextView subPackDiscountOld;
        ImageView selected_logo;
        View separetor;
        View packetArrow;
        TextView ftKicsi;
        TextView perHoKicsi;
        LinearLayout ftholayout;
        View athuzasForDiscOld;
        View athuzasForDiscOld2;

        public PaymentElementRow(@NonNull View itemView){
            super(itemView);
            paymentTitle = itemView.findViewById(R.id.subPackTitle);
            subPackLayout = itemView.findViewById(R.id.subPackLayout);
            subPackDiscount = itemView.findViewById(R.id.subPackDiscount);
            subPackDiscountNew = itemView.findViewById(R.id.subPackDiscountNew);
            subPackDiscountOld = itemView.findViewById(R.id.subPackDiscountOld);
            selected_logo = itemView.findViewById(R.id.selected_logo);
            separetor = itemView.findViewById(R.id.separetor);
            packetArrow = itemView.findViewById(R.id.packetArrow);
            ftKicsi = itemView.findViewById(R.id.forintLittleView);
            perHoKicsi = itemView.findViewById(R.id.perHoLittleView);
            ftholayout = itemView.findViewById(R.id.ftholayout);
            athuzasForDiscOld = itemView.findViewById(R.id.athuzasForDiscOld);
            athuzasForDiscOld2 = itemView.findViewById(R.id.athuzasForDiscOld2);
        }

    }
}
