// Stand-in for Google Play services maps: CameraUpdate, a value saying where the camera goes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update, from the current one on a map of the given size. */
    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        // Without a given size, the map's current size is used even before layout, where Play
        // services throws IllegalStateException.
        int w = width > 0 ? width : mapWidth;
        int h = height > 0 ? height : mapHeight;
        double[] sw = Projection.world(bounds.southwest);
        double[] ne = Projection.world(bounds.northeast);
        double fitX = Math.max(w - 2 * padding, 1) / Math.max((ne[0] - sw[0]) * Projection.scale(0), 1e-9);
        double fitY = Math.max(h - 2 * padding, 1) / Math.max((sw[1] - ne[1]) * Projection.scale(0), 1e-9);
        float fitZoom = (float) Math.max(2, Math.min(21, Math.log(Math.min(fitX, fitY)) / Math.log(2)));
        return new CameraPosition(Projection.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2), fitZoom, 0, 0);
    }
}
