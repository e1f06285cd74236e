/*
 * Shows contacts in a RecyclerView and keeps a set of selected positions, which the owning screen
 * changes through toggleSelection and removeSelection. Each row gets the contact's name, its
 * number and whether it is a mobile or a landline. Click and long-press events carry the contact
 * and its current adapter position to the DelegateView, which decides whether to toggle. The
 * adapter never changes the selection by itself. The selection is keyed by index, so it refers to
 * whatever contact sits at that index.
 */
package br.com.prinerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.view.DelegateView;

import java.util.List;

/**
 * Contact list of ContactListFragment with multi-selection. Taps and long presses go to the
 * DelegateView; the fragment toggles the selection, which is kept by position and highlighted.
 */
public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Contact> contacts;
    private final Context context;
    private final DelegateView delegate;
    /**
     * Holds only true entries; a deselected position is deleted rather than set to false, so
     * size() equals the number of highlighted rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public ContactListAdapter(List<Contact> contacts, Context context, DelegateView delegate) {
        this.contacts = contacts;
        this.context = context;
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract, and
        // these rows cache no views.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Contact contact = contacts.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.textItemTitle)).setText(contact.getName());
        ((TextView) row.findViewById(R.id.textItemSubTitle)).setText(contact.getValue() + (contact.isCellPhone() ? " - Celular" : " - Fixo"));
        // Runs on every rebind, so after toggleSelection(3) row 3 turns light gray and a recycled
        // row loses an old highlight.
        row.setBackgroundColor(selectedItems.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from bind time, so moves
                // since binding are reflected; it can be -1 (NO_POSITION) while an update is
                // pending.
                delegate.onItemAdapterClick(contact, holder.getAdapterPosition());
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delegate.onItemAdapterLongClick(contact, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * With position 2 selected, toggling 2 deletes the key and getSelectedCount drops by one; then
     * only that row is rebound.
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
        // Every row is rebound because any of them may have been highlighted.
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
