package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.PromoData;
import apps.android.ctk.interfaces.BackPromoData;
import apps.android.ctk.interfaces.PagerSlide;
import apps.android.ctk.task.getPromoTask;
import apps.android.ctk.utils.PromoUtils;

/**
 * Loads a promo by its id and shows it as a swipe promo
 */

public class SwipePromoFragment extends Fragment implements BackPromoData {

    private static String TAG = "SWIPE_PROMO";

    public static final String PROMO_TYPE = "ctk.swipe.promo";
    public static final String PROMO_ID = "ctk.swipe.promoId";
    private String layoutType;
    private long promoId;
    RelativeLayout promoLayout;
    private Context mContext;

    private PagerSlide pagerSlide;



    public static SwipePromoFragment getInstance(String type,long promoId) {
        //Type refers to which layout is requested

        Bundle bundle = new Bundle();
        bundle.putString(PROMO_TYPE, type);
        bundle.putLong(PROMO_ID, promoId);


        SwipePromoFragment swipePromoFragment = new SwipePromoFragment();
        swipePromoFragment.setArguments(bundle);


        return swipePromoFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so getContext() is set here. The stored context is later
        // used by the task and by bindData.
        mContext = getContext();

        Bundle bundle = this.getArguments();
        //Stores the layout type and the id of the promo to show on current fragment
        this.layoutType = bundle.getString(PROMO_TYPE);
        this.promoId = bundle.getLong(PROMO_ID);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement PagerSlide, pagerSlide stays null and is passed on as
            // null to viewSwipePromo.
            pagerSlide = (PagerSlide) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString()
                    + " must implement pagerSlide");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_promo_swipe, container, false);
        promoLayout = rootView.findViewById(R.id.promoLayout);

        (new getPromoTask(mContext, promoId, this)).execute();
        return rootView;

    }


    @Override
    public void backPromoData(PromoData promoData) {
        bindData(promoLayout, promoData);
    }

    /**
     * Shows the promo in the given layout if this fragment is a promo layout and the promo is a swipe promo
     * @param rootLayout rootLayout element of current fragment
     * @param promoData parsed PromoData
     */
    public void bindData(RelativeLayout rootLayout, PromoData promoData) {
        // Both conditions must hold, otherwise the inflated layout stays unfilled.
        // layoutType.equals throws if PROMO_TYPE was missing from the arguments, while the
        // literal-first check tolerates a null promo type.
        if (layoutType.equals("promoLayout") && "promo_swipe".equals(promoData.getPromoType())) {
            PromoUtils.viewSwipePromo(mContext, rootLayout, promoData, pagerSlide);
        }
    }


}
