// Stand-in for Google Play services maps: GoogleMap keeping the markers, lines, circles, camera and listeners set on it.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    int mapType = MAP_TYPE_NORMAL;
    boolean trafficEnabled;
    boolean buildingsEnabled;
    boolean myLocationEnabled;
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    Marker infoMarker;
    MapView view;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    /** Hands this map to the callback on the main looper, as the real map does once it is ready. */
    void deliver(final OnMapReadyCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        onShapeChanged();
    }

    /**
     * The traffic and 3D-buildings flags are only stored and MapView draws neither, unlike Play
     * services, which shows both on the map.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is stored with no permission check, where Play services throws
        // SecurityException if location permission is missing.
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        onShapeChanged();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        onShapeChanged();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        onShapeChanged();
        return polyline;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        showInfoWindow(null);
        onShapeChanged();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        // The duration is zero, so the camera jumps, while Play services animates over a default
        // duration instead.
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /** Sets the camera at once; the change listener and the callback follow on the main looper after the duration. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // The camera is set at once and onCancel is never called, unlike Play services, where a
        // new camera change cancels a running animation.
        if (moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        camera = update.apply(camera, width(), height());
        onShapeChanged();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraChanged();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, Math.max(durationMs, 0));
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // The callback fires on the next main-looper turn since nothing loads, while Play services
        // waits until the map has finished rendering.
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called by a Marker: builds its info window through the adapter (or from its title) and shows it. */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (marker != null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoMarker = marker;
        if (view != null) {
            view.showInfoWindow(marker, window);
        }
    }

    /** Called by a Marker: whether its info window is the one shown. */
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoMarker;
    }

    /** Called by a Marker or Circle that removes itself. */
    public void removeShape(Object shape) {
        markers.remove(shape);
        circles.remove(shape);
        if (shape == infoMarker) {
            showInfoWindow(null);
        }
        onShapeChanged();
    }

    /** Called when a shape changes, so the view redraws. */
    public void onShapeChanged() {
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    /** A pan by the user: the camera follows the finger. */
    void gesture(LatLng target, boolean started) {
        if (started && moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        onShapeChanged();
    }

    void cameraChanged() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
