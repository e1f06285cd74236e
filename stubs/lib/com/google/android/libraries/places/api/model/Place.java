// Stand-in for Google Places SDK: Place, a picked place as a plain value.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ADDRESS, ADDRESS_COMPONENTS, BUSINESS_STATUS, ID, LAT_LNG, NAME, OPENING_HOURS, PHONE_NUMBER,
        PHOTO_METADATAS, PLUS_CODE, PRICE_LEVEL, RATING, TYPES, USER_RATINGS_TOTAL, UTC_OFFSET, VIEWPORT, WEBSITE_URI
    }
}
