/*
 * Lists maintenance services with a title and a status line, and forwards each tap to the
 * DelegateView together with the service and its current position. It keeps no selection state of
 * its own; removeSelection only asks for a full rebind.
 */
package br.com.prinerex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.view.DelegateView;

import java.util.List;

/**
 * Maintenance services of MaintenanceActivity. A tap hands the service to
 * DelegateView.onItemAdapterMaintenanceClick, which opens its form.
 */
public class MaintenanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Maintenance> items;
    private final DelegateView delegate;

    public MaintenanceAdapter(List<Maintenance> items, DelegateView delegate) {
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
        // A service without a description is titled by its id, e.g. id 12 shows "Serviço #12".
        final Maintenance item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.textItemTitle)).setText(item.getDescription() != null
                ? item.getDescription() : "Serviço #" + item.getId());
        ((TextView) holder.itemView.findViewById(R.id.textItemSubTitle)).setText(statusText(item.getStatus()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens and can be -1 (NO_POSITION) while an
                // update is pending.
                delegate.onItemAdapterMaintenanceClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * The state of a service as the user reads it.
     */
    public static String statusText(String status) {
        // Only the exact string "DONE" reads as finished; null, "done" or any other value shows as
        // open.
        return "DONE".equals(status) ? "Concluído" : "Em aberto";
    }

    /**
     * Rows keep no selection of their own, so leaving the action mode only redraws them.
     */
    public void removeSelection() {
        notifyDataSetChanged();
    }
}
