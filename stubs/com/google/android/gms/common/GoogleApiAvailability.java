/*
 * Stand-in for Play services' availability check (com.google.android.gms.common.GoogleApiAvailability),
 * which needs Play services on the device. The stand-in host provides the services it needs (the
 * other stand-ins), so it answers ConnectionResult.SUCCESS. ConnectionResult is the served
 * play-services-basement one.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
