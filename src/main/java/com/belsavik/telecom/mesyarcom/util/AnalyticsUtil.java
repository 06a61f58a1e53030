package com.belsavik.telecom.mesyarcom.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsUtil {

	// Answers Log Custom Event
	public static void AnswersLogCustomEvent(String eventName, String action, String result) {
		try {
			FirebaseCrashlytics.getInstance().setCustomKey("eventName", eventName);
			FirebaseCrashlytics.getInstance().setCustomKey("action", action);
			FirebaseCrashlytics.getInstance().setCustomKey("result", result);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}


	// Answers Log Content View
	public static void AnswersLogContentView(String contentName, String contentType) {
		try {
			FirebaseCrashlytics.getInstance().setCustomKey("contentName", contentName);
			FirebaseCrashlytics.getInstance().setCustomKey("contentType", contentType);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}


	/**
	 * To send the activity name to analytic engine, the activity that you want to send to, must called
	 * this function in it's onCreate()
	 *
	 * @param activity
	 * @param screenName
	 */
	public static void GoogleAnalyticsSendScreenViewed(Activity activity, String screenName) {

		if (activity == null) {
			return;
		}
		try {
			Tracker t = SampleApplication.getInstance().getTracker();
			t.setScreenName(screenName);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}


	/**
	 * To send the analytics data to the google engine
	 *
	 * @param ctx
	 * @param category
	 * @param action
	 */
	public static void GoogleAnalyticsSendEvent(Context ctx, String category, String action) {
		GoogleAnalyticsSendEvent(ctx, category, action, null, null);
	}

	/**
	 * To send event data to google engine
	 *
	 * @param ctx
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public static void GoogleAnalyticsSendEvent(Context ctx, String category, String action, String label, String value) {

		try {
			Tracker t = SampleApplication.getInstance().getTracker();
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

			eventBuilder.setCategory(category);
			eventBuilder.setAction(action);

			if (!SampleUtil.isNullOrEmpty(label)) {
				eventBuilder.setLabel(label);
			}
			if (!SampleUtil.isNullOrEmpty(value)) {
				eventBuilder.setValue(Long.parseLong(value));
			}
			t.send(eventBuilder.build());
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}


}
