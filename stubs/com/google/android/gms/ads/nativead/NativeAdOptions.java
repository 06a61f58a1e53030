package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' native ad options, which this build cannot use; its empty ads have no AdChoices icon to place. */
public class NativeAdOptions {

    public static final class Builder {

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
