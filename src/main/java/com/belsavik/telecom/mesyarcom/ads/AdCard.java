/*
 * Wraps a single native ad in a plain holder with a public field.
 */
package com.belsavik.telecom.mesyarcom.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdCard {

    public NativeAd nativeAd;

    public AdCard(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
