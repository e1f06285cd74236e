package br.com.prinerex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import br.com.prinerex.R;
import br.com.prinerex.util.SimpleListItem;

import java.util.List;

/**
 * Checkable list of the devices a safety area applies to. A tap on a row flips its item's
 * selected flag; PlacesFinishActivity sends the selected ids.
 */
public class DevicesLocalAdapter extends ArrayAdapter<SimpleListItem> {

    public DevicesLocalAdapter(Context context, List<SimpleListItem> items) {
        super(context, R.layout.item_check_row, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return ContactAdapter.bindCheckRow(this, position, convertView, parent);
    }
}
