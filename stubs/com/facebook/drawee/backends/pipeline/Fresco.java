package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/** Stand-in for Fresco, which this build cannot use; only its image viewer needed it, and that one loads with Universal Image Loader. */
public class Fresco {

    public static void initialize(Context context) {
    }
}
