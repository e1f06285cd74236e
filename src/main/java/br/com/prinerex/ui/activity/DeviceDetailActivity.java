/*
 * Shows the user's devices as swipeable pages over a Google map, and draws the selected page's
 * device as a marker with red parking and green area circles. The floating buttons open history,
 * routes, parking, diagnostics, trips or settings for that device. presenter.loadDeviceList
 * answers through updateAdapter, which rebuilds the pager and scrolls to the device.
 * onPageSelected then calls loadMapObject, which redraws the map and starts TimerStatusHandler, a
 * ten-second loop that pulses the marker while the device communicates and redraws it once it goes
 * stale. Bus events in handleCUDEvent move the marker and refresh the address. Nearly every
 * handler reads getCurrentDevice, the pager's current item.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.adapter.DevicePageAdapter;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Track;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.ConnectionEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.event.UpdateDeviceListEvent;
import br.com.prinerex.listener.DelegateListener;
import br.com.prinerex.listener.GPSProvideAtivated;
import br.com.prinerex.presenter.DeviceDetailPresenter;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.DeviceDetailView;
import br.com.prinerex.wrapper.DeviceChatWrapper;
import br.com.prinerex.wrapper.DeviceWrapper;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.request.GeocoderRequest;
import br.com.prinerex.ws.response.ShareResponse;

import butterknife.BindView;
import butterknife.OnClick;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.LayoutType;
import co.mobiwise.materialintro.shape.SkipButton;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hwangjr.rxbus.annotation.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceDetailActivity extends BaseActivity implements DeviceDetailView, OnMapReadyCallback, ViewPager.OnPageChangeListener, DelegateListener, MaterialIntroListener {

    private static final String TAG_TRACK = "TRACK";
    /**
     * Usage ids for the tutorial views. onUserClicked maps each one back to the next tutorial
     * step, and the library keys its shown-once record on them.
     */
    private static final String MENU_ADD_NEW_ID_TAG = "addNewIdTag";
    private static final String MENU_FAB_CENTER_ID_TAG = "fabCenterIdTag";
    private static final String MENU_FAB_LEFT_ID_TAG = "fabLeftIdTag";
    private static final String MENU_FAB_RIGHT_ID_TAG = "fabRightIdTag";
    /**
     * Interval in milliseconds and smallest displacement in metres for the fused location request
     * built in getCurrentLocation.
     */
    private final int LOCATION_UPDATE_DELAY = 0;
    private final int LOCATION_UPDATE_RANGE = 25;
    /**
     * Millisecond constants. The status loop reschedules itself every ONE_SECOND * 10, that is
     * 10000 ms.
     */
    private static final Long ONE_SECOND = 1000L;
    private static final Long ONE_MINUTE = 60L * ONE_SECOND;
    private static final Long TREE_MINUTES = 3L * ONE_MINUTE;
    private static final Long LIVE_TIME = ONE_MINUTE;

    /**
     * Intent extra carrying the id of the device to open on. When it is absent,
     * previousSelectedDeviceId stays null and that null goes to presenter.loadDeviceList.
     */
    public final static String DEVICE_ID_EXTRA = "device_id";
    /**
     * Set by the tutorial's skip button. Once true, onUserClicked stops chaining to the next
     * tutorial step.
     */
    private boolean cancelPresentation = false;
    /**
     * Created in onCreate before super.onCreate. onResume starts it, and onStop and onPageSelected
     * stop it.
     */
    TimerStatusHandler timerStatusHandler;
    Context context;
    Location location;
    LocationManager mLocationManager;
    @BindView(R.id.linearDevice)
    LinearLayout linearDevice;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.mainView)
    View mainView;
    @BindView(R.id.menu_fab_right)
    ImageView fabRight;
    @BindView(R.id.menu_fab_left)
    ImageView fabLeft;
    @BindView(R.id.menu_fab_left_history)
    ImageView fabLeftHistory;
    @BindView(R.id.menu_fab_center)
    ImageView fabCenter;
    @BindView(R.id.menu_fab_right_route)
    ImageView fabRightRoute;
    @BindView(R.id.textDeviceStatus)
    TextView textDeviceStatus;

    /**
     * Offline threshold in minutes. onCreate replaces the default 5 with the stored user's value,
     * and a device whose last communication is older counts as offline.
     */
    Integer minTimeCommunication = 5;


    /**
     * Request code for the device settings screen. onActivityResult reloads the list only for this
     * code with RESULT_OK.
     */
    private static final int DEVICE_SETTINGS_RESULT = 999;

    @BindView(R.id.viewNotification)
    View viewNotification;
    @BindView(R.id.textNotification)
    TextView textNotification;
    @BindView(R.id.viewMyLocation)
    View viewMyLocation;
    @BindView(R.id.viewPagerCountDots)
    LinearLayout viewPagerCountDots;
    @BindView(R.id.map_satellite)
    ImageView satellite;
    @BindView(R.id.map_traffic)
    ImageView traffic;
    @BindView(R.id.title)
    TextView title;
    private User user;
    private DevicePageAdapter adapter;
    private boolean showPresentation = false;
    private Long previousSelectedDeviceId;
    private Location currentLocation = null;
    /**
     * Map type toggle state. True means the normal map; false means hybrid with white button
     * tints.
     */
    private Boolean isDefaultMap = true;
    private Boolean isTraficOn = false;
    /**
     * One indicator dot per pager page, rebuilt by setUiPagerViewController and recoloured in
     * onPageSelected. dotsCount mirrors the array length.
     */
    private ImageView[] dots;
    private int dotsCount;
    private List<Marker> markers = new ArrayList<>();
    private GoogleMap map;
    private Date[] days;
    private Calendar[] calendarDays;
    private Map<Date, List<Track>> mapHistory;
    /**
     * True while the camera may follow the device. The camera-move listener clears it when the
     * user starts a move, and the my-location button and every page selection set it again.
     */
    private boolean canAnimateCamera = true;
    /**
     * True while handleCUDEvent processes a Device record. Camera moves that start meanwhile do
     * not bring back the my-location button or stop camera following.
     */
    private boolean isPushPosition = false;
    /**
     * Set when the settings screen returns OK. It makes the next marker draw skip the cached
     * bitmap so the icon is loaded again, and loadMapObject clears it.
     */
    private boolean isSettingsResult = false;
    private DeviceDetailPresenter presenter;
    /**
     * Marker of the current device. loadMapObject sets it to null first and sets it again only
     * when a marker is added; the pulse animation stops when it is null.
     */
    private Marker selectedMarker = null;
    private int currentDayIndex;
    private boolean hasCalledMarkerAnim = false;
    /**
     * Parking circle and its server id. park() treats an id of null or 0 as "no parking area" and
     * creates one; any other id makes it remove the area.
     */
    private Circle parkedArea;
    private Long parkedAreaId;
    private ProgressDialog dialog;
    /**
     * Device list from the last updateAdapter call. handleCUDEvent passes it on to
     * loadDeviceAddress.
     */
    private RealmResults<Device> listDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate because initializeUI reads presenter,
        // previousSelectedDeviceId and timerStatusHandler.
        presenter = new DeviceDetailPresenter(this);
        if (getIntent().hasExtra(DEVICE_ID_EXTRA)) {
            previousSelectedDeviceId = getIntent().getLongExtra(DEVICE_ID_EXTRA, 0);
        }
        // The first stored user supplies the offline threshold used by the status loop and by the
        // status text click.
        user = UserDao.getInstance().findFirst();
        minTimeCommunication = user.getMinTimeCommunication();
        timerStatusHandler = new TimerStatusHandler();
        super.onCreate(savedInstanceState);
        hasCalledMarkerAnim = false;

        // Without these permission flags, the history, parking and path buttons are removed from
        // layout with GONE. Later menu setup only hides the other fab views with INVISIBLE.
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_HISTORIC")){
            fabLeftHistory.setVisibility(View.GONE);
        }
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_PARKING")){
            fabCenter.setVisibility(View.GONE);
        }
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_PATHS")){
            fabRightRoute.setVisibility(View.GONE);
        }
    }
    /**
     * Opens the offline dialog for the current device only when its last communication is older
     * than the threshold. Without a device, telemetry or timestamp, nothing happens.
     */
    @OnClick(R.id.textDeviceStatus)
    public void textStatusClick(View view) {

        DeviceWrapper wrapper = new DeviceWrapper(getCurrentDevice());

        if(wrapper.getDevice() != null && wrapper.getDevice().getTelemetry() != null && wrapper.getDevice().getTelemetry().getLastCommunication() != null) {
            Date lastCommunicationFormated = wrapper.getDevice().getTelemetry().getLastCommunication();
            Date date = new Date();
            long diff = date.getTime() - lastCommunicationFormated.getTime();
            // toMinutes truncates. With a threshold of 5, a gap of 6 min 59 s gives 6 and opens
            // the dialog, while 5 min 59 s gives 5 and does not.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            if (diffMinutes > minTimeCommunication) {
                startActivity(new Intent(this, DeviceOfflineDialog.class).putExtra("deviceIdExtra", wrapper.getDevice().getId()));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page listener is attached here and removed in onStop, so page changes made while
        // stopped do not reach onPageSelected.
        this.viewPager.addOnPageChangeListener(this);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the status loop also stops the marker pulse. onResume starts both again.
        timerStatusHandler.stop();
        this.viewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the last location callback that getCurrentLocation registered. Callbacks from
        // earlier calls were already removed there.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() returns at once if the loop is already running.
        timerStatusHandler.start();
        presenter.getNotificationCount(PreferenceManagement.getInstance(this).getUserId());

        // On the first intro, the pager jumps to the last page, when the add-new item is shown there.
        if(!PreferenceManagement.getInstance(this).hasShownFirstPresentation() && BuildConfig.CURRENT_FLAVOR.isShowIntroScreen() && adapter.getList().get(adapter.getCount() - 1).isAddNewOne()) {
          scrollToPosition(adapter.getCount() -1);
        }

        // Both toggles are reassigned on every resume, replacing the previous listeners. Each
        // click ignores taps until onMapReady has set map.
        satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null) return;
                // Switches between normal and hybrid. Both icons turn white over hybrid imagery
                // and grey over the normal map.
                if (isDefaultMap) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    satellite.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    traffic.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    isDefaultMap = false;
                } else {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    satellite.setColorFilter(getResources().getColor(R.color.gray_sub_text), PorterDuff.Mode.SRC_IN);
                    traffic.setColorFilter(getResources().getColor(R.color.gray_sub_text), PorterDuff.Mode.SRC_IN);
                    isDefaultMap = true;
                }
            }
        });

        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null) return;
                if (isTraficOn) {
                    map.setTrafficEnabled(false);
                    isTraficOn = false;
                } else {
                    map.setTrafficEnabled(true);
                    isTraficOn = true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the notification view is hidden, Back restores it and redraws the current device
        // instead of leaving. Only a Back press with it already visible closes the screen.
        if (viewNotification.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            this.showNotificationView();
            this.loadMapObject(getCurrentDevice());
        }
    }

    @Override
    @Subscribe
    public void checkConnection(ConnectionEvent event) {
        super.checkConnection(event);
    }

    @Override
    public void initializeUI() {
        Log.d("DeviceDetailActivity", "DeviceDetailActivity");
        // The map arrives later through onMapReady. Until then loadMapObject sets the title and
        // returns before drawing.
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment instanceof SupportMapFragment) {
            ((SupportMapFragment) mapFragment).getMapAsync(this);
        }
        setupToolbar();
        // The presenter answers through updateAdapter, which builds the pager. getCurrentDevice
        // reads from that adapter, so before the answer arrives it returns null.
        presenter.loadDeviceList(previousSelectedDeviceId);
        presenter.getNotificationCount(PreferenceManagement.getInstance(this).getUserId());
        Device device = getCurrentDevice();
        setupMenuAccordingToDeviceModel(device);
        showNotificationView();
        setupConnectionSnackBar(this.mainView);
    }

    public void startHelpIntro() {
        // Runs once, guarded by a stored flag, for flavors with intro screens and only for a
        // wearable. The first step highlights fabCenter, and onUserClicked chains on to fabLeft
        // and then fabRight.
        if (!PreferenceManagement.getInstance(this).hasShownPresentation() && BuildConfig.CURRENT_FLAVOR.isShowIntroScreen() && getCurrentDevice().isWearable()) {
            PreferenceManagement.getInstance(this).setShownPresentation(true);
            showHelpIntro(fabCenter, DeviceDetailActivity.MENU_FAB_CENTER_ID_TAG, getString(R.string.msg_tutorial_left), FocusGravity.CENTER, true);
        }
    }

    public void startAddIntro(View view) {
        // Uses a separate flag from startHelpIntro. It highlights the add-new image inside the
        // page view it is given.
        if (!PreferenceManagement.getInstance(this).hasShownFirstPresentation() && BuildConfig.CURRENT_FLAVOR.isShowIntroScreen()) {
            PreferenceManagement.getInstance(this).setShownFirstPresentation(true);
            showHelpIntro(view);
        }
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        // Only work tagged "CHAT" shows this cancelable progress dialog. hideProgressDialog
        // dismisses it for the same tag.
        if (beginWork != null) {
            if (beginWork.getTag() != null && beginWork.getTag().equals("CHAT")) {
                dialog = ProgressDialog.show(DeviceDetailActivity.this, "Aguarde", "Buscando carregando chat...", true, true);
            }
        }
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        if (endWork != null) {
            if (endWork.getTag() != null && endWork.getTag().equals("CHAT")) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Returns the item at the pager's current index, which can be the add-new page. It returns
     * null until an adapter with at least one item is set.
     */
    private Device getCurrentDevice() {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0 && viewPager != null) {
            return adapter.getList().get(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Sends a share request that expires after the chosen number of hours. On success the link
     * text is built from the returned id and offered through the system share chooser.
     */
    public void shareDevice(Long deviceId, String option) {

        int hours;

        // Any label not matched below, including the one-hour option, keeps 1 hour.
        hours = 1;
        switch (option) {
            case "Por 2 horas":
                hours = 2;
                break;
            case "Por 4 horas":
                hours = 4;
                break;            case "Por 6 horas":
                hours = 6;
                break;
        }

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Adding hours rolls the date over as needed. At 22:30 with 4 hours, the expiry is 02:30
        // the next day.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        Date date = calendar.getTime();

        // Formats in the device's default time zone without an offset, so the server receives
        // local wall-clock time, e.g. "…T02:30:00".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String format =formatter.format(date);

        Log.d("DeviceDetailActivity", "EXPIRATION DATE" + format);

        WSClient<ShareResponse> shareResponseWSClient = new WSClient<>();
        shareResponseWSClient.shareDevice(deviceId, format).setOnSuccessRequest(new OnSuccessRequest<ShareResponse>() {
            @Override
            public void onSuccessRequest(ShareResponse response) {
                Log.d("DeviceDetailActivity", "EXPIRATION SUCCESS" + response.getId());
                String message = "https://www.location-share.example/share/?id=" + response.getId() + "&v=YOUR_SHARE_KEY" + "&tel=2";

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Compartilhar via"));

            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException e) {
                // A failed share is only logged; the user sees no message.
                XLog.error(e.getMessage());
            }
        }).execute();
    }

    /**
     * Bound to the five bottom buttons. The bus subscription also lets a posted View be routed
     * through the same switch by its id.
     */
    @OnClick({R.id.menu_fab_center, R.id.menu_fab_right, R.id.menu_fab_left, R.id.menu_fab_right_route, R.id.menu_fab_left_history})
    @Subscribe
    public void fabOptionsClick(View v) {
        switch (v.getId()) {

            case R.id.fab_context_report:
                callReportScreen();
                break;
            case R.id.fab_context_first:
                park();
                break;
            case R.id.fab_context_share:
                // The last option only closes the dialog. The others pass their label to
                // shareDevice, which maps it to hours.
                final String[] items = { "Por 1 hora", "Por 2 horas", "Por 4 horas", "Por 6 horas", "Cancelar" };
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Compartilhamento de Localização");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = items[which];
                        if ( item != "Cancelar"){
                            shareDevice(getCurrentDevice().getId(), item);
                        }
                    } });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.menu_fab_left_history:
            case R.id.fab_context_history:
                callHistoryScreen();
                break;
            case R.id.fab_context_route:
                logActivityFlow("DeviceDetailActivity", "Clicou correto");
                callRouteScreen();
                break;
            case R.id.menu_fab_right_route:
                callRouteScreen();
                break;
            // The centre button opens the dashboard for a VT200 and otherwise toggles the parking
            // area.
            case R.id.menu_fab_center:
                if (getCurrentDevice().isVt200()) {
                    logActivityFlow("DeviceDetailActivity", "DeviceDashboardActivity");
                    Intent intent = new Intent(getContext(), DeviceDashboardActivity.class);
                    intent.putExtra("deviceIdExtra", getCurrentDevice().getId());
                    startActivity(intent);
                } else {
                    park();
                }

                break;
            case R.id.menu_fab_left:

                // The left button opens OBD diagnosis for a VT200 and otherwise opens history.
                if (getCurrentDevice().isVt200()) {
                    logActivityFlow("DeviceDetailActivity", "DeviceDiagnosisOBDActivity");
                    Intent intent = new Intent(this, DeviceDiagnosisOBDActivity.class);
                    intent.putExtra("extraIdDevice", getCurrentDevice().getId());
                    startActivity(intent);
                } else {
                    callHistoryScreen();
                }

                break;
            case R.id.menu_fab_right: {
                // The trips screen receives the device id under two keys plus its trip
                // configuration.
                Intent intent = new Intent(this, TripsOBDActivity.class);
                intent.putExtra("deviceId", getCurrentDevice().getId());
                intent.putExtra("deviceIdExtra", getCurrentDevice().getId());
                intent.putExtra("tripConfiguration", getCurrentDevice().getTripConfiguration());
                startActivity(intent);
                break;
            }
            case R.id.fab_context_block:
                // Block and unblock ask for confirmation first. The presenter reports the result
                // through deviceBlockSuccess, deviceUnBlockSuccess or deviceUnBlockError.
                new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppCompatAlertDialogStyle))
                        .setTitle("Bloquear Rastreador")
                        .setMessage("Deseja bloquear esse rastreador ?")
                        .setPositiveButton("Sim, Bloquear", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getCurrentDevice() != null && getCurrentDevice().getId() != null) {
                                    presenter.deviceBlock(getCurrentDevice().getId());
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", null).show();
                break;
            case R.id.fab_context_unlock:
                new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppCompatAlertDialogStyle))
                        .setTitle("Desbloquear Rastreador")
                        .setMessage("Deseja desbloquear esse rastreador ?")
                        .setPositiveButton("Sim, Desbloquear", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getCurrentDevice() != null && getCurrentDevice().getId() != null) {
                                    presenter.deviceUnlock(getCurrentDevice().getId());
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", null).show();
                break;
            case R.id.fab_context_settings: {

                // Opened for a result. An OK result reloads the device list and forces the marker
                // icon to be fetched again.
                Intent intent = new Intent(this, DeviceHomeActivity.class);
                logActivityFlow("DeviceDetailActivity", "DeviceHomeActivity");
                intent.putExtra("deviceId", getCurrentDevice().getId());
                XLog.info("DEVICEHOMEACTIVITY: DEVICEDETAIL HOME DeviceId: " + getCurrentDevice().getId());
                intent.putExtra("profileDownload", getCurrentDevice().getId());
                startActivityForResult(intent, DEVICE_SETTINGS_RESULT);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pulses the selected marker by redrawing its icon about every 16 ms, scaled around its normal
     * size. TimerStatusHandler starts it while the device is online and stops it when the device
     * goes offline.
     */
    private class MarkerPumpAnimation {

        protected boolean isAnimated = false;
        private Handler handler;
        private Runnable runnable;
        private DeviceWrapper wrapper;


        //variator determines whether the DeviceMarker will be scaled up/down and by how much.
        private Bitmap scaleBitmap(Bitmap origin, float variator) {
            // Each side is scaled and rounded separately. With variator 1.05, a 100 × 80 icon
            // becomes 105 × 84.
            int width = Math.round(origin.getWidth() * variator);
            int height = Math.round(origin.getHeight() * variator);

            return Bitmap.createScaledBitmap(origin, width, height, false);
        }

        public void startAnimation() {
            // Prevents a second frame loop once the first frame has run.
            if (isAnimated) {
                return;
            }
            handler = new Handler();
            wrapper = new DeviceWrapper(DeviceDetailActivity.this.getCurrentDevice());
            final long start = System.currentTimeMillis();
            // CycleInterpolator(1) yields sin(2π·x). With x in seconds, the scale swings once per
            // second between 0.95 and 1.05: at 250 ms the ratio is 1 and the scale 1.05, at 750 ms
            // they are −1 and 0.95.
            final Interpolator interpolator = new CycleInterpolator(1.0f);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Returns without reposting, so the frame loop ends once the marker is gone.
                    if (selectedMarker == null) {
                        return;
                    }
                    long duration = System.currentTimeMillis() - start;
                    float ratio = interpolator.getInterpolation((float) duration / 1000);
                    // The icon is rebuilt every frame from the application's cached bitmap for the
                    // device, then scaled.
                    Bitmap output = wrapper.getMarkerBitmapFromViewWithBmp(DeviceDetailActivity.this, getBitmap(wrapper.getDevice().getId()), wrapper.getDevice());
                    Bitmap newBitmap = scaleBitmap(output, ratio * 0.05f + 1.0f);
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                    isAnimated = true;
                    handler.postDelayed(this, 16);
                }
            };
            handler.post(runnable);
        }

        public void stopAnimation() {
            // Removes the pending frame so no further icon updates are posted.
            if (runnable != null && handler != null) {
                handler.removeCallbacks(runnable);
            }
            isAnimated = false;
        }

        public boolean isAnimated() {
            return isAnimated;
        }
    }

    /**
     * Every 10 s it checks whether the current device communicated within minTimeCommunication
     * minutes. Online devices get the pulse; offline devices, or those without telemetry, get a
     * still marker. lastStatusWasOffline makes reloadMarker act only on the online-to-offline
     * transition, so a stale device is redrawn once rather than every tick.
     */
    private class TimerStatusHandler {
        private Handler timerStatusHandler = new Handler();
        private Runnable timerStatusRunnable;
        private boolean isRunning = false;
        private DeviceWrapper wrapper;
        private MarkerPumpAnimation markerPumpAnimation;
        private boolean lastStatusWasOffline = false;

        public void start() {
            if (isRunning()) {
                return;
            }
            markerPumpAnimation = new MarkerPumpAnimation();
            // The status text stays hidden while the loop runs. stop() runs before posting so an
            // earlier runnable cannot keep firing alongside the new one.
            textDeviceStatus.setVisibility(View.INVISIBLE);
            stop();
            timerStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    isRunning = true;

                    // With no current device it returns without rescheduling, which ends the loop.
                    if (getCurrentDevice() == null) return;
                    wrapper = new DeviceWrapper(getCurrentDevice());

                    if (wrapper.getDevice().getTelemetry() != null) {

                        // Without a timestamp the gap counts as 100 minutes, which is offline for
                        // any threshold below 100.
                        long diffMinutes = 100;
                        if(wrapper.getDevice().getTelemetry().getLastCommunication() != null) {
                            Date lastCommunicationFormated = wrapper.getDevice().getTelemetry().getLastCommunication();
                            Date date = new Date();
                            long diff = date.getTime() - lastCommunicationFormated.getTime();
                            diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                        }

                        // With threshold 5, a gap of 5 counts as online and 6 as offline.
                        if (diffMinutes <= minTimeCommunication) {
                            if (selectedMarker != null) {
                                if (!markerPumpAnimation.isAnimated()) {
                                    markerPumpAnimation.startAnimation();
                                }
                            }
                            lastStatusWasOffline = false;
                        } else {
                            markerPumpAnimation.stopAnimation();
                            reloadMarker();
                            lastStatusWasOffline = true;
                        }
                    } else {
                        markerPumpAnimation.stopAnimation();
                        reloadMarker();
                        lastStatusWasOffline = true;
                    }

                    timerStatusHandler.postDelayed(this, ONE_SECOND * 10);
                }
            };
            timerStatusHandler.post(timerStatusRunnable);
        }

        private void reloadMarker() {
            // Skips the redraw while the previous tick was already offline. The first offline tick
            // clears the map, including circles, and adds a marker built without the pulse.
            if (!lastStatusWasOffline) {
                Bitmap speedBitmap = getBitmap(getCurrentDevice().getId());
                MarkerOptions markerOptions = wrapper.getMarkerOptionsDeviceDetail(speedBitmap, getContext());
                if (markerOptions != null) {
                    map.clear();
                    Marker mark = map.addMarker(markerOptions);
                    selectedMarker = mark;
                    // With no cached bitmap, the icon is loaded from the device's profile image
                    // into the new marker.
                    if (speedBitmap == null) {
                        Log.d("TELEMETRY V2", "GlideUtils.loadDeviceMarkerIconFromGlide -> 2 "+  getCurrentDevice().getProfileDownload());
                        GlideUtils.loadDeviceMarkerIconFromGlide(getContext(), getCurrentDevice().getProfileDownload(), wrapper, mark);
                    }
                }
                presenter.loadDeviceList(getCurrentDevice().getId());
            }
        }

        public void stop() {
            if (timerStatusHandler != null && timerStatusRunnable != null) {
                timerStatusHandler.removeCallbacks(timerStatusRunnable);
            }
            if (markerPumpAnimation != null) {
                markerPumpAnimation.stopAnimation();
            }
            isRunning = false;
        }

        public boolean isRunning() {
            return isRunning;
        }
    }

    /**
     * Moves the marker in a straight line from its position to toPosition over 1500 ms, about
     * every 16 ms. Each frame also aims the camera at the destination at zoom 18 and tilt 25 over
     * 150 ms. When time runs out, the marker is shown or hidden as hideMarker asks.
     */
    public void animateMarker(@NonNull final Marker marker, @NonNull final LatLng toPosition,
                              final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // The start point passes through screen pixels and back, so it is the marker's position
        // snapped to the current projection's pixel grid.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Linear time fraction: at 750 ms t is 0.5 and the marker sits halfway between the
                // two points.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(toPosition)
                            .zoom(18)
                            .bearing(0)
                            .tilt(25)
                            .build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 150, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    private void callReportScreen() {
        Log.i("RouteActivity REPORT", "REPORT RouteActivity");
        Intent intent = new Intent(this, ReportsActivity.class);
        // The reports screen is keyed by the device IMEI, not its id.
        intent.putExtra("ImeiDevice", getCurrentDevice().getImei());
        Log.d("TRACKNS IMEI DEVICE", "IMEI DEVICE: SEND" + getCurrentDevice().getImei());
        startActivity(intent);
    }

    private void callRouteScreen() {
        // Alternates between this activity's fused location and LocationActivationActivity's last
        // known location. The route screen opens only if one of them gives a location; otherwise
        // the GPS check runs with a callback that does nothing.
        currentLocation = getCurrentLocation(this);
        if (currentLocation == null) {
            currentLocation = getCurrentLocation(this);
        }
        if (currentLocation == null) {
            currentLocation = LocationActivationActivity.getLastKnownLocation(this);
        }
        if (currentLocation == null) {
            currentLocation = getCurrentLocation(this);
        }
        if (currentLocation == null) {
            currentLocation = LocationActivationActivity.getLastKnownLocation(this);
        }
        if (currentLocation != null) {
            Log.i("RouteActivity -> OPEN ", "RouteActivity");
            Intent intent = new Intent(this, RouteActivity.class);
            intent.putExtra("deviceId", getCurrentDevice().getId());
            startActivity(intent);
        } else {
            LocationActivationActivity.checkIfGPSIsOn(this, new GPSProvideAtivated() {
                @Override
                public void isAtivated(Location location) {
                }
            });
        }
    }

    private void callHistoryScreen() {
        logActivityFlow("DeviceDetailActivity", "DeviceHistoryActivity");
        Intent intent = new Intent(this, DeviceHistoryActivity.class);
        intent.putExtra("deviceId", getCurrentDevice().getId());
        startActivity(intent);
    }

    private void park() {
        // Acts as a toggle. Without a parking area, one is requested at the device's coordinates;
        // with one, removal is requested and the circle is taken off the map. The messages are
        // shown right away, not after the presenter answers.
        if (parkedAreaId == null || (parkedAreaId != null && parkedAreaId == 0)) {
            Device device = getCurrentDevice();
            if (device.getLatitude() == null || device.getLongitude() == null) {
                return;
            }
            if (device != null && device.getLatitude() != null && device.getLongitude() != null) {
                Double latitude = getCurrentDevice().getLatitude();
                Double longitude = getCurrentDevice().getLongitude();
                Long idUser = getCurrentDevice().getUser();
                Long idDevice = getCurrentDevice().getId();
                // Coordinates are sent as float. Near 23 degrees a float step is about 1.9e-6
                // degrees, roughly 20 cm.
                this.presenter.areaParked(latitude.floatValue(), longitude.floatValue(), idUser, idDevice, getContext());
                showUserMessage(getString(R.string.message_area_parked));
            } else {
                showError(getString(R.string.message_area_parked_error));
            }
        } else {
            this.presenter.areaParkedRemove(parkedAreaId, getContext());
            if (parkedArea != null) {
                this.parkedArea.remove();
            }
            showUserMessage(getString(R.string.message_area_parked_removed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results are ignored. This one reloads the list with the originally selected device
        // and marks the next marker draw as a settings result.
        if (requestCode == DEVICE_SETTINGS_RESULT && resultCode == RESULT_OK) {
            isSettingsResult = true;
            presenter.loadDeviceList(previousSelectedDeviceId);
            presenter.getNotificationCount(PreferenceManagement.getInstance(this).getUserId());
        }
    }

    @Override
    public void showNotificationView() {
        // Showing the notification view hides the my-location button. The permission checks then
        // hide the fab views again with INVISIBLE.
        viewNotification.setVisibility(View.VISIBLE);
        viewMyLocation.setVisibility(View.INVISIBLE);
        fabCenter.setVisibility(View.VISIBLE);
        fabRight.setVisibility(View.VISIBLE);

        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_HISTORIC")){
            fabLeft.setVisibility(View.INVISIBLE);
        }
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_PARKING")){
            fabCenter.setVisibility(View.INVISIBLE);
        }
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_PATHS")){
            fabRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideNotificationView() {
        viewNotification.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.viewNotification)
    public void viewNotificationClick(View view) {
        // Opens the alarm list.
        customStartActivity(AlarmActivity.class, this, false);
    }

    @OnClick(R.id.viewMyLocation)
    public void viewMyLocationClick(View view) {
        // Re-enables camera following, asks the presenter for fresh data, and centres on the
        // marker after 200 ms.
        this.canAnimateCamera = true;
        presenter.loadDeviceList(getCurrentDevice().getId());

        viewMyLocation.setVisibility(View.INVISIBLE);

        // The worker thread only hands a runnable back to the UI thread. The 200 ms sleep
        // therefore runs on the UI thread before myLocationConfig.
        new Thread(new Runnable() {
            public void run(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            XLog.info("animateMarker DEVICEHOMEACTIVITY: DEVICEDETAIL HOME DeviceId: " + getCurrentDevice().getSpeed());
                            myLocationConfig();
                        } catch (InterruptedException e) {
                        }
                    }
                });
            }

        }).start();
    }

    private void myLocationConfig(){
        canAnimateCamera = true;
        // selectedMarker is set by loadMapObject only for devices with coordinates; without one the
        // camera stays where it is.
        if (selectedMarker != null) map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), 18));
        viewMyLocation.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateNotificationCount(long total) {
        // The count text is hidden at zero and shown for any other value.
        textNotification.setText("" + total);
        textNotification.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showUserMessage(String message) {
        MessageUtils.toastShortMakeText(this, message);
    }

    @Override
    public void devicePowerOffSuccess() {
        showUserMessage(getString(R.string.message_command_power_off_sent));
    }

    @Override
    public void deviceRefreshSuccess() {
        showUserMessage(getString(R.string.message_command_refresh_sent));
    }

    @Override
    public void deviceBlockSuccess() {
        showUserMessage(getString(R.string.message_command_block_sent));
    }

    @Override
    public void deviceUnBlockSuccess() {
        showUserMessage(getString(R.string.message_command_unblock_sent));
    }

    @Override
    public void deviceUnBlockError(String e) {
        showUserMessage(e);
    }

    @Override
    public void deviceCallToSuccess() {
        showUserMessage(getString(R.string.message_success_warning_receive_call));
    }

    @Override
    public void showInputPhoneDialog() {
        MessageUtils.showTextPhoneInputDialog(this, "Relógio ligar para:", "Digite um número de telefone", "Telefone", new MessageUtils.InputTypedListener() {
            @Override
            public void onTypedValue(String value) {
                // An empty phone number is ignored; anything else is sent as a call-to command for
                // the current device.
                if (!value.isEmpty()) {
                    presenter.deviceCallTo(getCurrentDevice().getId(), value);
                }
            }
        });
    }

    /**
     * A watch's commands and its chat, in the toolbar's menu; a vehicle and the add-new page have none.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Device device = getCurrentDevice();
        if (device != null && device.isWearable()) {
            getMenuInflater().inflate(R.menu.menu_device_watch, menu);
            // Checked only when the device's alarm control equals 1. A null value compares unequal
            // and leaves it unchecked.
            menu.findItem(R.id.action_watch_alarm).setChecked(Integer.valueOf(1).equals(device.getWatchAlarmControl()));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_watch_call:
                showInputPhoneDialog();
                return true;
            case R.id.action_watch_monitor:
                presenter.monitorDevice(getCurrentDevice().getId());
                return true;
            case R.id.action_watch_position:
                presenter.deviceRefresh(getCurrentDevice().getId());
                return true;
            case R.id.action_watch_alarm:
                // The item's state is flipped first, and the new state is what the presenter
                // receives.
                item.setChecked(!item.isChecked());
                presenter.deviceRemovingAlarm(getCurrentDevice().getId(), item.isChecked());
                return true;
            case R.id.action_watch_chat:
                // The presenter answers through chatListReceived, which opens the chat of the
                // current device.
                presenter.getChatMessagesByUser();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_detail;
    }

    @Override
    public Class<?> getType() {
        return DeviceDetailActivity.class;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        map.setBuildingsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        // The blue my-location layer is enabled only on API 23 or later when fine location is
        // granted; 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            map.setMyLocationEnabled(true);
        }
        // Draws whatever device is current now. If the list has not arrived yet this returns at
        // once, and onPageSelected draws it later.
        loadMapObject(getCurrentDevice());
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Any camera move that starts outside push handling shows the my-location button
                // and stops loadMapObject from recentring on later updates.
                if (!isPushPosition) {
                    viewMyLocation.setVisibility(View.VISIBLE);
                    canAnimateCamera = false;
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private void setUiPagerViewController() {
        // One dot per page, the add-new page included, spaced 4 px apart. The first dot starts
        // selected, and onPageSelected moves the highlight.
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];
        viewPagerCountDots.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            viewPagerCountDots.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageSelected(int position) {
        // The status loop is stopped on every page change. loadMapObject starts it again for the
        // new device.
        timerStatusHandler.stop();
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));
        }
        if (position >= 0 && position <= dots.length) {
            dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
            // The add-new page has id −1, so the map is not redrawn for it. For real devices every
            // branch ends with canAnimateCamera true, so a page change always recentres on the new
            // device.
            if (adapter.getList().get(position).getId() != -1) {
                if (isPushPosition) {
                    if (viewMyLocation.getVisibility() == View.INVISIBLE) {
                        canAnimateCamera = true;
                    } else {
                        canAnimateCamera = true;
                    }
                } else {
                    canAnimateCamera = true;
                }
                loadMapObject(getCurrentDevice());
                if (!isPushPosition) {
                    viewMyLocation.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Runs for every page, the add-new page included, so the toolbar menu and fab icons follow
        // the selection.
        setupMenuAccordingToDeviceModel(getCurrentDevice());
        showPresentation = true;
    }

    private void setupMenuAccordingToDeviceModel(Device device) {
        // Rebuilds the toolbar menu through onCreateOptionsMenu for the current device.
        invalidateOptionsMenu();

        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_HISTORIC")){
            fabLeft.setVisibility(View.INVISIBLE);
        }
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_PARKING")){
            fabCenter.setVisibility(View.INVISIBLE);
        }
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_PATHS")){
            fabRight.setVisibility(View.INVISIBLE);
        }

        Log.d("Permissions", "PATHS: " +PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_PATHS"));
        Log.d("Permissions", "HISTORIC: " +PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_HISTORIC"));

        if (device.isAddNewOne()) {
           return;
        }
        // Defaults are history, park and route icons, while a VT200 gets diagnosis and dashboard
        // on the left and centre. The right icon is replaced with trips in every case, matching
        // the trips screen its click opens.
        VectorDrawableCompat iconToSet1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_ico_history_circle, getTheme());
        VectorDrawableCompat iconToSet2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_ico_place_park, getTheme());
        VectorDrawableCompat iconToSet3 = VectorDrawableCompat.create(getResources(), R.drawable.ic_ico_route, getTheme());
        if (device.isVt200()) {
            iconToSet1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_vehicle_diagnosis, getTheme());
            iconToSet2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_vehicle_dashboard, getTheme());
        }
        iconToSet3 = VectorDrawableCompat.create(getResources(), R.drawable.ic_btn_trips, getTheme());
        fabLeft.setImageDrawable(iconToSet1);
        fabCenter.setImageDrawable(iconToSet2);
        fabRight.setImageDrawable(iconToSet3);
    }



    /**
     * Redraws the map for one device: title, cleared map, marker, areas and camera. The add-new
     * page (id −1) and null are ignored. The title is set even before the map is ready.
     */
    @Override
    public void loadMapObject(Device device) {
        if (device == null || (device != null && device.getId() == -1)) return;

        selectedMarker =  null;
        DeviceWrapper wrapper = new DeviceWrapper(device, getContext());
        getSupportActionBar().setTitle(wrapper.getName());
        title.setText(wrapper.getName());

        if (map == null) return;

        // Clearing removes the old marker and all circles. getAreaByDevice has the presenter draw
        // the areas again through drawParkedArea.
        map.clear();

        if (device.getLatitude() != null && device.getLongitude() != null) {

            if (device != null) {
                presenter.getAreaByDevice(device.getId());
            }

            Bitmap speedBitmap = getBitmap(device.getId());

            // After a settings change the cached bitmap is skipped so the marker icon is loaded
            // again from the profile image.
            if (isSettingsResult) {
                speedBitmap = null;
            }
            MarkerOptions markerOptions = wrapper.getMarkerOptionsDeviceDetail(speedBitmap, this);
            if (markerOptions != null) {
                Marker mark = map.addMarker(markerOptions);
                selectedMarker = mark;
                if (speedBitmap == null) {

                    if (device.getProfileDownload() != null) {
                        Log.d("TELEMETRY V2", "GlideUtils.loadDeviceMarkerIconFromGlide -> 0 "  + device.getProfileDownload());
                        GlideUtils.loadDeviceMarkerIconFromGlide(getContext(), device.getProfileDownload(), wrapper, mark);
                    }
                }
            }
            this.isSettingsResult = false;
            // The camera snaps to the device at zoom 18 only while following is on. After the user
            // has panned, the marker is redrawn without moving the view.
            if (canAnimateCamera) {
                if (device.getLatitude() == null || device.getLongitude() == null) {

                    location = getCurrentLocation(this);
                    if (location == null) {
                        location = getCurrentLocation(this);
                    }
                    if (location == null) {
                        location = LocationActivationActivity.getLastKnownLocation(this);
                    }
                    if (location != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18));
                    }
                    return;
                }

                if (device.getLatitude() != null && device.getLongitude() != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLatitude(), device.getLongitude()), 18));
                }
            }

            if(BuildConfig.CURRENT_FLAVOR.isShow3DMap()) {
                // For 3D flavors the tilt is 0 below zoom 15 and 90 from 15 up; a view at zoom 18
                // gets 90. Target and zoom are kept.
                int tilt = map.getCameraPosition().zoom < 15 ? 0 : 90;
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(map.getCameraPosition().target).tilt(tilt).zoom(map.getCameraPosition().zoom).build()));
            }

            // A device without coordinates gets no marker, areas or camera move, and it does not
            // start the status loop.
            if (!timerStatusHandler.isRunning()) {
                timerStatusHandler.start();
            }
        }
    }

    private void live() {
    }

    /**
     * Moves the existing marker to the device's newest position, or draws it fresh if there is
     * none. When hasRefreshedImage is true or no bitmap is cached, the icon is reloaded from the
     * profile image.
     */
    private void updateCurrentMarkerPosition(boolean hasRefreshedImage) {

        final Device device = getCurrentDevice();
        Bitmap speedBitmap = getBitmap(device.getId());

        if (hasRefreshedImage) {
            speedBitmap = null;
        }

        DeviceWrapper wrapper = new DeviceWrapper(device, getContext());

        if (speedBitmap == null) {
            Log.d("TELEMETRY V2", "GlideUtils.loadDeviceMarkerIconFromGlide -> 1 "+  device.getProfileDownload());
            GlideUtils.loadDeviceMarkerIconFromGlide(getContext(), device.getProfileDownload(), wrapper, selectedMarker);
        }

        if (device.getLatitude() == null || device.getLongitude() == null) {
            return;
        }

        if (device.getLatitude() != null && device.getLongitude() != null) {
            if (device.getLatitude() != null && device.getLatitude() != null) {
                LatLng latLngDestino = new LatLng(device.getLatitude(), device.getLongitude());
                if (selectedMarker == null) loadMapObject(device);   // the tracker's first position: no marker to move yet
                else animateMarker(selectedMarker, latLngDestino, false);
                if(BuildConfig.CURRENT_FLAVOR.isShow3DMap()) {
                    int tilt = map.getCameraPosition().zoom < 15 ? 0 : 90;
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(map.getCameraPosition().target).tilt(tilt).zoom(map.getCameraPosition().zoom).build()));
                }
            }
        }
    }

    /**
     * Centres the camera on the user's location at zoom 17, but only once the map reports it has
     * finished loading.
     */
    private void setMapToCurrentLocation() {
        currentLocation = getCurrentLocation(this);
        if (currentLocation == null) {
            currentLocation = getCurrentLocation(this);
        }
        if (currentLocation == null) {
            currentLocation = LocationActivationActivity.getLastKnownLocation(this);
        }
        if (currentLocation != null) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(
                            new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).zoom(17).build());
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.moveCamera(cameraUpdate);
                }
            });
        }
    }


    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Latest fix written by the last-location listener and by the update callback, both on the
     * main thread after getCurrentLocation returns.
     */
    Location mLocation;
    private LocationCallback mLocationCallback;
    private LocationRequest locationRequest;

    private Location getCurrentLocation(Context context) {
        // Returns null when neither fine nor coarse location is granted; no request is made.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // Listener tied to this activity, so it is dropped when the activity stops.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                mLocation = location;
            }
        });

        // Only the newest callback listens: the one an earlier call registered is removed.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result clears the stored fix.
                if (locationResult == null) {
                    mLocation = null;
                    return;
                }
                // Keeps the last location in the batch, which is the newest.
                for (Location onLocation : locationResult.getLocations()) {
                    mLocation = onLocation;
                }
            }
        };

        // Every call registers a new callback in place of the last. The interval of 0 asks for
        // updates as fast as the provider offers them, but only after the device moves at least 25
        // metres. onDestroy removes the last one.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(LOCATION_UPDATE_DELAY);
        locationRequest.setSmallestDisplacement(LOCATION_UPDATE_RANGE);
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
        // Returns the fix stored before this call's listeners run. It is null on the first call
        // and otherwise whatever an earlier listener stored.
        return mLocation;
    }

    private Location getLastKnownLocation() {
        Location location= null;
        do {
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }while (location == null);
        return location;
    }

    @Override
    public void drawParkedArea(Double latitude, Double longitude, Double radius, Long id, String option) {
        isLoadDeviceAddress = true;
        if (option.equalsIgnoreCase("PARKING")) {
            // The id is stored and the old circle removed before the zero check, so an all-zero
            // parking answer clears the circle but still sets parkedAreaId.
            parkedAreaId = id;
            if (parkedArea != null) {
                parkedArea.remove();
            }
        }
        if (latitude.equals(0.0) && longitude.equals(0.0) && radius.equals(0.0)) {
            return;
        }
        if (option.equalsIgnoreCase("PARKING")) {

            // Alpha 35 of 255 fills the circle at about 14 % opacity with no stroke.
            parkedArea = map.addCircle(new CircleOptions().center(new LatLng(latitude, longitude)).radius(radius).strokeColor(Color.RED).strokeWidth(0.0f).fillColor(Color.argb(35, 255, 0, 0)));
        } else {
            map.addCircle(new CircleOptions().center(new LatLng(latitude, longitude)).radius(radius).strokeColor(Color.GREEN).strokeWidth(0.0f).fillColor(Color.argb(35, 0, 255, 0)));
        }
    }

    @Override
    public void scrollToPosition(final int position) {
        // Selecting the page already shown does nothing. onPageSelected is also called directly,
        // which covers the time before onStart attaches the pager listener.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
            onPageSelected(position);
        }
    }

    @Override
    public void chatListReceived(final List<DeviceChatWrapper> list) {
        Device device = getCurrentDevice();
        // Opens the first chat whose device id matches the current device; nothing opens if none
        // matches.
        for (DeviceChatWrapper chat : list) {
            if (chat.getDevice().getId().equals(device.getId())) {
                logActivityFlow("DeviceDetailActivity", "MessageConversationActivity");
                Intent intent = new Intent(this, MessageConversationActivity.class);
                intent.putExtra("deviceId", chat.getDevice().getId());
                intent.putExtra("chatId", chat.getChat().getId());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onUserClicked(String materialIntroViewId) {
        // Maps the clicked tutorial's usage id to the next step. Centre leads to left, left leads
        // to right, right ends the chain, and add-new scrolls back to the device selected on
        // entry. The skip button's flag stops the fab chain.
        int index = -1;
        switch (materialIntroViewId) {
            case DeviceDetailActivity.MENU_FAB_LEFT_ID_TAG:
                index = 2;
                break;
            case DeviceDetailActivity.MENU_FAB_RIGHT_ID_TAG:
                index = 3;
                break;
            case DeviceDetailActivity.MENU_FAB_CENTER_ID_TAG:
                index = 1;
                break;
            case DeviceDetailActivity.MENU_ADD_NEW_ID_TAG:
                index = 0;
                break;
        }
        switch (index) {
            case 0:
                showPresentation = true;
                scrollToPosition(adapter.getItemPosition(previousSelectedDeviceId));
                break;
            case 1:
                if (!cancelPresentation)
                    showHelpIntro(fabLeft, DeviceDetailActivity.MENU_FAB_LEFT_ID_TAG, getString(R.string.msg_tutorial_middle), FocusGravity.CENTER, true);
                break;
            case 2:
                if (!cancelPresentation)
                    showHelpIntro(fabRight, DeviceDetailActivity.MENU_FAB_RIGHT_ID_TAG, getString(R.string.msg_tutorial_right), FocusGravity.CENTER, true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void showHelpIntro(View v) {
        if (v != null) {
            // Highlights the add-new image inside the given page view, without a skip button.
            View imageAddNew = v.findViewById(R.id.imageAddNew);
            showHelpIntro(imageAddNew, DeviceDetailActivity.MENU_ADD_NEW_ID_TAG, "Adicione um novo relógio", FocusGravity.CENTER, false);
        }
    }

    public void showHelpIntro(View v, String id, String text, FocusGravity gravity, boolean hasButton) {

        // Each intro is idempotent per usage id, appears after 100 ms, and is dismissed by a touch
        // that also clicks the target. The skip button only sets cancelPresentation.
        materialIntroView = new MaterialIntroView.Builder(this, LayoutType.LAYOUT_ARROW).setIdempotent(true).setFocusGravity(gravity).setFocusType(Focus.MINIMUM).setDelayMillis(100).enableFadeAnimation(true).dismissOnTouch(true).performClick(true).setInfoText(text).setTarget(v).setListener(this).setUsageId(id).setSkipButton(new SkipButton(ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.red), hasButton, "Pular", new SkipButton.SkipButtonListener() {
            @Override
            public void onClickSkip() {
                cancelIntro();
            }
        })).show();
    }

    MaterialIntroView materialIntroView;

    public void cancelIntro() {
        cancelPresentation = true;
    }

    /**
     * Per-device marker bitmaps cached in the application object. Null when the cache is absent or
     * has no entry for the id.
     */
    private Bitmap getBitmap(Long deviceId) {
        if (((CustomApplication) getApplication()).getMapBitmap() != null) {
            return ((CustomApplication) getApplication()).getMapBitmap().get(deviceId);
        } else {
            return null;
        }
    }

    @Subscribe
    public void handleUpdateDeviceListEvent(UpdateDeviceListEvent updateDeviceListEvent) {
        Log.d("UpdateDeviceListEvent", "LOADDATA handleUpdateDeviceListEvent: DETAILSl");
    }
    @Subscribe
    public void handleCUDEvent(CUDEvent event) {
        Log.d("UpdateDeviceListEvent", "LOADDATA handleCUDEvent: DETAILS" + event);
        if (event == null) return;
        Log.d("UpdateDeviceListEvent", "LOADDATA handleCUDEvent: UPDATE DETAILS");
        // Only a record for the device on the current page is processed. If its profile image URL
        // differs from the remembered one, its cached bitmap is cleared so the marker icon is
        // reloaded.
        if (event.getRecord() instanceof Device) {
            isPushPosition = true;
            Device device = (Device) event.getRecord();
            if (getCurrentDevice() != null && getCurrentDevice().getId() != null && device != null && device.getId() != null) {
                if (getCurrentDevice().getId().longValue() == device.getId().longValue()) {
                    if (device.getProfileDownload() != null && !getCustomApplication().getCurrentDeviceUrl().equals(device.getProfileDownload())) {
                        getCustomApplication().getMapBitmap().put(device.getId(), null);
                    }
                    presenter.loadDeviceList(device.getId());
                    // isSettingsResult decides whether the cached icon is skipped for this move.
                    updateCurrentMarkerPosition(isSettingsResult);
                    isPushPosition = false;
                    Log.d("UpdateDeviceListEvent", "LOADDATA handleCUDEvent: Position" + device.getLatitude());
                    Log.d ("TRACKNS LIST SIZE" , "ADDRESS GET LOAD ADDD 0:" );
                    loadDeviceAddress(this.listDevices,device);

                }
            }
        }
        // A changed alarm record refreshes the notification badge count.
        if (event.getRecord() instanceof Alarm) {
            presenter.getNotificationCount(PreferenceManagement.getInstance(this).getUserId());
        }
    }

    public void updateAdapter() {
        // Redraws the pages. loadDeviceAddress calls this after storing a new address.
        adapter.notifyData();
    }

    @Override
    public void updateAdapter(RealmResults<Device> devices, Device current) {

        listDevices = devices;
        Log.d ("TRACKNS LIST SIZE" , "ADDRESS GET LOAD ADDD 1:" );
        loadDeviceAddress(devices,current);

        Log.d("Geocoder", "Device Detail updateAdapter");

        adapter = new DevicePageAdapter(devices, this);
        viewPager.setAdapter(adapter);
        setUiPagerViewController();
        int index = devices.indexOf(current);
        if (current != null && current.getProfileDownload() != null) {
            getCustomApplication().setCurrentDeviceUrl(current.getProfileDownload());
        }
        scrollToPosition(index);
    }

    private boolean isLoadDeviceAddress = false;

    private void loadDeviceAddress(final RealmResults<Device> devices, final Device currentDevice) {

            // Opens the default Realm on the calling thread. The geocoder's answer writes through
            // this same instance.
            final Realm realm =  Realm.getDefaultInstance();
            realm.executeTransaction((Realm realm1) -> {
                    String token =  PreferenceManagement.getInstance(getContext()).getAccessToken();
                    Long enterpriseId = PreferenceManagement.getInstance(getContext()).getUserId();
                    if(currentDevice.getLongitude() == null || currentDevice.getLatitude() == null || currentDevice.getLatitude() == null || currentDevice.getLongitude() == null) return;
                    // The geocoder answers on its worker thread; the address is stored in a write
                    // transaction of its own when it comes (Realm only lets a managed Device be
                    // changed inside one), and the cards are redrawn to show it.
                    GeocoderRequest geocoderRequest = new GeocoderRequest() {
                        @Override
                        protected void onPostExecute(String address) {
                            realm.executeTransaction((Realm realm2) -> currentDevice.setAddress(address));
                            updateAdapter();
                        }
                    };
                                             // Runs inside a Realm write transaction because Realm
                                             // only lets a managed Device be changed inside one.
                                             // Devices at latitude 0 are skipped.
                                             if (currentDevice != null && currentDevice.getLatitude() != null && currentDevice.getLongitude() != null && currentDevice.getLatitude() != 0 && enterpriseId != null && currentDevice.getId() != null) {
                                                 currentDevice.setLastLongitude(currentDevice.getLongitude());
                                                 // Sends latitude and longitude as text, the access
                                                 // token, a screen label, the user id under the name
                                                 // enterpriseId, and the device id.
                                                 geocoderRequest.execute(currentDevice.getLatitude().toString(), currentDevice.getLongitude().toString(), token, "DeviceDetail", enterpriseId.toString(), currentDevice.getId().toString());
                                             }
            });
    }

    /**
     * Reverse-geocodes with the platform Geocoder, a blocking lookup, and returns the first
     * address line. Missing coordinates, no result or an IOException give null.
     */
    private String getAddressFromPosition(Double latitude, Double longitude) {
        if (latitude == null || longitude == null) return null;
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            Log.d ("TRACKNS LIST SIZE" , "ADDRESS GET 1:" + addresses);
            if (!addresses.isEmpty()) {
                Address address = addresses.get(0);
                return address.getAddressLine(0);
            }
        } catch (IOException e) {
            XLog.error(e.getMessage());
        }
        return null;
    }

    @Override
    public void onItemAdapterClick(Object... variable) {
        // With no arguments the click came from the add-new page and opens device registration. A
        // View argument starts the add-device tutorial, and anything else opens the context menu
        // for the current device.
        if (variable == null || variable.length == 0) {
            Intent intent;
            if (BuildConfig.CURRENT_FLAVOR.isSmartphoneRegister()) {
                intent = new Intent(this, RegisterDeviceActivity.class);
            } else {
                intent = new Intent(this, RegisterDeviceActivity.class);
            }
            logActivityFlow("DeviceDetailActivity", "RegisterDeviceActivity");
            intent.putExtra("calledFromNewDevice", true);
            startActivity(intent);
        } else {
            if (variable[0] instanceof View) {
                startAddIntro((View) variable[0]);
            } else {
                logActivityFlow("DeviceDetailActivity", "MenuContextDialogActivity");
                Intent intent = new Intent(this, MenuContextDialogActivity.class);
                intent.putExtra("curentDeviceId", getCurrentDevice().getId());
                startActivity(intent);
            }
        }
    }

}
