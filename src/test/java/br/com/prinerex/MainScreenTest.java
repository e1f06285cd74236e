/*
 * Runs the main screen against a locally started back end. Before each test, the login screen
 * hands its intent to a freshly built main screen, and setup waits until the map holds three
 * markers. Map state is read through private GoogleMap fields that the map fragment delivers. List
 * state is read by flattening every TextView under the list layout. Live changes are produced by
 * calling the back end and polling with waitFor until the screen reflects them, and the back end
 * is stopped after each test.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackEnd;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen after a log in, and the live changes that reach it over MQTT. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Device id given to both the back end and DeviceDao for the tracker that the position and
     * alarm tests move.
     */
    static final long STRADA = 4785074604081152L;
    private BackEnd backEnd;
    private MainActivity main;

    @Before
    public void logIn() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        // The main screen is built from the intent the login produced, so it opens in the session
        // that login created.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three markers match the three trackers the list test expects (Strada, CG 160, Hilux), so
        // a smaller count means the map has not finished loading.
        waitFor("the markers", () -> markers().size() == 3);
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    private GoogleMap map() {
        // The one-slot array lets the callback store the map; if the fragment has not delivered it
        // by the time the looper is idle, this answers null.
        GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag("home")
                .getChildFragmentManager().findFragmentById(R.id.map);
        // getMapAsync answers through a callback, so the main looper is idled next to let that
        // callback run before the slot is read.
        fragment.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** What the map stand-in keeps of what the app set on it. */
    private Object shown(String field) {
        try {
            // Reads a private field by name, so a renamed field fails the test with an
            // AssertionError rather than a checked exception.
            Field f = GoogleMap.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(map());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() {
        // A null map counts as no markers, which keeps the polling in setup alive. Copying the
        // list gives callers a snapshot that later marker changes cannot disturb.
        return map() == null ? new ArrayList<>() : new ArrayList<>((List<Marker>) shown("markers"));
    }

    private String listText() {
        StringBuilder text = new StringBuilder();
        collect(main.findViewById(R.id.linearList), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Visits depth first, adding each text followed by '|', hidden views included. The
        // LinearLayout test is covered by the ViewGroup test, so every ViewGroup is descended.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof LinearLayout || view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }

    @Test
    public void showsTheTrackersInTheListAndOnTheMap() {
        String list = listText();
        assertTrue(list, list.contains("Fiat Strada") && list.contains("Honda CG 160") && list.contains("Toyota Hilux"));
        assertTrue(ContactsTest.shown(main.findViewById(R.id.linearList)).contains("|Clique aqui para mais detalhes|"));   // the address line

        main.findViewById(R.id.map_satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, shown("mapType"));
    }

    @Test
    public void theDrawerShowsTheUserAndOnlyTheItemsItsPermissionsAllow() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("Demo Prinerex", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userName)).getText().toString());
        assertTrue(drawer.getMenu().findItem(R.id.mnu_place).isVisible());

        // The denial is only stored in preferences, so a new MainActivity is built to see it at
        // setup; the screen opened at login is not checked again.
        PreferenceManagement.getInstance().setPermissionsStatus("MONITORING_AREAS", "DENIED");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView menu = again.findViewById(R.id.nav_view);
        assertFalse(menu.getMenu().findItem(R.id.mnu_place).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.mnu_device_groups).isVisible());
    }

    @Test
    public void aNewPositionAndANewAlarmAtTheBackEndReachTheScreen() {
        stradaReportsUntil("the position over MQTT", () -> DeviceDao.getInstance().findOne(STRADA).getLatitude() == -23.5);
        // Advancing the looper clock instead of waiting in real time fires the periodic reload
        // right after DeviceDao holds the new latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // the screen's 30 s reload
        waitFor("the moved marker", () -> markers().stream().anyMatch(m -> m.getPosition().latitude == -23.5));

        // The alarm reaches the bell without any looper advance, so only the live path can satisfy
        // this wait.
        backEnd.raiseAlarm(STRADA, "SPEED");
        TextView bell = main.findViewById(R.id.textNotification);
        waitFor("the bell's count", () -> bell.getText().toString().equals("2"));   // with the unread one the login fetched
        assertEquals(View.VISIBLE, bell.getVisibility());
    }

    @Test
    public void aTrackersNewPositionMovesItsMarkerWithoutWaitingForTheReload() {
        // Waits on the marker itself and skips the 30 s advance, so only the live update can move
        // the marker in time.
        stradaReportsUntil("the marker moved over MQTT", () -> markers().stream().anyMatch(m -> m.getPosition().latitude == -23.5));
    }

    /** The Strada reports -23.5, -46.6 each second, as soon as the app listens, until the screen shows what is waited for. */
    private void stradaReportsUntil(String what, BooleanSupplier shown) {
        // Starts at 0 so the first poll reports at once. If a poll at time t sends a report, the
        // next one goes out only after t + 1000 ms, even though waitFor polls far more often.
        long[] nextReport = {0};
        waitFor(what, () -> {
            if (System.currentTimeMillis() > nextReport[0]) {
                backEnd.reportPosition(STRADA, -23.5, -46.6, 42);
                nextReport[0] = System.currentTimeMillis() + 1000;
            }
            return shown.getAsBoolean();
        });
    }
}
