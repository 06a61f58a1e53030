/*
 * Fetches the device's advertising ID on a background thread and, when one comes back, saves it in
 * shared preferences under PREFERENCE_KEY_ADVERTISING_ID. run hands off to processAdvertisingId,
 * which asks fetchAdvertisingId. A null info result or any of the three caught Play services
 * exceptions makes that return null, so only an error is logged and nothing is saved. Callers must
 * start the thread rather than call run directly, because getAdvertisingIdInfo blocks.
 */
package com.belsavik.telecom.mesyarcom.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.myapp.base.utils.MySharedPreferences;

import java.io.IOException;

public class AdvertisingIdThread extends Thread {

	private static final String TAG = AdvertisingIdThread.class
			.getSimpleName();
	private Context mContext;


	public AdvertisingIdThread(Context context) {
		super();
		// Keeps the application context so the thread holds no reference to the context the caller
		// passed in.
		mContext = context.getApplicationContext();

	}

	@Override
	public void run() {
		super.run();
		processAdvertisingId();

	}
	private void processAdvertisingId() {
		String advertisingId = fetchAdvertisingId();
		if (advertisingId != null) {

			new MySharedPreferences(mContext).SetStringPreferences(Constants.PREFERENCE_KEY_ADVERTISING_ID, advertisingId);
			Log.i(TAG, "AdvertisingId: " + advertisingId);
		} else {
			Log.e(TAG, "Couldn't fetch AdvertisingId (null)");
		}
	}

	private String fetchAdvertisingId() {
		AdvertisingIdClient.Info advertisingIdInfo;
		try {
			advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
			return advertisingIdInfo != null ? advertisingIdInfo.getId() : null;
		} catch (IOException e) {
			Log.e(TAG, "IOException");
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e(TAG, "GooglePlayServicesNotAvailableException");
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			Log.e(TAG, "GooglePlayServicesRepairableException");
			e.printStackTrace();
		}
		return null;
	}
}
