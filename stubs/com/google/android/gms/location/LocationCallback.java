/*
 * Stand-in for the fused location callback (com.google.android.gms.location.LocationCallback),
 * part of the fused location stand-in: FusedLocationProviderClient delivers each update to it.
 */
package com.google.android.gms.location;

public class LocationCallback {

    /** Called with each location update. The base does nothing. */
    public void onLocationResult(LocationResult locationResult) {
    }
}
