/*
 * Lists areas as title and subtitle rows and keeps a multi-selection by adapter position, painting
 * selected rows grey. The adapter only tracks and shows the selection. Taps and long presses go to
 * the delegate, which decides when to call toggleSelection, removeSelection and the selection
 * getters.
 */
package br.com.prinerex.adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.view.DelegateView;

import java.util.List;

/**
 * Safety-area list with multi-selection (PlacesActivity and PlacesFragment). Each row shows the
 * name, the address and the radius; taps and long presses go to the DelegateView.
 */
public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Area> places;
    private final DelegateView delegate;
    /**
     * Holds only selected positions: an entry is removed rather than set to false, so size()
     * equals the number of selected rows. Keys are positions, not area ids, so they belong to
     * whichever row sits at that place in the list.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public PlacesAdapter(List<Area> places, DelegateView delegate) {
        this.places = places;
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Area area = places.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.textItemTitle)).setText(area.getName());
        // A missing address becomes empty; with a radius of 150, the subtitle reads the address
        // followed by (raio 150 m).
        String address = area.getAddress() != null ? area.getAddress() : "";
        ((TextView) row.findViewById(R.id.textItemSubTitle)).setText(area.getRadius() != null
                ? address + " (raio " + area.getRadius() + " m)" : address);
        // Set on every bind, because a recycled row keeps its last background.
        row.setBackgroundColor(selectedItems.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since it may differ from the bound one after
                // items move.
                delegate.onItemAdapterClick(area, holder.getAdapterPosition());
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delegate.onItemAdapterLongClick(area, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return places != null ? places.size() : 0;
    }

    /**
     * Toggling position 2 twice adds it and then removes it, leaving getSelectedCount at 0; only
     * that row is redrawn.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void removeSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Selected rows keyed by position (value true).
     */
    public SparseBooleanArray getSelectedItemsIds() {
        return selectedItems;
    }
}
