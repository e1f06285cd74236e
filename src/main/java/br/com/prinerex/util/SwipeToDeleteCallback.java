/*
 * Lets a RecyclerView of group members drop rows by a horizontal swipe. Dragging is turned off,
 * and a finished swipe hands the row's adapter position to the adapter's deleteItem.
 */
package br.com.prinerex.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.adapter.GroupDeviceMembersListAdapter;

/**
 * Swiping a member row of a device group to either side removes it from the list.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final GroupDeviceMembersListAdapter adapter;

    public SwipeToDeleteCallback(GroupDeviceMembersListAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false means rows are never reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.deleteItem(viewHolder.getAdapterPosition());
    }
}
