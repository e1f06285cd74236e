/*
 * Shows one day of a tracker's trips and lets the user step from day to day. The Calendar field
 * day is the only state the previous and next buttons change. Each change, and each return to the
 * screen, calls loadTrips, which turns the day into a start and end time, shows the date and asks
 * the server for that range. The answer goes to showTrips, which turns each trip into a text row
 * in a plain list.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.TripResumeData;
import br.com.prinerex.features.trips.model.TripPresentationModel;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.TripsResumeResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Trips of a tracker (extra "deviceId"), one day at a time: the day's distance and times in motion
 * and parked, then a row per stop (times, duration) or drive (times, distance, average and top
 * speed, duration). "Configurar viagens" opens TripSettingsActivity with the tracker's trip
 * configuration; the day reloads when the screen comes back, as the settings change the trips.
 */
public class TripsOBDActivity extends BaseActivity {

    /**
     * Read once in initializeUI and used for every request and for the settings screen.
     */
    private Long deviceId;
    /**
     * Only its date matters: loadTrips works on a copy and sets the hour, minute and second
     * itself.
     */
    private final Calendar day = Calendar.getInstance();
    private TextView dayText;
    private ListView list;

    @Override
    public int getLayout() {
        return R.layout.activity_trips_obd;
    }

    @Override
    public void initializeUI() {
        // The id comes from the "deviceId" extra, or else from DEVICE_ID_EXTRA, or else is 0.
        deviceId = getIntent().getLongExtra("deviceId", getIntent().getLongExtra(TripSettingsActivity.DEVICE_ID_EXTRA, 0L));
        Device device = DeviceDao.getInstance().findOne(deviceId);
        setupToolbar(device != null && device.getName() != null ? device.getName() : "Viagens", "Viagens");
        dayText = findViewById(R.id.textInfo);
        list = findViewById(R.id.listItems);
        findViewById(R.id.buttonPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day.add(Calendar.DAY_OF_MONTH, -1);
                loadTrips();
            }
        });
        findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day.add(Calendar.DAY_OF_MONTH, 1);
                loadTrips();
            }
        });
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTrips();
    }

    @Override
    public Class<?> getType() {
        return TripsOBDActivity.class;
    }

    /**
     * The settings screen gets the configuration stored with the tracker, or, when the tracker has
     * none, the one this screen was started with.
     */
    private void openSettings() {
        Device device = DeviceDao.getInstance().findOne(deviceId);
        String configuration = device != null && device.getTripConfiguration() != null
                ? device.getTripConfiguration() : getIntent().getStringExtra(TripSettingsActivity.TRIP_SETTINGS);
        Intent intent = new Intent(this, TripSettingsActivity.class);
        intent.putExtra(TripSettingsActivity.DEVICE_ID_EXTRA, deviceId);
        intent.putExtra(TripSettingsActivity.TRIP_SETTINGS, configuration);
        startActivity(intent);
    }

    private void loadTrips() {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // A copy, so that setting the time does not move the shared day.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // The end is the start plus one day minus one second: a day starting at 00:00:00 ends at
        // 23:59:59 of the same date, so the range does not take in the next day's first second.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.SECOND, -1);
        // Kept final for the listener, which compares it with the date on screen when the answer
        // arrives.
        final String shown = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(start.getTime());
        dayText.setText(shown);
        new WSClient<TripsResumeResponse>(new BasePresenter<>(this))
                .getTripsByDeviceId(deviceId, server.format(start.getTime()), server.format(end.getTime()))
                .setOnSuccessRequest(new OnSuccessRequest<TripsResumeResponse>() {
                    @Override
                    public void onSuccessRequest(TripsResumeResponse response) {
                        // an answer for a day the user has already left is dropped
                        if (shown.equals(dayText.getText().toString())) {
                            showTrips(response.getContent());
                        }
                    }
                }).execute();
    }

    private void showTrips(List<TripResumeData> trips) {
        List<String> rows = new ArrayList<>();
        // A null list is treated as empty, which leaves no rows and shows the empty message.
        for (TripResumeData trip : trips != null ? trips : new ArrayList<TripResumeData>()) {
            TripPresentationModel model = new TripPresentationModel(trip);
            // Only the first trip can add the summary, because that trip adds its own row right
            // after. If the first trip has no resume, the day shows no summary.
            if (rows.isEmpty() && trip.getResume() != null) {
                rows.add("Total " + model.getResumeTotalDistance() + "\nEm movimento " + model.getResumeTotalTimeMotion()
                        + " | Parado " + model.getResumeTotalTimeParking());
            }
            // Times are shown only when the trip has telemetries to take them from.
            String times = trip.telemetries != null && !trip.telemetries.isEmpty()
                    ? " " + model.getTimeFrom() + " - " + model.getTimeTo() : "";
            // A type of "parking" makes a stop row. Every other type, null included, is shown as a
            // drive.
            rows.add("parking".equals(trip.type) ? "Parado" + times + "\n" + model.getTotalTimeStop()
                    : "Em movimento" + times + "\n" + model.getDistance() + " | média " + model.getSpeedMed()
                    + " | máx " + model.getSpeedMax() + " | " + model.getDrivingTimeString());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty message follows the row count, so it hides again as soon as a day with trips
        // is loaded.
        findViewById(R.id.textEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
