/*
 * Stops itself about one second after it is created, using a CountDownTimer whose onFinish calls
 * stopSelf. onDestroy cancels the timer, so no finish callback runs after shutdown. It cannot be
 * bound, since onBind returns null.
 */
package com.belsavik.telecom.mesyarcom.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

public class ValidateSubscriptionService extends Service {

    private static final String TAG = "BroadcastService";
    CountDownTimer cdt = null;


    @Override
    public void onCreate() {
        super.onCreate();


        Log.i(TAG, "Starting timer...");
        // The total is 1000 ms and the tick interval is 10000 ms, longer than the total, so the
        // empty onTick does nothing useful.
        cdt = new CountDownTimer(1000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                Log.i(TAG, "Timer finished");
                ValidateSubscriptionService.this.stopSelf();
            }
        };
        cdt.start();
    }

    @Override
    public void onDestroy() {
        cdt.cancel();
        Log.i(TAG, "Timer cancelled");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
