/*
 * Drives the alert settings screens under Robolectric against a back end started anew for every
 * test. Each test logs in as the account that owns its tracker, then reaches a screen through a
 * drawer alert list or through a tracker's settings hub. Helpers open a list entry by its text,
 * read text fields, contact check rows and weekday button tags, and save a form, waiting until it
 * finishes. After each save, the tests read the back end's alert or device row to check the stored
 * values. Most tests then reopen the screen to check that the saved values are shown again. The
 * tests cover battery and speed alerts, the speed-limit steps, the removal and ignition toggles,
 * and the hour checks.
 */
package br.com.prinerex;

import static br.com.prinerex.AccountTest.click;
import static br.com.prinerex.AccountTest.type;
import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.BatteryAlertDetailsActivity;
import br.com.prinerex.ui.activity.BatteryAlertListActivity;
import br.com.prinerex.ui.activity.ContactNewActivity;
import br.com.prinerex.ui.activity.DeviceHomeActivity;
import br.com.prinerex.ui.activity.DeviceRemotionAlertActivity;
import br.com.prinerex.ui.activity.DeviceRemotionAlertIgnitionActivity;
import br.com.prinerex.ui.activity.DeviceSpeedAlertSettingsActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.SpeedAlertDetailsActivity;
import br.com.prinerex.ui.activity.SpeedAlertListActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The alerts: per-alert battery and speed settings from the drawer, a tracker's speed limit, removal and ignition alerts from its settings hub. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Tracker ids shared with SettingsTest; CG160 is also the tracker whose command history
     * AlarmsTest opens.
     */
    static final long STRADA = SettingsTest.STRADA, CG160 = 4785074604081154L, PEDRO = SettingsTest.PEDRO;
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    private static MainActivity main(String login) {
        // The password comes from the login: its part before '@' plus "123", so a login whose
        // local part is ana logs in with ana123.
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, login.substring(0, login.indexOf('@')) + "123");
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The drawer's alert list (battery or speed). */
    private static Activity list(MainActivity main, int item, Class<? extends Activity> type) {
        // Selects the drawer item by calling the activity's handler directly rather than by
        // tapping the menu.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return SettingsTest.next(main, type);
    }

    /** Taps the list's entry with this text; answers the screen it opened. */
    private static <T extends Activity> T open(Activity from, String entry, Class<T> type) {
        ListView items = from.findViewById(R.id.listItems);
        // Clicks every entry whose item equals the text, so the list's items must be the strings
        // themselves.
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.equals(items.getItemAtPosition(i))) shadowOf(items).performItemClick(i);
        }
        T screen = SettingsTest.next(from, type);
        // Gives the opened screen time through Host.settle before handing it back.
        Host.settle(300);
        return screen;
    }

    /** The tracker's settings hub, then one of its entries. */
    private static <T extends Activity> T hub(long device, String entry, Class<T> type) {
        // The hub reads the tracker from the "deviceId" extra.
        return open(Robolectric.buildActivity(DeviceHomeActivity.class, new Intent().putExtra("deviceId", device)).setup().get(), entry, type);
    }

    private JsonObject row(String table, String field, long id) {
        List<JsonObject> rows = Rows.where(backEnd, table, field, id);
        // First matching row, or null when the back end has none.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The alert's contact rows, checked or not ("name:true|..."). */
    private static String contacts(Activity screen) {
        ListView list = screen.findViewById(R.id.listContacts);
        // Turns the adapter's items into child views, so getChildAt has rows to read.
        shadowOf(list).populateItems();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes "title:checked|", for example "Escola:false|".
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.textItemTitle)).getText()).append(':')
                    .append(((CompoundButton) list.getChildAt(i).findViewById(R.id.checkItem)).isChecked()).append('|');
        }
        return rows.toString();
    }

    private static void tapContact(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.listContacts);
        shadowOf(list).populateItems();
        // Clicking a row toggles its check, as the assertions after each tap show.
        list.getChildAt(row).performClick();
    }

    private static String days(Activity screen) {
        StringBuilder tags = new StringBuilder();
        // The day buttons' tags, Sunday first; "0100010" means only Monday and Friday are on.
        for (int day : new int[] {R.id.btnDom, R.id.btnSeg, R.id.btnTer, R.id.btnQua, R.id.btnQui, R.id.btnSex, R.id.btnSab}) {
            tags.append(screen.findViewById(day).getTag());
        }
        return tags.toString();
    }

    private static void save(Activity screen, int button) {
        click(screen, button);
        // The screen finishes only after a successful save, so the wait also proves the save.
        waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void aWatchsBatteryAlertIsCreatedReadBackAndEditedWithItsHoursDaysAndContacts() {
        MainActivity main = main(SettingsTest.ANA);
        ContactsTest.openContacts();   // the phone book, which the phone keeps once seen
        Activity list = list(main, R.id.mnu_battery, BatteryAlertListActivity.class);
        BatteryAlertDetailsActivity battery = open(list, "Relógio Pedro", BatteryAlertDetailsActivity.class);
        assertEquals("Avisar com bateria abaixo de 45%", text(battery, R.id.textSeek));   // none yet: the default
        assertEquals(List.of(), MaintenanceTest.alerts());   // the form, without an error
        ((CheckBox) battery.findViewById(R.id.checkBox)).setChecked(false);
        // Hours are typed as four digits, hhmm.
        type(battery, R.id.startHour, "0730");
        type(battery, R.id.endHour, "2000");
        click(battery, R.id.btnSeg);
        click(battery, R.id.btnSex);
        assertEquals("Escola:false|Vovó Rosa:false|", contacts(battery));
        // Row 1 is Vovó Rosa, checked by this tap.
        tapContact(battery, 1);
        save(battery, R.id.alertBatterySave);
        JsonObject alert = row("battery-alarms", "device", PEDRO);
        assertEquals(45, alert.get("amount").getAsInt());   // the level shown, not 0
        // Times are stored with the typed hour and minute on the epoch day.
        assertEquals("1970-01-01T07:30:00", alert.get("startTime").getAsString());
        assertEquals("1970-01-01T20:00:00", alert.get("finishTime").getAsString());
        // The contacts array holds the id of the one checked contact.
        assertEquals("[30]", alert.get("contacts").toString());

        // Reopening reads the alert back from the back end.
        battery = open(list, "Relógio Pedro", BatteryAlertDetailsActivity.class);
        assertEquals("0100010", days(battery));
        assertEquals("07:30-20:00", text(battery, R.id.startHour) + "-" + text(battery, R.id.endHour));
        assertEquals("Escola:false|Vovó Rosa:true|", contacts(battery));
        ((SeekBar) battery.findViewById(R.id.seekBarLevel)).setProgress(20);
        ((CheckBox) battery.findViewById(R.id.checkBox)).setChecked(true);
        // Friday tapped again turns off, leaving only Monday.
        click(battery, R.id.btnSex);
        // Tapping Vovó Rosa again unchecks her, leaving no contacts.
        tapContact(battery, 1);
        save(battery, R.id.alertBatterySave);
        alert = row("battery-alarms", "device", PEDRO);
        assertEquals(20, alert.get("amount").getAsInt());
        assertTrue(alert.get("allDay").getAsBoolean());
        assertFalse(alert.get("friday").getAsBoolean());
        assertEquals("[]", alert.get("contacts").toString());

        battery = open(list, "Relógio Pedro", BatteryAlertDetailsActivity.class);
        assertEquals("Avisar com bateria abaixo de 20%", text(battery, R.id.textSeek));
        assertTrue(((CheckBox) battery.findViewById(R.id.checkBox)).isChecked());
        assertEquals("0100000", days(battery));
    }

    /** A contact added from an alert's screen joins its list, and the contacts already checked stay checked. */
    @Test
    public void aContactAddedFromAnAlertKeepsTheContactsAlreadyChecked() {
        MainActivity main = main(SettingsTest.ANA);
        ContactsTest.openContacts();
        BatteryAlertDetailsActivity battery = open(list(main, R.id.mnu_battery, BatteryAlertListActivity.class), "Relógio Pedro", BatteryAlertDetailsActivity.class);
        // Checks Vovó Rosa before the new contact is added.
        tapContact(battery, 1);
        addContact(battery, "Tia Carla", "11977776666");
        assertEquals("Escola:false|Tia Carla:false|Vovó Rosa:true|", contacts(battery));
        // The speed alert keeps its own checks: none of the battery alert's checks carry over.
        SpeedAlertDetailsActivity speed = open(list(main, R.id.mnu_speed, SpeedAlertListActivity.class), "Relógio Pedro", SpeedAlertDetailsActivity.class);
        tapContact(speed, 0);
        addContact(speed, "Tio Rui", "11966665555");
        assertEquals("Escola:true|Tia Carla:false|Tio Rui:false|Vovó Rosa:false|", contacts(speed));
    }

    /** The new-contact form the screen opens, filled and saved; its answer goes back to the screen. */
    private static void addContact(Activity screen, String name, String number) {
        // The add-contact row opens the new-contact form. Host.nextScreen yields that form's
        // intent, and receiveResult hands the form's result back to the alert screen as if the
        // form had returned.
        click(screen, R.id.linearAddContact);
        Intent next = Host.nextScreen(screen);
        ContactNewActivity form = Robolectric.buildActivity(ContactNewActivity.class, next).setup().get();
        ContactsTest.fill(form, name, true, number);
        waitFor("the form to close", form::isFinishing);
        shadowOf(screen).receiveResult(next, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void aTrackersSpeedAlertIsReadFromTheStandInAndChanged() {
        // The Strada's speed alert as the back end holds it: 110 km/h, Monday to Friday, 06:00 to
        // 22:00.
        Activity list = list(main(SessionTest.LOGIN), R.id.mnu_speed, SpeedAlertListActivity.class);
        SpeedAlertDetailsActivity speed = open(list, "Fiat Strada", SpeedAlertDetailsActivity.class);
        assertEquals("Avisar acima de 110 km/h", text(speed, R.id.textSeek));
        assertEquals("0111110", days(speed));
        assertEquals("06:00-22:00", text(speed, R.id.startHour) + "-" + text(speed, R.id.endHour));
        ((SeekBar) speed.findViewById(R.id.seekBarLevel)).setProgress(80);
        // Turns Saturday on as well.
        click(speed, R.id.btnSab);
        save(speed, R.id.alertSpeedSave);
        JsonObject alert = row("speed-alarms", "device", STRADA);
        assertEquals(80, alert.get("amount").getAsInt());
        assertTrue(alert.get("saturday").getAsBoolean());

        speed = open(list, "Fiat Strada", SpeedAlertDetailsActivity.class);
        assertEquals("Avisar acima de 80 km/h", text(speed, R.id.textSeek));
        assertEquals("0111111", days(speed));
    }

    /** The tracker goes above its speed alert: the stand-in's alarm reaches the bell, only on the alert's days and at its hours. */
    @Test
    public void aSpeedAboveTheAlertOnItsDayAndHoursReachesTheBell() {
        TextView bell = main(SessionTest.LOGIN).findViewById(R.id.textNotification);
        String before = bell.getText().toString();
        int alarms = Rows.where(backEnd, "alarms", "type", "SPEED").size();
        JsonObject alert = row("speed-alarms", "device", STRADA);   // above 110 km/h
        // Calendar counts Sunday as 1, so the index subtracts one: a Tuesday (3) picks "tuesday".
        String today = new String[] {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        // These edits change the back end's row in place, so the following position reports are
        // checked against them.
        alert.addProperty(today, false);
        alert.addProperty("allDay", true);
        backEnd.reportPosition(STRADA, -23.5, -46.6, 130);   // not on this day
        alert.addProperty(today, true);
        alert.addProperty("allDay", false);
        // Picks a window that excludes the current hour: before noon the window is the afternoon,
        // otherwise it is the morning.
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        alert.addProperty("startTime", morning ? "1970-01-01T12:00:00" : "1970-01-01T00:00:00");
        alert.addProperty("finishTime", morning ? "1970-01-01T23:59:59" : "1970-01-01T11:59:59");
        backEnd.reportPosition(STRADA, -23.5, -46.6, 130);   // not at this hour
        // All-day again, so the next reports are judged only by day and speed.
        alert.addProperty("allDay", true);
        long[] next = {0};
        waitFor("the app to listen", () -> {
            if (System.currentTimeMillis() > next[0]) {   // below the limit, each second until a position arrives
                backEnd.reportPosition(STRADA, -23.5, -46.6, 110);
                next[0] = System.currentTimeMillis() + 1000;
            }
            return DeviceDao.getInstance().findOne(STRADA).getLatitude() == -23.5;
        });
        // None of the reports so far created a SPEED alarm.
        assertEquals(alarms, Rows.where(backEnd, "alarms", "type", "SPEED").size());
        backEnd.reportPosition(STRADA, -23.5, -46.6, 130);
        // Read right after the report with no wait: the 130 km/h position adds exactly one SPEED
        // alarm.
        assertEquals(alarms + 1, Rows.where(backEnd, "alarms", "type", "SPEED").size());
        // The new alarm reaches the app and raises the bell by one.
        waitFor("the bell's count", () -> bell.getText().toString().equals(String.valueOf(Integer.parseInt(before) + 1)));
    }

    @Test
    public void eachSpeedLimitTheScreenOffersIsSavedAndShownAgain() {
        main(SessionTest.LOGIN);
        // Parallel to limits: 0 means no step button, with the switch off, which the back end
        // stores as 9999.
        int[] buttons = {R.id.btnSpeed60, R.id.btnSpeed80, R.id.btnSpeed100, R.id.btnSpeed120, 0};
        int[] limits = {60, 80, 100, 120, 9999};
        for (int i = 0; i < limits.length; i++) {
            DeviceSpeedAlertSettingsActivity screen = hub(STRADA, "Alerta de velocidade", DeviceSpeedAlertSettingsActivity.class);
            ((CompoundButton) screen.findViewById(R.id.mSwitch)).setChecked(buttons[i] != 0);
            if (buttons[i] != 0) click(screen, buttons[i]);
            limit(screen);
            assertEquals(limits[i], row("devices", "id", STRADA).get("speedLimit").getAsInt());
            assertEquals("Alerta de velocidade salvo com sucesso", ShadowToast.getTextOfLatestToast());

            screen = hub(STRADA, "Alerta de velocidade", DeviceSpeedAlertSettingsActivity.class);   // shown again: saved as it is
            // Reopened, the switch and limit are shown as saved, and saving again leaves the limit
            // unchanged.
            assertEquals(buttons[i] != 0, ((CompoundButton) screen.findViewById(R.id.mSwitch)).isChecked());
            limit(screen);
            assertEquals(limits[i], row("devices", "id", STRADA).get("speedLimit").getAsInt());
        }
    }

    private static void limit(Activity screen) {
        // Idles first, so the screen has settled before its save menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void aLimitSetElsewhereBeyondTheStepsShowsTheNearestStep() {
        // Limits outside the steps: 40 is below the lowest step and 150 above the highest, so
        // saving unchanged stores 60 and 120.
        row("devices", "id", STRADA).addProperty("speedLimit", 40);
        row("devices", "id", CG160).addProperty("speedLimit", 150);
        main(SessionTest.LOGIN);
        limit(hub(STRADA, "Alerta de velocidade", DeviceSpeedAlertSettingsActivity.class));
        limit(hub(CG160, "Alerta de velocidade", DeviceSpeedAlertSettingsActivity.class));
        assertEquals(60, row("devices", "id", STRADA).get("speedLimit").getAsInt());
        assertEquals(120, row("devices", "id", CG160).get("speedLimit").getAsInt());
    }

    @Test
    public void theWatchRemovedAlertIsTurnedOffAndOnAgain() {
        main(SettingsTest.ANA);
        // The watch's removal alert starts on, so it is turned off first, then on.
        for (boolean on : new boolean[] {false, true}) {
            DeviceRemotionAlertActivity screen = hub(PEDRO, "Alerta de remoção do relógio", DeviceRemotionAlertActivity.class);
            CompoundButton remotion = screen.findViewById(R.id.remotionOnOff);
            assertEquals(!on, remotion.isChecked());
            remotion.setChecked(on);
            save(screen, R.id.finishButton);
            assertEquals("Comando enviado com sucesso!", ShadowToast.getTextOfLatestToast());
            // The device stores the flag as 1 or 0.
            assertEquals(on ? 1 : 0, row("devices", "id", PEDRO).get("watchAlarmControl").getAsInt());
            List<JsonObject> commands = Rows.where(backEnd, "commands", "commandType", "WATCH_ALARM_CONTROL");
            // The latest WATCH_ALARM_CONTROL command carries the same flag in its attributes.
            assertEquals("{\"on\":" + (on ? 1 : 0) + "}", commands.get(commands.size() - 1).get("attributes").toString());
        }
        // Reopened after the loop, the toggle shows on.
        assertTrue(((CompoundButton) hub(PEDRO, "Alerta de remoção do relógio", DeviceRemotionAlertActivity.class)
                .findViewById(R.id.remotionOnOff)).isChecked());
    }

    @Test
    public void theIgnitionAlertIsTurnedOffAndOnAgain() {
        main(SessionTest.LOGIN);
        // Ignition starts on too; the device stores it as a boolean.
        for (boolean on : new boolean[] {false, true}) {
            DeviceRemotionAlertIgnitionActivity screen = hub(STRADA, "Alerta de ignição", DeviceRemotionAlertIgnitionActivity.class);
            CompoundButton ignition = screen.findViewById(R.id.environmentOnOff);
            assertEquals(!on, ignition.isChecked());
            ignition.setChecked(on);
            save(screen, R.id.finishEnvironmentButton);
            assertEquals("Atualização feita com sucesso!", ShadowToast.getTextOfLatestToast());
            assertEquals(on, row("devices", "id", STRADA).get("sendAlarmIgnition").getAsBoolean());
        }
        assertTrue(((CompoundButton) hub(STRADA, "Alerta de ignição", DeviceRemotionAlertIgnitionActivity.class)
                .findViewById(R.id.environmentOnOff)).isChecked());
    }

    /** Unless "all day": both times of 4 digits, a real hour and minute, the start not after the end; nothing is sent otherwise. */
    @Test
    public void theAlertsHoursMustBeRealTimesInOrder() {
        Activity list = list(main(SessionTest.LOGIN), R.id.mnu_battery, BatteryAlertListActivity.class);
        BatteryAlertDetailsActivity battery = open(list, "Fiat Strada", BatteryAlertDetailsActivity.class);
        ((CheckBox) battery.findViewById(R.id.checkBox)).setChecked(false);
        // Each window is rejected for a different reason: the end comes before the start, 2400 is
        // not a real hour, 0860 has minute 60, and 080 has only three digits.
        for (String[] window : new String[][] {{"0800", "0759"}, {"2400", "2400"}, {"0860", "0900"}, {"080", "0900"}}) {
            type(battery, R.id.startHour, window[0]);
            type(battery, R.id.endHour, window[1]);
            click(battery, R.id.alertBatterySave);
            assertEquals(battery.getString(R.string.message_error_battery_dates), ShadowToast.getTextOfLatestToast());
            // The screen stays open, since nothing was sent.
            assertFalse(battery.isFinishing());
        }
        click(battery, R.id.btnDom);
        click(battery, R.id.btnDom);   // a day tapped twice is off again
        type(battery, R.id.startHour, "0800");
        // An equal start and end is accepted.
        type(battery, R.id.endHour, "0800");
        save(battery, R.id.alertBatterySave);
        JsonObject alert = row("battery-alarms", "device", STRADA);
        assertEquals("1970-01-01T08:00:00", alert.get("finishTime").getAsString());
        assertFalse(alert.get("sunday").getAsBoolean());
    }
}
