package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' native ad, which this build cannot use: an empty ad. */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
