/*
 * Keeps a static, process-wide pool of native ads and refills it in batches through one lazily
 * built AdLoader. Callers take ads with pop, which first asks loadMore to top up the pool. Ads
 * arrive asynchronously in the forNativeAd callback, which pushes each one and notifies the single
 * registered AdsObserver. reset drops the pool, the observer and the loader, so the next call
 * builds a new loader.
 */
package com.belsavik.telecom.mesyarcom.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Stack;

public class AdsFactory {
    public static final String TAG = "AdsFactory";

    /**
     * A stack, so pop hands out the most recently delivered ad first.
     */
    private static final Stack<NativeAd> installAppAdsPool = new Stack<>();
    private static final int MIN_ADS_TO_RELOAD = 2;
    private static final int ADS_TO_LOAD = 5;

    private static AdsObserver mAdsObserver;

    private static AdLoader sAdLoader;


    public static void loadMore(Context context) {
        Log.i(TAG, "loadMore");
        // Refills only when few ads remain: with 2 left a batch of ADS_TO_LOAD (5) is requested,
        // with 3 left nothing is requested. The isLoading check keeps overlapping batches from
        // starting.
        if (AdsFactory.count() <= MIN_ADS_TO_RELOAD) {
            if (!AdsFactory.getAdLoader(context).isLoading())
                AdsFactory.getAdLoader(context).loadAds(new AdRequest.Builder().build(), ADS_TO_LOAD);
        }
    }

    public static int count(){
        return installAppAdsPool.size();
    }

    public static NativeAd pop(final Context context) {
        Log.i(TAG, "pop");
        // The refill is asynchronous, so the ad returned here comes from the pool as it stands
        // now. The method returns null when the pool is empty.
        loadMore(context);
        if (installAppAdsPool.size() > 0) {
            Log.i(TAG, "installAppAdsPool.size(): " + installAppAdsPool.size());
            return installAppAdsPool.pop();
        }
        return null;
    }

    private static AdLoader getAdLoader(Context context) {
        Log.i(TAG, "Getting ad loader");
        Log.i(TAG, "Ad loader is: " + (sAdLoader == null ? "null" : "not null"));
        if (sAdLoader == null) {
            // Built once and reused until reset. It is given the application context, so the
            // loader does not hold the caller's context.
            sAdLoader = (new AdLoader.Builder(context.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"))
                    .forNativeAd(ad -> {
                        Log.i(TAG, "onAppInstallAdLoaded");
                        installAppAdsPool.push(ad);
                        // The observer is called once per delivered ad, not once per batch.
                        if (mAdsObserver != null) mAdsObserver.onAdReady();
                    }).withAdListener(new AdListener() {
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(2).build() )
                    .build();
        }

        return sAdLoader;
    }


    public interface AdsObserver {
        void onAdReady();
    }

    public static void reset() {
        installAppAdsPool.clear();
        mAdsObserver = null;
        sAdLoader = null;
    }

    public static void setAdsObserver(AdsObserver adsObserver) {
        mAdsObserver = adsObserver;
    }
}
