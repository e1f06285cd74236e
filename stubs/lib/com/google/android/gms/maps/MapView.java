// Stand-in for Google Play services maps: MapView drawing what its GoogleMap keeps (no tiles) and panning on drag.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap();
        map.view = this;
        setWillNotDraw(false);
    }

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.view = this;
        setWillNotDraw(false);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.deliver(callback);
    }

    void showInfoWindow(Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        // Only the title is shown, unlike the default Play services window, which also shows the
        // snippet.
        if (window == null && marker != null && marker.getTitle() != null) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        if (window != null && window.getBackground() == null) {
            window.setBackgroundColor(Color.WHITE);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() != null) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            // The window is added as a live child view, unlike Play services, which draws a
            // snapshot image of the window that does not react to touches.
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.infoMarker != null) {
            Point p = map.getProjection().toScreenLocation(map.infoMarker.getPosition());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int x = p.x - w / 2;
            int y = p.y - h - iconHeight(map.infoMarker);
            infoWindow.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean imagery = map.mapType == GoogleMap.MAP_TYPE_SATELLITE || map.mapType == GoogleMap.MAP_TYPE_HYBRID;
        canvas.drawColor(imagery ? 0xff3b4a3a : 0xffede9e0);
        Projection projection = map.getProjection();
        double pixelsPerMeter = projection.pixelsPerMeter();
        // Circles, then polylines, then markers are drawn in the order they were added, with no
        // use of zIndex, unlike Play services.
        for (Circle circle : map.circles) {
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = (float) (circle.getRadius() * pixelsPerMeter);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(c.x, c.y, r, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            canvas.save();
            canvas.rotate(marker.getRotation(), p.x, p.y);
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - marker.getAnchorU() * icon.getWidth(), p.y - marker.getAnchorV() * icon.getHeight(), paint);
            } else {
                // A red dot stands for the default marker, which Play services draws as a red pin.
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - iconHeight(marker) / 2f, iconHeight(marker) / 3f, paint);
            }
            canvas.restore();
        }
        // The position comes from the last known fix at each draw and is blank without permission,
        // unlike the Play services my-location layer, which follows live updates.
        Location me = map.myLocationEnabled ? lastLocation() : null;
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            paint.setColor(0xff4285f4);
            canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger pan is handled, while Play services also zooms, tilts and rotates on
        // gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < 8 * getResources().getDisplayMetrics().density) {
                    return true;
                }
                Point centre = new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
                map.gesture(map.getProjection().fromScreenLocation(centre), !dragging);
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.cameraChanged();
                } else {
                    // A tap only toggles the info window, while with no click listener Play
                    // services also moves the camera to the tapped marker.
                    map.showInfoWindow(markerAt(event.getX(), event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.isVisible() && marker.getPosition() != null) {
                Point p = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(p.x - x, p.y - iconHeight(marker) / 2f - y) <= reach) {
                    return marker;
                }
            }
        }
        return null;
    }

    private int iconHeight(Marker marker) {
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        return icon != null ? Math.round(icon.getHeight() * marker.getAnchorV()) : Math.round(40 * getResources().getDisplayMetrics().density);
    }

    private Location lastLocation() {
        try {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }
}
