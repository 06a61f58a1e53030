package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' rewarded ad, which this build cannot use (no ad service here):
 * load answers with an ad on the main thread; show reports it shown, grants the reward and reports
 * it dismissed. An ad shows once.
 */
public class RewardedAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback != null
                ? fullScreenContentCallback : new FullScreenContentCallback() {
        };
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem());
        callback.onAdDismissedFullScreenContent();
    }
}
