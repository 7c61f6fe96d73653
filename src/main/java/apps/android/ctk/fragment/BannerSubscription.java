/*
 * Shows a single banner image. newInstance puts a Banner into the arguments Bundle, onCreate reads
 * it back along with the context, and onCreateView inflates the layout and has Glide load the
 * banner's URL into its ImageView. Banner must be Serializable for this round trip through the
 * Bundle.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.Banner;

import com.bumptech.glide.Glide;

public class BannerSubscription extends Fragment {


    public static String BANNER_DATA = "CTK_BANNER_DATA";

    Context mContext;
    Banner mBanner;

    public static long BANNER_MILLISEC = 3000 ;


    /**
     * Use this factory rather than the constructor: onCreate reads the Banner from the arguments,
     * and getArguments returns null when none were set, which would make that read throw.
     */
    public static BannerSubscription newInstance(Banner banner){
        Bundle args = new Bundle();
        args.putSerializable(BANNER_DATA, banner);

        BannerSubscription fragment = new BannerSubscription();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mBanner = (Banner) getArguments().getSerializable(BANNER_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_banner_subscription, container, false);
        ImageView bannerImg = (ImageView) rootview.findViewById(R.id.banner_view);

        // Glide loads the image asynchronously, so the view is returned before the picture
        // appears.
        Glide.with(mContext)
             .load(mBanner.getBannerUrl())
             .into(bannerImg);
        return rootview;
    }

}
