/*
 * Stand-in for Google Maps' map (com.google.android.gms.maps.GoogleMap), part of the Maps
 * stand-in. It draws nothing: it keeps the markers, the camera target and zoom, the map type and
 * the my-location flag, which a run reads through the getters below the app's members.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    // Width in dp of the whole world at zoom 0.
    private static final double WORLD_DP = 256.0;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    // The fragment whose view shows this map; its size is the map's size.
    private final Fragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.bounds == null ? clampZoom(update.zoom) : fitZoom(update.bounds, update.padding);
    }

    /** Nothing is drawn, so the animation ends at once where moveCamera would put the camera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** The callback is called once, on the main looper, after the map is shown. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onMapLoadedCallback == callback) {
                        onMapLoadedCallback = null;
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The listener a tap on a marker's info window reaches, or null. */
    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    // The highest zoom (Web Mercator, WORLD_DP wide at zoom 0) at which the bounds fit in the map
    // view less the padding on each side. Keeps the current zoom while the view has no room.
    private float fitZoom(LatLngBounds bounds, int padding) {
        View view = fragment.getView();
        if (view == null) {
            return cameraZoom;
        }
        float density = view.getResources().getDisplayMetrics().density;
        double width = (view.getWidth() - 2.0 * padding) / density;
        double height = (view.getHeight() - 2.0 * padding) / density;
        if (width <= 0 || height <= 0) {
            return cameraZoom;
        }
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoom = Math.min(Math.log(width / (WORLD_DP * spanX)), Math.log(height / (WORLD_DP * spanY))) / Math.log(2);
        return clampZoom((float) zoom);
    }

    // Distance from the top of the world, 0 to 1, of a latitude in Web Mercator.
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
