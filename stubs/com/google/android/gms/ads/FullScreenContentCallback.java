package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' full-screen ad callback, which this build cannot use. */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
