/*
 * Point for the Google Maps clustering library, which reads position, title and snippet through
 * the ClusterItem getters; no setters exist, so the constructor's values stay fixed.
 */
package br.com.prinerex.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A point placed on the map by the cluster manager.
 */
public class MyItem implements ClusterItem {
    private LatLng position;
    private String title;
    private String snippet;

    public MyItem(LatLng position, String title, String snippet) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
