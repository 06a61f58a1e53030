package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' reward item, which this build cannot use; the app reads nothing from it. */
public class RewardItem {

    RewardItem() {
    }
}
