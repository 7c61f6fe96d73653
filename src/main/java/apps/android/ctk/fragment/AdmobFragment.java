/*
 * Preloads an interstitial ad when the fragment's view is created and keeps it in a field until
 * the ad's lifecycle ends. The load runs asynchronously. On success the ad is stored and given a
 * full-screen callback. The field is reset to null when loading fails, and also once the ad is
 * shown, dismissed or fails to show, so each loaded ad is used at most once. The fragment draws no
 * layout of its own.
 */
package apps.android.ctk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.utils.CTKUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobFragment extends Fragment {

    private  InterstitialAd mInterstitialAd;

    public static AdmobFragment newInstance(){
        return new AdmobFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Runs on every onCreateView, so each recreation of the view starts a new load. The ad
        // unit id comes from the ADMOB_PHOTO string resource and the request from
        // CTKUtils.getAdRequest.
        InterstitialAd.load(getContext(),getString(R.string.ADMOB_PHOTO), CTKUtils.getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        // This fragment was built without a layout id, so Fragment's default onCreateView returns
        // null and the fragment contributes no visible view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
