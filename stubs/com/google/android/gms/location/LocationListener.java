/*
 * Stand-in for the fused location listener (com.google.android.gms.location.LocationListener),
 * part of the fused location stand-in.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
