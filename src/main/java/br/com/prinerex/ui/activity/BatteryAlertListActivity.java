/*
 * Lists the stored trackers and opens the battery alert screen for the tapped one. initializeUI
 * reads the devices from DeviceDao, keeps those with a usable id, and fills the devices list and
 * the row labels together in the same order, so a row's position indexes straight into devices. A
 * click passes the device's name and id to BatteryAlertDetailsActivity, reusing the id as the
 * alert id.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's trackers; a tap opens the battery alert of that tracker in
 * BatteryAlertDetailsActivity. Each tracker has one battery alert, whose id is the tracker's id.
 */
public class BatteryAlertListActivity extends BaseActivity {

    private final List<Device> devices = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_battery_alert_list;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Alertas de bateria");
        List<String> names = new ArrayList<>();
        for (Device device : DeviceDao.getInstance().findAllButNewDeviceOrderActivity()) {
            // Skips devices with no id or with the id -1; the device and the name are added in one
            // step, so both lists keep the same length and order.
            if (device.getId() != null && device.getId() != -1L) {
                devices.add(device);
                names.add(device.getName() != null ? device.getName() : "Rastreador " + device.getId());
            }
        }
        ListView list = findViewById(R.id.listItems);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The empty text is shown only when no device passed the filter, and hidden otherwise.
        findViewById(R.id.textEmpty).setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = devices.get(position);
                Intent intent = new Intent(BatteryAlertListActivity.this, BatteryAlertDetailsActivity.class);
                intent.putExtra("deviceName", device.getName());
                intent.putExtra("deviceID", device.getId());
                intent.putExtra("alertID", device.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public Class<?> getType() {
        return BatteryAlertListActivity.class;
    }
}
