/*
 * Adapter that shows each SpinnerItem by its toString, which is the label, using the platform's
 * stock spinner row for the closed view and for the drop-down list.
 */
package br.com.prinerex.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows SpinnerItems by their labels.
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    public SpinnerAdapter(Context context, List<SpinnerItem> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
