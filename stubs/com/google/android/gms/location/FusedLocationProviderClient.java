/*
 * Stand-in for the fused location client (com.google.android.gms.location.FusedLocationProviderClient),
 * which needs Play services' location service. It hands on the platform's own location: the
 * newest last known fix of LocationManager's GPS, network and fused providers, delivered on the
 * given looper (the main looper when null) once per interval until the request's number of updates
 * is reached or the callback is removed. While there is no fix it looks again after each interval.
 * Without either location permission the request throws SecurityException, as the location
 * service does. Requests are kept per callback for the process, as the location service keeps
 * them, so any client can remove them.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    private static final Map<LocationCallback, Updates> requests = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** Starts updates for the callback, replacing any earlier request for it. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to request locations.");
        }
        Updates updates = new Updates(request, callback, new Handler(looper != null ? looper : Looper.getMainLooper()));
        synchronized (requests) {
            Updates earlier = requests.put(callback, updates);
            if (earlier != null) {
                earlier.handler.removeCallbacks(earlier);
            }
        }
        updates.handler.post(updates);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        synchronized (requests) {
            Updates updates = requests.remove(callback);
            if (updates != null) {
                updates.handler.removeCallbacks(updates);
            }
        }
    }

    // The newest last known fix of the providers, or null.
    private Location newestFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or no such provider: it gives no fix.
            }
        }
        return newest;
    }

    private class Updates implements Runnable {

        final LocationRequest request;
        final LocationCallback callback;
        final Handler handler;
        int delivered;

        Updates(LocationRequest request, LocationCallback callback, Handler handler) {
            this.request = request;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            synchronized (requests) {
                if (requests.get(callback) != this) {
                    return;
                }
            }
            Location fix = newestFix();
            if (fix != null) {
                delivered++;
                if (delivered >= request.getNumUpdates()) {
                    removeLocationUpdates(callback);
                } else {
                    handler.postDelayed(this, request.getInterval());
                }
                callback.onLocationResult(new LocationResult(Collections.singletonList(fix)));
            } else {
                handler.postDelayed(this, request.getInterval());
            }
        }
    }
}
