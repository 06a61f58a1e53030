/*
 * Sets the state of the shadowed LocationManager before opening Login through LoginJobTest.login.
 * With both location permissions and a last known GPS fix, the fix must end up in
 * OkHttpRequestManager's latitude and longitude fields as Strings. With location and every
 * provider off, the enable button of the dialog Login shows must start the system's location
 * settings.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.belsavik.telecom.mesyarcom.managers.OkHttpRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 5: the Login screen puts the device's location into the request headers, or asks to turn location on. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    private static ShadowLocationManager locations() {
        // Each call returns the shadow of the same Application's LocationManager, so state set
        // here is what the app reads.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void loginSendsTheDevicesLocation() throws Exception {
        // Both permissions are granted up front so Login can read the location without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locations().setLocationEnabled(true);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix 23.5, 58.4 must come back as the Strings "23.5" and "58.4", since assertEquals
        // compares the field's value with a String.
        here.setLatitude(23.5);
        here.setLongitude(58.4);
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LoginJobTest.login();
        // Host.idle lets 200 ms pass and then waits until no request is running, so the fields are
        // read after Login's work has finished.
        Host.idle(200);
        OkHttpRequestManager requests = OkHttpRequestManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("23.5", field(requests, "mLatitude"));
        assertEquals("58.4", field(requests, "mLongitude"));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField does not search superclasses, so the field must be declared on the
        // object's own class.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void withLocationOffLoginOffersTheSettings() throws Exception {
        locations().setLocationEnabled(false);
        // With location and all three providers off, no provider can give a fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            locations().setProviderEnabled(provider, false);
        Activity login = LoginJobTest.login();
        // The latest dialog is taken right after Login starts, with no idling, so it must be the
        // one Login showed while starting.
        Dialog gps = ShadowDialog.getLatestDialog();
        gps.findViewById(R.id.dialogOpenGps_Enable_Btn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }
}
