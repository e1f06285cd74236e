package br.com.prinerex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.util.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Device list of the home screen. The rows are inflated straight into a LinearLayout (the list
 * sits in a ScrollView under the map). The "add new" placeholder (id -1) gets the plus image
 * (imageAddNew) instead of a photo.
 */
public class DeviceAdapter {

    /**
     * Tap on a row.
     */
    public interface DeviceItemClick {
        void onDeviceClick(Device device, int position);
    }

    /**
     * Views of the "add new" row, used as the target of the home intro.
     */
    public static class ViewHolderNew {
        private final View imageAddNew;

        public ViewHolderNew(View row) {
            this.imageAddNew = row.findViewById(R.id.imageAddNew);
        }

        public View getImageAddNew() {
            return imageAddNew;
        }
    }

    private final List<Device> devices;
    private final DeviceItemClick defaultListener;

    /**
     * defaultListener handles taps when inflateAndBuildAllViewIntoLayout gets none; it may be
     * null.
     */
    public DeviceAdapter(List<Device> devices, DeviceItemClick defaultListener) {
        this.devices = devices;
        this.defaultListener = defaultListener;
    }

    public Object getItem(int position) {
        return devices.get(position);
    }

    /**
     * Adds one row per device to layout, in list order, and routes taps to listener.
     */
    public void inflateAndBuildAllViewIntoLayout(Context context, LinearLayout layout, DeviceItemClick listener) {
        final DeviceItemClick click = listener != null ? listener : defaultListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < devices.size(); i++) {
            final Device device = devices.get(i);
            final int position = i;
            View row = inflater.inflate(R.layout.item_device, layout, false);
            bindDeviceView(row, device, context);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.onDeviceClick(device, position);
                    }
                }
            });
            layout.addView(row);
        }
    }

    static boolean isAddNew(Device device) {
        return device.isAddNewOne() || (device.getId() != null && device.getId() == -1L);
    }

    /**
     * Fills an item_device view: name, cached photo, time of the last communication and the stored
     * address (when there is one), or the plus image, with no address, and an invitation for the "add new"
     * placeholder. Shared with DevicePageAdapter.
     */
    static void bindDeviceView(View row, Device device, Context context) {
        ImageView image = row.findViewById(R.id.imageDevice);
        View imageAddNew = row.findViewById(R.id.imageAddNew);
        TextView name = row.findViewById(R.id.textDeviceName);
        TextView info = row.findViewById(R.id.textDeviceInfo);
        TextView address = row.findViewById(R.id.textDeviceAddress);
        address.setText(device.getAddress());
        address.setVisibility(isAddNew(device) || TextUtils.isEmpty(device.getAddress()) ? View.GONE : View.VISIBLE);
        if (isAddNew(device)) {
            image.setVisibility(View.GONE);
            imageAddNew.setVisibility(View.VISIBLE);
            name.setText("Adicionar novo rastreador");
            info.setText("Toque para cadastrar");
            return;
        }
        image.setVisibility(View.VISIBLE);
        imageAddNew.setVisibility(View.GONE);
        Bitmap bitmap = GlideUtils.getBitmap(context, device.getId());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.ic_picempty);
        }
        name.setText(device.getName() != null ? device.getName() : "Rastreador");
        if (device.getTelemetry() != null && device.getTelemetry().getLastCommunication() != null) {
            info.setText("Última comunicação: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                    .format(device.getTelemetry().getLastCommunication()));
        } else {
            info.setText("Sem comunicação");
        }
    }
}
