// Stand-in for Google Places SDK: Autocomplete, building the search Intent and reading the picked place back.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_ID = "places/id";
    static final String EXTRA_NAME = "places/name";
    static final String EXTRA_ADDRESS = "places/address";
    static final String EXTRA_LAT = "places/lat";
    static final String EXTRA_LNG = "places/lng";
    static final String EXTRA_STATUS = "places/status";
    static final String EXTRA_FIELDS = "places/fields";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = intent.hasExtra(EXTRA_LAT)
                ? new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
                intent.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_STATUS);
        return new Status(message == null ? 0 : 13, message);
    }

    public static class IntentBuilder {
        private final List<Place.Field> fields;

        /** The mode only chooses overlay or full screen, which this plain search screen does not tell apart. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first.");
            }
            String[] names = new String[fields.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = fields.get(i).name();
            }
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_FIELDS, names);
        }
    }
}
