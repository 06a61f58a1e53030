package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Stand-in for Google Mobile Ads' native ad loader, which this build cannot use (no ad service
 * here): loadAds hands the requested number of empty native ads to the listener on the main thread.
 */
public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
    private boolean loading;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.onNativeAdLoadedListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            for (int i = 0; i < maxNumberOfAds; i++) {
                onNativeAdLoadedListener.onNativeAdLoaded(new NativeAd());
            }
        });
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
