package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request, which this build cannot use (no ad service here). */
public class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
