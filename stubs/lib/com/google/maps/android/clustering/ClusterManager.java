// Stand-in for maps-utils (com.google.maps.android): ClusterManager over a map; the app only creates it.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

public class ClusterManager<T extends ClusterItem> {
    private final GoogleMap map;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }
}
