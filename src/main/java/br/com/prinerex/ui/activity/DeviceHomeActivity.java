/*
 * initializeUI loads the tracker and fills two parallel lists, titles and screens, through add, so
 * a list position picks both the label shown and the activity to start. isWearable chooses the
 * middle entries; general settings always comes first, and command history and removal always come
 * last. open starts the chosen screen for a result and sets this screen's result straight away.
 * This class defines no onActivityResult.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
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
 * Settings hub of one tracker (extra "deviceId"), opened from the detail screen's context menu.
 * It lists the settings screens that fit the kind of tracker (watch or vehicle) and opens them
 * with the tracker's id. Once any of them has been opened the hub answers RESULT_OK, so the
 * detail screen reloads the device.
 */
public class DeviceHomeActivity extends BaseActivity {

    /**
     * One request code is shared by every settings screen started from the list.
     */
    private static final int SETTINGS_REQUEST = 4100;

    /**
     * titles and screens are parallel: add appends to both, so index i of one matches index i of
     * the other.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Class<?>> screens = new ArrayList<>();
    /**
     * Set in initializeUI and read in open. open can only be reached when it is non-null, because
     * the list gets its adapter only after the null check.
     */
    private Device device;

    @Override
    public int getLayout() {
        return R.layout.activity_device_home;
    }

    @Override
    public void initializeUI() {
        device = DeviceDao.getInstance().findOne(getIntent().getLongExtra("deviceId", 0L));
        setupToolbar(device != null && device.getName() != null ? device.getName() : "Configurações");
        // Without a device, no entries are added and no adapter is set, so only the empty text
        // shows.
        if (device == null) {
            findViewById(R.id.textEmpty).setVisibility(View.VISIBLE);
            return;
        }
        // A watch gets eight entries and a vehicle six, e.g. general settings, vehicle data, speed
        // alert, ignition alert, command history and removal.
        add("Configurações gerais", DeviceSettingsActivity.class);
        if (device.isWearable()) {
            add("Dados do usuário", DeviceSettingsWatchActivity.class);
            add("Intervalo de envio", DeviceIntervalActivity.class);
            add("Alerta de remoção do relógio", DeviceRemotionAlertActivity.class);
            add("Desligar relógio", DeviceShutDownActivity.class);
            add("Contatos", ContactListActivity.class);
        } else {
            add("Dados do veículo", DeviceSettingsVehicleActivity.class);
            add("Alerta de velocidade", DeviceSpeedAlertSettingsActivity.class);
            add("Alerta de ignição", DeviceRemotionAlertIgnitionActivity.class);
        }
        add("Histórico de comandos", HistoricCommandsActivity.class);
        add("Remover rastreador", DeviceRemoveActivity.class);

        ListView list = findViewById(R.id.listItems);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(screens.get(position));
            }
        });
    }

    private void add(String title, Class<?> screen) {
        titles.add(title);
        screens.add(screen);
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // Every target gets all three extras, whichever screen it is, so each can read the key it
        // expects.
        intent.putExtra("deviceId", device.getId());
        // DeviceSettingsActivity reads its own keys.
        intent.putExtra(DeviceSettingsActivity.DEVICE_EXTRA_ID, device.getId());
        intent.putExtra(DeviceSettingsActivity.URL_EXTRA_PROFILE, device.getProfileDownload());
        logActivityFlow("DeviceHomeActivity", screen.getSimpleName());
        startActivityForResult(intent, SETTINGS_REQUEST);
        // The result is set as soon as a screen starts, before that screen returns, so even a
        // settings screen left without changes leaves RESULT_OK here.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public Class<?> getType() {
        return DeviceHomeActivity.class;
    }
}
