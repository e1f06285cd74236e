package br.com.prinerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.DeviceGroupInvite;

import java.util.List;

/**
 * Members and e-mail invites of a device-sharing group. Rows are removed by swiping
 * (SwipeToDeleteCallback calls deleteItem); the activity compares the list with its snapshot
 * when saving.
 */
public class GroupDeviceMembersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<DeviceGroupInvite> invites;
    private final Context context;

    public GroupDeviceMembersListAdapter(List<DeviceGroupInvite> invites, Context context) {
        this.invites = invites;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceGroupInvite invite = invites.get(position);
        ((TextView) holder.itemView.findViewById(R.id.textItemTitle)).setText(invite.getEmail());
        ((TextView) holder.itemView.findViewById(R.id.textItemSubTitle))
                .setText(invite.getUseriD() != null ? "Membro" : "Convite");
    }

    @Override
    public int getItemCount() {
        return invites != null ? invites.size() : 0;
    }

    /**
     * Removes the row at position from the shared list (a swipe).
     */
    public void deleteItem(int position) {
        if (position >= 0 && position < invites.size()) {
            invites.remove(position);
            notifyItemRemoved(position);
        }
    }
}
