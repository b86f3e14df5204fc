/*
 * Stand-in for Google Maps' ready callback (com.google.android.gms.maps.OnMapReadyCallback), part
 * of the Maps stand-in: SupportMapFragment.getMapAsync hands the map to it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
