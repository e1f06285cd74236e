/*
 * Turns a device's position into carousel text and reads no shared state.
 * checkIfDeviceIsInLocalBoundary tests the device's coordinates against each Area circle returned
 * by a Realm query. getAddressFromPosition pulls two numbers out of the position's text and asks
 * the platform Geocoder for a street line, falling back to the coordinates themselves.
 */
package br.com.prinerex.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.ws.XLog;

import io.realm.Realm;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts of the device carousel: where a device is.
 */
public class DeviceCarouselUtils {

    /**
     * Matches a signed decimal such as -23.5505 or 46; the integer part is required, so ".5"
     * matches only as "5".
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * The name of the first stored security area whose circle holds the device, or null.
     */
    public static String checkIfDeviceIsInLocalBoundary(Device device, Realm realm) {
        // With no device position no distance can be measured, so null here means the same as
        // outside every area.
        if (device.getLatitude() == null || device.getLongitude() == null) {
            return null;
        }
        // Location.distanceBetween writes the distance in metres into index 0, so one slot is
        // reused for every area.
        float[] distance = new float[1];
        // The first matching area wins, so with overlapping circles the result depends on the
        // query's order.
        for (Area area : realm.where(Area.class).findAll()) {
            // An area missing a coordinate or radius is skipped instead of failing the whole
            // check.
            if (area.getLatitude() == null || area.getLongitude() == null || area.getRadius() == null) {
                continue;
            }
            Location.distanceBetween(device.getLatitude(), device.getLongitude(),
                    area.getLatitude(), area.getLongitude(), distance);
            // The radius is compared as metres, and a point on the edge counts as inside: radius
            // 200 and distance 200.0 match.
            if (distance[0] <= area.getRadius()) {
                return area.getName();
            }
        }
        return null;
    }

    /**
     * The street address of a position (whose text holds latitude and longitude, in this order);
     * the coordinates themselves when no address is found.
     */
    public static String getAddressFromPosition(Object position, Context context) {
        // A null position becomes the text "null", which holds no number, so it is returned
        // unchanged.
        String text = String.valueOf(position);
        Matcher matcher = NUMBER.matcher(text);
        if (!matcher.find()) {
            return text;
        }
        // The first number is the latitude and the second the longitude: "(-23.55, -46.63)" gives
        // -23.55 and -46.63.
        double latitude = Double.parseDouble(matcher.group());
        if (!matcher.find()) {
            return text;
        }
        double longitude = Double.parseDouble(matcher.group());
        try {
            // Asks for at most one result; Geocoder throws IllegalArgumentException for a latitude
            // outside -90..90 or a longitude outside -180..180.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            XLog.error("DeviceCarouselUtils::getAddressFromPosition", e);
        }
        // Locale.US keeps a dot as the decimal separator, so -23.55, -46.63 becomes "-23.550000,
        // -46.630000" on any device.
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
