package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad events listener, which this build cannot use; the app overrides none of its events. */
public abstract class AdListener {
}
