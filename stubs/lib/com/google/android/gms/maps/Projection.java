// Stand-in for Google Play services maps: Projection between positions and screen points (Web Mercator).
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = scale(camera.zoom);
        double[] w = world(location);
        double[] c = world(camera.target);
        double dx = w[0] - c[0];
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        return new Point((int) Math.round(width / 2.0 + dx * scale), (int) Math.round(height / 2.0 + (w[1] - c[1]) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = scale(camera.zoom);
        double[] c = world(camera.target);
        return fromWorld(c[0] + (point.x - width / 2.0) / scale, c[1] + (point.y - height / 2.0) / scale);
    }

    /** Screen pixels per metre at the camera's latitude. */
    double pixelsPerMeter() {
        return scale(camera.zoom) / (40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)));
    }

    /** Width of the whole world in pixels at a zoom level (256 dp at zoom 0). */
    static double scale(float zoom) {
        return 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Mercator coordinates in [0, 1): x east, y south. */
    static double[] world(LatLng p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[] {(p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
