/*
 * Runs the home screen of the app. It hosts the navigation drawer and the main fragment, shows or
 * hides menu entries from stored permission flags, asks for runtime media and notification
 * permissions, and keeps the unread-alarm count in step with the on-screen counter and the
 * launcher badge. It also offers a security-area ringtone dialog: the choice is sent to the
 * server, stored locally only after the request succeeds, and then used to rebuild the
 * notification channels. The presenter is created in onCreate before the base class runs. The
 * jsonObject field is shared by the ringtone dialog, its Save handler and
 * setupChannelNotificationCenter. The isAppRunningForeground flag ties onResume, onTrimMemory and
 * replaceMainFragment together.
 */
package br.com.prinerex.ui.activity;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.ConnectionEvent;
import br.com.prinerex.event.DeviceProgressBarEvent;
import br.com.prinerex.event.PhotoEvent;
import br.com.prinerex.event.SessionEvent;
import br.com.prinerex.event.SyncDataEvent;
import br.com.prinerex.event.UpdateDeviceListEvent;
import br.com.prinerex.event.UpdateOneSignalTokenEvent;
import br.com.prinerex.presenter.MainPresenter;
import br.com.prinerex.ui.fragment.MainFragment;
import br.com.prinerex.util.BadgeDrawerArrowDrawable;
import br.com.prinerex.util.MainMenuConfig;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.MainView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSGenericResponse;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hwangjr.rxbus.annotation.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, MainView {
    /**
     * Fragment tag under which the main fragment is added. replaceFragment, onResume,
     * showProgressBar and showDeviceLoading all find the fragment by this tag.
     */
    public static final String TAG_HOME = "home";
    /**
     * Id passed to notify in showNotification. Posting again with the same id replaces the earlier
     * notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Id of the high-importance channel whose sound setupChannelNotificationCenter sets from the
     * user's stored ringtone choice.
     */
    private static final String CHANNEL_ID = "com.br.prinerex.urgent";
    /**
     * Request code handed to requestPermissions, so the permission result can be matched to this
     * batch request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Id of the fallback channel that setupChannelNotificationCenter creates, then reads back and
     * gives the chosen sound again.
     */
    private static final String DEFAULT_CHANNEL_FCM = "fcm_fallback_notification_channel";
    private static final String DEFAULT_CHANNEL_ID = "com.br.prinerex.urgent";

    /**
     * Views bound from the layout returned by getLayout. They can only be used once binding has
     * happened, which is why all setup work starts in initializeUI.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Shows the unread-alarm count; updateNotificationCount hides it when the count is zero.
     */
    @BindView(R.id.textNotification)
    TextView textNotification;
    /**
     * Tapping it opens the alarm list. initializeUI hides it when the MONITORING_NOTIFICATIONS
     * flag is off and never shows it again here.
     */
    @BindView(R.id.viewNotification)
    View viewNotification;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.textAppVersion)
    TextView textAppVersion;

    /**
     * Replaces the toggle's default arrow icon so the hamburger icon can carry a badge.
     */
    private BadgeDrawerArrowDrawable badgeDrawable;
    private ActionBarDrawerToggle toggle;
    /**
     * Drawer header view, cached in initializeUI. updatePhotoProfile and updateUser look up the
     * name and photo views inside it, so it must be set before those events arrive.
     */
    private View navHeader;

    /**
     * Assigned in initializeUI. onResume checks it for null before adding the main fragment, and
     * replaceFragment uses it directly.
     */
    private FragmentManager fm;

    private Realm realm;

    /**
     * Set to true at the end of each onResume and cleared by replaceMainFragment. The delayed task
     * in onTrimMemory restarts the screen only while it is true.
     */
    private boolean isAppRunningForeground = false;

    /**
     * Taken from the SESSION intent extra. syncDataEvent acts on it once and then clears it, so
     * later sync events do nothing.
     */
    private boolean isSession = false;

    /**
     * First stored user, read in initializeUI. onResume uses its brand and id to ask the presenter
     * for brand parameters.
     */
    private User userLogged;
    private String parameters;
    /**
     * Parameters object shared by the ringtone dialog, its Save handler and
     * setupChannelNotificationCenter. Each of them may replace it, so it holds whatever was parsed
     * last.
     */
    JSONObject jsonObject;
    /**
     * Preview player for the ringtone dialog. At most one is kept: it is released before a new one
     * is created and again when the dialog is dismissed.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Counts the unread alarms for the given user through AlarmDao and shows that number. For
     * example, 3 unread alarms show "3" and the counter is visible; 0 unread hides the counter
     * entirely.
     */
    private void updateNotificationCount(Long userId) {
        long alarms = AlarmDao.getInstance().findAllUnread(userId).size();
        textNotification.setText(alarms + "");
        textNotification.setVisibility(alarms == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Created in onCreate before the base class's onCreate. initializeUI still checks it for null
     * before asking for menu items.
     */
    public MainPresenter presenter;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Sets up the screen in this order: permissions, titles, the drawer toggle with its badge
     * icon, the session flag, the drawer header, the presenter calls, and menu visibility from the
     * stored flags. It ends by scheduling the channel setup. Only IllegalArgumentException is
     * caught; any other exception propagates to the caller.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void initializeUI() {
        try {
            // checkAndRequestPermissions both checks and, when something is missing, issues the
            // request. Here its result only chooses which line is logged, and the else branch runs
            // the check and request a second time.
            if (checkAndRequestPermissions()) {
                Log.d("TELEMETRY V2", "PERMISSAO OK PARA NOTIFICACAO ");
            } else {
                checkAndRequestPermissions();
                Log.d("TELEMETRY V2", "VALIDANDO PERMISSAO ");
            }
            textAppVersion.setText(getString(R.string.version) + " - " + BuildConfig.VERSION_NAME);

            setupToolbar(getString(R.string.app_name));
            title.setText(getString(R.string.app_name));



            // Sincronization Session
            PreferenceManagement.getInstance().setShouldLoadSession(
                    PreferenceManagement.getInstance().isFromPush());

            // Envrionment
            if (PreferenceManagement.getInstance().getEnvironment()) {
                // When the stored environment flag is true, the app-name title set just above is
                // replaced by a development-mode label.
                title.setText("MODO DE DESENVOLVIMENTO");
            } else {
                title.setText(getString(R.string.app_name));
            }

            fm = getSupportFragmentManager();

            // Links the drawer to the toolbar's navigation button. The two string ids are the
            // accessibility descriptions announced on open and close.
            toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


            // Reads the action bar's themed context, so it relies on setupToolbar above having
            // installed the toolbar as the action bar.
            badgeDrawable = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext());
            toggle.setDrawerArrowDrawable(badgeDrawable);

            drawer.setDrawerListener(toggle);
            // syncState makes the toggle icon match the drawer's current open or closed state.
            // Without it, the icon could show the wrong state after setup.
            toggle.syncState();

            if (getIntent() != null && getIntent().getExtras() != null) {
                // A missing extra leaves isSession false, so syncDataEvent will not trigger a
                // device load.
                isSession = getIntent().getExtras().getBoolean("SESSION", false);
            }

            navigationView.setNavigationItemSelectedListener(this);
            // Passing null turns off tinting, so the menu icons keep their own colors.
            navigationView.setItemIconTintList(null);
            initializeCountDrawer();
            setupConnectionSnackBar(coordinatorLayout);
            updateNotificationCount(PreferenceManagement.getInstance(this).getUserId());

            // Index 0 is the first and only header expected from the navigation view's layout.
            navHeader = navigationView.getHeaderView(0);
            configureNavHeader(navHeader);

            if (presenter != null) {
                presenter.getMenuItems();
                User user = UserDao.getInstance().findFirst();
                if (user != null) {
                    presenter.setUser(user);
                }
            }

            // Each stored permission flag decides whether one drawer entry is shown. updateMenu
            // repeats the groups and areas checks whenever the presenter refreshes the menu.
            if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_NOTIFICATIONS")) {
                viewNotification.setVisibility(View.GONE);
            }

            if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_GROUPS")) {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_device_groups).setVisible(false);

            } else {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_device_groups).setVisible(true);
            }

            if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_AREAS")) {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_place).setVisible(false);
            } else {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_place).setVisible(true);
            }

            if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_CHAT_SUPPORT")) {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_chat_help).setVisible(false);
            } else {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_chat_help).setVisible(true);
            }

            // The developer-settings flag controls the entry that opens the environment screen.
            if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_DEVELOPERS_SETTINGS")) {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.title_environment).setVisible(false);
            } else {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.title_environment).setVisible(true);
            }

            if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_APP_PLANS")) {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_contracts).setVisible(false);
            } else {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_contracts).setVisible(true);
            }

            if (!PreferenceManagement.getInstance().getPermissionsStatus("FLEET_MANAGEMENT")) {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_maintenance).setVisible(false);
            } else {
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.mnu_maintenance).setVisible(true);
            }

            // Cached for onResume, which asks for brand parameters only when this user has a
            // brand.
            userLogged = UserDao.getInstance().findFirst();

            // Notification URGENT


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            long[] vibrationPattern = {0, 1000};
            Uri sound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131689472");
            builder.setSound(sound);

            // Caso deseje adicionar vibração
            builder.setVibrate(vibrationPattern);

            // Criar um handler e agendar sua tarefa para 15 segundos no futuro
            scheduleNotification();

        } catch (IllegalArgumentException e) {
            // A failure at any step above skips everything after it, including scheduling the
            // channel setup.
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> CATCH MAIN ACTIVITY" + e.getLocalizedMessage());
        }

    }

    /**
     * Checks the storage, media and notification permissions and requests the missing ones.
     *
     * @return true when every permission is already granted
     */
    private boolean checkAndRequestPermissions() {
        // On API 33 and above, the checks use the granular media permissions. Below that, they use
        // the legacy storage permissions, with write storage taking the place of the audio check.
        int storageAudio;
        int storageRead;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storageRead = ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES);
        } else {
            storageRead  = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storageAudio = ContextCompat.checkSelfPermission(this, READ_MEDIA_AUDIO);
        } else {
            storageAudio = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        }

        // Collects only the permissions that are not yet granted. For example, on Android 13 with
        // images granted but audio, video and notifications not granted, the list is
        // READ_MEDIA_AUDIO, READ_MEDIA_VIDEO, POST_NOTIFICATIONS.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storageAudio != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listPermissionsNeeded.add(READ_MEDIA_AUDIO);  // Android 13 ou superior
            } else {
                listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE); // Android 12 ou inferior
            }
        }
        if (storageRead != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listPermissionsNeeded.add(READ_MEDIA_IMAGES);  // Android 13 ou superior
            } else {
                listPermissionsNeeded.add(READ_EXTERNAL_STORAGE); // Android 12 ou inferior
            }
        }
        // Video and POST_NOTIFICATIONS are checked only on API 33 and above, because
        // POST_NOTIFICATIONS is a runtime permission only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int storageVideo = ContextCompat.checkSelfPermission(this, READ_MEDIA_VIDEO);
            if (storageVideo != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(READ_MEDIA_VIDEO);
            }

            int notification = ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS);
            if (notification != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(POST_NOTIFICATIONS);
            }
        }

        // The request runs asynchronously: the dialog appears later, and the method returns false
        // right away without waiting for the user's answer.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @OnClick(R.id.viewNotification)
    public void viewNotificationClick(View view) {
        customStartActivity(AlarmActivity.class, this, false);
    }

    /**
     * Turns on Firebase Messaging auto-init and creates the presenter before super.onCreate, then
     * asks for the current push token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new MainPresenter(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        super.onCreate(savedInstanceState);

        onTokenRefresh();

        // The token arrives asynchronously. A failed task is logged and ignored; a successful one
        // is stored as the push token in preferences, and nothing is sent to a server here.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        System.out.println("Fetching FCM registration token failed New" + task.getException());
                        return;
                    }

                    // Get new Instance ID token
                     String token = task.getResult();

                    // Set the FCM token
                    Long userId = PreferenceManagement.getInstance(getBaseContext()).getUserId();
                    PreferenceManagement.getInstance(getBaseContext()).setPushToken(token);
                    // Log
                    System.out.println("Fetching FCM registration token"+ token);
                });


    }


    /**
     * On every resume, this refreshes the alarm counter and launcher badge, requests brand
     * parameters, loads telemetry data and makes sure the main fragment exists. The foreground
     * flag is set after the try block, so it becomes true even when an IllegalArgumentException
     * was caught.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();

            updateNotificationCount(PreferenceManagement.getInstance(this).getUserId());

            // Actions counts alarms
            ShortcutBadger.removeCount(this);
            // Real Time Flow Alarms
            PreferenceManagement.getInstance()
                    .setAlarmsCount(AlarmDao.getInstance().findAllUnread(PreferenceManagement.getInstance().getUserId()).size());
            XLog.info("PushReceivedHandler::ALARMSCOUNT Initialize = " + PreferenceManagement.getInstance().getAlarmsCount());
            ShortcutBadger.applyCount(this, PreferenceManagement.getInstance().getAlarmsCount());

            List<String> listTimer = new ArrayList<String>();
            listTimer.add("Suporte App");
            listTimer.add("Suporte");
            listTimer.add("App");

            // Brand parameters are requested only for a cached user whose brand is not null. A
            // user with no brand skips this request.
            if (userLogged != null && userLogged.getBrand() != null) {
                presenter.getBrandParameters(userLogged.getBrand(), userLogged.getId());
            }
            presenter.loadDataTelemetry();

            // fm is null if initializeUI has not set it. The main fragment is added only when no
            // fragment is registered under TAG_HOME, so resuming a screen that already has it adds
            // nothing.
            if (fm != null && (fm.getFragments() == null || fm.findFragmentByTag(TAG_HOME) == null)) {
                Log.d("TELEMETRY V2", "TELEMETRY V2 0 ->SUCCESS LOAD MAIN FARGMENT");
                replaceFragment(TAG_HOME, new MainFragment(), false, false);
            }

        } catch (IllegalArgumentException e) {
            Log.d("USER DATA", "ON RESUME: " + e);
        }
        isAppRunningForeground = true;
    }


    @Override
    public Class<?> getType() {
        return MainActivity.class;
    }

    @Subscribe
    @Override
    public void checkConnection(ConnectionEvent event) {
        super.checkConnection(event);
    }

    /**
     * Runs only while isSession is true. Page 0 does a full loadData; any other page calls
     * findDevices for that page. The page is then reset to 0 and isSession is cleared. For
     * example, a stored page of 3 calls findDevices(3, null) and leaves the page at 0.
     */
    @Subscribe
    public void syncDataEvent(SyncDataEvent event) {
        if (isSession) {
            PreferenceManagement.getInstance().setLoadingSession(true);
            if (PreferenceManagement.getInstance().getDevicesPage() == 0) {
                presenter.loadData(PreferenceManagement.getInstance().getDevicesPage());
            } else {
                presenter.findDevices(PreferenceManagement.getInstance().getDevicesPage(), null);
            }
            PreferenceManagement.getInstance().setDevicesPage(0);
            isSession = false;
        }
    }


    /**
     * Casts the fragment found under TAG_HOME to MainFragment, so the main fragment must already
     * be attached when this event arrives.
     */
    @Subscribe
    public void showProgressBar(DeviceProgressBarEvent event) {
        ((MainFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME)).showDeviceLoading(event.getState());
    }

    /**
     * Clears the unregisterServiceOnStop flag inherited from the base class; onPause sets it
     * again.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            unregisterServiceOnStop = false;
        } catch (IllegalArgumentException e) {
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> On START");
        }
    }

    /**
     * The device-groups item is checked by its own if statement before the else-if chain. The
     * alert, circle and notification items have empty branches. Every selection, handled or not,
     * ends by closing the drawer, and the method always returns true.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.mnu_device_groups) {
            startActivity(new Intent(this, DeviceGroupActivity.class));
        }

        if (id == R.id.mnu_alert) {

        } else if (id == R.id.mnu_battery) {
            startActivity(new Intent(this, BatteryAlertListActivity.class));
        } else if (id == R.id.mnu_circle) {

        } else if (id == R.id.mnu_config) {
            customStartActivity(MainSettingsActivity.class, this, false);
        } else if (id == R.id.mnu_notification) {

        } else if (id == R.id.mnu_place) {
            customStartActivity(PlacesActivity.class, this, false);
        } else if (id == R.id.mnu_speed) {
            customStartActivity(SpeedAlertListActivity.class, this, false);
        } else if (id == R.id.mnu_exit) {
            logout();
        } else if (id == R.id.mnu_debug) {
            customStartActivity(DebugActivity.class, this, false);
        } else if (id == R.id.mnu_chat_help) {
            customStartActivity(ChatWootActivity.class, this, false);
        } else if (id == R.id.mnu_timezone) {
            customStartActivity(TimeZoneActivity.class, this, false);
        } else if (id == R.id.title_environment) {
            customStartActivity(EnvironmentActivity.class, this, false);
        } else if (id == R.id.mnu_contracts) {
            customStartActivity(ContractActivity.class, this, false);
        } else if (id == R.id.mnu_maintenance) {
            customStartActivity(MaintenanceActivity.class, this, false);
        } else if (id == R.id.mnu_notification_security_area) {
            // SecurityAreaAlert
            AlertDialog.Builder builder  = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppCompatAlertDialogStyle));
            // Index 0, the first entry, stays selected when nothing matches. This includes a
            // missing audioNotification key, because get then throws a JSONException that is
            // caught below.
            int checkedItem = 0;

            // On a JSONException, jsonObject keeps its previous value, which may be null. The Save
            // handler writes into that object; with no stored parameters it starts empty.
            try {
                String myData = PreferenceManagement.getInstance(getContext()).getUserParameters();
                jsonObject = myData.isEmpty() ? new JSONObject() : new JSONObject(myData);

                // Maps the stored sound name to its list index. For example, "Alerta Siren" gives
                // 2; any other value, such as "Normal", keeps 0.
                if (jsonObject.get("audioNotification").equals("Alerta Honk Alarm")) {
                    checkedItem = 1;
                } else if (jsonObject.get("audioNotification").equals("Alerta Siren")) {
                    checkedItem = 2;
                } else if (jsonObject.get("audioNotification").equals("Alerta Reverberation")) {
                    checkedItem = 3;
                }
            } catch (JSONException ignored) {
            }

            // The order of these four labels defines the indexes 0 to 3 that both the preview
            // handler and the Save handler map back to sounds and names.
            builder.setTitle("Selecione o Ringtone para as notificações de área de segurança!")
                    .setSingleChoiceItems(new String[]{"Alerta Facility Siren", "Alerta Honk Alarm", "Alerta Siren", "Alerta Reverberation"}, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the row just tapped; for a single-choice list this is the same
                            // as the which argument.
                            int selectedSound = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                            // Pare o som anterior, se houver
                            if (mediaPlayer != null) {
                                // Releasing frees the native player. Setting the field to null
                                // keeps the dismiss listener from releasing it a second time.
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            // Reproduza o som correspondente à opção selecionada
                            if (selectedSound == 0) {
                                // Each index maps to one raw resource.
                                // setupChannelNotificationCenter maps the saved names to the same
                                // four resources.
                                mediaPlayer = MediaPlayer.create(getContext(), R.raw.facility_siren_loopable_m); // Alerta 1
                            } else if (selectedSound == 1) {
                                mediaPlayer = MediaPlayer.create(getContext(), R.raw.honk_alarm_repeat_loop_m); // Alerta 2
                            } else if (selectedSound == 2) {
                                mediaPlayer = MediaPlayer.create(getContext(), R.raw.siren_alert_m); // Alerta 3
                            } else if (selectedSound == 3) {
                                mediaPlayer = MediaPlayer.create(getContext(), R.raw.alert_m); // Alerta 4
                            }

                            // Reproduza o som
                            if (mediaPlayer != null) {
                                // A player that was just created is not yet playing, so each tap
                                // starts the preview for the new selection.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                } else {
                                    mediaPlayer.start();
                                }
                            }
                        }
                    })

                    .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Maps the checked index back to the stored name. Anything other than
                            // 1 to 3, including -1 when nothing is checked, saves the first sound.
                            // For example, index 2 saves "Alerta Siren".
                            int selectedSound = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            String soundName;

                            if (selectedSound == 1) {
                                soundName = "Alerta Honk Alarm";
                            } else if (selectedSound == 2) {
                                soundName = "Alerta Siren";
                            } else if (selectedSound == 3) {
                                soundName = "Alerta Reverberation";
                            } else {
                                soundName = "Alerta Facility Siren";
                            }

                            try {
                                // Edits the parameters object read when the dialog opened, then
                                // sends all of it to the server. Local storage, the channels and
                                // the success toast change only after the request succeeds.
                                jsonObject.put("audioNotification", soundName);

                                String json = jsonObject.toString();

                                // Sends the whole edited parameters string for the current user,
                                // not just the sound field.
                                updateParameters(PreferenceManagement.getInstance(getContext()).getUserId(), json);

                            } catch (JSONException ignored) {

                            }
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        // Cancel changes nothing. Closing the dialog still runs the dismiss
                        // listener, which stops any preview.
                        public void onClick(DialogInterface dialog, int id) {
                            // Faça algo ao cancelar, se necessário.
                        }
                    })
                    // The preview sound ends with the dialog, however it is closed.
                    .setOnDismissListener(dialog -> {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    })
                    .show();
        }

        // Looks up the same drawer as the bound field. It closes after every item, including
        // logout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Disconnects the MQTT link through the application object after the base teardown. Any
     * exception is only logged, so destruction always completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            getCustomApplication().disconnectMqttConnection();
            Log.i("MQTT", "MAIN Success Disconect: ");
        } catch (Exception e) {
            Log.i("MQTT", "MAIN Error Disconect: " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onStart: the flag is true from pause until the next start.
        unregisterServiceOnStop = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks for the top task and compares its top activity's class name with three names: this
     * activity, the stock launcher and the device detail screen. A match on any of them counts as
     * visible.
     */
    private boolean isMainActivityVisible() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        String topView = componentInfo.getClassName();
        if (topView.equals("br.com.prinerex.ui.activity.MainActivity") || topView.equals("com.android.launcher3.Launcher") || topView.equals("br.com.prinerex.ui.activity.DeviceDetailActivity")) {
            return true;
        } else {
            return false;
        }
    }

    public void onTokenRefresh() {

    }
    /**
     * Posts the channel setup to the main thread 15 000 ms later. The runnable holds a reference
     * to this activity until it runs.
     */
    private void scheduleNotification() {
        // Use o handler para agendar sua tarefa para 15 segundos no futuro
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setupChannelNotificationCenter();
            }
        }, 15000); // 15 segundos em milissegundos
    }

    /**
     * Rebuilds the notification channels from the stored audioNotification choice. A value of
     * "Normal" skips everything. Any other value creates the main and fallback channels at high
     * importance with the matching raw sound. An unrecognized name falls back to the first sound.
     */
    public void setupChannelNotificationCenter() {
        try {

            Uri sound = 	Uri.parse("android.resource://" + getPackageName() + "/raw/facility_siren_loopable_m");

            // A null value skips setup. A stored string that is not valid JSON, or that has no
            // audioNotification key, throws a JSONException, which is logged below, and then no
            // channel is created.
            if (PreferenceManagement.getInstance(getContext()).getUserParameters() != null) {
                String myData = PreferenceManagement.getInstance(getContext()).getUserParameters();
                jsonObject = new JSONObject(myData);

                if (!jsonObject.get("audioNotification").equals("Normal")) {
                    if (jsonObject.get("audioNotification").equals("Alerta Honk Alarm")) {
                        sound = 	Uri.parse("android.resource://" + getPackageName() + "/raw/honk_alarm_repeat_loop_m");
                    } else if (jsonObject.get("audioNotification").equals("Alerta Siren")) {
                        sound = 	Uri.parse("android.resource://" + getPackageName() + "/raw/siren_alert_m");
                    } else if (jsonObject.get("audioNotification").equals("Alerta Reverberation")) {
                        sound = 	Uri.parse("android.resource://" + getPackageName() + "/raw/alert_m");
                    } else if (jsonObject.get("audioNotification").equals("Alerta Facility Siren")) {
                        sound = 	Uri.parse("android.resource://" + getPackageName() + "/raw/facility_siren_loopable_m");
                    }
                    // Criar o Canal de Notificação com novo som
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Nome do Canal", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("Descrição do Canal");
                    // Configurar o som do canal
                    channel.setSound(sound, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(channel);


                    NotificationChannel fallbackChannel = new NotificationChannel(DEFAULT_CHANNEL_FCM,
                            // The user-visible name of the channel.
                            "Miscellaneous",
                            NotificationManager.IMPORTANCE_HIGH);

                    fallbackChannel.setSound(sound, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    notificationManager.createNotificationChannel(fallbackChannel);

                    List<NotificationChannel> channels = notificationManager.getNotificationChannels();


                                // Reads back the fallback channel created above, sets its sound
                                // again with the channel's own audio attributes and submits it
                                // once more.
                                NotificationChannel defaultChannel = notificationManager.getNotificationChannel(DEFAULT_CHANNEL_FCM);

                                // Check if the notification channel has previously been created
                                // and if so, update the channel
                        if (defaultChannel != null) {
                                    defaultChannel.setSound(sound, defaultChannel.getAudioAttributes());
                                    notificationManager.createNotificationChannel(defaultChannel);
                                }


                }
            }



        } catch (JSONException e) {
            Log.d("TRACKNS 1-0 POSICAO", "Error Notification ", e);
        }
    }

    /**
     * Posts a notification on CHANNEL_ID under NOTIFICATION_ID, so a repeated call replaces the
     * earlier one.
     */
    private void showNotification() {
        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/siren_alert_m");
        // Construir a notificação e definir a parada para exibi-la
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Título da notificação 2")
                .setContentText("Conteúdo da notificação 2")
                .setSound(sound);

        // Para um hipotético ambiente de depuração
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
    /**
     * Sends the parameters to the server. Only on success does it store them locally, rebuild the
     * channels from the stored copy and show a confirmation toast. On error it only logs, so the
     * local parameters and channels keep their previous values.
     */
    public void updateParameters(Long userId, String _parameters) {
        new WSClient<WSGenericResponse>(getContext())
                .updateParameters(userId, _parameters)
                .setOnSuccessRequest(new OnSuccessRequest() {
                    @Override
                    public void onSuccessRequest(WSGenericResponse response) {
                        Log.d("TRACKNS 1-0 POSICAO", "RINGTONE SUCCESS  SAVE ");
                        // Set Parameters First
                        PreferenceManagement.getInstance().setUserParameters(_parameters);
                        // setupChannelNotificationCenter reads the parameters back from
                        // preferences, so it has to run after the store above to pick up the new
                        // sound.
                        setupChannelNotificationCenter(); // Chamada para setupChannelNotificationCenter
                        Toast.makeText(MainActivity.this, "Alerta de notificação atualizado com sucesso.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnErrorRequest(new OnErrorRequest() {
                    @Override
                    public void onErrorRequest(HttpRequestException requestException) {
                        Log.d("TRACKNS 1-0 POSICAO", "RINGTONE ERROR  " + requestException);
                    }
                }).execute();
    }

    /**
     * Acts only at TRIM_MEMORY_UI_HIDDEN, which the system sends when the app's UI stops being
     * visible; other levels are ignored. It drops the MQTT link, then checks again 150 ms later.
     */
    @Override
    public void onTrimMemory(int level) {
        // Verifica o nível de liberação de memória
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            try {
                getCustomApplication().disconnectMqttConnection();
            } catch (Exception ex) {
                Log.d("TELEMETRY V2", "TELEMETRY V2 -> MAIN START ERROR: " + ex);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Restarts the screen only if the last resume has not been undone, MQTT is
                        // still down and the top activity is one of the names accepted by
                        // isMainActivityVisible.
                        if (isAppRunningForeground) {
                            // Check if you're not connected yet
                            if (!getCustomApplication().isMqttRunning()) {
                                // Check if the MainActivity is visible.
                                if (isMainActivityVisible()) {
                                    replaceMainFragment(TAG_HOME);
                                }
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        Log.d("TELEMETRY V2", "TELEMETRY V2 -> On START");
                    }
                }
            }, 150);
        }
    }

    /**
     * Ignores the tag argument. It clears the foreground flag, so no further delayed check
     * restarts the screen until onResume sets the flag again. It then starts this activity with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing instance in the
     * task.
     */
    public void replaceMainFragment(String tag) {
        try {
            isAppRunningForeground = false;
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (IllegalArgumentException e) {
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> On replaceFragment");
        }
    }

    /**
     * Loads the event's file when it has one and falls back to its photo path otherwise. The
     * placeholder image is used while loading and on failure.
     */
    @Subscribe
    public void updatePhotoProfile(PhotoEvent photoEvent) {
        if (photoEvent != null) {
            ImageView imageProfile = navHeader.findViewById(R.id.imageView);
            Glide.with(MainActivity.this).load(photoEvent.getFile() == null ? photoEvent.getPhotoPath() : photoEvent.getFile())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_picempty).error(R.drawable.ic_picempty).centerCrop().fitCenter()).into(imageProfile);
        }
    }

    /**
     * Dispatches on the type of the changed record. A user refreshes the header name and photo. An
     * alarm refreshes the counter, the stored count and the launcher badge. A command calls
     * initializeCountDrawer.
     */
    @Subscribe
    public void updateUser(CUDEvent event) {
        if (event != null) {
            if (event.getRecord() instanceof User) {
                User user = (User) event.getRecord();

                TextView userName = navHeader.findViewById(R.id.userName);
                userName.setText(user.getName());

                updatePhotoProfile(new PhotoEvent(user.getProfileDownload()));
            }
            if (event.getRecord() instanceof Alarm) {
                updateNotificationCount(PreferenceManagement.getInstance(this).getUserId());
                PreferenceManagement.getInstance().setAlarmsCount(AlarmDao.getInstance().findAllUnread(PreferenceManagement.getInstance().getUserId()).size());
                XLog.info("PushReceivedHandler::ALARMSCOUNT updateUser = " + PreferenceManagement.getInstance().getAlarmsCount());
                ShortcutBadger.applyCount(this, PreferenceManagement.getInstance(this).getAlarmsCount());
            }
            if (event.getRecord() instanceof Command){
                System.out.println("MQTT MAIN - recebendo evento em contacs ");
                initializeCountDrawer();
            }
        }
    }

    /**
     * Static helper that returns the device query result from DeviceDao as it is, without copying
     * it.
     */
    public static RealmResults<Device> getDevicesUpdated() {
        return DeviceDao.getInstance().findAllButNewDeviceOrderActivity();
    }

    /**
     * Passes recreate as true, so the main fragment is replaced even when one is already
     * registered under TAG_HOME.
     */
    @Subscribe
    public void resyncSession(SessionEvent sessionEvent) {
        Log.d("TELEMETRY V2", "TELEMETRY V2 1 ->SUCCESS LOAD MAIN FARGMENT");
        try {
            replaceFragment(TAG_HOME, new MainFragment(), false, true);
        } catch (IllegalArgumentException e) {
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> ERROR LOAD MAIN FARGMENT");
        }
    }

    /**
     * Wires the header photo to open user settings. With no stored user it logs out; otherwise it
     * shows the user's name and profile picture. Any exception is logged and leaves the header
     * partly set up.
     */
    private void configureNavHeader(View navHeader) {
        try {
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> MAIN START ONRESUME CONFIG HEADER");
            CircleImageView imageProfile = navHeader.findViewById(R.id.imageView);
            imageProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customStartActivity(UserSettingsActivity.class, MainActivity.this, false);
                }
            });

            User user = UserDao.getInstance().findFirst();
            if (user == null) {
                logout();
            } else {
                TextView userName = navHeader.findViewById(R.id.userName);
                userName.setText(user.getName());

                Glide.with(MainActivity.this).load(user.getProfileDownload())
                        .apply(new RequestOptions().
                                placeholder(R.drawable.ic_icon_user).
                                error(R.drawable.ic_icon_user)).into(imageProfile);
            }
        } catch (Exception e) {
            Log.i("MQTT", "TELEMETRY V2 -> ConfigureNavHeader Error");
        }
    }


    /**
     * Does nothing when a fragment already has this tag and recreate is false. With
     * addToBackStack, the fragment is added on top and Back can remove it. Otherwise it replaces
     * the container's content with commitAllowingStateLoss, which still commits after the state is
     * saved but may lose that change on restore.
     */
    public void replaceFragment(String fragmentTag, Fragment fragment, boolean addToBackStack, boolean recreate) {
        try {
            if ((fm.findFragmentByTag(fragmentTag) == null && fragment != null) || recreate) {
                if (addToBackStack) {
                    fm.beginTransaction().add(R.id.content_frame, fragment, fragmentTag).addToBackStack(null).commit();
                } else {
                    fm.beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commitAllowingStateLoss();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> On replaceFragment");
        }
    }


    /**
     * Returns the device id from TelephonyManager, or null when there is no telephony service or
     * no id. getDeviceId needs the phone-state permission.
     */
    public String getSmartphoneImei() {
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (telephonyManager.getDeviceId() != null) {
                return telephonyManager.getDeviceId();
            }
            return null;
        }
        return null;
    }

    /**
     * Runs only when a tracking id is already stored. It fills in the phone's IMEI if none is
     * stored yet, then scans the smartphone devices for one whose uuid equals that IMEI and stores
     * that device's id as the tracking id; if several match, the last one wins. For example, a
     * device with uuid equal to the IMEI and id 42 stores "42".
     */
    private void loadSmartphoneTracking() {
        if (!PreferenceManagement.getInstance().getSmartphoneTrackingId().equals("")) {
            Log.i("sendlocation", "LoadSmartphoneTracking");
            if (!PreferenceManagement.getInstance(getContext()).hasSmartphoneImei()) {
                Log.i("sendlocation", "!hasSmartphoneImei");
                String smartphoneImei = getSmartphoneImei();
                if (smartphoneImei != null && !smartphoneImei.equals("")) {
                    Log.i("sendlocation", "Smartphone imei: " + smartphoneImei);
                    PreferenceManagement.getInstance().setSmartphoneImei(smartphoneImei);
                    RealmResults<Device> devices = DeviceDao.getInstance().findAllSmartphones();
                    Log.i("sendlocation", "devices.size: " + devices.size());
                    for (Device device : devices) {
                        if (device != null && device.getUuid() != null && device.getUuid().equals(PreferenceManagement.getInstance().getSmartphoneImei()) && device.getId() != null) {
                            PreferenceManagement.getInstance().setSmartphoneTrackingId(device.getId().toString());
                        }
                    }
                }
            } else {
                Log.i("sendlocation", "!hasSmartphoneImei");
                if (PreferenceManagement.getInstance().getSmartphoneImei() != null && !PreferenceManagement.getInstance().getSmartphoneImei().equals("")) {
                    RealmResults<Device> devices = DeviceDao.getInstance().findAllSmartphones();
                    for (Device device : devices) {
                        if (device != null && device.getUuid() != null && device.getUuid().equals(PreferenceManagement.getInstance().getSmartphoneImei()) && device.getId() != null) {
                            PreferenceManagement.getInstance().setSmartphoneTrackingId(device.getId().toString());
                        }
                    }
                }
            }
        }
    }

    private void initializePhoneTracking() {
        Log.i("sendlocation", "Initializing...");
    }

    private void initializeCountDrawer() {

    }

    /**
     * Shows the groups and areas entries according to the same stored flags used in initializeUI,
     * and shows the debug entry only while debug mode is on.
     */
    @Override
    public void updateMenu(MainMenuConfig mainMenuConfig) {
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_GROUPS")) {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.mnu_device_groups).setVisible(false);
        } else {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.mnu_device_groups).setVisible(true);
        }

        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_AREAS")) {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.mnu_place).setVisible(false);
        } else {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.mnu_place).setVisible(true);
        }

        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.mnu_debug).setVisible(PreferenceManagement.getInstance(this).isDebugMode());

    }

    @Subscribe
    public void updateOneSignalToken(UpdateOneSignalTokenEvent event) {
        Log.d("PUSHTOKEN", "updating token ;; ");
    }

    /**
     * Any device-list update asks the presenter for the menu items again.
     */
    @Subscribe
    public void updateMenuItems(UpdateDeviceListEvent event) {
        presenter.getMenuItems();
    }

    /**
     * Same cast as in showProgressBar, so the main fragment must already be attached under
     * TAG_HOME.
     */
    @Override
    public void showDeviceLoading(Boolean shouldShowLoading) {
        ((MainFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME)).showDeviceLoading(shouldShowLoading);
    }
}
