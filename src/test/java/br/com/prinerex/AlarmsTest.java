/*
 * Drives the app under Robolectric against a back end started anew for every test, and checks
 * three things: the alarm list behind the bell, the safety-area sound chosen in the drawer, and a
 * tracker's command history. Most tests log in through the login screen and then build
 * MainActivity from the intent that login produced. Asynchronous results are awaited with
 * Host.waitFor, which polls a condition. The main looper is idled where clicks or views need a
 * frame. Each test then asserts both what the screens show and the rows left in the back end, read
 * back through Rows.where.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EventService;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.AlarmActivity;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.HistoricCommandsActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.material.navigation.NavigationView;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarms behind the bell, the safety-area alert sound (and a tracker opened after it), a tracker's command history. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Id of the users row that the login's account maps to; the alarm and parameter assertions
     * filter the back end's rows by it.
     */
    private static final long DEMO = 5629499534213120L;
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        // A new back end for every test, so rows that a test edits before calling main() are what
        // the app reads at login, and no edits leak into the next test.
        backEnd = Host.startBackEnd();
        // The MQTT service binding is installed on the application after the back end starts, so
        // the app's MQTT client has a binding when the screens start it.
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        // Runs main-thread work still queued while the back end can still answer it.
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    private static MainActivity main() {
        // Logs in with SessionTest's account; the returned intent carries what MainActivity needs
        // to open with a session.
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void theBellListsTheAlarmsThatCameOverMqttMarksThemReadAndDeletesThem() {
        MainActivity main = main();
        TextView bell = main.findViewById(R.id.textNotification);
        // Before anything arrives over MQTT, the bell counts the one unread alarm that the login's
        // fetch returned.
        waitFor("the unread alarm the login fetched", () -> "1".equals(bell.getText().toString()));
        // A one-element array so the lambda can move the next report time forward.
        long[] next = {0};
        waitFor("the app listening", () -> {
            if (System.currentTimeMillis() > next[0]) {   // the tracker reports each second, as soon as the app listens
                backEnd.reportPosition(MainScreenTest.STRADA, -23.5, -46.6, 42);
                next[0] = System.currentTimeMillis() + 1000;
            }
            // A position lands in the local DeviceDao only once the app is subscribed, so a
            // latitude of -23.5 proves the app is listening.
            return DeviceDao.getInstance().findOne(MainScreenTest.STRADA).getLatitude() == -23.5;
        });
        // Raised only after the app is listening, so this single alarm is enough to take the bell
        // from 1 to 2.
        backEnd.raiseAlarm(MainScreenTest.STRADA, "SPEED");
        waitFor("an alarm over MQTT on the bell", () -> "2".equals(bell.getText().toString()));

        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        main.findViewById(R.id.viewNotification).performClick();
        // SettingsTest.next gives the activity that the click started.
        AlarmActivity alarms = SettingsTest.next(main, AlarmActivity.class);
        ListView list = alarms.findViewById(R.id.listItems);
        assertEquals(2, list.getCount());
        // Each list item's text begins with the tracker's name and a newline.
        assertTrue(String.valueOf(list.getItemAtPosition(0)).startsWith("Fiat Strada\n"));
        // Opening the list marks the alarms read at the back end. The bell hides only when those
        // read alarms come back over MQTT, so this wait also proves the round trip.
        waitFor("the bell cleared as the read alarms come back over MQTT", () -> bell.getVisibility() == View.GONE);
        // Checks every alarm row of the user, the seeded read one included.
        assertTrue(Rows.where(backEnd, "alarms", "user", DEMO).stream().allMatch(a -> a.get("read").getAsBoolean()));

        // The delete action removes only the alarms the list holds.
        shadowOf(alarms).clickMenuItem(R.id.action_delete);
        waitFor("the empty list", () -> alarms.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
        assertEquals(1, Rows.where(backEnd, "alarms", "user", DEMO).size());   // the seeded read one, never fetched
    }

    @Test
    public void theSafetyAreaSoundChosenInTheDrawerIsSavedAtTheBackEndAndRingsOnTheChannels() {
        MainActivity main = main();
        // Waits for the stored parameters so the dialog opens with the stored choice checked.
        waitFor("the user's parameters", () -> PreferenceManagement.getInstance().getUserParameters() != null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_notification_security_area, 0);
        AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, sounds.getListView().getCheckedItemPosition());   // "Normal" is none of the four
        // Item 2 is the siren; the positive button saves it.
        shadowOf(sounds.getListView()).performItemClick(2);
        sounds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The urgent channel exists again only after the channels are rebuilt with the new sound.
        waitFor("the channels rebuilt", () -> notifications.getNotificationChannel("com.br.prinerex.urgent") != null);
        // The app's urgent channel and the FCM fallback channel must carry the same raw-resource
        // sound URI.
        for (String channel : new String[] {"com.br.prinerex.urgent", "fcm_fallback_notification_channel"}) {
            assertEquals("android.resource://br.com.prinerex/raw/siren_alert_m", notifications.getNotificationChannel(channel).getSound().toString());
        }
        // The parameters column holds a JSON string naming the chosen sound, not a nested object.
        assertEquals("{\"audioNotification\":\"Alerta Siren\"}", Rows.where(backEnd, "users", "id", DEMO).get(0).get("parameters").getAsString());
        assertEquals("Alerta de notificação atualizado com sucesso.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutParametersSavesTheSafetyAreaSound() {
        // With the field gone before login, the app starts with no parameters to merge the sound
        // into.
        Rows.where(backEnd, "users", "id", DEMO).get(0).remove("parameters");
        MainActivity main = main();
        // The parameters never arrive in this case, so the test waits for the app's requests to be
        // answered instead.
        waitFor("the app's requests answered", Host::answered);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_notification_security_area, 0);
        AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sounds.getListView()).performItemClick(2);
        sounds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The back end's row gains a parameters field only once the save has gone through.
        waitFor("the saved sound", () -> Rows.where(backEnd, "users", "id", DEMO).get(0).has("parameters"));
        assertEquals("{\"audioNotification\":\"Alerta Siren\"}", Rows.where(backEnd, "users", "id", DEMO).get(0).get("parameters").getAsString());
    }

    @Test
    public void afterTheUserChangesLiveATrackerOpensWithTheBrandsThresholds() {
        MainActivity main = main();
        // The user change reaches the app only over MQTT, so the test first waits until the back
        // end sees a subscription for this user id.
        waitFor("the app listening", () -> backEnd.listening(PreferenceManagement.getInstance().getUserId()));
        waitFor("the user's parameters", () -> PreferenceManagement.getInstance().getUserParameters() != null);
        List<Object> users = new ArrayList<>();
        // An RxBus subscriber that collects each User record carried by a create/update/delete
        // event. It is registered only while the dialog saves.
        Object listener = new Object() {
            @Subscribe
            public void changed(CUDEvent<?> event) {
                if (event.getRecord() instanceof User) users.add(event.getRecord());
            }
        };
        EventService.getInstance().register(listener);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_notification_security_area, 0);
        AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
        // Any other sound will do; item 1 here.
        shadowOf(sounds.getListView()).performItemClick(1);
        sounds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the changed user over MQTT", () -> !users.isEmpty());
        // Unregistered so the listener outlives neither the wait nor the test.
        EventService.getInstance().unregister(listener);

        // Opens the detail screen with the intent that tapping the tracker in the main screen
        // builds.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, DeviceDetailTest.tap(main, "Fiat Strada")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the status timer's ticks
        assertEquals(Integer.valueOf(10), UserDao.getInstance().findFirst().getMinTimeCommunication());   // the brand's, from the login
        detail.findViewById(R.id.textDeviceStatus).performClick();   // online (2 min < 10): no offline dialog
        assertNull(Host.nextScreen(detail));
    }

    /** The day of the stand-in's command, as the history shows it. */
    private String day(long command) {
        // Takes the command row's dateTime, which LocalDateTime.parse needs in ISO form, and
        // renders its day as dd/MM/yyyy, matching the history's day column.
        String sent = Rows.where(backEnd, "commands", "id", command).get(0).get("dateTime").getAsString();
        return LocalDateTime.parse(sent).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The tracker's command history, once its rows are in. */
    private static View history() {
        HistoricCommandsActivity history = Robolectric.buildActivity(HistoricCommandsActivity.class,
                new Intent().putExtra(HistoricCommandsActivity.DEVICE_EXTRA_ID, AlertsTest.CG160)).setup().get();
        View rows = history.findViewById(R.id.reportView);
        // reportView turns visible once the command list has loaded.
        waitFor("the commands", () -> rows.getVisibility() == View.VISIBLE);
        // Idles so the rows are laid out before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    @Test
    public void theCommandHistoryShowsTheTrackersCommandsNewestFirstWithTheirDaysAndStatuses() {
        // Logs in only for the session; the history request fails without it, as the last test
        // shows.
        main();
        // Command 71 comes before 70, and each row gives command, status, channel and day;
        // MaintenanceTest.texts ends every text with "|".
        assertEquals("Comando: POSITION_INQUIRY|Status: Aguardando|GPRS|" + day(71) + "|Comando: RELAY,1#|Status: Enviado|SMS|" + day(70) + "|",
                MaintenanceTest.texts(history()));
    }

    /** A command given no status yet, or dated in another form, is listed with its own texts (no crash, no blank row). */
    @Test
    public void aCommandWithoutAStatusOrWithAnotherDateFormIsListedWithItsOwnTexts() {
        // Without a status, the row still shows the same status text as before.
        Rows.where(backEnd, "commands", "id", 71).get(0).remove("status");
        // A dateTime that is not ISO, so day(70) cannot be used below and the row's day field
        // comes out empty.
        Rows.where(backEnd, "commands", "id", 70).get(0).addProperty("dateTime", "19/12/2026 10:00");
        main();
        assertEquals("Comando: POSITION_INQUIRY|Status: Aguardando|GPRS|" + day(71) + "|Comando: RELAY,1#|Status: Enviado|SMS||",
                MaintenanceTest.texts(history()));
    }

    @Test
    public void aCommandHistoryThatCannotLoadSaysSo() {
        // No main() call here, so the request goes out with no session.
        Robolectric.buildActivity(HistoricCommandsActivity.class, new Intent().putExtra(HistoricCommandsActivity.DEVICE_EXTRA_ID, AlertsTest.CG160)).setup();
        waitFor("the alert", () -> MaintenanceTest.alerts().contains("Não foi possível carregar a lista de comandos"));   // no session: 403
    }
}
