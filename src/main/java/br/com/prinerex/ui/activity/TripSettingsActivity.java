/*
 * Edits a device's stopDurationTrip, maxIntervalPositionTrip and distanceRadiusTrip values through
 * three spinners, then saves them to the server and to the local Realm Device record. onCreate
 * reads the device id and a JSON configuration string from the intent, sets up the toolbar and
 * calls spinnerLoad. spinnerLoad replaces the field defaults with values from that JSON, fills the
 * spinners, preselects the matching items and keeps the fields in step with later selections. The
 * save button writes the three fields back into the original JSON, leaving its other keys as they
 * were, and passes the result to deviceUpdateDeviceTripConfiguration. On success goBack dismisses
 * the dialog and finishes, and the new string is written to the Device record.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.util.SpinnerAdapter;
import br.com.prinerex.util.SpinnerItem;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSGenericResponse;

import butterknife.BindView;
import butterknife.OnClick;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TripSettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Raw JSON from the intent; when it is null the spinners show the defaults and the save button
     * does nothing.
     */
    private String tripConfiguration;
    @BindView(R.id.spinner1)
    Spinner spinner1;
    @BindView(R.id.spinner2)
    Spinner spinner2;
    @BindView(R.id.spinner3)
    Spinner spinner3;
    private ProgressDialog dialog;
    private Long deviceId;

    public static final String DEVICE_ID_EXTRA = "deviceIdExtra";
    public static final String TRIP_SETTINGS = "tripConfiguration";

    /**
     * Defaults kept when the JSON is missing, lacks a key or cannot be parsed; 5 and 1 match
     * minute items and 100 matches a metre item.
     */
    Integer distanceRadiusTrip = 100;
    Integer stopDurationTrip = 5;
    Integer maxIntervalPositionTrip = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the id at 0.
        deviceId = (getIntent().getLongExtra(DEVICE_ID_EXTRA, 0L));

        tripConfiguration = (getIntent().getStringExtra(TripSettingsActivity.TRIP_SETTINGS));

        initViews();

        spinnerLoad();
    }

    @Override
    public int getLayout() {
        return R.layout.setting_trip;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @Override
    public void initializeUI() {

    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Configuração do Trajetos");
    }

    public void spinnerLoad() {
        // Without a configuration string the three fields keep their declared defaults.
        if (tripConfiguration != null) {
            try {
                JSONObject tripConfigurationJsonObject = new JSONObject(tripConfiguration);
                // A missing "speed" counts as false; the numbers below are read either way.
                Boolean speed = tripConfigurationJsonObject.optBoolean("speed");

                Boolean speedTemp = false;
                if (speed) {
                    speedTemp = tripConfigurationJsonObject.getBoolean("speed");
                }

                // A missing key keeps its default; the others are still read
                int stopPosition = tripConfigurationJsonObject.optInt("stopDurationTrip", stopDurationTrip);
                int maxInterval = tripConfigurationJsonObject.optInt("maxIntervalPositionTrip", maxIntervalPositionTrip);
                int distanceRadius = tripConfigurationJsonObject.optInt("distanceRadiusTrip", distanceRadiusTrip);
                // The fields change only after all three reads succeed, so a parse error never
                // leaves them partly updated.
                stopDurationTrip = stopPosition;
                maxIntervalPositionTrip = maxInterval;
                distanceRadiusTrip = distanceRadius;


            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so on malformed input all three
                // fields keep their defaults.
                Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL -> Error " + tripConfiguration);
            }
        }
        // Minute choices 1 to 15, then 20 and 25; spinner1 and spinner2 both index into this one
        // list.
        final List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("1 Min", 1));

        spinnerItems.add(new SpinnerItem("2 Min", 2));

        spinnerItems.add(new SpinnerItem("3 Min", 3));

        spinnerItems.add(new SpinnerItem("4 Min", 4));

        spinnerItems.add(new SpinnerItem("5 Min", 5));

        spinnerItems.add(new SpinnerItem("6 Min", 6));

        spinnerItems.add(new SpinnerItem("7 Min", 7));

        spinnerItems.add(new SpinnerItem("8 Min", 8));

        spinnerItems.add(new SpinnerItem("9 Min", 9));

        spinnerItems.add(new SpinnerItem("10 Min", 10));

        spinnerItems.add(new SpinnerItem("11 Min", 11));

        spinnerItems.add(new SpinnerItem("12 Min", 12));

        spinnerItems.add(new SpinnerItem("13 Min", 13));

        spinnerItems.add(new SpinnerItem("14 Min", 14));

        spinnerItems.add(new SpinnerItem("15 Min", 15));

        spinnerItems.add(new SpinnerItem("20 Min", 20));

        spinnerItems.add(new SpinnerItem("25 Min", 25));


        // Metre choices from 30 to 100 in steps of 10, then 150 to 300 in steps of 50, used only
        // by spinner3.
        final List<SpinnerItem> spinnerDistanceItems = new ArrayList<>();
        spinnerDistanceItems.add(new SpinnerItem("30 Metros", 30));
        spinnerDistanceItems.add(new SpinnerItem("40 Metros", 40));
        spinnerDistanceItems.add(new SpinnerItem("50 Metros", 50));
        spinnerDistanceItems.add(new SpinnerItem("60 Metros", 60));
        spinnerDistanceItems.add(new SpinnerItem("70 Metros", 70));

        spinnerDistanceItems.add(new SpinnerItem("80 Metros", 80));
        spinnerDistanceItems.add(new SpinnerItem("90 Metros", 90));
        spinnerDistanceItems.add(new SpinnerItem("100 Metros", 100));
        spinnerDistanceItems.add(new SpinnerItem("150 Metros", 150));
        spinnerDistanceItems.add(new SpinnerItem("200 Metros", 200));


        spinnerDistanceItems.add(new SpinnerItem("250 Metros", 250));
        spinnerDistanceItems.add(new SpinnerItem("300 Metros", 300));


        SpinnerAdapter adapter3 = new SpinnerAdapter(this, spinnerDistanceItems);
        //Creating adapter for spinner
        SpinnerAdapter adapter = new SpinnerAdapter(this, spinnerItems);

        //Adding adapter to spinner
        spinner1.setAdapter(adapter);

        //Adding adapter to spinner
        spinner2.setAdapter(adapter);

        // spinner1 and spinner2 share one adapter because both pick from the same minute list.
        spinner3.setAdapter(adapter3);

        // Finds the first item whose code equals the field: stopDurationTrip 5 gives index 4, the
        // "5 Min" item.
        Integer index1 = -1;
        for (int i = 0; i < spinnerItems.size(); i++) {
            if (spinnerItems.get(i).getCode().equals(stopDurationTrip)) {
                index1 = i;
                break;
            }
        }

        Integer index2 = -1;
        for (int i = 0; i < spinnerItems.size(); i++) {
            if (spinnerItems.get(i).getCode().equals(maxIntervalPositionTrip)) {
                index2 = i;
                break;
            }
        }

        // distanceRadiusTrip 100 gives index 7, the "100 Metros" item.
        Integer index3 = -1;
        for (int i = 0; i < spinnerDistanceItems.size(); i++) {
            if (spinnerDistanceItems.get(i).getCode().equals(distanceRadiusTrip)) {
                index3 = i;
                break;
            }
        }

        // Selections are applied before the listeners are attached, so the fields already hold the
        // loaded values.
        spinner1.setSelection(index1);
        spinner2.setSelection(index2);
        spinner3.setSelection(index3);

        // Each listener maps the position back through the list that built the adapter; positions
        // are list indexes, not minute or metre values.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                XLog.info("Spinner 1 : "+spinnerItems.get(position).getCode());
                // Example: position 15 in spinnerItems stores 20, not 15.
                stopDurationTrip = spinnerItems.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                XLog.info("Spinner 2 : "+spinnerItems.get(position).getCode());
                maxIntervalPositionTrip = spinnerItems.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                XLog.info("Spinner 3 : "+spinnerDistanceItems.get(position).getCode());
                distanceRadiusTrip = spinnerDistanceItems.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @OnClick(R.id.buttonSetTrip)
    public void settingsTripButton(View view) {
        // Keys are written into the JSON that came in, so any other keys it holds are sent back
        // unchanged.
        if (tripConfiguration != null) {
            try {
                JSONObject tripConfigurationJsonObject = new JSONObject(tripConfiguration);
                // Example: {"speed":true,"stopDurationTrip":5} with 10 picked on spinner1 yields
                // "speed" true, stopDurationTrip 10, maxIntervalPositionTrip 1 and
                // distanceRadiusTrip 100.
                tripConfigurationJsonObject.put("maxIntervalPositionTrip", maxIntervalPositionTrip);
                tripConfigurationJsonObject.put("stopDurationTrip", stopDurationTrip);
                tripConfigurationJsonObject.put("distanceRadiusTrip", distanceRadiusTrip);
                String tripConfigurationString = tripConfigurationJsonObject.toString();
                Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL -> tripConfigurationString " + tripConfigurationString);
                deviceUpdateDeviceTripConfiguration(deviceId,tripConfigurationString);
            } catch (JSONException exception) {
                Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL -> Error " + tripConfiguration);
            }
        }
    }

    public void deviceUpdateDeviceTripConfiguration(Long deviceId,String _tripConfiguration) {
        // Cancelable, so the user may dismiss it while the request runs; both callbacks dismiss it
        // again.
        dialog = ProgressDialog.show(TripSettingsActivity.this, "Aguarde", "Salvando as configurações do trajeto", true, true);
        new WSClient<WSGenericResponse>(this)
                .setTag("tripConfiguration")
                .updateDeviceTripConfiguration(deviceId, _tripConfiguration)
                .setOnSuccessRequest(new OnSuccessRequest() {
                    @Override
                    public void onSuccessRequest(WSGenericResponse object) {
                        Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL 0 -> UPDATE SUCCESS !!!!!");
                        // goBack dismisses the dialog and finishes before the Realm write below,
                        // which still runs inside this callback.
                        goBack(deviceId,_tripConfiguration);
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL 1 -> UPDATE SUCCESS !!!!!");
                                // Looks up the stored Device by the same id the server request
                                // used and stores the saved string on it.
                                Device device = realm.where(Device.class).equalTo("id", deviceId).findFirst();
                                device.setTripConfiguration(_tripConfiguration);
                                realm.insertOrUpdate(device);
                                Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL 2 -> UPDATE SUCCESS !!!!!");
                            }
                        });
                    }
                })
                .setOnErrorRequest(new OnErrorRequest() {
                    @Override
                    public void onErrorRequest(HttpRequestException exception) {

                        // On failure the screen stays open with the user's choices, so the save
                        // button can be pressed again.
                        dialog.dismiss();
                        Log.d("TRACKNS 1-0 POSICAO", "DEVICE ATUAL -> httpRequestException " + exception);
                    }
                })
                .execute();
    }

    public void goBack(Long deviceId,String tripConfiguration) {
        // Depends on dialog having been assigned by deviceUpdateDeviceTripConfiguration before the
        // success callback runs.
        dialog.dismiss();
        Intent intent = new Intent(TripSettingsActivity.this, TripsOBDActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra(DEVICE_ID_EXTRA, deviceId);
        intent.putExtra(TRIP_SETTINGS, tripConfiguration);
        // Closes this screen and returns to the previous one on the back stack.
        finish();
    }

}
