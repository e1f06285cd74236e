/*
 * Looks up the tracker in DeviceDao by the intent's id and writes one multi-line summary to a
 * single TextView. The toolbar title falls back to "Painel" when the device or its name is
 * missing. A missing device shows a not-found message and stops. Speed is always listed; the
 * telemetry lines are appended only when the device has telemetry, and each value goes through
 * onOff or format so that a null shows "-".
 */
package br.com.prinerex.ui.activity;

import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Telemetry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dashboard of a VT200 tracker (extra "deviceIdExtra"): speed, odometer, battery, ignition and
 * engine, and the times of its last position, communication and movement.
 */
public class DeviceDashboardActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_device_dashboard;
    }

    @Override
    public void initializeUI() {
        // A missing extra gives 0, which is looked up like any other id; a null result is handled
        // just below.
        Device device = DeviceDao.getInstance().findOne(getIntent().getLongExtra("deviceIdExtra", 0L));
        setupToolbar(device != null && device.getName() != null ? device.getName() : "Painel");
        TextView info = findViewById(R.id.textInfo);
        if (device == null) {
            info.setText("Rastreador não encontrado");
            return;
        }
        StringBuilder text = new StringBuilder("Velocidade: ")
                .append(device.getSpeed() != null ? Math.round(device.getSpeed()) + " km/h" : "-");
        Telemetry telemetry = device.getTelemetry();
        if (telemetry != null) {
            text.append("\nOdômetro: ").append(telemetry.getOdometer() != null ? telemetry.getOdometer() + " km" : "-")
                    .append("\nBateria: ").append(telemetry.getBatteryTension() != null ? telemetry.getBatteryTension() + " V" : "-")
                    .append("\nIgnição: ").append(onOff(telemetry.getIgnition()))
                    .append("\nMotor: ").append(onOff(telemetry.getEngine()))
                    .append("\nÚltima posição: ").append(format(telemetry.getLastTracking()))
                    .append("\nÚltima comunicação: ").append(format(telemetry.getLastCommunication()))
                    .append("\nÚltimo movimento: ").append(format(telemetry.getLastMovement()));
        }
        info.setText(text);
    }

    /**
     * Three states: null gives "-", true "ligado" and false "desligado".
     */
    private static String onOff(Boolean on) {
        return on == null ? "-" : on ? "ligado" : "desligado";
    }

    /**
     * Builds a new formatter on each call, in the default locale, with the pattern day/month/year
     * and 24-hour hours:minutes; a null date gives "-".
     */
    private String format(Date date) {
        return date != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date) : "-";
    }

    @Override
    public Class<?> getType() {
        return DeviceDashboardActivity.class;
    }
}
