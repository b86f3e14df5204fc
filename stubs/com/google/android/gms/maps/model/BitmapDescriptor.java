/*
 * Stand-in for Google Maps' marker image (com.google.android.gms.maps.model.BitmapDescriptor),
 * part of the Maps stand-in, which draws nothing: it only keeps what the image was made from
 * (a default-marker hue, a drawable resource or a bitmap). Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final float hue;
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(float hue, int resourceId, Bitmap bitmap) {
        this.hue = hue;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
