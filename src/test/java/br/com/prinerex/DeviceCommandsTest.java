/*
 * Exercises a tracker's detail screen after a real login against the back end: the offline
 * dialog's position request, the route screen and its hand-off to a maps app, the phone-location
 * listener's lifecycle, and a watch's toolbar commands and chat. Every activity the tests build
 * goes through start(), which records its controller in screens. Teardown first drains the main
 * looper, then pauses, stops and destroys each recorded screen before the back end stops. Back-end
 * effects are checked by reading a device's command list as JSON text and searching for fragments
 * or counting them.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import backend.BackEnd;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.DeviceOfflineDialog;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.MessageConversationActivity;
import br.com.prinerex.ui.activity.RouteActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The offline dialog, the route, the watch commands and dialing the watch, from a tracker's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest {
    /**
     * Id of the fleet account's first van. The offline dialog's extra is checked against it, and
     * it is used to query that device's commands.
     */
    static final long VAN = 4785074604082001L;
    private BackEnd backEnd;
    /**
     * Controllers in the order they were started. The location test removes the last one, the
     * detail screen, to end its lifecycle early.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        // Draining the looper first lets posted work finish before the screens it touches are
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        backEnd.stop();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A wrong next screen fails here with the class names compared, rather than later as an
        // odd state inside the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Logs in, then taps the tracker in the main list. */
    private DeviceDetailActivity detail(String login, String password, String tracker) {
        // With the intro marked as seen, no intro view covers the detail screen's buttons.
        PreferenceManagement.getInstance().setShownFirstPresentation(true);   // the add-new intro was seen before (DeviceDetailTest shows it)
        // logIn answers the intent the login screen starts, and the main screen is built from it.
        MainActivity main = start(MainActivity.class, SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, password));
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, DeviceDetailTest.tap(main, tracker));
        // The title showing the tracker's name is the readiness cue for these tests, which do not
        // need the map marker.
        waitFor("the tracker's page", () -> tracker.equals(((android.widget.TextView) detail.findViewById(R.id.title)).getText().toString()));
        return detail;
    }

    private static String commands(long device) {
        return ContactsTest.at("commands?by=default-search&device=" + device);
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the count is right even when the
        // text ends with the part; for example, "aXbX" split on "X" gives ["a","b",""], so 2.
        // Pattern.quote makes quotes and colons literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void aTrackerSilentForLongerThanTheBrandAllowsAsksForItsPositionAtMostOnceInHalfAnHour() {
        DeviceDetailActivity detail = detail("frota@prinerex.com.br", "frota123", "Van 1");   // silent for 45 min, the brand allows 10
        // Each pass taps the offline status, opens the dialog from the intent it started, asks for
        // a position and waits for the dialog to close.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.textDeviceStatus).performClick();
            Intent offline = Host.nextScreen(detail);
            assertEquals(VAN, offline.getLongExtra("deviceIdExtra", 0));
            DeviceOfflineDialog dialog = start(DeviceOfflineDialog.class, offline);
            dialog.findViewById(R.id.requirePosition).performClick();
            waitFor("the dialog closed", dialog::isFinishing);
            backEnd.answerCommands(VAN);   // the tracker answered: only the app's own 30 min lock holds the second one back
            // Idling the looper lets the app handle the answered command before the second pass,
            // so only the app's own lock can stop the second request.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two requests must leave exactly one POSITION_INQUIRY among the van's commands.
        assertEquals(1, count(commands(VAN), "\"commandType\":\"POSITION_INQUIRY\""));
    }

    @Test
    public void theRouteRunsFromThePhoneToTheTrackerAndOnToAMapsApp() {
        // The phone's position is set before the detail opens, so the route's first marker can be
        // checked against these coordinates.
        Host.phoneAt(-23.5503, -46.6340);
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        assertFalse(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().hasVisibleItems());   // no watch's commands
        detail.findViewById(R.id.menu_fab_right_route).performClick();
        RouteActivity route = start(RouteActivity.class, Host.nextScreen(detail));
        // The route is ready once a polyline is on the map. Markers are read in the order they
        // were added: the phone first, the tracker second.
        waitFor("the route", () -> !DeviceDetailTest.<Polyline>onMap(route, "polylines").isEmpty());
        List<Marker> markers = DeviceDetailTest.onMap(route, "markers");
        assertEquals(-23.5503, markers.get(0).getPosition().latitude, 1e-9);   // the phone, hidden
        assertEquals(-46.6340, markers.get(0).getPosition().longitude, 1e-9);
        assertFalse(markers.get(0).isVisible());
        assertEquals(-23.5614, markers.get(1).getPosition().latitude, 1e-9);   // the tracker
        assertEquals(-46.6559, markers.get(1).getPosition().longitude, 1e-9);

        route.findViewById(R.id.img_goto_route).performClick();
        // Going to the route starts a chooser for a result, wrapping a geo URI with six decimals,
        // -23.561400,-46.655900 here.
        Intent chooser = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, chooser.getAction());
        assertEquals("geo:-23.561400,-46.655900", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Answering the chooser with a maps app component makes the route screen start navigation
        // itself, with four-decimal coordinates and the package set to that app.
        shadowOf(route).receiveResult(chooser, Activity.RESULT_OK, new Intent().setComponent(
                new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")));
        Intent navigation = shadowOf(route).getNextStartedActivity();
        assertEquals("google.navigation:q=-23.5614, -46.6559", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void theDetailListensToThePhonesLocationOnceHoweverOftenTheRouteIsAskedAndNoMoreOnceLeft() {
        Host.phoneAt(-23.5503, -46.6340);
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        // The shadow location manager exposes the registered listeners, so the test can count
        // them.
        ShadowLocationManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // -1 marks the first pass, which has no earlier count to compare with.
        int listening = -1;
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.menu_fab_right_route).performClick();
            shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
            assertFalse(phone.getLocationUpdateListeners().isEmpty());
            // A second route request must not add listeners: the count stays what the first
            // request left.
            assertTrue(listening < 0 || listening == phone.getLocationUpdateListeners().size());
            listening = phone.getLocationUpdateListeners().size();
        }
        // The controller is removed from screens before being destroyed, so teardown does not
        // destroy the detail a second time; once the detail is destroyed, no listener may remain.
        screens.remove(screens.size() - 1).pause().stop().destroy();   // the user leaves the detail
        assertTrue(phone.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aTrackerWithNoPositionYetHasNoRouteNorAMapsAppToHandItTo() {
        Host.phoneAt(-23.5503, -46.6340);
        DeviceDetailActivity detail = detail("frota@prinerex.com.br", "frota123", "Van 2");   // never reported
        detail.findViewById(R.id.menu_fab_right_route).performClick();
        RouteActivity route = start(RouteActivity.class, Host.nextScreen(detail));
        String noPosition = "Não foi possível calcular a rota, verifique se o device possui posição";
        // The route screen answers a tracker with no position with this alert rather than a route.
        // The test waits until the latest alert contains the text.
        waitFor("the route's alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ContactsTest.shown(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(noPosition));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        route.findViewById(R.id.img_goto_route).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());   // the same alert, and no maps app
    }

    @Test
    public void theWatchCommandsReachTheWatchAndItsChatDialsIt() {
        DeviceDetailActivity detail = detail("ana@prinerex.com.br", "ana123", "Relógio Pedro");
        // Not visible covers both GONE and INVISIBLE; the watch's account has none of these three
        // buttons.
        for (int button : new int[] {R.id.menu_fab_left_history, R.id.menu_fab_center, R.id.menu_fab_right_route}) {
            assertTrue(detail.findViewById(button).getVisibility() != View.VISIBLE);   // Ana has no history, parking or paths
        }
        // The array holds the time of the next report, because the lambda can only change the
        // contents of an effectively final variable. Reporting once a second keeps trying until
        // the app listens.
        long[] next = {0};
        waitFor("the watch's first position over MQTT", () -> {   // it had none: the marker appears
            if (System.currentTimeMillis() > next[0]) {
                backEnd.reportPosition(ContactsTest.PEDRO, -23.5503, -46.6340, 0);
                next[0] = System.currentTimeMillis() + 1000;
            }
            return !DeviceDetailTest.<Marker>onMap(detail, "markers").isEmpty();
        });

        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();   // the watch's menu
        // The watch's menu items appear only after the screen knows the device is a watch, so the
        // test waits for the call item.
        waitFor("the watch's menu", () -> menu.findItem(R.id.action_watch_call) != null);
        assertEquals("Ligar para", String.valueOf(menu.findItem(R.id.action_watch_call).getTitle()));
        menu.performIdentifierAction(R.id.action_watch_call, 0);
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(phone).getView()).setText("11987654321");
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the call asked", () -> detail.getString(R.string.message_success_warning_receive_call).equals(ShadowToast.getTextOfLatestToast()));
        // The command list is the assertion's message, so a failure shows what the back end
        // actually holds.
        assertTrue(commands(ContactsTest.PEDRO), commands(ContactsTest.PEDRO).contains("\"phoneNumber\":\"011987654321\""));

        assertEquals("Ouvir", String.valueOf(menu.findItem(R.id.action_watch_monitor).getTitle()));
        menu.performIdentifierAction(R.id.action_watch_monitor, 0);
        waitFor("the monitor sent", () -> "Comando MONITOR enviado ao rastreador Relógio Pedro".equals(ShadowToast.getTextOfLatestToast()));
        menu.performIdentifierAction(R.id.action_watch_position, 0);
        waitFor("the position asked", () -> detail.getString(R.string.message_command_refresh_sent).equals(ShadowToast.getTextOfLatestToast()));
        menu.performIdentifierAction(R.id.action_watch_alarm, 0);
        // The alarm command must be pending and carry the attribute on set to 1.
        waitFor("the removal alarm on", () -> commands(ContactsTest.PEDRO).contains("\"commandType\":\"WATCH_ALARM_CONTROL\",\"status\":\"PENDING\",\"dateTime\""));
        assertTrue(commands(ContactsTest.PEDRO).contains("\"attributes\":{\"on\":1}"));

        menu.performIdentifierAction(R.id.action_watch_chat, 0);
        // The chat starts through the screen's event handling, so next() waits for the intent
        // instead of reading it at once.
        MessageConversationActivity chat = start(MessageConversationActivity.class, next(detail));
        // A RoboMenuItem with the call item's id is handed straight to the chat's menu handler.
        // The dial intent carries the device's number with the same leading 0.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_call_device));
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:011976540001", dial.getDataString());
    }

    private static Intent next(Activity screen) {
        // The one-slot array carries the intent out of the lambda. The wait ends on the first
        // non-null intent, which is then returned.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = Host.nextScreen(screen)) != null);
        return next[0];
    }
}
