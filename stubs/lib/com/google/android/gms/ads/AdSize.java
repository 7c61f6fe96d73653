// Stand-in for the Google Mobile Ads SDK (not served here): a banner's size, which only the banner's own check reads.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
