/*
 * Shows a countdown banner for an offer held in a BlackFridayResponse taken from the fragment
 * arguments. onCreate reads the remaining validity in milliseconds, and onCreateView styles the
 * banner and starts a Timer that ticks once a second. Each tick subtracts 1000 ms, stores the new
 * value back into the response and rewrites the first text row from the response's banner text.
 * When the time runs out or the activity is gone, the timer is cancelled and the whole view
 * hidden. A tap starts LinkAssistActivity's intent and then ElofizetesActivity with the response,
 * which carries the time left at that moment.
 */
package apps.android.ctk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.android.ctk.R;
import apps.android.ctk.data.BlackFridayResponse;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.utils.CTKUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SceneBlackBannerFragment extends Fragment {
    public static final String TAG = "SceneBlackBanner";

    Context mContext;

    BlackFridayResponse blackFridayResponse = new BlackFridayResponse();

    /**
     * Created once by startTimerErvenyes and never reset, so once cancelTimer has run the
     * countdown does not start again on this instance.
     */
    private Timer timer = null;
    // 10 sec
    private long ervenyes = 10 * 1000;

    /**
     * The row the countdown writes to. onCreateView rebinds it, so after the view is recreated the
     * running timer updates the new view.
     */
    TextView blackRow3 = null;

    public static SceneBlackBannerFragment newInstance( BlackFridayResponse blackFridayResponse){
        SceneBlackBannerFragment fragment = new SceneBlackBannerFragment();
        // Kept in the arguments, which the system hands back when it recreates the fragment. The
        // countdown writes the remaining time into the same response.
        Bundle args = new Bundle();
        args.putSerializable("BLACK_OBJ", blackFridayResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        blackFridayResponse = (BlackFridayResponse) getArguments().getSerializable("BLACK_OBJ");
        // Replaces the default, so the default is never used once onCreate has run.
        ervenyes = blackFridayResponse.getErvenyesseg();

    }

    /**
     * May run on the Timer thread, so hiding the view is posted to the UI thread. With a null
     * activity it only stops the timer.
     */
    public void cancelTimer(final Activity actv) {
        if (timer != null) {
            timer.cancel();
        }
        if(actv != null) {
            actv.runOnUiThread(() -> {
                View view = getView();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            });
        }

    }

    public void setErvenyesString(){
        try {
            final Activity actv = getActivity();
            if(actv != null && blackFridayResponse != null) {
                // Example: with 3000 ms left, the first call, made at once by startTimerErvenyes,
                // shows 2000. One second later it shows 1000, and after two seconds the value
                // reaches 0, which cancels the timer and hides the banner.
                ervenyes = ervenyes - 1000;
                // Written back so the response that showBlackPanel passes on holds the remaining
                // time.
                blackFridayResponse.setErvenyesseg(ervenyes);
                String remainingTimeStr = CTKUtils.getRemainingBlackOfferTime(ervenyes);

                if(ervenyes <= 0 ) {
                    cancelTimer(actv);
                } else {
                    // The literal placeholder ERVENYES_VALID in the banner text is replaced by the
                    // formatted remaining time, and the result is parsed as HTML.
                    final String bannerText =  blackFridayResponse.getBannerText().replace("ERVENYES_VALID", remainingTimeStr);
                    final Spanned html = Html.fromHtml(bannerText);
                    actv.runOnUiThread(() -> {
                        blackRow3.setText(html);
                    });

                }

            } else {
                cancelTimer(actv);
            }


        } catch (Exception e){
            // A failure in one tick is only printed, and the timer keeps running.
            e.printStackTrace();
        }

    }

    public void startTimerErvenyes() {
        // The first tick runs at once on the calling thread; later ticks follow every second after
        // a one-second delay.
        if (timer == null) {
            setErvenyesString();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                   setErvenyesString();
                }
            };
            timer = new Timer();
            timer.scheduleAtFixedRate(timerTask, 1*1000, 1*1000);
        }
    }

    public void showBlackPanel(){
        Intent intent = new Intent(mContext, ElofizetesActivity.class);
        intent.putExtra("CtkSubAction", "blackFriday");
        intent.putExtra("BLACK_OBJ", blackFridayResponse);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.scene_black_banner, container, false);
        // A tap starts two activities in sequence.
        root.setOnClickListener((V) -> {
            startActivity(LinkAssistActivity.getSimpleFizetesTajekoztato(getContext()));
            showBlackPanel();
        });

        ImageView pointerImage = (ImageView)root.findViewById(R.id.pointerImage);
        // Called once LoadPhotoTask has fetched the pointer image; the image stays hidden until
        // then.
        BackPhoto backPhoto = (bmp) -> {
                pointerImage.setVisibility(View.VISIBLE);
                pointerImage.setImageBitmap(bmp);

                pointerImage.setOnClickListener(l -> {

                });
        };

        LoadPhotoTask loadPhotoTask = new LoadPhotoTask("https://assets.example/img/landing/offer-box-pointer.png", backPhoto);
        loadPhotoTask.execute();

        final Typeface fontSimpleIconTypeface = CTKUtils.getFontTypeface(getContext());

        CTKUtils.setBgColorFromText(root, blackFridayResponse.getBlackBannerBgColor());

        TextView blackRow1 = (TextView)root.findViewById(R.id.firstBlackRow);
        blackRow1.setTypeface(CTKUtils.getFontBoldTypeface(getContext()));
        blackRow1.setTextSize(16);

        CTKUtils.setColorFromText(blackRow1, blackFridayResponse.getBlackBannerTextColor());

        // The countdown text goes into the first row and replaces whatever the layout set there.
        blackRow3 = blackRow1;

        // Must come after the assignment above, since the first tick writes to blackRow3 right
        // away.
        startTimerErvenyes();

        CTKUtils.getFontIconTypeface(getContext());
        TextView rightTextView = (TextView)root.findViewById(R.id.rightArrow);
        rightTextView.setText(Html.fromHtml("&#x27A4;"));
        rightTextView.setTextSize(40);
        rightTextView.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
        rightTextView.setTypeface(fontSimpleIconTypeface);




        return root;

    }

}
