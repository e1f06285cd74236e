/*
 * Shows the user's trackers as markers on a Google map, with a scrollable list of them below. It
 * also owns the MQTT helper that other code starts and stops through public methods. The list and
 * markers are rebuilt from DeviceDao's Realm query by loadAllDevices. That call runs from
 * onResume, onMapReady, the refresh button, CUD bus events, and a 30-second Handler loop started
 * in onCreate. Until onMapReady stores googleMap, loadAllDevices only rebuilds the list, so the
 * map is drawn again once it is ready. Bus delivery depends on EventService registration, which is
 * held between onStart and onStop.
 */
package br.com.prinerex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.adapter.DeviceAdapter;
import br.com.prinerex.data.dao.ApplicationLogDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EventService;
import br.com.prinerex.event.SyncDataEvent;
import br.com.prinerex.event.UpdateDeviceListEvent;
import br.com.prinerex.mqtt.MqttHelper;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.DeviceRegisterTypePickerActivity;
import br.com.prinerex.ui.activity.LocationActivationActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.RegisterDeviceActivity;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.MainFragmentView;
import br.com.prinerex.wrapper.DeviceWrapper;
import br.com.prinerex.ws.XLog;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.LayoutType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.hwangjr.rxbus.annotation.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MainFragment extends Fragment implements OnMapReadyCallback, MaterialIntroListener, MainFragmentView {

    /**
     * Usage id for the add-new intro shown by showHelpIntro; onUserClicked matches on the same
     * string.
     */
    private static final String MENU_ADD_NEW_ID_TAG = "addNewIdTag";
    private static final String TAG = "MainActivity";
    private MainActivity activity;
    private DeviceAdapter deviceAdapter;
    private LinearLayout linearLayout;
    private GoogleMap googleMap;
    /**
     * True while the map type is NORMAL; the satellite button flips it each time it switches
     * between NORMAL and HYBRID.
     */
    private Boolean isDefaultMap = true;
    private Boolean isLoadDeviceAddress = true;
    private String SMARTPHONE_IMEI;
    private ProgressBar progressBar;
    private ImageView satellite, traffic, refresh;
    private Boolean isLoadData = true;
    private Boolean isTraficOn = false;
    private static Integer devicesLength = 0;
    private View viewProgress;
    /**
     * Read and cleared in loadAllDeviceAddress, which hides the overlay only when this is true.
     */
    private Boolean isShowLoading = false;
    Handler handler = new Handler();
    Timer timer = new Timer();
    private final Integer FIVE_SECONDS = 5000;
    private final Integer FIFTEN_SECONDS = 15000;
    private Double lastPosition = null;
    private ScrollView scrollView;
    /**
     * Runs the 30-second refresh loop; created in onCreate, and onStop and onResume remove the
     * pending post through it.
     */
    private Handler handlerUpdate;
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        context = getContext();

        handlerUpdate = new Handler();
        // First refresh is 30000 ms after creation; after that the runnable posts itself again.
        handlerUpdate.postDelayed(runnable, 30000);
    }

    /**
     * Each run reloads with zoom enabled, shows a toast, and reposts itself 30000 ms later
     * whatever the device count is, so the loop keeps going until onStop removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadAllDevices(true);

            int deviceCount = DeviceDao.getInstance().findAllButNewDeviceOrderActivity().size();

            if(deviceCount == 1){
                handlerUpdate.postDelayed(this, 30000);  //for interval...
                Toast.makeText(context, "Todos os rastreadores foram atualizados!", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "Todos os rastreadores foram atualizados!", Toast.LENGTH_SHORT).show();
                handlerUpdate.postDelayed(this, 30000);  //for interval...
            }
        }
    };
    /**
     * Null until connectOrInitializeMqtt builds it; set back to null by the disconnect callbacks,
     * so callers must check for null or go through getMqttHelper.
     */
    private MqttHelper mqttHelper;

    /**
     * Binds the views, wires the three map buttons, and asks the child SupportMapFragment for the
     * map asynchronously; the map result comes back later in onMapReady.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_mapa, container, false);
        linearLayout = view.findViewById(R.id.linearList);
        progressBar = view.findViewById(R.id.progressBar);
        satellite = view.findViewById(R.id.map_satellite);
        traffic = view.findViewById(R.id.map_traffic);
        refresh = view.findViewById(R.id.refresh);
        viewProgress = view.findViewById(R.id.progressViewDevice);
        scrollView = view.findViewById(R.id.scrollView);

        // The refresh icon keeps the gray tint; the satellite and traffic icons are retinted by
        // the satellite toggle.
        refresh.setColorFilter(getResources().getColor(R.color.gray_sub_text), PorterDuff.Mode.SRC_IN);
        viewProgress.setBackground(getDrawableWithRadius());
        viewProgress.setAlpha(0.9f);

        // Both toggles do nothing before onMapReady has set googleMap, so taps made while the map
        // is loading are dropped.
        satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap == null)
                    return;

                // HYBRID tints both the satellite and traffic icons white so they stay visible on
                // imagery; NORMAL tints them back to gray.
                if (isDefaultMap) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    satellite.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    traffic.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    isDefaultMap = false;
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    satellite.setColorFilter(getResources().getColor(R.color.gray_sub_text), PorterDuff.Mode.SRC_IN);
                    traffic.setColorFilter(getResources().getColor(R.color.gray_sub_text), PorterDuff.Mode.SRC_IN);
                    isDefaultMap = true;
                }
            }
        });

        // Changes only the traffic layer and isTraficOn; the icon color here follows the map type,
        // not the traffic state.
        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap == null)
                    return;

                if (isTraficOn) {
                    googleMap.setTrafficEnabled(false);
                    isTraficOn = false;
                } else {
                    googleMap.setTrafficEnabled(true);
                    isTraficOn = true;
                }
            }
        });

        // Same reload as the timer, with zoom on, so the camera is fitted to the devices again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAllDevices(true);
                Toast.makeText(context, "Todos os rastreadores foram atualizados!", Toast.LENGTH_SHORT).show();
            }
        });

        // The instanceof check skips the async map request when no SupportMapFragment is found
        // under R.id.map, and in that case googleMap stays null.
        Fragment supportMapFragment = getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (supportMapFragment instanceof SupportMapFragment) {
            ((SupportMapFragment) supportMapFragment).getMapAsync(this);
        }

        DeviceDao.getInstance().findAllButNewDeviceOrderActivity();

        return view;
    }

    /**
     * Eight radii give the x and y radius for each of the four corners, here 20 px each, behind
     * the gray loading overlay.
     */
    private Drawable getDrawableWithRadius() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20  });
        drawable.setColor(Color.GRAY);
        return drawable;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the @Subscribe handlers below; they get events only between this call and the
        // unregister in onStop.
        EventService.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending refresh; only onResume on SDK 29 and below posts it again.
        handlerUpdate.removeCallbacks(runnable);
        EventService.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every return to the fragment; the map part runs only if onMapReady
        // has already stored googleMap.
        loadAllDevices(true);

        // On SDK 29 and below the runnable is posted again on the handler created in onCreate,
        // once: the post still pending there (from onCreate) is removed first, and onStop removes
        // it.
        if (Build.VERSION.SDK_INT <=29){
handlerUpdate.removeCallbacks(runnable);
handlerUpdate.postDelayed(runnable, 30000);
Log.d("CustomApplication","Loading All Devices Delay");
        }
    }

    /**
     * Creates the helper once for a positive user id, or reconnects the existing one when it is
     * not connected. A non-positive id only writes a log entry.
     */
    public void connectOrInitializeMqtt(Long id) {
        try {
            ApplicationLogDao.getInstance().logCustomApplication("connectOrInitializeMqtt start ------  \n");
        } catch (Exception error) {
        }
        // IllegalArgumentException from building or connecting the helper is logged and swallowed,
        // so mqttHelper may still be null afterwards.
        if (id > 0L) {
            try {
                XLog.info("Mqtt - Start MAIN Conexão connectOrInitializeMqtt ");
                Log.d("Mqtt - EVICES GROUP", "Mqtt -  ID  CREATE");
                if (mqttHelper==null) {
                    ApplicationLogDao.getInstance().logCustomApplication("connectOrInitializeMqtt -- running ..  \nmqttHelper == null, instantiating mqttHelper ");
                    mqttHelper = new MqttHelper(context, id);
                }else{
                     if (!mqttHelper.isConnected()) {
                         ApplicationLogDao.getInstance().logCustomApplication("connectOrInitializeMqtt -- running ..  \nmqttHelper is not connected, connecting.. ");
                         mqttHelper.connect();
                     }
                }

            } catch (IllegalArgumentException e) {
                Log.d("CustomApplication","Exceptio: "  + e.getLocalizedMessage());
            }
        }else{
            ApplicationLogDao.getInstance().logCustomApplication("connectOrInitializeMqtt start ------  \nuserId is null or 0");
        }
        try {
            ApplicationLogDao.getInstance().logCustomApplication("connectOrInitializeMqtt finish ------  \n");
        } catch (Exception error) {
        }
    }

    /**
     * Lazily connects using the user id from preferences; it can still return null when that id is
     * not positive or construction fails.
     */
    public MqttHelper getMqttHelper() {
        if (mqttHelper==null) {
            this.connectOrInitializeMqtt(PreferenceManagement.getInstance(getContext()).getUserId());
        }
        return this.mqttHelper;
    }

    /**
     * False both when no helper exists and when the existing helper reports that it is
     * disconnected.
     */
    public Boolean isMqttRunning() {
        if (mqttHelper == null){
            return false;
        }
        return mqttHelper.isConnected();
    }

    /**
     * Disconnect is asynchronous: mqttHelper is cleared only in the callbacks, so right after this
     * returns the field can still hold the helper.
     */
    public void disconnectMqttConnection() {
        try {
            ApplicationLogDao.getInstance().logCustomApplication("disconnectMqttConnection start ------  \n");
        } catch (Exception error) {
            Log.d("CustomApp", "MqttConnection catch");
        }
        try {
            // When the helper or client is missing, or the client is already disconnected, nothing
            // is done and mqttHelper keeps its value.
            if (mqttHelper != null && mqttHelper.mqttAndroidClient != null &&  mqttHelper.mqttAndroidClient.isConnected()) {
                mqttHelper.mqttAndroidClient.disconnect().setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        try {
                            ApplicationLogDao.getInstance().logCustomApplication("startActivityTransitionTimer running ------  \nSuccessfully disconnected");
                            Log.d("CustomApplication", "Successfully disconnected");
                        } catch (Exception error) {
                            Log.d("CustomApplication", "Successfully disconnected - catch");
                        }
                        // On success the client's resources are unregistered and closed before the
                        // field is dropped, so a later connectOrInitializeMqtt builds a fresh
                        // helper.
                        mqttHelper.mqttAndroidClient.unregisterResources();
                        mqttHelper.mqttAndroidClient.close();
                        mqttHelper = null;
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        try {
                            ApplicationLogDao.getInstance().logCustomApplication("disconnectMqttConnection running ------  \nFailed to disconnected");
                            Log.d("CustomApplication", "Failed to disconnected " + throwable.toString());
                        } catch (Exception error) {
                            Log.d("CustomApplication", "Failed to disconnected - catch");
                        }
                        // On failure the helper is dropped without close, so the next connect
                        // attempt also creates a new one.
                        mqttHelper = null;
                    }
                });
            }
        } catch (MqttException e) {
            XLog.error("Mqtt disconnect error ", e);
        }
    }


    /**
     * Shows the add-new intro over the first list row, but only when the flavor allows adding
     * devices, the query returns exactly one entry, a first row exists, and the first presentation
     * has not yet been shown.
     */
    public void startHelpIntro() {
        RealmResults<Device> results = DeviceDao.getInstance().findAllButNewDeviceOrderActivity();
        if (BuildConfig.CURRENT_FLAVOR.isAddNewDevice() && results.size() == 1 && linearLayout.getChildAt(0) != null && !PreferenceManagement.getInstance(getActivity()).hasShownFirstPresentation()) {
            // Wraps the existing first child view as a ViewHolderNew only to reach its add-new
            // image; no new view is inflated.
            DeviceAdapter.ViewHolderNew viewHolder = new DeviceAdapter.ViewHolderNew(linearLayout.getChildAt(0));
            showHelpIntro(viewHolder.getImageAddNew(), MENU_ADD_NEW_ID_TAG,  "Adicione um novo relógio",  FocusGravity.CENTER);
            // The flag is saved right after the intro is requested, so it is not shown again even
            // if the user never taps it.
            PreferenceManagement.getInstance(getActivity()).setShownFirstPresentation(true);
        }
    }

    /**
     * Turns off the compass, the my-location button and zoom controls, then triggers a full load
     * with zoom. This is the first call that can draw markers, because googleMap was null before.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        loadAllDevices(true);
    }

    /**
     * Compares every pair of devices that have coordinates, each device with itself included, and
     * returns false at the first pair more than 100 m apart. It returns true only when at least
     * one device has coordinates and all pairs are within 100 m; with no positioned device it
     * returns false.
     */
    public boolean checkDeviceDistanceIsNear100meters(ArrayList<Device> devices){
        Boolean isNear100meters = false;
            for (int i = 0; i < devices.size(); i++){
                if (devices.get(i).getLatitude() != null && devices.get(i).getLongitude() != null){
                    for (int j = 0; j < devices.size(); j++){
                        if (devices.get(j).getLatitude() != null && devices.get(j).getLongitude() != null){
                            Double distance = SphericalUtil.computeDistanceBetween(new LatLng(devices.get(i).getLatitude(), devices.get(i).getLongitude()), new LatLng(devices.get(j).getLatitude(), devices.get(j).getLongitude())) ;
                            if (distance != null) {
                                // A device paired with itself gives distance 0, so a single
                                // positioned device already sets the result to true.
                                if (distance <= 100.00) {
                                    isNear100meters = true;
                            }else{
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        return isNear100meters;
    }

    /**
     * Counts devices that have both latitude and longitude; for example, three devices with one
     * missing latitude gives 2.
     */
    public int getDevicesWithValidPositionQuantity(ArrayList<Device> devices){
        int counter = 0;
        for (int i = 0; i < devices.size(); i++){
            if (devices.get(i).getLongitude() != null && devices.get(i).getLatitude() != null){
                counter += 1;
            }
        }
        return counter;
    }

    /**
     * The loop keeps overwriting, so the result is the last device in list order with both
     * coordinates, or null if none has them.
     */
    public Device getDeviceWithValidPosition(ArrayList<Device> devices){
        Device device = null;
        for (int i = 0; i < devices.size(); i++){
            if (devices.get(i).getLongitude() != null && devices.get(i).getLatitude() != null){
                device = devices.get(i);
            }
        }
        return device;
    }

    /**
     * Draws the markers and picks a camera move. One positioned device, or all devices within 100
     * m, gives a zoom onto a point. Otherwise the camera fits bounds around all markers. A
     * SyncDataEvent is posted on the empty paths and after the camera animation starts.
     */
    private void loadMapObjects(RealmResults<Device> devices, boolean isZoomeable) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Bounds padding is a quarter of the screen width; for example, a 1080 px wide screen
        // gives 270 px on each side.
        int padding = (int) (width * 0.25);
        float maxZoomToAllDevices = 10;
        // With no devices there is nothing to frame, so a data sync is requested through the bus.
        if (devices == null || devices.isEmpty()) {
            EventService.getInstance().post(new SyncDataEvent());
            setMapToCurrentLocation();
        } else {
            // The only entry has id -1, the same id that the list's click handler treats as the
            // register-new-device entry, so it is handled like an empty list.
            if (devices.size()  ==1 && devices.get(0).getId().longValue() == -1) {
                setMapToCurrentLocation();
                EventService.getInstance().post(new SyncDataEvent());
            } else {
                // Returns null when the map is not ready or no device produced a marker; then, or
                // when isZoomeable is false, the camera is left where it is and no SyncDataEvent
                // is posted here.
                LatLngBounds.Builder builder = generateMapsMark(devices);
                if (builder != null && isZoomeable) {
                    try { CameraUpdate cameraUpdate;
                        Boolean isTilt = false;
                        // Example: three devices with only one positioned gives a count of 1, so
                        // the camera centers on that one at zoom 10 (because size is 3, which is
                        // greater than 1); a lone device uses zoom 17.
                        if (getDevicesWithValidPositionQuantity(new ArrayList<>(devices)) == 1){
                            Device device = getDeviceWithValidPosition(new ArrayList<>(devices));
                            if (device !=null && device.getLatitude()!= null && device.getLongitude() != null) {
                                LatLng lastMarketLocation = new LatLng(device.getLatitude(), device.getLongitude());
                                cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                        lastMarketLocation, devices.size() > 1 ? maxZoomToAllDevices : 17);
                                isTilt = true;
                            }else {
                                cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                                        builder.build(), width, height, padding);
                            }
                        }else{
                            // Several spread devices use the padded bounds; if all are within 100
                            // m, bounds would be almost a single point, so a fixed zoom on the
                            // last positioned device is used instead.
                            if (!checkDeviceDistanceIsNear100meters(new ArrayList<>(devices))) {
                                cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                                        builder.build(), width, height, padding);
                            }else{
                                Device device = getDeviceWithValidPosition(new ArrayList<>(devices));
                                LatLng lastMarketLocation = new LatLng(device.getLatitude(), device.getLongitude());
                                cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                        lastMarketLocation, devices.size() > 1 ? maxZoomToAllDevices : 17);
                                isTilt = true;
                            }
                        }

                        final CameraUpdate cameraUpdate1 = cameraUpdate;
                        final boolean isTilt1 = isTilt;

                        // The animation is deferred until the map has finished loading, because
                        // newLatLngBounds with explicit width and height still needs a laid-out
                        // map. The callback replaces any earlier one set by a previous load.
                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                googleMap.animateCamera(cameraUpdate1, new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {
                                                    // Tilt follow-up runs only on the point-zoom paths:
                                                    // with more than one device it keeps the target and
                                                    // zoom and sets tilt 90; with a single device it
                                                    // recenters at zoom 17.
                                                    if (isTilt1) {
                                                        try {
                                                            if (devices.size() > 1) {
                                                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                                                        .target(googleMap.getCameraPosition().target)
                                                                        .tilt(90)
                                                                        .zoom(googleMap.getCameraPosition().zoom)
                                                                        .build()));
                                                            } else {
                                                                Device device = getDeviceWithValidPosition(new ArrayList<>(devices));
                                                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                                                        .target(new LatLng(device.getLatitude(), device.getLongitude()))
                                                                        .zoom(17).build()));
                                                            }
                                                        } catch (Exception e) {
                                                            Log.d("EVENTEVENT", "MAIN ZOOMM Erro ao atualizar mapa ");
                                                        }
                                                    }
                                        }

                                 @Override
                                public void onCancel() {}
                                });
                                Log.d("EVENTEVENT", "mainfragment event");

                                // The sync request is posted once the camera animation has been
                                // started, not after it finishes.
                                EventService.getInstance().post(new SyncDataEvent());
                            }
                        });

                    }catch (Exception e){
                        Log.d("EVENTEVENT", "mainfragment event");

                        // Any failure while building the camera update still posts the sync event,
                        // so data sync does not depend on the camera move.
                        EventService.getInstance().post(new SyncDataEvent());
                    }
                }
            }
        }
        //request the first intro steps
        startHelpIntro();
    }

    private void checkHasPosition(RealmResults<Device> devices) {
        for (Device device : devices) {
            if (device.getLatitude() != null) {
                device.getLongitude();
            }
        }
        setMapToCurrentLocation();
    }



    /**
     * Reacts only to events whose record is a Device; it reloads from the local query instead of
     * using the notified object's fields.
     */
    @Subscribe
    public void handleCUDEvent(CUDEvent event) {
        XLog.info("MqttHelper::mqttReceived - Recebeu MQTT do Device Update: " + event);
        if (event == null ) {
            return;
        }

            XLog.info("MqttHelper::mqttReceived - Recebeu MQTT do Device Record: " + event.getRecord());
            if (event.getRecord() instanceof  Device){
                Device notifiedDevice = (Device) event.getRecord();

                XLog.info("MqttHelper::mqttReceived - Recebeu MQTT do Device notifiedDevice: " + notifiedDevice);


                RealmResults<Device> results = DeviceDao.getInstance().findAllButNewDeviceOrderActivity();

                Log.d("CustomApplication", "REMUVE TIME RELOAD SHOW");

                if(results.size() > 1){   // a tracker's live change: the list and the markers follow it, the camera stays
                    loadAllDevices(false);
                } else if(results.size() == 1){
                    // With a single entry the camera is refitted and the user is told about the
                    // update; when the query is empty, nothing is reloaded.
                    loadAllDevices(true);
                    Toast.makeText(context, "Todos os rastreadores foram atualizados!", Toast.LENGTH_SHORT).show();
                }

            }



    }




    /**
     * Delegates to LocationActivationActivity for the last known fix; the result can be null when
     * no fix is available.
     */
    private Location getCurrentLocation() {
        return LocationActivationActivity.getLastKnownLocation(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears every existing marker and overlay, then adds one marker per device whose
     * DeviceWrapper yields marker options, and collects their positions for camera bounds.
     */
    private LatLngBounds.Builder generateMapsMark(RealmResults<Device> devices) {
        if (googleMap == null)
            return null;

        googleMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        boolean wasLatLngLastKnow = true ;

        // A null argument falls back to DeviceDao.findAll(), which is a different query from the
        // one the list uses.
        for (Device device : devices == null ? DeviceDao.getInstance().findAll() : devices) {

            // Starts a Glide load of the device image by id; the bitmap read on the next line
            // comes from the application's cache, so it may still be null on this pass.
            GlideUtils.loadDeviceImgFromGlide(getContext(), device.getId(), device.getProfileDownload());
            Bitmap bmp = getBitmap(device.getId());

            DeviceWrapper wrapper = new DeviceWrapper(device,getContext());

            MarkerOptions markerOptions = wrapper.getMarkerOptions(bmp,getActivity());
            if (markerOptions != null) {

                Marker markr = this.googleMap.addMarker(markerOptions);
                // Without a cached bitmap the marker is added first and its icon is filled in
                // later by Glide, if the device has a profile download.
                if (bmp == null && device.getProfileDownload() != null ) {
                    GlideUtils.loadDeviceMarkerIconFromGlide(getContext(), device.getProfileDownload(),  wrapper , markr);
                }

                builder.include(markerOptions.getPosition());
                wasLatLngLastKnow = false;
            }
        }
        // Still true only when no marker was added, so the caller gets null and skips all camera
        // work.
        if(wasLatLngLastKnow){
            return null;
        }
        return builder;
    }

    /**
     * Looks the id up in the application's map-bitmap cache; returns null when the cache map is
     * absent or has no entry. It needs the fragment to be attached, because it goes through
     * getActivity().
     */
    private Bitmap getBitmap(Long id) {
        Bitmap bmp = null ;
            if (((CustomApplication) getActivity().getApplication()).getMapBitmap() != null)
            {
                bmp = ((CustomApplication) getActivity().getApplication()).getMapBitmap().get(id);
            }
        return bmp;

    }

    /**
     * Controls the small progress bar; showLoading below controls the rounded gray overlay
     * instead.
     */
    public void showDeviceLoading(Boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading(Boolean isShow) {
        if (isShow) {
            viewProgress.setVisibility(View.VISIBLE);
        } else {
            viewProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Intro callback; the add-new tag is matched but leads to no action.
     */
    @Override
    public void onUserClicked(String maskAddNewidTag) {
        switch (maskAddNewidTag) {
            case MENU_ADD_NEW_ID_TAG:
                break;
        }
    }

    @Override
    public void getDevices() {
        XLog.info("MqttHelper::mqttReceived - Recebeu MQTT do Device Update: " + "getDevices ");
    }

    /**
     * Requires the fragment's context to be an Activity for the cast. setIdempotent with the tag
     * as usage id lets the library keep the intro from showing again for that id, and performClick
     * passes the tap through to the target view.
     */
    public void showHelpIntro(View view, String maskAddNewIdTag,  String text, FocusGravity gravity) {
        new MaterialIntroView.Builder((Activity) getContext(), LayoutType.LAYOUT_ARROW)
                .setIdempotent(true)
                .setFocusGravity(gravity)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(100)
                .enableFadeAnimation(true)
                .dismissOnTouch(true)
                .performClick(true)
                .setInfoText(text)
                .setTarget(view)
                .setListener(this)
                .setUsageId(maskAddNewIdTag)
                .show();
    }

    private void setMapToCurrentLocation() {
    }

    /**
     * Reverse-geocodes one result and returns its first address line; returns null for null
     * coordinates, no match, or an IOException (which is logged).
     */
    private String getAddressFromPosition(Double lat, Double lng) {
        if (lat != null && lng != null) {
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            List<Address> addresses = new ArrayList<>();
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1);
                Log.d("TRACKNS LIST SIZE", "ADDRESS GET: 2"+ addresses);
                if (addresses.isEmpty()) {
                    return null;
                }
                return addresses.get(0).getAddressLine(0);
            } catch (IOException e) {
                XLog.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Inside one Realm write it blanks the address of every listed device, then opens the detail
     * screen for a device with a positive id; ids of 0 or less only get the blanking.
     */
    private void loadDeviceAddress(final Device device) {

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<Device> devices = DeviceDao.getInstance().findAllButNewDeviceOrderActivity();
                for (Device d : devices) {
                    d.setAddress("");
                }

                if (device != null && device.getId() > 0) {
                    Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                    intent.putExtra("device_id", device.getId());
                    startActivity(intent);
                }
            }

        });
        realm.close();
    }

    /**
     * Sets a fixed prompt text as every device's address in a single Realm write, hides the
     * overlay if it was showing, and marks the load as done. Any exception ends in a toast instead
     * of a crash.
     */
    private void loadAllDeviceAddress(final RealmResults<Device> devices) {
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (Device device : devices) {
                        device.setAddress("Clique aqui para mais detalhes");
                    }

                    if (isShowLoading) {
                        showLoading(false);
                        isShowLoading = false;
                    }
                    isLoadData = false;
                }

            });
            realm.close();
        }catch (Exception e) {
            Toast.makeText(context, "Nenhuma atualização de endereço disponível no momento!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }



    /**
     * Only logs how many devices the query returns; neither argument is read.
     */
    private void loadData(boolean isZoomeable , Device newDevice) {
        Log.d("EVENTEVENT", "MAIN ZOOMM GRANDE TOTAL DEVICES LOAD:"+ DeviceDao.getInstance().findAllButNewDeviceOrderActivity().size());


    }

    /**
     * Runs in this order: address text is written first, then the list is rebuilt, then the map
     * part runs if the map is ready. The list views are recreated from scratch on every call.
     */
    private void loadAllDevices(boolean isZoomeable) {
        RealmResults<Device> results = DeviceDao.getInstance().findAllButNewDeviceOrderActivity();
        loadAllDeviceAddress(results);

            deviceAdapter = new DeviceAdapter(results, null);

            // Old rows must be removed before inflating, otherwise each refresh would append a
            // full duplicate list.
            linearLayout.removeAllViewsInLayout();

            deviceAdapter.inflateAndBuildAllViewIntoLayout(getContext(), linearLayout, new DeviceAdapter.DeviceItemClick() {
                @Override
                public void onDeviceClick(Device device, int position) {
                    Intent intent;
                    // The id -1 entry opens the registration flow, choosing the type picker or the
                    // direct form by flavor. Any other device goes to loadDeviceAddress, which
                    // opens its detail screen.
                    if (((Device) deviceAdapter.getItem(position)).getId() == -1) {
                        if (BuildConfig.CURRENT_FLAVOR.isSmartphoneRegister()) {
                            intent = new Intent(getActivity(),DeviceRegisterTypePickerActivity.class);
                        }else {
                            intent = new Intent(getActivity(), RegisterDeviceActivity.class);
                        }
                        intent.putExtra("calledFromNewDevice", true);
                        startActivity(intent);
                    } else {
                        loadDeviceAddress(device);
                    }
                }
            });

            // Before onMapReady, googleMap is null, so markers and camera are skipped here and
            // drawn when onMapReady calls this method again. The location layer and compass are
            // turned on only when both fine and coarse location permissions are granted.
            if (googleMap != null) {
                loadMapObjects(results, isZoomeable);
                //Check for location permission
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                }
            }

    }


    /**
     * Interface method whose implementation here always returns null.
     */
    @Override
    public CustomApplication getCustomApplication() {
        return null;
    }

    @Override
    public void retryResync() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void showError(String message) {
}
    
    @Subscribe
    public void handleUpdateDeviceListEvent(UpdateDeviceListEvent event) {
    }
}
