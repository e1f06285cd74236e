package br.com.prinerex.util;

import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.List;

/**
 * The place fields the address search asks for.
 */
public class PlacesFieldSelector {

    public PlacesFieldSelector() {
    }

    /**
     * Every field a place has (id, name, address, coordinates ...).
     */
    public List<Place.Field> getAllFields() {
        return Arrays.asList(Place.Field.values());
    }
}
