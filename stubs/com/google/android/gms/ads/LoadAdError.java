package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' load error, which this build cannot use. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
