/*
 * Lists devices with a checkbox each, reads every tick from the shared map and, when editing is
 * allowed, writes each tap straight back into it. Editability is decided once in the constructor
 * from the group passed in, so a change of group or owner needs a new adapter.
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
import br.com.prinerex.data.model.DeviceGroup;

import java.util.List;
import java.util.Map;

/**
 * Devices of a device-sharing group (DeviceGroupDetailActivity). Ticks live in the shared map
 * (device id to checked). Only a new group or its owner may change them; other members see the
 * group's devices read-only.
 */
public class GroupDeviceListAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Device> devices;
    private final Map<Long, Boolean> checked;
    private final boolean editable;

    public GroupDeviceListAdapterV2(List<Device> devices, Map<Long, Boolean> checked, DeviceGroup group) {
        this.devices = devices;
        this.checked = checked;
        // A null group also counts as editable, as does a new group or one owned by this user.
        this.editable = group == null || group.isNewGroup() || group.isOwner();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_row, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Device device = devices.get(position);
        final CheckBox check = holder.itemView.findViewById(R.id.checkItem);
        ((TextView) holder.itemView.findViewById(R.id.textItemTitle)).setText(device.getName());
        holder.itemView.findViewById(R.id.textItemSubTitle).setVisibility(View.GONE);
        // Read-only rows get no checkbox at all, only the device name.
        check.setVisibility(editable ? View.VISIBLE : View.GONE);
        // A missing id and a false value both show as unticked; Boolean.TRUE.equals avoids
        // unboxing a null.
        check.setChecked(Boolean.TRUE.equals(checked.get(device.getId())));
        // Passing null clears any listener a recycled row kept from an earlier bind, so read-only
        // rows ignore taps.
        holder.itemView.setOnClickListener(!editable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(!check.isChecked());
                // Unticking stores an explicit false rather than removing the key, so the map
                // keeps every device the user touched.
                checked.put(device.getId(), check.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }
}
