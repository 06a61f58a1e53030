package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for the Google Analytics tracker, which this build cannot use: it logs each hit it is sent, with the screen name set. */
public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, trackingId + " screen=" + screenName + " " + hit);
    }
}
