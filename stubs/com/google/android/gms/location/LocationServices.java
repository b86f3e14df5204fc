/*
 * Stand-in for the fused location entry point (com.google.android.gms.location.LocationServices),
 * part of the fused location stand-in.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
