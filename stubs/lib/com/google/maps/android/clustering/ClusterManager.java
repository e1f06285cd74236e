// Stand-in for maps-utils (com.google.maps.android): ClusterManager keeping its items and showing each as a marker.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> items = new LinkedHashMap<>();

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItem(T item) {
        items.put(item, null);
    }

    public void removeItem(T item) {
        Marker marker = items.remove(item);
        if (marker != null) {
            marker.remove();
        }
    }

    public void clearItems() {
        for (T item : new ArrayList<>(items.keySet())) {
            removeItem(item);
        }
    }

    public Collection<T> getItems() {
        return items.keySet();
    }

    /** Places a marker for each item that has none yet. */
    public void cluster() {
        for (Map.Entry<T, Marker> entry : items.entrySet()) {
            if (entry.getValue() == null) {
                T item = entry.getKey();
                entry.setValue(map.addMarker(new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet())));
            }
        }
    }
}
