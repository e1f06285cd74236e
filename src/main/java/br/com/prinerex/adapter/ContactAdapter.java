package br.com.prinerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.prinerex.R;
import br.com.prinerex.util.SimpleListItem;

import java.util.List;

/**
 * Checkable list of contacts (name and number) for the battery and speed alert screens. A tap on
 * a row flips its item's selected flag; the screens read the flags back through getItem.
 */
public class ContactAdapter extends ArrayAdapter<SimpleListItem> {

    public ContactAdapter(Context context, List<SimpleListItem> items) {
        super(context, R.layout.item_check_row, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindCheckRow(this, position, convertView, parent);
    }

    /**
     * Fills an item_check_row from the item at position and makes a tap on the row toggle the
     * item's selected flag. Shared with DevicesLocalAdapter, whose rows have the same shape.
     */
    static View bindCheckRow(final ArrayAdapter<SimpleListItem> adapter, int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_row, parent, false);
        final SimpleListItem item = adapter.getItem(position);
        final CheckBox check = row.findViewById(R.id.checkItem);
        TextView subTitle = row.findViewById(R.id.textItemSubTitle);
        ((TextView) row.findViewById(R.id.textItemTitle)).setText(item.title);
        subTitle.setText(item.subTitle);
        subTitle.setVisibility(item.subTitle == null || item.subTitle.isEmpty() ? View.GONE : View.VISIBLE);
        check.setChecked(item.selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                check.setChecked(item.selected);
            }
        });
        return row;
    }
}
