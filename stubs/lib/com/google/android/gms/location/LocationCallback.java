// Stand-in for Google Play services location: LocationCallback receiving location updates.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult result);
}
