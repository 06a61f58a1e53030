/*
 * Checks GPS and then network for a cached fix and returns the first found; otherwise it asks the
 * first enabled provider for one live update, delivered on the main thread. Per call the listener
 * is called once right away (cached fix, no enabled provider, missing permission) or at most once
 * later, when the live update arrives.
 */
package com.belsavik.telecom.mesyarcom.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's current location once: the last known one, else the next update of an
 * enabled provider. Without a provider or the location permission the listener gets null.
 */
public class MyLocationManager {
    /**
     * Order sets priority: a cached GPS fix wins over a network one, and GPS is asked for the live
     * update whenever it is enabled.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager mLocationManager;

    public MyLocationManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True if either provider is on; the location permission is not part of this check.
     */
    public boolean isServiceEnabled() {
        for (String provider : PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider))
                return true;
        }
        return false;
    }

    public void getCurrentLocation(final MyLocationListener listener) {
        try {
            String enabledProvider = null;
            for (String provider : PROVIDERS) {
                if (!mLocationManager.isProviderEnabled(provider))
                    continue;
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null) {
                    listener.onLocationReceived(location);
                    return;
                }
                // Keeps only the first enabled provider found, since one live update is requested.
                if (enabledProvider == null)
                    enabledProvider = provider;
            }
            if (enabledProvider == null) {
                listener.onLocationReceived(null);
                return;
            }
            // The main looper delivers the fix on the main thread whatever thread called this
            // method.
            mLocationManager.requestSingleUpdate(enabledProvider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationReceived(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onLocationReceived(null);
        }
    }

    public interface MyLocationListener {
        void onLocationReceived(Location location);
    }
}
