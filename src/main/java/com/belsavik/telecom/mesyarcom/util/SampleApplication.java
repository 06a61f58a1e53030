/*
 * Sets up app-wide state when the process starts. onCreate stores the application in a static
 * field for getInstance, builds the Billing object, registers the activity lifecycle callbacks
 * and, on Android O and later, creates the notification channel. getInstance returns null until
 * onCreate has run, so helpers such as SampleUtil.getToken depend on the application having been
 * created first. The analytics tracker is not made in onCreate but on the first getTracker call,
 * and the same one is kept afterwards.
 */
package com.belsavik.telecom.mesyarcom.util;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.lifecycle.ApplicationLifecycleManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

public class SampleApplication extends Application {
    private static final String TRACKING_ID = "UA-00000000-1";
    /**
     * The channel FCMNotificationHandler posts its notifications to.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "my_channel_id";
    private static SampleApplication sInstance;
    private Billing mBilling;
    private Tracker mTracker;

    public static SampleApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so code that runs during the remaining setup can
        // already reach the application through getInstance.
        sInstance = this;
        mBilling = new Billing(this, new Billing.DefaultConfiguration() {
            /**
             * The app ships no purchase key. The library only asks for a non-empty value here;
             * purchases are verified against an empty key below, so none of them verifies.
             */
            @Override
            public String getPublicKey() {
                return "none";
            }

            @Override
            public PurchaseVerifier getPurchaseVerifier() {
                return Billing.newPurchaseVerifier("");
            }
        });
        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());
        // Notification channels exist only from Android O; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public Billing getBilling() {
        return mBilling;
    }

    /**
     * Synchronized so that two threads making the first call cannot each create a tracker; the
     * first call builds it and every later call returns that same one.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        return mTracker;
    }
}
