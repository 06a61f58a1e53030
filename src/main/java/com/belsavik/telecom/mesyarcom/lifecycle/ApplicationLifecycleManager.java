/*
 * Only onActivityStarted and onActivityStopped change the counter; every other callback is empty,
 * and the static query reads the counter of the most recently constructed instance.
 */
package com.belsavik.telecom.mesyarcom.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities; the app is in the foreground while one is started.
 * SampleApplication registers it.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static ApplicationLifecycleManager sRegistered;
    private int mStartedActivities;

    public ApplicationLifecycleManager() {
        // A second instance replaces the first for isAppInForeground, even while the first stays
        // registered.
        sRegistered = this;
    }

    public static boolean isAppInForeground() {
        // False before any instance exists. When one activity opens another, the new one starts
        // before the old one stops, so the count stays above 0 across the switch.
        return sRegistered != null && sRegistered.mStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
