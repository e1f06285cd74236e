/*
 * Lists devices with a checkbox each and ticks a device when its id is in the set shared with the
 * owning view. The adapter only reads that set and never writes to it, so the view must keep the
 * set in step with the taps it receives.
 */
package br.com.prinerex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.view.GroupView;

import java.util.List;
import java.util.Set;

/**
 * Checkable devices of a contact group (GroupNewActivity). The ticks are read from the shared id
 * set; a tap reports the change through GroupView.deviceChecked, which updates that set.
 */
public class GroupDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Device> devices;
    private final GroupView view;
    private final Set<Long> checkedIds;

    public GroupDeviceListAdapter(List<Device> devices, GroupView view, Set<Long> checkedIds) {
        this.devices = devices;
        this.view = view;
        this.checkedIds = checkedIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_row, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Device device = devices.get(position);
        final CheckBox check = holder.itemView.findViewById(R.id.checkItem);
        ((TextView) holder.itemView.findViewById(R.id.textItemTitle)).setText(device.getName());
        // The shared check-row layout has a subtitle that device rows do not use, so it is hidden.
        holder.itemView.findViewById(R.id.textItemSubTitle).setVisibility(View.GONE);
        // Recomputed on each bind, so a recycled row shows the tick of its new device rather than
        // the one it last showed.
        check.setChecked(checkedIds.contains(device.getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first and its new state read back, so deviceChecked gets true
                // exactly when the device was just ticked.
                check.setChecked(!check.isChecked());
                view.deviceChecked(device, check.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }
}
