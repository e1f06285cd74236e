// Stand-in for Google Places SDK: AutocompleteActivity, a search screen that looks places up with Android's Geocoder.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private final List<Address> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private volatile String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setHint("Search");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        layout.addView(query);
        layout.addView(list);
        setContentView(layout);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> pick(found.get(position)));
    }

    /** Looks the text up off the main thread and lists the answers of the latest query. */
    private void search(final String text) {
        lastQuery = text;
        if (text.length() < 3) {
            show(text, new ArrayList<Address>());
            return;
        }
        new Thread(() -> {
            try {
                // Results come from the device's Geocoder, at most five, rather than from Places
                // predictions.
                List<Address> addresses = new Geocoder(this).getFromLocationName(text, 5);
                runOnUiThread(() -> show(text, addresses == null ? new ArrayList<Address>() : addresses));
            } catch (IOException e) {
                runOnUiThread(() -> {
                    setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, e.getMessage()));
                    finish();
                });
            }
        }).start();
    }

    private void show(String text, List<Address> addresses) {
        if (!text.equals(lastQuery)) {
            return;
        }
        found.clear();
        adapter.clear();
        for (Address address : addresses) {
            found.add(address);
            adapter.add(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
        }
    }

    /** Returns the requested fields of the picked place in the result Intent. */
    private void pick(Address address) {
        String[] names = getIntent().getStringArrayExtra(Autocomplete.EXTRA_FIELDS);
        List<String> fields = Arrays.asList(names == null ? new String[0] : names);
        Intent data = new Intent();
        if (fields.contains("ID")) {
            // The ID is the coordinates joined by a comma, not a Places place ID.
            data.putExtra(Autocomplete.EXTRA_ID, address.getLatitude() + "," + address.getLongitude());
        }
        if (fields.contains("NAME")) {
            data.putExtra(Autocomplete.EXTRA_NAME, address.getFeatureName());
        }
        if (fields.contains("ADDRESS") && address.getMaxAddressLineIndex() >= 0) {
            data.putExtra(Autocomplete.EXTRA_ADDRESS, address.getAddressLine(0));
        }
        if (fields.contains("LAT_LNG") && address.hasLatitude() && address.hasLongitude()) {
            data.putExtra(Autocomplete.EXTRA_LAT, address.getLatitude()).putExtra(Autocomplete.EXTRA_LNG, address.getLongitude());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
