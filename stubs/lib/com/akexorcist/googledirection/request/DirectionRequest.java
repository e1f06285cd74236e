// Stand-in for googledirection (com.akexorcist): a route request answered on the main looper with the straight leg from origin to destination.
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.Locale;

public class DirectionRequest {
    private final String serverKey;
    private LatLng origin;
    private LatLng destination;
    private String transportMode = "driving";

    public DirectionRequest(String serverKey) {
        this.serverKey = serverKey;
    }

    public DirectionRequest from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public DirectionRequest to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public DirectionRequest transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    /**
     * Unlike the library, which asks the Google Directions web service, this stub answers locally.
     * The key is only checked for null, and success carries one straight step from origin to
     * destination, with JSON built from SphericalUtil's distance.
     */
    public void execute(final DirectionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (serverKey == null || origin == null || destination == null) {
                    callback.onDirectionFailure(new IllegalStateException("key, origin and destination are required"));
                    return;
                }
                String mode = transportMode.toUpperCase(Locale.US);
                double meters = SphericalUtil.computeDistanceBetween(origin, destination);
                String raw = String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":%d},"
                                + "\"start_location\":{\"lat\":%f,\"lng\":%f},\"end_location\":{\"lat\":%f,\"lng\":%f},"
                                + "\"steps\":[{\"travel_mode\":\"%s\"}]}]}]}",
                        Math.round(meters), origin.latitude, origin.longitude, destination.latitude, destination.longitude, mode);
                callback.onDirectionSuccess(new Direction("OK", new Step(origin, destination, mode)), raw);
            }
        });
    }
}
