// Stand-in for googledirection (com.akexorcist): Step, a straight stretch with its travel mode.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public class Step {
    private final LatLng startLocation;
    private final LatLng endLocation;
    private final String travelMode;

    public Step(LatLng startLocation, LatLng endLocation, String travelMode) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.travelMode = travelMode;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public String getTravelMode() {
        return travelMode;
    }
}
