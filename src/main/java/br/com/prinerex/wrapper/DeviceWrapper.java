/*
 * Turns a device into what screens show of it. It picks a display name from the device, its
 * vehicle or its person, and draws a map marker as a pin bitmap. It also builds shortcuts to the
 * device's screens. Each shortcut is an action index that picks an icon and a title from two
 * parallel arrays, and intent picks the activity and extras. Toolbar icons and menu slots both
 * depend on the device type (VT200, wearable) and on permissions read from PreferenceManagement.
 */
package br.com.prinerex.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.ToolbarIconConfig;
import br.com.prinerex.ui.activity.DeviceDashboardActivity;
import br.com.prinerex.ui.activity.DeviceDiagnosisOBDActivity;
import br.com.prinerex.ui.activity.DeviceHomeActivity;
import br.com.prinerex.ui.activity.DeviceHistoryActivity;
import br.com.prinerex.ui.activity.RouteActivity;
import br.com.prinerex.ui.activity.TripsOBDActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a device: its name, its map marker (a pin with the device's picture, or its initial) and
 * the screens it offers (history, trips, route; diagnosis and dashboard on a VT200; its settings hub).
 */
public class DeviceWrapper {
    /**
     * Each action index points into both ICONS and TITLES and is the switch key of intent, so all
     * three must stay aligned when an action is added or moved.
     */
    private static final int HISTORY = 0;
    private static final int TRIPS = 1;
    private static final int ROUTE = 2;
    private static final int DIAGNOSIS = 3;
    private static final int DASHBOARD = 4;
    private static final int SETTINGS = 5;
    private static final int[] ICONS = {R.drawable.ic_ico_history_circle, R.drawable.ic_btn_trips,
            R.drawable.ic_ico_route, R.drawable.ic_vehicle_diagnosis, R.drawable.ic_vehicle_dashboard,
            android.R.drawable.ic_menu_manage};
    private static final String[] TITLES = {"Histórico", "Viagens", "Rota", "Diagnóstico", "Painel", "Configurações"};

    private final Device device;
    /**
     * Null with the one-argument constructor; it is used only as the fallback for drawing the
     * marker.
     */
    private final Context context;

    public DeviceWrapper(Device device) {
        this(device, null);
    }

    public DeviceWrapper(Device device, Context context) {
        this.device = device;
        this.context = context;
    }

    public Device getDevice() {
        return device;
    }

    public String getName() {
        return nameOf(device);
    }

    public boolean isCar() {
        return device.getCar() != null;
    }

    /** The marker of the device at its position, or null while it has none. */
    public MarkerOptions getMarkerOptions(Bitmap icon, Context context) {
        // No position yet means no marker, so callers must handle null.
        LatLng position = device.getPosition();
        if (position == null) {
            return null;
        }
        // Anchor (0.5, 1) is the bottom centre of the bitmap, where the pin's tip ends, so the tip
        // sits on the position.
        return new MarkerOptions().position(position).title(getName()).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromViewWithBmp(context, icon, device)));
    }

    /** The same marker, with the device's speed as its snippet. */
    public MarkerOptions getMarkerOptionsDeviceDetail(Bitmap icon, Context context) {
        MarkerOptions options = getMarkerOptions(icon, context);
        Double speed = device.getSpeed();
        // A null marker passes through, and a missing speed leaves the snippet off; a speed of
        // 42.6 shows as "43 km/h".
        return options == null || speed == null ? options
                : options.snippet(String.format(Locale.getDefault(), "%.0f km/h", speed));
    }

    /** A pin in the primary color holding the picture in a circle, or the name's initial. */
    public Bitmap getMarkerBitmapFromViewWithBmp(Context context, Bitmap icon, Device device) {
        // The argument wins over the field; with both null, getColor has no context to resolve the
        // colour.
        Context ctx = context != null ? context : this.context;
        int color = ContextCompat.getColor(ctx, R.color.colorPrimary);
        // 48 dp in pixels. At density 2, size is 96, radius 48 and inner 42.24, and the bitmap is
        // 96 wide by 120 tall, the extra quarter holding the tip.
        int size = Math.round(48 * ctx.getResources().getDisplayMetrics().density);
        float radius = size / 2f;
        float inner = radius * 0.88f;
        Bitmap marker = Bitmap.createBitmap(size, size + size / 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // In that example the triangle runs from (24,72) and (72,72) down to (48,120); the disc
        // drawn next covers its top.
        Path tip = new Path();
        tip.moveTo(radius / 2, radius * 1.5f);
        tip.lineTo(radius * 1.5f, radius * 1.5f);
        tip.lineTo(radius, marker.getHeight());
        tip.close();
        canvas.drawPath(tip, paint);
        canvas.drawCircle(radius, radius, radius, paint);
        if (icon != null) {
            // Scaled to the inner disc's square (84 px in the example) and painted through a
            // shader, so only the circle shows it.
            Bitmap picture = Bitmap.createScaledBitmap(icon, Math.round(2 * inner), Math.round(2 * inner), true);
            paint.setShader(new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Shader coordinates follow the canvas, so shifting by radius - inner lines the
            // picture's corner up with the disc's square; nothing is drawn after this.
            canvas.translate(radius - inner, radius - inner);
            canvas.drawCircle(inner, inner, inner, paint);
        } else {
            // Without a picture, a white inner disc holds the name's first letter, or "?" when
            // nameOf gives empty text.
            paint.setColor(Color.WHITE);
            canvas.drawCircle(radius, radius, inner, paint);
            String name = nameOf(device);
            paint.setColor(color);
            paint.setTextSize(inner);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits at radius minus half of descent plus ascent (ascent is negative),
            // which centres the glyph vertically.
            canvas.drawText(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(Locale.getDefault()), radius,
                    radius - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return marker;
    }

    /**
     * The toolbar shortcuts: the dashboard on a VT200, else the history; then the device's settings
     * hub, when the user may open it.
     */
    public ArrayList<ToolbarIconConfig> getToolbarDrawables(final Device device, final Context context) {
        // Uses the device argument, not the field. A VT200 with the settings permission gets
        // [DASHBOARD, SETTINGS]; another device without it gets [HISTORY].
        int main = device.isVt200() ? DASHBOARD : HISTORY;
        int[] actions = PreferenceManagement.getInstance(context).getPermissionsStatus("MONITORING_DEVICES_SETTINGS")
                ? new int[]{main, SETTINGS} : new int[]{main};
        ArrayList<ToolbarIconConfig> icons = new ArrayList<>();
        for (final int action : actions) {
            icons.add(new ToolbarIconConfig(ICONS[action], v -> context.startActivity(intent(context, device, action))));
        }
        return icons;
    }

    /**
     * Fills the menu slots (index-aligned lists) with the screens the device offers and the user may
     * open; slots left over are hidden.
     */
    public void loadMenuItems(List<LinearLayout> layouts, List<ImageView> images, List<TextView> titles,
                              final Context context) {
        PreferenceManagement preferences = PreferenceManagement.getInstance(context);
        boolean paths = preferences.getPermissionsStatus("MONITORING_APP_PATHS");
        // Built in display order, at most five actions: diagnosis and dashboard on a VT200,
        // history with its permission, trips with the paths permission unless wearable, and route
        // with the paths permission.
        List<Integer> actions = new ArrayList<>();
        if (device.isVt200()) {
            actions.add(DIAGNOSIS);
            actions.add(DASHBOARD);
        }
        if (preferences.getPermissionsStatus("MONITORING_APP_HISTORIC")) {
            actions.add(HISTORY);
        }
        if (paths && !device.isWearable()) {
            actions.add(TRIPS);
        }
        if (paths) {
            actions.add(ROUTE);
        }
        // A wearable that isn't a VT200, with both permissions, gets [HISTORY, ROUTE]; with four
        // slots, slots 2 and 3 are hidden. Actions beyond the slot count are dropped.
        for (int i = 0; i < layouts.size(); i++) {
            if (i >= actions.size()) {
                layouts.get(i).setVisibility(View.GONE);
                continue;
            }
            final int action = actions.get(i);
            // Set back to visible because a slot hidden by an earlier call may be filled again.
            layouts.get(i).setVisibility(View.VISIBLE);
            images.get(i).setImageResource(ICONS[action]);
            titles.get(i).setText(TITLES[action]);
            layouts.get(i).setOnClickListener(v -> context.startActivity(intent(context, device, action)));
        }
    }

    private static Intent intent(Context context, Device device, int action) {
        // Each screen reads the id under its own extra key; trips gets it under two keys plus the
        // trip configuration.
        Long id = device.getId();
        switch (action) {
            case DIAGNOSIS:
                return new Intent(context, DeviceDiagnosisOBDActivity.class).putExtra("extraIdDevice", id);
            case DASHBOARD:
                return new Intent(context, DeviceDashboardActivity.class).putExtra("deviceIdExtra", id);
            case TRIPS:
                return new Intent(context, TripsOBDActivity.class).putExtra("deviceId", id)
                        .putExtra("deviceIdExtra", id).putExtra("tripConfiguration", device.getTripConfiguration());
            case ROUTE:
                return new Intent(context, RouteActivity.class).putExtra("deviceId", id);
            case SETTINGS:
                return new Intent(context, DeviceHomeActivity.class).putExtra("deviceId", id);
            default:
                return new Intent(context, DeviceHistoryActivity.class).putExtra(DeviceHistoryActivity.DEVICE_ID_EXTRA, id);
        }
    }

    /** The device's name, else its vehicle's or its wearer's. */
    private static String nameOf(Device device) {
        // An empty device name falls through, but an empty vehicle name is returned as it is
        // rather than moving on to the person.
        if (device.getName() != null && !device.getName().isEmpty()) {
            return device.getName();
        }
        if (device.getVehicleDevice() != null && device.getVehicleDevice().getName() != null) {
            return device.getVehicleDevice().getName();
        }
        if (device.getPersonDevice() != null && device.getPersonDevice().getName() != null) {
            return device.getPersonDevice().getName();
        }
        return "";
    }
}
