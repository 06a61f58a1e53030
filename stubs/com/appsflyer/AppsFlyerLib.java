package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK, which this build cannot use: it logs the events it is sent. */
public class AppsFlyerLib {

    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + (eventValues == null ? "" : " " + eventValues));
    }
}
