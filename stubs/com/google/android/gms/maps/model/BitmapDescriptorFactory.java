/*
 * Stand-in for Google Maps' marker image factory
 * (com.google.android.gms.maps.model.BitmapDescriptorFactory), part of the Maps stand-in.
 * fromResource looks the drawable up through the context given to MapsInitializer (stand-in), so a
 * missing resource fails as it would on a map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

    public static final float HUE_AZURE = 210.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue, 0, null);
    }

    /** Throws IllegalStateException before MapsInitializer.initialize, NotFoundException for a bad id. */
    public static BitmapDescriptor fromResource(int resourceId) {
        MapsInitializer.getContext().getResources().getDrawable(resourceId, null);
        return new BitmapDescriptor(-1f, resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(-1f, 0, image);
    }
}
