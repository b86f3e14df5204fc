/*
 * Stand-in for Google Maps' initializer (com.google.android.gms.maps.MapsInitializer), part of the
 * Maps stand-in. It keeps the application context, through which BitmapDescriptorFactory
 * (stand-in) looks up marker images.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private static Context context;

    private MapsInitializer() {
    }

    public static synchronized void initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize. Throws IllegalStateException before initialize. */
    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("MapsInitializer.initialize has not been called");
        }
        return context;
    }
}
