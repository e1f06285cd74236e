/*
 * Shows a driving route on a map from the phone's position to a stored device's position, and can
 * hand the device position to an external maps app. initializeUI asks for the map asynchronously
 * and loads the device from Realm by the "deviceId" extra. onMapReady then calls drawRoute, which
 * needs both the map and the device. drawRoute finds the phone position through several fallbacks,
 * requests a route from the directions service, draws its polylines and markers, and fits the
 * camera. Listeners started by getCurrentLocation can call drawRoute again once a fix arrives, and
 * onDestroy stops their updates. The go-to-route button opens an app chooser, and onActivityResult
 * launches the app the user picked.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActivityCompat;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.wrapper.DeviceWrapper;
import br.com.prinerex.ws.XLog;

import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RouteActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady assigns it, so drawRoute, addMarkers and moveToBounds must not run
     * before the map is ready.
     */
    private GoogleMap googleMap;
    private Device device;
    /**
     * Phone position resolved by drawRoute; while it is null, the getCurrentLocation listeners
     * call drawRoute again as soon as they get a fix.
     */
    Location location;
    /**
     * Latest fix written by the getCurrentLocation listeners; it is read synchronously at the end
     * of that method.
     */
    Location mLocation = null;

    /**
     * Set by imgGotoRouteClick from the device and read by onActivityResult to build the
     * navigation URI, so a chooser result relies on an earlier click.
     */
    public Double latitude;
    public Double longitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment supportMapFragment = null;

        Fragment fragment = fm.findFragmentById(R.id.map);

        if (fragment instanceof SupportMapFragment) {
            supportMapFragment = (SupportMapFragment) fragment;
            // getMapAsync delivers onMapReady later; if the fragment is not a SupportMapFragment,
            // no map callback comes and no route is drawn.
            supportMapFragment.getMapAsync(this);
        }

        // A missing extra gives 0; Realm's findFirst returns null when no device has the id.
        Long deviceID = getIntent().getLongExtra("deviceId", 0);
        device = realm.where(Device.class).equalTo("id", deviceID).findFirst();
        setupToolbar();

        DeviceWrapper deviceWrapper = new DeviceWrapper(device, getContext());
        getSupportActionBar().setTitle(deviceWrapper.getName());

    }

    @Override
    protected void onDestroy() {
        // The client and callback are both assigned in getCurrentLocation, so a non-null callback
        // means the client is set too.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_route;
    }

    @Override
    public Class<?> getType() {
        return RouteActivity.class;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        // The device is assigned in initializeUI right after getMapAsync, and getMapAsync only
        // delivers this callback later.
        drawRoute(device);
    }

    private void drawRoute(final Device device) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);


        // Without either location permission the method returns silently: nothing is drawn and no
        // request is made.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        try {
            googleMap.setMyLocationEnabled(true);
            // The fallbacks are tried in this order: the shared last-known helper, then the fused
            // client, whose result is mLocation as it stands, then the GPS provider's cached fix,
            // then the helper again.
            location = LocationActivationActivity.getLastKnownLocation(this);

            if (location == null) {
                location = getCurrentLocation(this);

            }

            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (location == null) {
                location = LocationActivationActivity.getLastKnownLocation(this);
            }

            // With a position the method simply continues below.
            if (location != null) {

            } else {

                // getCurrentLocation returns the field as it stands when the call ends, before any
                // listener has run, so these calls only start the requests; the route is drawn
                // when their position comes.
                location = getCurrentLocation(this);
                location = getCurrentLocation(this);
                location = getCurrentLocation(this);
                location = getCurrentLocation(this);
                // location is still null here, so a later fix from a listener passes the null
                // check there and draws the route.
                MessageUtils.showAlertDialog(this, "Não foi possível calcular a rota, verifique se o celular possui posição");
                return;
            }

            // Copied into finals so the asynchronous callback and addMarkers use the position as
            // it was when the request was made.
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();

            // A device without a stored position has no route: the alert says so and nothing is
            // drawn.
            if (device.getLongitude() == null || device.getLatitude() == null) {
                MessageUtils.showAlertDialog(this, "Não foi possível calcular a rota, verifique se o device possui posição");
                return;
            }

            double longitude = device.getLongitude();
            double latitude = device.getLatitude();


            // Asks the directions service for a driving route from the phone to the device; the
            // result arrives later in the callback below.
            GoogleDirection.withServerKey(DIRECTIONS_KEY)
                    .from(new LatLng(lat, lng))
                    .to(new LatLng(latitude, longitude))
                    .transportMode("driving")
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {

                            if (direction == null) {
                                XLog.info("ROUTE: diretiction null");
                            }
                            if (direction.getRouteList().isEmpty()) {
                                XLog.info("ROUTE: diretiction route list empty");

                            }
                            if (direction.getRouteList().size() > 0) {
                            } else {
                                XLog.info("ROUTE: direction size<0");
                            }


                            // Zooms to the phone at level 12 first; when the route is OK,
                            // moveToBounds then animates to the route's extent.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));


                            if (direction != null) {
                                if (direction.isOK()) {

                                    // Only the first route's first leg is drawn, step by step.
                                    List<Step> stepList = direction.getRouteList().get(0).getLegList().get(0).getStepList();
                                    // The steps become polylines in the primary colour, with
                                    // widths 5 and 3 passed for the library's two kinds of steps.
                                    ArrayList<PolylineOptions> polylineOptionList = DirectionConverter.createTransitPolyline(RouteActivity.this.getContext(), stepList, 5, ContextCompat.getColor(RouteActivity.this.getContext(), R.color.colorPrimary), 3, ContextCompat.getColor(RouteActivity.this.getContext(), R.color.colorPrimary));
                                    if (!polylineOptionList.isEmpty()) {
                                        for (PolylineOptions polylineOption : polylineOptionList) {
                                            googleMap.addPolyline(polylineOption);
                                        }

                                        // Markers are placed only when at least one polyline
                                        // exists, because addMarkers reads the first and last
                                        // polylines.
                                        addMarkers(device, lat, lng, polylineOptionList);
                                    }
                                    // Frames the camera on every drawn route point.
                                    moveToBounds(polylineOptionList);

                                } else {
                                    MessageUtils.showAlertDialog(RouteActivity.this, "Não foi possível calcular a rota");
                                }
                            }
                        }

                        @Override
                        public void onDirectionFailure(Throwable t) {

                        }
                    });
        } catch (Exception e) {
            // Exceptions here, such as a refused setMyLocationEnabled, are printed and swallowed;
            // the map stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * Starts a one-shot last-location query and continuous updates, but returns mLocation
     * synchronously, before either listener has run; a position they bring while no route could be
     * drawn draws it.
     */
    private Location getCurrentLocation(Context context) {

        // Uses the same permission rule as drawRoute; without permission no request starts and
        // null is returned.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // Each call creates a fresh client and replaces the field, so onDestroy talks to the
        // newest one.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // The success listener stores the result for a later call.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                mLocation = location;
                // The route is redrawn only while the activity has no resolved position, so a
                // route that is already drawn is not drawn again.
                if (mLocation != null && RouteActivity.this.location == null) drawRoute(device);
            }
        });

        // Only the newest callback listens: the one an earlier call registered is removed.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result clears the stored fix and leaves the route alone.
                if (locationResult == null) {
                    mLocation = null;
                    return;
                }
                // When a batch holds several fixes, the last one in the list is kept.
                for (Location location : locationResult.getLocations()) {

                    mLocation = location;
                }
                if (mLocation != null && RouteActivity.this.location == null) drawRoute(device);
            }
        };


        // Each call registers a new callback and a new request in place of the previous ones;
        // onDestroy removes the last.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The interval is 0 ms and the smallest displacement 25 m, so an update is delivered at
        // most once the phone has moved 25 metres.
        locationRequest.setInterval(LOCATION_UPDATE_DELAY);
        locationRequest.setSmallestDisplacement(LOCATION_UPDATE_RANGE);

        // A null looper makes the callback run on the calling thread's looper, here the main
        // thread, so drawRoute touches the map from that thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);

        return mLocation;
    }


    /**
     * Builds bounds over every polyline point and animates to them. The padding is 30% of the
     * screen width, e.g. 1080 px wide gives 324 px on each side.
     */
    private void moveToBounds(ArrayList<PolylineOptions> polylineOptionList) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (PolylineOptions polylineOption : polylineOptionList) {
            for (LatLng point : polylineOption.getPoints()) {
                boundsBuilder.include(point);
            }
        }

        LatLngBounds latLngBounds = boundsBuilder.build();
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.30);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Places a hidden marker at the phone's coordinates and the device's icon marker at the
     * device's stored coordinates. Each marker's position also goes into a bounds builder that
     * already holds the route points.
     */
    private void addMarkers(Device device, double lat, double lng, ArrayList<PolylineOptions> polylineOptionList) {

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (PolylineOptions polylineOption : polylineOptionList) {
            for (LatLng point : polylineOption.getPoints()) {
                boundsBuilder.include(point);
            }
        }

        // Safe only because the caller checked that the list is not empty; the route's start is
        // the first point of the first polyline.
        LatLng myPointer = polylineOptionList.get(0).getPoints().get(0);

        List<LatLng> destination = polylineOptionList.get(polylineOptionList.size() - 1).getPoints();
        // The route's end is the last point of the last polyline.
        LatLng deviceLocation = destination.get(destination.size() - 1);

        // hidden marker at the phone's position
        MarkerOptions phoneMarker = new MarkerOptions().position(new LatLng(lat, lng));

        phoneMarker.visible(false);

        addMarker(lng, lat, myPointer, boundsBuilder, phoneMarker);

        DeviceWrapper deviceWrapper = new DeviceWrapper(device, getContext());
        // The marker icon is the bitmap GlideUtils returns for the device id.
        MarkerOptions deviceMarkerOptions = deviceWrapper.getMarkerOptions(GlideUtils.getBitmap(getApplication(), device.getId()), this);


        addMarker(device.getLongitude(), device.getLatitude(), deviceLocation, boundsBuilder, deviceMarkerOptions);


        XLog.info("Lng Device" + device.getLongitude());
        XLog.info("Lat Device" + device.getLatitude());
        XLog.info("LNG " + lng);
        XLog.info("LAT" + lat);

    }

    /**
     * Fits the bounds once the map reports it has loaded. It passes the full screen size so the
     * update can be built before the map view is laid out, with padding of 30% of the width.
     */
    private void animateCamera(LatLngBounds.Builder boundsBuilder) {
        if (boundsBuilder != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.30);

            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, padding);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(cameraUpdate);
                }
            });

        }
    }

    /**
     * The marker goes on the map at the position in its own options, and that position extends the
     * caller's bounds.
     */
    private void addMarker(double lng, double lat, LatLng myPointer, LatLngBounds.Builder boundsBuilder, MarkerOptions markerOptions) {
        googleMap.addMarker(markerOptions);
        boundsBuilder.include(markerOptions.getPosition());

    }


    @OnClick(R.id.img_goto_route)
    public void imgGotoRouteClick(View view) {
        // Kept in fields because onActivityResult needs them after the chooser returns.
        latitude = device.getLatitude();
        longitude = device.getLongitude();
        if (latitude == null || longitude == null) {
            MessageUtils.showAlertDialog(this, "Não foi possível calcular a rota, verifique se o device possui posição");
            return;
        }

        showAppMaps("Abrir com", latitude, longitude);

    }


    /**
     * Returns true only if the package manager finds the package; a NameNotFoundException means
     * false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code that showAppMaps passed to startActivityForResult.
        if (requestCode == REQUEST_CODE_MY_PICK) {
            // With ACTION_PICK_ACTIVITY, the result intent is the chosen activity's intent, and
            // its component names the app that was picked.
            if (data != null && data.getComponent() != null && !TextUtils.isEmpty(data.getComponent().flattenToShortString())) {
                // When the maps app is chosen, a navigation intent is built instead, e.g. q=-23.5,
                // -46.6. It is limited to the package part of googleAppName, the text before "/".
                if (data.getComponent().flattenToShortString().equals(googleAppName)) {
                    Uri navigationUri = Uri.parse("google.navigation:q=" + latitude + ", " + longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
                    mapIntent.setPackage(googleAppName.split("/")[0]);
                    startActivity(mapIntent);
                } else {

                    // Any other app receives the geo intent it was picked for.
                    startActivity(data);
                }
            }

        }
    }

    public void showAppMaps(String title, double lat, double lng) {

        try {
            // Locale.ENGLISH keeps a dot as the decimal separator, and %f gives six decimals. For
            // example, -23.5 and -46.6 give "geo:-23.500000,-46.600000".
            String uri = String.format(Locale.ENGLISH, "geo:%f,%f", lat, lng);
            Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

            Intent chooserIntent = new Intent();
            // The picker only reports the chosen activity without starting it; onActivityResult
            // does the launch.
            chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, title);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, navigation);
            startActivityForResult(chooserIntent, REQUEST_CODE_MY_PICK);
        } catch (Exception e) {
            XLog.info("ERROR Lng Device: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Dash and gap are 20 px each; PATTERN_POLYGON_ALPHA puts the gap before the dash.
     */
    public static final int PATTERN_DASH_LENGTH_PX = 20;
    public static final int PATTERN_GAP_LENGTH_PX = 20;


    public static final PatternItem DOT = new Dot();
    public static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    public static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);


    public static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest locationRequest;

    /**
     * Request code shared by showAppMaps and onActivityResult; nothing shown assigns it, so it
     * holds the int default 0.
     */
    private int REQUEST_CODE_MY_PICK;

    /**
     * Flattened short component form "package/activity", compared with the chooser's result and
     * split to get the package.
     */
    private final String googleAppName = "com.google.android.apps.maps/com.google.android.maps.MapsActivity";
    private final String DIRECTIONS_KEY = "YOUR_DIRECTIONS_API_KEY";
    private final int LOCATION_UPDATE_DELAY = 0;
    private final int LOCATION_UPDATE_RANGE = 25;


}
