package br.com.prinerex.listener;

import android.location.Location;

/**
 * GPS is on; the location is the last known one (may be null).
 */
public interface GPSProvideAtivated {

    void isAtivated(Location location);
}
