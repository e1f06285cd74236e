// Stand-in for Google Play services location: FusedLocationProviderClient answering from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** The LocationManager listeners standing for each callback, as Play services keys its updates by the callback. */
    private static final Map<LocationCallback, List<LocationListener>> LISTENERS = new HashMap<>();
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of any provider, or null when none has one. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            source.setResult(lastKnown(manager));
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Delivers each fix of the enabled providers to the callback, on the given looper (main if null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            // The provider that fits the priority if it is on, otherwise every enabled one.
            List<String> enabled = new ArrayList<>(manager.getProviders(true));
            enabled.remove(LocationManager.PASSIVE_PROVIDER);
            String preferred = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            for (String provider : enabled.contains(preferred) ? Collections.singletonList(preferred) : enabled) {
                LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, listener,
                        looper != null ? looper : Looper.getMainLooper());
                synchronized (LISTENERS) {
                    LISTENERS.computeIfAbsent(callback, c -> new ArrayList<>()).add(listener);
                }
            }
            source.setResult(null);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Stops the updates that the callback was registered for, by this client or another. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners;
        synchronized (LISTENERS) {
            listeners = LISTENERS.remove(callback);
        }
        for (LocationListener listener : listeners != null ? listeners : Collections.<LocationListener>emptyList()) {
            manager.removeUpdates(listener);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    static Location lastKnown(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
