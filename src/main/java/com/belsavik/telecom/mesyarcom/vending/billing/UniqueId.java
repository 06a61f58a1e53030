/*
 * Builds an identifier string from a random UUID followed by device readings: elapsed realtime in
 * nanoseconds, free memory in bytes and battery level. Each reading is added after a hyphen, for
 * example uuid-12345678900-2147483648-85.
 */
package com.belsavik.telecom.mesyarcom.vending.billing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.util.UUID;

public class UniqueId {

    public static String getUniqueId(Context ctx) {
        String unique = UUID.randomUUID().toString();

        // Append elapsed real time, available memory and battery level
        long nows = SystemClock.elapsedRealtimeNanos();
        unique += ("-" + nows);
        unique += ("-" + getAvailableMemory(ctx));
        unique += ("-" + getBatteryPercentage(ctx));

        return unique;
    }

    public static int getBatteryPercentage(Context context) {
        // With a null receiver, registerReceiver returns the last sticky battery intent without
        // registering anything. If there is none, the level returned is 0.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }

        return 0;
    }

    public static long getAvailableMemory(Context ctx) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // The result is free memory in bytes, or 0 when no ActivityManager is available.
        if (activityManager == null)
            return 0;

        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }
}
