/*
 * Shows one tracker's position history for a chosen day on a Google map and in a side list, with
 * timed playback across the drawn markers. The presenter first supplies the days that have history
 * through fillHistoryCalendar, which picks the first of them; each day's tracks then arrive
 * through loadMapHistory, which rebuilds the markers and, when isRedraw is set, clears the map,
 * draws the route and arrows and refits the camera. The markers list, selectMarkerIndex and the
 * Handler runnable are shared by the play, forward and backward buttons and by the info-window
 * adapter, which moves the index to whichever marker it renders. Addresses are reverse-geocoded on
 * demand: the first ten tracks on load, further rows as they scroll into view, and marker windows
 * when opened.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.adapter.TrackingHistoryAdapter;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Track;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.listener.TrackHistoryListSearchAddressListener;
import br.com.prinerex.presenter.DeviceHistoryPresenter;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.DeviceHistoryView;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.request.GeocoderRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DeviceHistoryActivity extends BaseActivity implements DeviceHistoryView, OnMapReadyCallback {

    /**
     * Intent extra key holding the tracker id; initializeUI reads it with a default of 0, so a
     * missing extra ends up in the not-found alert unless a device with id 0 exists.
     */
    public static final String DEVICE_ID_EXTRA = "deviceId";
    @BindView(R.id.textHistoryDate)
    TextView textHistoryDate;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.list_layout)
    RelativeLayout listLayout;
    @BindView(R.id.menu_fab_playPause)
    ImageView fabPlay;
    @BindView(R.id.menu_fab_forward)
    ImageView fabForward;
    @BindView(R.id.menu_fab_backward)
    ImageView fabBackWard;
    @BindView(R.id.viewFabButtons)
    RelativeLayout viewFabButtons;
    /**
     * Days that have history, as supplied by the presenter; they both pick the first day shown and
     * limit which dates the picker allows.
     */
    private Calendar[] calendarDays;
    private DeviceHistoryPresenter presenter;
    private Device currentDevice;
    /**
     * Whether every track point gets a marker (true) or only the first and last (false); set from
     * the menu item's checked state before it is flipped.
     */
    private boolean toggle = false;
    /**
     * When true, the next loadMapHistory clears the whole map, redraws the route and arrows and
     * refits the camera; it is set before loading a new day and cleared after drawing, so reloads
     * for the points toggle keep the existing route.
     */
    private boolean isRedraw = true;
    private GoogleMap map;
    /**
     * Used for both anchor coordinates, so marker and arrow icons are centred on their point.
     */
    private float markerAnchor = 0.5f;
    /**
     * Spacing in metres between direction arrows, and the minimum segment length that gets arrows
     * at all.
     */
    private int arrowMarkerBaseDistance = 100;
    /**
     * Only the track-point markers, in route order; arrow markers are not kept here and vanish
     * only through map.clear().
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * The points-toggle menu item, kept so playback can read and change its checked state outside
     * onOptionsItemSelected.
     */
    private MenuItem item;
    private boolean playing;
    private List<Track> listOfTracks;
    private TrackingHistoryAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Index of the next marker forward will show; the info-window adapter resets it to the marker
     * it renders.
     */
    private int selectMarkerIndex = 0;
    final Handler handler = new Handler();

    private List<Track> listAllTracks = new ArrayList<>();

    private static final String TAG_TRACK = "TRACK";

    /**
     * Ids of tracks whose address has already been requested from scrolling; it is never cleared,
     * so an id is requested this way at most once per activity.
     */
    private List<Long> alreadyLoaded = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before the base onCreate so the presenter is already in place for anything that
        // code reaches.
        presenter = new DeviceHistoryPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        long deviceId = getIntent().getExtras().getLong(DEVICE_ID_EXTRA, 0);
        currentDevice = realm.where(Device.class).equalTo("id", deviceId).findFirst();
        if (currentDevice != null) {
            // Falls back to the literal title when the stored device has no name.
            setupToolbar(currentDevice.getName() == null ? "Rastreador" : currentDevice.getName(), getString(R.string.title_history_activity));

            // The map arrives asynchronously in onMapReady; the calendar request below runs at the
            // same time.
            Fragment map = getSupportFragmentManager().findFragmentById(R.id.map);
            if (map instanceof SupportMapFragment) {
                ((SupportMapFragment) map).getMapAsync(this);
            }
            presenter.loadHistoryCalendar(currentDevice.getId());
        } else {
            // With no device there is nothing to load, so the alert closes the screen when
            // dismissed.
            MessageUtils.showAlertDialog(this,
                    "Não foi possível carregar o histórico do rastreador selecionado",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
        // An empty adapter stands in until loadMapHistory builds one filled with the day's tracks.
        adapter = new TrackingHistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending playback step so the timer stops advancing while the screen is not
        // visible; the playing flag keeps its value.
        handler.removeCallbacks(runnablePlay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_devicehistory_activity, menu);
        item = menu.findItem(R.id.action_toggle);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_calendar:
                onClickEditHistoryDate(null);
                break;
            case R.id.action_list:
                toggleList();
                break;
            case R.id.action_toggle:
                // toggle takes the state before the flip: if the item was checked, toggle becomes
                // true and the reload draws every point, otherwise only the endpoints.
                toggle = item.isChecked();
                item.setChecked(!item.isChecked());
                item.setTitle(toggle ? R.string.menu_action_show_points : R.string.menu_action_hide_points);
                item.setIcon(toggle ? R.drawable.ic_ico_history_dot_on : R.drawable.ic_ico_history_dot_off);
                // isRedraw is normally false here, so the reload only swaps the point markers and
                // leaves the route, arrows and camera as they are.
                presenterLoadMap();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleList() {
        // Sliding out sets GONE only at the end of the animation, and sliding in sets VISIBLE at
        // the start, so the list stays visible for the whole 1000 ms either way.
        if (listLayout.isShown()) {
            YoYo.with(Techniques.SlideOutLeft)
                    .duration(1000)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(android.animation.Animator animator) {
                            listLayout.setVisibility(View.GONE);
                        }
                    })
                    .playOn(listLayout);
        } else {
            YoYo.with(Techniques.SlideInLeft)
                    .duration(1000)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(android.animation.Animator animator) {
                            listLayout.setVisibility(View.VISIBLE);
                        }
                    })
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(android.animation.Animator animator) {
                        }
                    })
                    .playOn(listLayout);
        }
    }

    public void presenterLoadMap() {
        // Reparses the date shown in the header, so the reload uses whichever day the picker or
        // calendar last put there.
        Date date = FormatUtils.humanDetailedFormatToDate(textHistoryDate.getText().toString());
        presenter.loadHistoryMap(currentDevice.getId(), date);
    }

    @OnClick(R.id.textHistoryDate)
    public void onClickEditHistoryDate(View v) {
        DatePickerDialog datePickerDialog;
        // With no days of history there is nothing to pick, so the playback buttons are hidden and
        // the picker is not opened.
        if (calendarDays == null || calendarDays != null && calendarDays.length == 0) {
            showUserMessage(getString(R.string.msg_history_not_found));
            viewFabButtons.setVisibility(View.INVISIBLE);
            return;
        }
        Date date = FormatUtils.humanDetailedFormatToDate(textHistoryDate.getText().toString());
        // If the header text cannot be parsed, the picker opens on today's date.
        if (date == null) date = new Date();
        Calendar now = new GregorianCalendar();
        now.setTime(date);

        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selected = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                // A new day needs a full redraw: cleared map, new route and a refitted camera.
                isRedraw = true;
                textHistoryDate.setText(FormatUtils.formatDateDetailedHuman(selected.getTime()));
                presenter.loadHistoryMap(currentDevice.getId(), new Date(selected.getTimeInMillis()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Only dates in calendarDays can be chosen.
        datePickerDialog.setSelectableDays(calendarDays);
        datePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void geolocateReverseResult(Track track) {
        // Refreshes the whole list so the row whose address was just resolved shows it.
        adapter.notifyDataSetChanged();
    }

    private void showUserMessage(final String message) {
        MessageUtils.toastShortMakeText(DeviceHistoryActivity.this, message);
    }

    @Override
    public Class<?> getType() {
        return DeviceHistoryActivity.class;
    }

    /**
     * Remove todos os marcadores localizados no mapa.
     */
    private void removeMarkers(List<Marker> mMarkers) {
        // Hiding each marker and then emptying the list leaves the map free of them even when
        // map.clear() is skipped.
        for (Marker marker : mMarkers) {
            marker.setVisible(false);
        }
        mMarkers.clear();
    }

    private void loadTrackListAdapter() {
        Log.d("Geocoder", "loadTrackListAdapter");
        // Each new day gets a fresh adapter over listOfTracks; tapping a row asks the presenter to
        // reverse-geocode that track.
        adapter = new TrackingHistoryAdapter(listOfTracks, !currentDevice.isWearable(),
                DeviceHistoryActivity.this, new TrackHistoryListSearchAddressListener() {
            @Override
            public void onItemAdapterClick(Track item, int position) {
                Log.d("Geocoder", "TrackingHistoryAdapter");
                presenter.geolocateReverse(item, getContext());
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // On every scroll, requests addresses for the rows from the first visible one up to but
        // not including first plus visible count; for example first 12 with 6 visible covers
        // indexes 12 to 17.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                loadAddressOfItem(pastVisibleItems, pastVisibleItems + visibleItemCount);
            }
        });
    }

    @Override
    public void loadListHistory(List<Track> tracks) {
        listAllTracks = tracks;
    }

    @Override
    public void loadMapHistory(List<Track> trackers) {

        // Setting the tag to "stop" and calling the handler forces playback into the stopped state
        // before the markers change.
        fabPlay.setTag("stop");
        onClickPlayStop(fabPlay);
        // Playback and stepping restart from the first marker of the new data.
        selectMarkerIndex = 0;
        removeMarkers(markers);
        if (isRedraw) {
            map.clear();
        }
        // Nothing to draw: the playback buttons are hidden and the map keeps whatever the clear
        // above left.
        if (trackers == null || trackers.size() == 0) {
            viewFabButtons.setVisibility(View.INVISIBLE);
        } else {
            listOfTracks = trackers;
            loadTrackListAdapter();
            // Requests addresses for the first rows straight away, since scrolling only triggers
            // requests once the user scrolls.
            loadAddresses();
            // Playback is offered only with more than two points; for example 2 tracks hide the
            // buttons and 3 show them.
            viewFabButtons.setVisibility(trackers.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            List<LatLng> pontosTrack = new ArrayList<>();
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < trackers.size(); i++) {
                Track track = trackers.get(i);
                LatLng latLng = new LatLng(track.getLatitude(), track.getLongitude());
                pontosTrack.add(latLng);
                builder.include(latLng);
                BitmapDescriptor icon = bitmapDescriptorFromVector(this, R.drawable.ic_dot,
                        ContextCompat.getColor(this, R.color.colorPrimary));
                // The first point gets a green pin, the last a red pin, parked points the parking
                // icon without tint, and the rest a dot in the primary colour; with a single track
                // the first-point check wins.
                if (i == 0) {
                    Log.d("Geocoder", "Inicio Tracker:" + track);
                    icon = bitmapDescriptorFromVector(this, R.drawable.ic_ico_marker,
                            ContextCompat.getColor(this, android.R.color.holo_green_dark));
                } else if (i == trackers.size() - 1) {
                    Log.d("Geocoder", "Final Tracker:" + track);
                    icon = bitmapDescriptorFromVector(this, R.drawable.ic_ico_marker,
                            ContextCompat.getColor(this, android.R.color.holo_red_dark));
                } else if (track.isParking()) {
                    icon = bitmapDescriptorFromVector(this, R.drawable.ic_icon_panel_parked, 0);
                }

                // Equivalent to toggle or an endpoint; each added marker carries its Track as tag
                // for the info window and joins markers in route order.
                if (toggle || (!toggle && (i == 0 || i == (trackers.size() - 1)))) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .icon(icon)
                            .anchor(markerAnchor, markerAnchor);
                    Marker marker = map.addMarker(markerOptions);
                    marker.setTag(track);
                    markers.add(marker);
                }
            }
            map.setInfoWindowAdapter(new CustomMarker());
            if (isRedraw) {
                // The build's brand id picks the route colour: accent for this brand, primary for
                // every other; the drawing steps are otherwise the same.
                if (BuildConfig.CURRENT_FLAVOR.getBrandId() == 6079921269276672L) {
                    map.addPolyline(new PolylineOptions()
                            .addAll(pontosTrack)
                            .width(15)
                            .color(ContextCompat.getColor(this, R.color.colorAccent) - 0x77000000));
                    // Fits all track points on screen with 100 px padding; arrows are drawn after
                    // this so their zoom check sees the fitted camera.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                    map.moveCamera(cameraUpdate);
                    drawArrows(pontosTrack);
                    isRedraw = false;
                } else {
                    map.addPolyline(new PolylineOptions()
                            .addAll(pontosTrack)
                            .width(15)
                            .color(ContextCompat.getColor(this, R.color.colorPrimary) - 0x77000000));
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                    map.moveCamera(cameraUpdate);
                    drawArrows(pontosTrack);
                    isRedraw = false;
                }
            }
        }
    }

    private void loadAddresses() {
        if (listOfTracks != null && !listOfTracks.isEmpty()) {
            // Caps the eager requests at ten; for example 25 tracks trigger 10 requests and 4
            // tracks trigger 4.
            int limit = listOfTracks.size() > 10 ? 10 : listOfTracks.size();
            for (int i = 0; i < limit; i++) {
                presenter.geolocateReverse(listOfTracks.get(i), getContext());
            }
        }
    }

    private void loadAddressOfItem(int postion, int total) {
        for (int i = postion; i < total; i++) {
            // The id check keeps each track from being requested again as the user scrolls back
            // and forth over it.
            if (!alreadyLoaded.contains(listOfTracks.get(i).getId())) {
                alreadyLoaded.add(listOfTracks.get(i).getId());
                loadAddressOfItem(i);
            }
        }
    }

    private void loadAddressOfItem(int position) {
        Track track = listOfTracks.get(position);
        // Skips tracks that already have a non-empty address, so only missing ones reach the
        // presenter.
        if (track != null && (track.getAddress() == null || track.getAddress().equals(""))) {
            presenter.geolocateReverse(track, getContext());
        }
    }

    /**
     * Método que acha a distancia entre cada ponto e a desenha a quantidade necessária
     * de setas intermediárias com direção da rota
     */
    public void drawArrows(List<LatLng> pontosTrack) {
        double dis;
        // Each segment from point i to i+1 is measured in metres; segments shorter than the base
        // spacing get no arrows.
        for (int i = 0; i < pontosTrack.size() - 1; ++i) {
            LatLng pointArrow = pontosTrack.get(i + 1);
            dis = SphericalUtil.computeDistanceBetween(pontosTrack.get(i), pointArrow);
            if (dis >= arrowMarkerBaseDistance) {
                // The heading points from the later point back toward the earlier one, and the
                // arrows below step from the later point along it.
                Double heading = SphericalUtil.computeHeading(pointArrow, pontosTrack.get(i));
                // n is the segment length in base spacings minus one and the loop runs while j <
                // n; for example 350 m gives n = 2.5, so j takes 0, 1 and 2 and three arrows are
                // placed 100, 200 and 300 m back from the later point.
                double n = (dis / arrowMarkerBaseDistance) - 1;

                // Below zoom 14 the method returns at the first long enough segment, so no further
                // arrows are drawn for the whole route.
                if (map.getCameraPosition().zoom < 14) {
                    return;
                }

                for (int j = 0; j < n; ++j) {
                    // each arrow is placed one base distance further from the previous one
                    pointArrow = SphericalUtil.computeOffset(pointArrow, arrowMarkerBaseDistance, heading);

                    BitmapDescriptor icon = bitmapDescriptorFromVector(this, R.drawable.ic_vector_arrow,
                            ContextCompat.getColor(this, R.color.white));
                    map.addMarker(new MarkerOptions()
                            .position(pointArrow)
                            .icon(icon)
                            .rotation(heading.floatValue())
                            .anchor(markerAnchor, markerAnchor));
                }
            }
        }
    }

    @Override
    public void fillHistoryCalendar(Calendar[] calendars) {
        // Kept even when empty or null, so the date picker can tell that there is no history.
        calendarDays = calendars;
        if (calendarDays != null && calendarDays.length > 0) {
            // Shows and loads the first day in the array, with a full redraw.
            textHistoryDate.setText(FormatUtils.formatDateDetailedHuman(calendarDays[0].getTime()));
            isRedraw = true;
            presenter.loadHistoryMap(currentDevice.getId(), new Date(calendarDays[0].getTimeInMillis()));
        }
    }

    /**
     * Turns a drawable resource into a map icon at its intrinsic size; a colour of 0 leaves it
     * untinted, any other colour replaces the drawable's colours through SRC_IN while keeping its
     * transparency.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId, int color) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        if (color != 0)
            vectorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_history;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setBuildingsEnabled(true);

        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(true);

        // The my-location layer is enabled only on API 23 and above when fine location is granted;
        // on older versions it stays off here.
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Receives bus events; only work tagged "track" opens an indeterminate, cancelable dialog.
     */
    @Subscribe
    @Override
    public void showProgressDialog(BeginWork dialog) {
        if (dialog != null && dialog.getTag() != null && dialog.getTag().equals("track")) {
            this.dialog = ProgressDialog.show(this, getString(R.string.dialogo_aguarde_titulo), getString(R.string.dialogo_buscando_historico), true, true);
        }
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork dialog) {
        // Dismisses only for "track" events and only if a dialog is currently showing.
        if (dialog != null && dialog.getTag() != null && dialog.getTag().equals("track")) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Returns the empty string at once; the real address arrives later through the request's
     * callback below.
     */
    private String getAddressFromPosition(final Marker marker, final Track track) {
        Log.d("Geocoder", "getAddressFromPosition");
        String address = "";
        Log.d("TRACKNS LIST SIZE", "ADDRESS GET INIT :");
        String token = PreferenceManagement.getInstance(DeviceHistoryActivity.this.getContext()).getAccessToken();
        Long userId = PreferenceManagement.getInstance(DeviceHistoryActivity.this.getContext()).getUserId();

        // Coordinates are passed as strings taken from the marker's position.
        String latitude = "" + marker.getPosition().latitude;
        String longitude = "" + marker.getPosition().longitude;
        String transmitido = "DeviceHistory";

        // The geocoder answers on its worker thread: the window shows no address until then, and
        // is shown again with it if it is still open.
        GeocoderRequest geocoderReq = new GeocoderRequest() {
            @Override
            protected void onPostExecute(String address) {
                Log.d("TRACKNS LIST SIZE", "ADDRESS GET Title:" + address);

                // Storing the address on the track means later window renders use it instead of
                // starting another request.
                track.setAddress(address);
                adapter.notifyDataSetChanged();
                if (address != null && marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                }
            }
        };
        geocoderReq.execute(latitude, longitude, token, transmitido, userId.toString(), "");
        return address;
    }

    @OnClick(R.id.menu_fab_playPause)
    public void onClickPlayStop(final ImageView fab) {
        // After playback or stepping has gone past the last marker, the next play starts again
        // from the first.
        if (selectMarkerIndex == markers.size()) {
            selectMarkerIndex = 0;
        }

        // The fab's tag holds its state: "play" means the press starts playback, anything else
        // stops it.
        if (((String) fab.getTag()).equals("play")) {
            // If the points toggle item is checked, it is unchecked with toggle true and the map
            // reloaded before playback starts.
            toggle = this.item.isChecked();
            if (toggle) {
                item.setChecked(!item.isChecked());
                item.setTitle(toggle ? R.string.menu_action_show_points : R.string.menu_action_hide_points);
                item.setIcon(toggle ? R.drawable.ic_slide_switch_on : R.drawable.ic_slide_switch_off);
                presenterLoadMap();
            }
            fab.setImageResource(R.drawable.ic_ico_pause);
            playing = true;
            // The first step runs as soon as the Handler gets to it; later steps schedule
            // themselves.
            handler.post(runnablePlay);
            fab.setTag("stop");
        } else {
            // Removing pending callbacks stops the timed steps, and the play icon returns.
            handler.removeCallbacks(runnablePlay);
            fab.setImageResource(R.drawable.ic_ico_play);
            fab.setTag("play");
            playing = false;
        }
    }

    private Runnable runnablePlay = new Runnable() {
        // when it runs, we process the next animation step
        @Override
        public void run() {
            // if our animation is still playing, process next step and reschedule
            if (playing && selectMarkerIndex <= markers.size() - 1) {
                int index = selectMarkerIndex;
                onClickBtnNextHistory(null);
                // this schedules our runnable to run again in some nearish future (but not now)
                handler.postDelayed(this, getDelayTimeAccordingToPoint(index));
            } else {
                // the animation is done; remove the callback so we don't reenter
                // our run method.
                handler.removeCallbacks(this);
                // The fab's tag is "stop" while playing, so this call switches it back to play.
                onClickPlayStop(fabPlay);
            }
        }

        // Delay for the step after showing marker index: 250 ms per full 100 m to the next marker,
        // or 1500 ms after the last one.
        private long getDelayTimeAccordingToPoint(int index) {
            if (index < (markers.size() - 1)) {
                Marker p1 = markers.get(index);
                Marker p2 = markers.get(index + 1);
                float[] distanceBetw = new float[1];
                Location.distanceBetween(p1.getPosition().latitude, p1.getPosition().longitude,
                        p2.getPosition().latitude, p2.getPosition().longitude, distanceBetw);
                // The rounded distance is divided as an int, so for example 345.6 m rounds to 346,
                // gives 3 and waits 750 ms, and any gap under 100 m waits 0 ms.
                int timeToDelay = (int) ((Math.round(distanceBetw[0]) / 100) * 250);
                XLog.info("Ditancia do ponto " + index + " para o ponto " + (index + 1) + " :" + distanceBetw[0] + "Tempo de " + timeToDelay);
                return (timeToDelay);
            } else {
                XLog.info("Fim. Tempo de 1.5 segundos");
                return 1500;
            }
        }
    };

    @OnClick(R.id.menu_fab_backward)
    public void onClickBtnBackHistory(ImageView fab) {
        // At the first marker there is nothing earlier, so only a message is shown.
        if (selectMarkerIndex == 0) {
            MessageUtils.toastShortMakeText(this, getString(R.string.msg_path_start));
            return;
        }
        selectMarkerIndex -= 1;
        // The window opened on the next line resets selectMarkerIndex to this marker's index,
        // which it already holds.
        Marker marker = markers.get(selectMarkerIndex);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17f));
        marker.showInfoWindow();
    }

    @OnClick(R.id.menu_fab_forward)
    public void onClickBtnNextHistory(View v) {
        // When the index has passed the last marker, only a message is shown.
        if (selectMarkerIndex == markers.size()) {
            MessageUtils.toastShortMakeText(this, getString(R.string.msg_path_end));
            return;
        }
        final Marker marker = markers.get(selectMarkerIndex);
        // The camera moves to zoom 17 on the marker; opening its window sets selectMarkerIndex to
        // this marker, and the increment then points at the next.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17f));
        marker.showInfoWindow();
        selectMarkerIndex += 1;
    }

    /**
     * Fills the default info-window frame for track markers; markers without a Track tag, such as
     * arrows, get the standard window.
     */
    public class CustomMarker implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            if (marker.getTag() != null) {
                Track track = (Track) marker.getTag();
                View v = getLayoutInflater().inflate(R.layout.history_custom_marker, null);
                MarkerViewHolder holder = new MarkerViewHolder(v);
                // Track.getGeolocate selects the "LBS - " label and the wifi icon, otherwise "GPS
                // - " and the pin icon; parked tracks show their start and end times, others their
                // GPRS time.
                String geolocationDetails = track.getGeolocate() ?
                        "LBS - " : "GPS - ";
                int imgGeolocationDetails = track.getGeolocate() ? R.drawable.ic_action_wifi : R.drawable.ic_action_mappin;
                holder.title.setText("Posição obtida por " + geolocationDetails + (track.isParking() ?
                        FormatUtils.formatTime(track.getParkingStart()) + " até " + FormatUtils.formatTime(track.getParkingEnd()) :
                        FormatUtils.formatTime(track.getGprsDateTime())));
                holder.imageView.setImageResource(imgGeolocationDetails);
                // With no stored address, a geocoder request starts and the window shows an empty
                // subtitle until its callback reopens the window.
                String addr = track.getAddress() != null ? track.getAddress() :
                        getAddressFromPosition(marker, track);
                holder.subtitle.setText(addr);
                holder.speed.setText(String.format("Velocidade: %s km/h",
                        Math.round(track.getSpeed())));
                // Any marker whose window opens, by tap, stepping or playback, becomes the current
                // position for forward, back and play.
                selectMarkerIndex = markers.indexOf(marker);
                return v;
            } else {
                return null;
            }
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }

    public class MarkerViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.speed)
        TextView speed;
        @BindView(R.id.imagePin)
        ImageView imageView;

        private View view;

        /**
         * Binds the annotated fields to views in the inflated info-window layout.
         */
        public MarkerViewHolder(View v) {
            view = v;
            ButterKnife.bind(this, v);
        }
    }

}
