// Stand-in for the Google Mobile Ads SDK (not served here): an empty FrameLayout where a banner would be shown; no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads no ad: the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
        Log.v("CTK-Ads", "no ad for the banner");
    }
}
