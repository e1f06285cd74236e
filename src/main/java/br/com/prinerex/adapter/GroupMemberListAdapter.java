/*
 * Shows a mixed list of contacts and group invites and keeps a selection by position, which the
 * owning screen drives through toggleSelection and removeSelection. Each item's type is checked
 * when it is bound. Click and long-press events hand the item, as a RealmObject, and its current
 * adapter position to the DelegateView, which decides what to toggle. getSelectedItemsIds returns
 * the live array, so callers see later toggles.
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
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.GroupInvite;
import br.com.prinerex.data.model.MembersInvitesInterface;
import br.com.prinerex.view.DelegateView;

import io.realm.RealmObject;

import java.util.List;

/**
 * Members (contacts) and pending invites of a contact group, with multi-selection for removal.
 * Contacts show name and number, invites their e-mail.
 */
public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<MembersInvitesInterface> items;
    private final DelegateView delegate;
    /**
     * Only true entries are stored; deselecting deletes the key, so size() is the number of
     * selected rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public GroupMemberListAdapter(List<MembersInvitesInterface> items, DelegateView delegate) {
        this.items = items;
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
        MembersInvitesInterface item = items.get(position);
        View row = holder.itemView;
        TextView title = row.findViewById(R.id.textItemTitle);
        TextView subTitle = row.findViewById(R.id.textItemSubTitle);
        // An item of any other type leaves both text views as they were before this bind.
        if (item instanceof Contact) {
            title.setText(((Contact) item).getName());
            subTitle.setText(((Contact) item).getValue());
        } else if (item instanceof GroupInvite) {
            title.setText(((GroupInvite) item).getEmail());
            // Invites have no name or number, so the subtitle marks them as pending.
            subTitle.setText("Convite pendente");
        }
        row.setBackgroundColor(selectedItems.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        // The delegate takes a RealmObject, so an item that is not one is passed on as null.
        final RealmObject record = item instanceof RealmObject ? (RealmObject) item : null;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens and can be -1 (NO_POSITION) while an
                // update is pending.
                delegate.onItemAdapterClick(record, holder.getAdapterPosition());
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delegate.onItemAdapterLongClick(record, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void toggleSelection(int position) {
        // With nothing selected, toggling position 0 stores 0 → true and the count becomes 1;
        // toggling it again deletes the key.
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Only the changed row is rebound, which repaints its background.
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
