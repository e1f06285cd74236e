/*
 * Reads the tracker from DeviceDao by the intent's "extraIdDevice" id and shows its identifiers
 * and last communication time as one text block. When the lookup returns null, it shows a
 * not-found message instead. The toolbar title is fixed.
 */
package br.com.prinerex.ui.activity;

import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * OBD diagnosis of a VT200 tracker (extra "extraIdDevice"): model, IMEI, line number and the time
 * of its last communication.
 */
public class DeviceDiagnosisOBDActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_device_diagnosis_obd;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Diagnóstico");
        Device device = DeviceDao.getInstance().findOne(getIntent().getLongExtra("extraIdDevice", 0L));
        TextView info = findViewById(R.id.textInfo);
        if (device == null) {
            info.setText("Rastreador não encontrado");
            return;
        }
        // The time needs both telemetry and its last communication; if either is null it shows
        // "-". Otherwise it is formatted as day/month/year with 24-hour time in the default
        // locale.
        String lastCommunication = device.getTelemetry() != null && device.getTelemetry().getLastCommunication() != null
                ? new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(device.getTelemetry().getLastCommunication())
                : "-";
        // The other fields are concatenated as they are, so a null name, model, IMEI or number
        // appears as the text "null".
        info.setText("Rastreador: " + device.getName()
                + "\nModelo: " + device.getModel()
                + "\nIMEI: " + device.getImei()
                + "\nLinha: " + device.getNumber()
                + "\nÚltima comunicação: " + lastCommunication);
    }

    @Override
    public Class<?> getType() {
        return DeviceDiagnosisOBDActivity.class;
    }
}
