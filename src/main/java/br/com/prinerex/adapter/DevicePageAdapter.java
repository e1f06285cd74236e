package br.com.prinerex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.listener.DelegateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Device cards of the detail screen's pager. A tap on a device card asks the listener for the
 * context menu (one argument); a tap on the "add new" card asks for registration (no argument),
 * and showing that card offers the add intro (the card's view as argument).
 */
public class DevicePageAdapter extends PagerAdapter {

    private final List<Device> devices;
    private final DelegateListener listener;

    public DevicePageAdapter(List<Device> devices, DelegateListener listener) {
        this.devices = new ArrayList<>(devices);   // pages keep their order while a live list re-sorts
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Device device = devices.get(position);
        final View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_device, container, false);
        DeviceAdapter.bindDeviceView(page, device, container.getContext());
        final boolean addNew = DeviceAdapter.isAddNew(device);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addNew) {
                    listener.onItemAdapterClick();
                } else {
                    listener.onItemAdapterClick(device);
                }
            }
        });
        container.addView(page);
        if (addNew) {
            // Posted so the intro targets the card once it is laid out.
            page.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemAdapterClick(page);
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyData, since devices may have changed in place.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Index of the device with deviceId, or 0 (the first page) when it is not in the list.
     */
    public int getItemPosition(Long deviceId) {
        for (int i = 0; deviceId != null && i < getCount(); i++) {
            if (deviceId.equals(devices.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    public List<Device> getList() {
        return devices;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }
}
