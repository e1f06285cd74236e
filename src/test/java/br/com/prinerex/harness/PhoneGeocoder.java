/*
 * Shadows Geocoder with a fixed table of four named places. getFromLocationName returns each place
 * whose line contains the query, ignoring case, up to maxResults. getFromLocation returns at most
 * one address: it carries the nearest place's line but the queried coordinates, and only when a
 * place lies under 2000 m away. Both build their results through address, which takes the feature
 * name from the text before the first comma. isPresent reports true, so callers that check for a
 * geocoding service go on to call these.
 */
package br.com.prinerex.harness;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the phone's geocoding service, which Robolectric's Geocoder leaves empty. It knows a few
 * places of São Paulo, found by a part of their address, and answers a point with the address of the nearest
 * one within 2 km. Use with @Config(shadows = PhoneGeocoder.class).
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    /**
     * Each row is {address line, latitude, longitude}; the casts in both lookups rely on this
     * order and these types, and address needs a comma in every line.
     */
    private static final Object[][] PLACES = {
            {"Praça da Sé, São Paulo", -23.5503, -46.6340},
            {"Av. Paulista, 1578, São Paulo", -23.5614, -46.6559},
            {"Rua Augusta, 1500, São Paulo", -23.5580, -46.6610},
            {"Parque Ibirapuera, São Paulo", -23.5874, -46.6576}};

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Object[] nearest = null;
        // Starting at 2000 makes it the cut-off: a place at 2000 m or more never becomes nearest,
        // and the strict < keeps the first of two equally near places.
        double best = 2000;
        for (Object[] place : PLACES) {
            double dLat = Math.toRadians((double) place[1] - latitude);
            // Equirectangular approximation: longitude offsets shrink by cos(latitude), and the
            // radian offsets times the 6371000 m Earth radius give meters. At Praça da Sé's own
            // point, Sé is 0 m away, while Av. Paulista is about 1234 m north-south and 2232 m
            // east-west, about 2550 m in all, so only Sé can match.
            double dLng = Math.toRadians((double) place[2] - longitude) * Math.cos(Math.toRadians(latitude));
            double meters = 6371000 * Math.hypot(dLat, dLng);
            if (meters < best) {
                best = meters;
                nearest = place;
            }
        }
        // The address keeps the caller's coordinates, not the place's; a maxResults of 0 or less
        // gives an empty list even when a place is near.
        if (nearest != null && maxResults > 0) {
            found.add(address((String) nearest[0], latitude, longitude));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            // This is a containment match, so an empty name matches every place, with maxResults
            // capping the count in table order; a null name throws NullPointerException.
            if (found.size() < maxResults && ((String) place[0]).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(address((String) place[0], (double) place[1], (double) place[2]));
            }
        }
        return found;
    }

    private static Address address(String line, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        // Text before the first comma, e.g. "Av. Paulista"; every line in PLACES has one, and one
        // without would make indexOf give -1 and substring throw.
        address.setFeatureName(line.substring(0, line.indexOf(',')));
        address.setCountryName("Brasil");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
