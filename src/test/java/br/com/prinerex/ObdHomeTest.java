/*
 * Drives the OBD home screen under Robolectric against a back end started for each test. It logs
 * in and follows the photo step into ObdMainActivity, then checks the tracker carousel, the map's
 * markers and parking circle, the alarm badge, the expandable menu and the screens its shortcuts
 * open. The map's contents are read by reflection from GoogleMap's private fields. Clicks that go
 * through opens() first idle the main looper so that each click is accepted. startBackEnd must run
 * before any activity is built, and stopBackEnd drains the looper before the back end stops.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackEnd;

import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.AlarmActivity;
import br.com.prinerex.ui.activity.DeviceDashboardActivity;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.DeviceDiagnosisOBDActivity;
import br.com.prinerex.ui.activity.DeviceHistoryActivity;
import br.com.prinerex.ui.activity.DeviceHomeActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.ObdMainActivity;
import br.com.prinerex.ui.activity.RegisterAccountPhotoActivity;
import br.com.prinerex.ui.activity.UserSettingsActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The OBD home with its tracker carousel, and a VT200's dashboard and diagnosis, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ObdHomeTest {
    /**
     * Tracker ids as the back end knows them. HONDA is the tracker that alarms are raised for and
     * that gets the parking fence, and COROLLA is the one whose detail screen is opened.
     */
    static final long HONDA = 4785074604081154L, COROLLA = 4785074604084001L;
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        // The back end is started here and stopped in stopBackEnd, so each test talks to its own
        // running instance.
        backEnd = Host.startBackEnd();
        // Installed on the Robolectric application before any activity is built, so the home can
        // receive alarms over MQTT.
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        // Runs the messages still queued on the main looper, such as those posted by the last
        // click, while the back end is still up.
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    /** Logs in, then the account's photo step ends in the OBD home, as it does after a sign-up. */
    private static ObdMainActivity home(String login, String password) {
        // Login must yield a next-screen intent. The photo screen is then built without that
        // intent, and loginOk() sends it on as after a sign-up.
        assertNotNull(SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, password));
        RegisterAccountPhotoActivity photo = Robolectric.buildActivity(RegisterAccountPhotoActivity.class).setup().get();
        photo.loginOk();
        Intent next = Host.nextScreen(photo);
        assertEquals(ObdMainActivity.class.getName(), next.getComponent().getClassName());
        ObdMainActivity home = Robolectric.buildActivity(ObdMainActivity.class, next).setup().get();
        // The home counts as ready only once the map holds exactly one marker, the tracker shown
        // first; both tests rely on this before reading the carousel.
        waitFor("the tracker on the map", () -> markers(home).size() == 1);
        return home;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(ObdMainActivity home) {
        // The private "markers" field is taken to hold Marker objects; the cast is unchecked.
        return (List<Marker>) onMap(home, "markers");
    }

    /** What the tracking tab's map stand-in keeps of what the app set on it (markers, circles). */
    private static List<?> onMap(ObdMainActivity home, String what) {
        // The tracking tab is the fragment tagged "1", and its map is that fragment's first child;
        // a changed tag or child order breaks this lookup.
        SupportMapFragment fragment = (SupportMapFragment) home.getSupportFragmentManager().findFragmentByTag("1")
                .getChildFragmentManager().getFragments().get(0);
        // A one-element array lets the lambda hand back the field's value, because getMapAsync
        // delivers the map in a callback.
        Object[] markers = new Object[1];
        fragment.getMapAsync(map -> {
            try {
                Field field = GoogleMap.class.getDeclaredField(what);
                field.setAccessible(true);
                markers[0] = field.get(map);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Idling lets the map callback run before the array is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A null field, or a callback that has not run, gives an empty list, so size checks inside
        // waitFor keep waiting instead of throwing.
        return markers[0] == null ? List.of() : (List<?>) markers[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void swipeLeft(View view) {
        // Down at x=400, move to 250, up at 50, over 40 ms on a fixed y of 10: a 350 px leftward
        // swipe in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 10, 0));
    }

    /** The screen a tap on the view opens. */
    private static Intent opens(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        screen.findViewById(id).performClick();
        return Host.nextScreen(screen);
    }

    @Test
    public void theHomeShowsTheNewestTrackerAndASwipeBringsTheNextOneWithItsMenuAndShortcuts() {
        ObdMainActivity home = home(SessionTest.LOGIN, SessionTest.PASSWORD);
        assertEquals("Toyota Hilux", text(home, R.id.deviceName));
        assertEquals("Toyota Hilux", markers(home).get(0).getTitle());
        // The earliest time the next alarm may be raised. It is an array so the lambda can update
        // it, and it starts at 0 so the first check raises one at once.
        long[] nextAlarm = {0};
        waitFor("an alarm over MQTT on the bell", () -> {
            if (System.currentTimeMillis() > nextAlarm[0]) {   // raised each second, as soon as the app listens
                backEnd.raiseAlarm(HONDA, "SPEED");
                nextAlarm[0] = System.currentTimeMillis() + 1000;
            }
            return home.findViewById(R.id.textNotification).getVisibility() == View.VISIBLE;
        });
        // The badge must equal the number of unread alarms stored locally for the logged-in user,
        // however many raises arrived before the app listened.
        assertEquals(String.valueOf(AlarmDao.getInstance().findAllUnread(PreferenceManagement.getInstance().getUserId()).size()),
                text(home, R.id.textNotification));

        swipeLeft(home.findViewById(R.id.devicesLayoutTitle));   // the last of the newest-first list comes first
        // Advances three seconds of looper time so the carousel's scroll animation can complete
        // before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Both the card's name and the single marker's title must have switched; a marker left
        // over from the previous tracker would make the size check fail.
        waitFor("the next tracker", () -> "Honda CG 160".equals(text(home, R.id.deviceName))
                && markers(home).size() == 1 && "Honda CG 160".equals(markers(home).get(0).getTitle()));

        home.findViewById(R.id.parkImage).performClick();   // parked: a fence around the tracker, at the stand-in too
        waitFor("the parking fence", () -> onMap(home, "circles").size() == 1);
        // The fence must exist on the back end too, queried by device and PARKING type.
        String parked = ContactsTest.at("areas?by=device&limit=50&typeLocal=PARKING&device=" + HONDA);
        assertTrue(parked, parked.contains("\"typeLocal\":\"PARKING\""));
        // A second tap on the park icon removes the fence. It goes through opens() so the looper
        // is idled first, and the returned intent is ignored.
        opens(home, R.id.parkImage);
        waitFor("the fence removed", () -> onMap(home, "circles").isEmpty());
        // The exact empty JSON: no parking area is left for the device.
        assertEquals("{\"areas\":[]}", ContactsTest.at("areas?by=device&limit=50&typeLocal=PARKING&device=" + HONDA));

        home.findViewById(R.id.arrowLayout).performClick();
        assertTrue(((ExpandableLayout) home.findViewById(R.id.expandable_layout)).isExpanded());
        // The three menu entries for the current tracker, as ContactsTest.shown renders them.
        assertEquals("Histórico|Viagens|Rota|", ContactsTest.shown(home.findViewById(R.id.expandable_layout)));
        Intent history = opens(home, R.id.menuLayout1);
        assertEquals(DeviceHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen opens for HONDA, the tracker the carousel now shows, not for the
        // first one.
        assertEquals(HONDA, history.getLongExtra(DeviceHistoryActivity.DEVICE_ID_EXTRA, 0));

        Intent settings = opens(home, R.id.secondImage);
        assertEquals(DeviceHomeActivity.class.getName(), settings.getComponent().getClassName());
        DeviceHomeActivity hub = Robolectric.buildActivity(DeviceHomeActivity.class, settings).setup().get();
        assertTrue(ContactsTest.shown(hub.getWindow().getDecorView()).contains("Dados do veículo"));

        // The bell opens the alarm list, and the user image opens the user settings.
        assertEquals(AlarmActivity.class.getName(), opens(home, R.id.viewNotification).getComponent().getClassName());
        assertEquals(UserSettingsActivity.class.getName(), opens(home, R.id.userImg).getComponent().getClassName());
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_account);
        // Idling lets the account tab's page lay out before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String account = ContactsTest.shown(home.findViewById(R.id.viewPager));
        // The account page shows the user's name line directly followed by the login.
        assertTrue(account, account.contains("Demo Prinerex\n" + SessionTest.LOGIN));
    }

    @Test
    public void aVt200OpensItsDashboardAndDiagnosisFromTheDetailAndTheHome() {
        // Another account, whose tracker's menu starts with diagnosis and dashboard entries
        // instead of history.
        ObdMainActivity home = home("carlos@prinerex.com.br", "carlos123");
        home.findViewById(R.id.arrowLayout).performClick();
        assertTrue(ContactsTest.shown(home.findViewById(R.id.expandable_layout)).startsWith("Diagnóstico|Painel|"));
        shadowOf(Looper.getMainLooper()).idle();   // laid out: the map, the open menu and the tabs each take their part
        // Each of the three parts must get a nonzero height; the failure message gives the second
        // toolbar's height and the part's resource name.
        for (int part : new int[] {R.id.viewPager, R.id.expandable_layout, R.id.navigation}) {
            assertTrue(home.findViewById(R.id.secondToolbar).getHeight() + " px over " + home.getResources().getResourceEntryName(part),
                    home.findViewById(part).getHeight() > 0);
        }
        Intent fromHome = opens(home, R.id.menuLayout2);
        assertEquals(DeviceDashboardActivity.class.getName(), fromHome.getComponent().getClassName());

        PreferenceManagement.getInstance().setShownFirstPresentation(true);   // the add-new intro was seen before (DeviceDetailTest shows it)
        // Kept as a controller so the detail screen can be destroyed at the end.
        ActivityController<DeviceDetailActivity> shown = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra(DeviceDetailActivity.DEVICE_ID_EXTRA, COROLLA)).setup();
        DeviceDetailActivity detail = shown.get();
        Intent dashboard = opens(detail, R.id.menu_fab_center);
        // The dashboard's extra is read by its literal key and must carry COROLLA, the detail
        // screen's tracker.
        assertEquals(COROLLA, dashboard.getLongExtra("deviceIdExtra", 0));
        String text = ContactsTest.shown(Robolectric.buildActivity(DeviceDashboardActivity.class, dashboard).setup().get()
                .getWindow().getDecorView());
        // The live readings the back end holds for COROLLA, formatted with their units.
        assertTrue(text, text.contains("Velocidade: 64 km/h") && text.contains("Odômetro: 52310.5 km")
                && text.contains("Bateria: 14.2 V") && text.contains("Ignição: ligado"));

        // The left button of the same detail screen opens the diagnosis screen.
        Intent diagnosis = opens(detail, R.id.menu_fab_left);
        assertEquals(DeviceDiagnosisOBDActivity.class.getName(), diagnosis.getComponent().getClassName());
        text = ContactsTest.shown(Robolectric.buildActivity(DeviceDiagnosisOBDActivity.class, diagnosis).setup().get()
                .getWindow().getDecorView());
        // The diagnosis page shows the tracker's model and IMEI as the back end reports them.
        assertTrue(text, text.contains("Modelo: VT200") && text.contains("IMEI: 358899051234570"));
        shown.destroy();   // the user leaves the detail screen: it stops listening for live changes
    }
}
