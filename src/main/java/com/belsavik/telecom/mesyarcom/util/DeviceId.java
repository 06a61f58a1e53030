/*
 * Returns one device ID that persists in preferences under "udid": the first call loads it, or if
 * it is absent, creates a random UUID suffixed with elapsed-realtime nanoseconds and saves it;
 * later calls reuse the static copy.
 */
package com.belsavik.telecom.mesyarcom.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.myapp.base.utils.MySharedPreferences;

import java.util.UUID;

public class DeviceId {
    private static final String TAG = DeviceId.class.getSimpleName();
    private static String uuid = null;

    public static String getDeviceId(Context context) {
        if (uuid == null) {
            MySharedPreferences prefs = new MySharedPreferences(context);
            uuid = prefs.GetStringPreferences("udid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString() + "-" + SystemClock.elapsedRealtimeNanos();
                prefs.SetStringPreferences("udid", uuid);
            }
            Log.i(TAG,uuid);
        }

        return uuid;
    }
}
