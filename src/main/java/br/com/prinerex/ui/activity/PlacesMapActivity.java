/*
 * First step of defining a circular area: the user names it, picks a radius from the flavor's
 * list, and sets the centre by panning the map, searching an address or accepting the last known
 * location. actualCoordinate, radius and mapCircle are shared by all these paths and by the async
 * callbacks (map ready, API client connected, area loaded, autocomplete result), and each of them
 * may redraw the single circle. When editing, the presenter loads the area and loadArea fills the
 * form. The Next button passes the values as extras to PlacesFinishActivity, and a RESULT_OK from
 * it closes this screen too.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.MyItem;
import br.com.prinerex.listener.GPSProvideAtivated;
import br.com.prinerex.presenter.PlacesMapPresenter;
import br.com.prinerex.util.PlacesFieldSelector;
import br.com.prinerex.util.flavorControl.FlavorFactory;
import br.com.prinerex.view.PlacesMapView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.clustering.ClusterManager;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

public class PlacesMapActivity extends BaseActivity implements PlacesMapView, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Intent key carrying the id of the area to edit; callNextActivity forwards the id under the
     * same name.
     */
    public static final String LOCAL_EXTRA_ID = "localID";
    /**
     * Request code for PlacesFinishActivity; a RESULT_OK from it makes this activity finish with
     * RESULT_OK as well.
     */
    private static final int CLOSE_ALL_PLACES = 2000;
    @BindView(R.id.editAddress)
    EditText editAddress;

    @BindView(R.id.radioGroupRaio)
    RadioGroup radioGroupRaio;

    @BindView(R.id.radio50m)
    RadioButton radio50m;
    @BindView(R.id.radio100m)
    RadioButton radio100m;
    @BindView(R.id.radio300m)
    RadioButton radio300m;
    @BindView(R.id.radio500m)
    RadioButton radio500m;

    /**
     * Saripaar rules: the sequence values make the empty check run before the 3-character
     * minimum-length check.
     */
    @BindView(R.id.editNameLocal)
    @Length(min = 3, messageResId = R.string.msg_localname_min_3, sequence = 2)
    @NotEmpty(messageResId = R.string.msg_campo_requerido, sequence = 1)
    EditText editNameLocal;
    private ArrayList<RadioButton> radioList;
    private Area selectedPlace;
    /**
     * Centre of the area; stays null until a loaded area, the last location, an autocomplete pick
     * or a geocoded camera move sets it.
     */
    private LatLng actualCoordinate = null;
    /**
     * Radius in metres used for every circle drawn and sent to the next screen; overwritten by a
     * radio choice or a loaded area.
     */
    private double radius = 100;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    private ClusterManager<MyItem> mClusterManager;
    /**
     * The one circle on the map; each redraw removes it before adding a new one, so only one is
     * visible.
     */
    private Circle mapCircle;
    /**
     * Radius values from the flavor; index i belongs to the i-th radio button.
     */
    private ArrayList<Integer> radiusList;
    private long localID;
    private PlacesMapPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Created before super.onCreate, so it is already set if initializeUI runs during that
    	// call.
    	presenter = new PlacesMapPresenter(this);
        super.onCreate(savedInstanceState);		
    }

    @Override
    public void initializeUI() {
        setupToolbar("\u00c1rea de Seguran\u00e7a");
        localID = getIntent().getLongExtra(LOCAL_EXTRA_ID, 0);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so code that runs before then must cope with
        // mMap being null.
        mapFragment.getMapAsync(this);

        // Built once, connected in onStart and disconnected in onStop; onConnected runs after each
        // successful connect.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), BuildConfig.CURRENT_FLAVOR.getGoogleApiKey());
        }

        // radiusList must be loaded before loadScreen and loadArea, since both index it.
        radiusList = FlavorFactory.getInstance().getAreaRadiusList();

        loadScreen();

        // Editing waits for the presenter's loadArea callback; a new area starts from an empty
        // Area, so the form keeps its defaults.
        if (localID > 0) {
            presenter.findArea(localID);
        } else {
            selectedPlace = new Area();
            loadComponents();
        }

        radioGroupRaio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedItem) {
                // Maps the checked button to the radius at the same index of radiusList; for
                // example, the second button takes radiusList.get(1).
                switch (checkedItem) {
                    case R.id.radio50m:
                        radius = radiusList.get(0);
                        break;
                    case R.id.radio100m:
                        radius = radiusList.get(1);
                        break;
                    case R.id.radio300m:
                        radius = radiusList.get(2);
                        break;
                    case R.id.radio500m:
                        radius = radiusList.get(3);
                        break;
                }

                if (mapCircle != null) {
                    mapCircle.remove();
                }
                if (mMap != null) {
                    // The new circle is centred on the current camera target rather than on
                    // actualCoordinate; the camera then zooms to fit the new radius.
                    mapCircle = mMap.addCircle(new CircleOptions()
                            .center(mMap.getCameraPosition().target)
                            .radius(radius)
                            .strokeColor(Color.argb(50, 255, 153, 153))
                            .fillColor(Color.argb(50, 255, 153, 153)));
                    if (actualCoordinate != null) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(actualCoordinate, getZoomLevel(mapCircle)));
                    }
                }
            }
        });
    }

    private void loadScreen() {
        radioList = new ArrayList<>();
        radioList.add(radio50m);
        radioList.add(radio100m);
        radioList.add(radio300m);
        radioList.add(radio500m);

        // Only as many buttons as radiusList has values are shown, so radiusList must hold at most
        // four. Each label is the value followed by m, so 300 becomes 300m.
        for (int i = 0; i < radiusList.size(); i++) {
            radioList.get(i).setVisibility(View.VISIBLE);
            radioList.get(i).setText(String.valueOf(radiusList.get(i)) + "m");
        }
    }


    @OnClick(R.id.editAddress)
    public void onClickAddress(View view) {
        PlacesFieldSelector fieldSelector = new PlacesFieldSelector();
        List<Place.Field> fields = fieldSelector.getAllFields();
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .build(this);
        // Request code 99 is the one onActivityResult checks for the autocomplete result.
        startActivityForResult(intent, 99);
    }

    private void loadComponents() {
        // Any exception while reading the area is logged and skips the rest of this block, leaving
        // the later fields unchanged.
        try {
            editNameLocal.setText(selectedPlace.getName());
            editAddress.setText(selectedPlace.getAddress());
            radius = selectedPlace.getRadius().intValue();
            actualCoordinate = new LatLng(selectedPlace.getLatitude().floatValue(), selectedPlace.getLongitude().floatValue());
        } catch (Exception e) {
            Log.v("Prinerex", e.getLocalizedMessage().toString());
        }

        // Before onMapReady there is no map yet: onMapReady then draws the circle at
        // actualCoordinate.
        if (actualCoordinate != null && mMap != null) {
            // clear removes every shape, so an earlier circle cannot stay behind even though
            // mapCircle is simply replaced.
            mMap.clear();
            mapCircle = mMap.addCircle(new CircleOptions()
                    .center(actualCoordinate)
                    .radius(radius)
                    .strokeColor(Color.argb(50, 255, 153, 153))
                    .fillColor(Color.argb(50, 255, 153, 153)));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(actualCoordinate, getZoomLevel(mapCircle)));
        }
    }

    @Override
    public Class<?> getType() {
        return PlacesMapActivity.class;
    }

    /**
     * Zoom that fits the circle: the radius is padded by half, divided by 500, and its base-2 log
     * is subtracted from 16. For 100 m, 150/500 = 0.3 and log2 0.3 ≈ -1.74, giving 17.74, which
     * truncates to 17; for 500 m, 750/500 = 1.5 gives 15. Without a circle it returns 11.
     */
    public int getZoomLevel(Circle circle) {
        int zoomLevel = 11;
        if (circle != null) {
            double radius = circle.getRadius();
            radius = radius + radius / 2;
            double scale = radius / 500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }

    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (googleMap != null) {
            // Once location is confirmed on, the camera moves to the device position at the zoom
            // of the current circle, or 11 when none is drawn yet.
            LocationActivationActivity.checkIfGPSIsOn(this, new GPSProvideAtivated() {
                @Override
                public void isAtivated(Location location) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), getZoomLevel(mapCircle)));
                }
            });

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mClusterManager = new ClusterManager<MyItem>(this, mMap);

            // Draws the circle for a centre that was set before the map existed, such as one from
            // loadComponents.
            if (actualCoordinate != null) {
                mapCircle = mMap.addCircle(new CircleOptions()
                        .center(actualCoordinate)
                        .radius(radius)
                        .strokeColor(Color.argb(50, 255, 153, 153))
                        .fillColor(Color.argb(50, 255, 153, 153)));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(actualCoordinate, getZoomLevel(mapCircle)));
            }

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(true);

            // Every camera move makes the map centre the area centre: the address is looked up for
            // it and the circle is redrawn there with the current radius.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                    searchAddressByCoord(mMap.getCameraPosition().target);

                    if (mapCircle != null) {
                        mapCircle.remove();
                    }
                    mapCircle = mMap.addCircle(new CircleOptions()
                            .center(mMap.getCameraPosition().target)
                            .radius(radius)
                            .strokeColor(Color.argb(50, 255, 153, 153))
                            .fillColor(Color.argb(50, 255, 153, 153)));
                }
            });
        }
    }


    private void searchAddressByCoord(LatLng currentLocation) {
        try {
            Geocoder coder = new Geocoder(PlacesMapActivity.this);
            // Asks for at most one address, and the field gets its address line and country joined
            // by a comma. actualCoordinate changes only when an address was found, and geocoder
            // exceptions are printed and otherwise ignored.
            List<Address> listAddr = coder.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1);
            if (listAddr.size() > 0) {
                Address rs = listAddr.get(0);
                String strReturnedAddress = String.format("%s,%s", rs.getAddressLine(0), rs.getCountryName());
                editAddress.setText(strReturnedAddress);
                actualCoordinate = currentLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An autocomplete pick sets the address text and the centre, redraws the circle there and
        // zooms to fit it.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng currentLocation = place.getLatLng();
                editAddress.setText(place.getAddress());
                actualCoordinate = currentLocation;
                if (mapCircle != null) {
                    mapCircle.remove();
                }
                mapCircle = mMap.addCircle(new CircleOptions()
                        .center(currentLocation)
                        .radius(radius)
                        .strokeColor(Color.argb(50, 255, 153, 153))
                        .fillColor(Color.argb(50, 255, 153, 153)));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, getZoomLevel(mapCircle)));
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }

        // The finish screen saved the area, so RESULT_OK is passed on to this screen's caller and
        // this screen closes, and both screens go away.
        if (requestCode == CLOSE_ALL_PLACES && resultCode == RESULT_OK) {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known location becomes the centre, reverse-geocoded into the address field,
        // only with coarse location permission and only when no centre is set yet. If
        // getLastLocation yields null, reading its latitude throws before actualCoordinate is set;
        // the exception is printed and the centre stays null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                Location mlocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (actualCoordinate == null) {
                    actualCoordinate = new LatLng(mlocation.getLatitude(), mlocation.getLongitude());
                    mapCircle = mMap.addCircle(new CircleOptions()
                            .center(actualCoordinate)
                            .radius(radius)
                            .strokeColor(Color.argb(50, 255, 153, 153))
                            .fillColor(Color.argb(50, 255, 153, 153)));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(actualCoordinate, getZoomLevel(mapCircle)));
                    searchAddressByCoord(actualCoordinate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.localNextButton)
    public void onClickBtnNext(View view) {
        // callNextActivity is handed to baseViewImp.formValidate as the action to run for this
        // form.
        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {
                callNextActivity();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    private void callNextActivity() {
        Intent intent = new Intent(this, PlacesFinishActivity.class);
        // Extra keys and types must match what PlacesFinishActivity reads. radius travels as a
        // double, and the coordinates are sent only when a centre exists, so otherwise the next
        // screen falls back to 0 for both.
        intent.putExtra("localID", getIntent().getLongExtra(LOCAL_EXTRA_ID, localID));
        intent.putExtra("nome", editNameLocal.getText().toString());
        intent.putExtra("address", editAddress.getText().toString());
        intent.putExtra("radius", radius);
        if (actualCoordinate != null) {
            intent.putExtra("latitude", actualCoordinate.latitude);
            intent.putExtra("longitude", actualCoordinate.longitude);
        }
        List<Long> listEquipmentsSelected = new ArrayList<>();
        List<Integer> listAlertsSelected = new ArrayList<>();

        // Started with CLOSE_ALL_PLACES so onActivityResult can close this screen when the area is
        // saved.
        startActivityForResult(intent, CLOSE_ALL_PLACES);
    }

	@Override
	public void loadArea(Area areaResponse) {
		// Presenter callback for an edited area. Checking the matching radio button fires the
		// group's listener, which sets radius and redraws the circle; loadComponents then applies
		// the area's own values.
		this.selectedPlace = areaResponse;
		System.out.println("Places response getRadius: "+areaResponse.getRadius());
		System.out.println("Places radiuslistsize: "+radiusList.size());
		for (int i = 0; i < radiusList.size(); i++) {
			System.out.println("Places I value = "+i+" radiusList: "+String.valueOf(radiusList.get(i))+ " response: "+areaResponse.getRadius());			
			// A button is checked only when its radiusList value equals the area radius under
			// equals; if none matches, no button changes.
			if(radiusList.get(i).equals(areaResponse.getRadius()) ){
				radioList.get(i).setChecked(true);					
			}
		}

		loadComponents();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_places_map;
	}

}
