/*
 * Reads the network provider's last known location, only when coarse-location permission is
 * granted, and narrows it to a float LatLng. A missing context, missing permission, missing
 * service, absent fix or exception each give null.
 */
package com.bd.sdk.opensdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location of the device, when the app may read it.
 */
public class LocationHelper {

    /** A location in degrees. */
    public static class LatLng {
        /**
         * A float holds about seven significant digits, so degrees lose precision past about the
         * fifth decimal: 116.397128 may come back as 116.39713.
         */
        public final float latitude;
        public final float longitude;

        public LatLng(float latitude, float longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static LatLng getLocation(Context context) {
        if (context == null
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is asked, and no fresh fix is requested, so the value may
            // be old.
            Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? null : new LatLng((float) location.getLatitude(), (float) location.getLongitude());
        } catch (Throwable t) {
            return null;
        }
    }
}
