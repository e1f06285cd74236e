/*
 * Tests the settings screens reached from the drawer, the profile header and a tracker's settings
 * hub, each against a back end started per test. Helpers log in, follow the screen an activity
 * starts (next), pick an entry in a tracker's hub list (hub), save through the menu and wait for
 * the screen to close (save), and read back rows or queued commands to check what each screen
 * sent. Each test checks some mix of the back end's rows, the local DAOs and what the screens
 * show.
 */
package br.com.prinerex;

import static br.com.prinerex.AccountTest.click;
import static br.com.prinerex.AccountTest.type;
import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.presenter.MainPresenter;
import br.com.prinerex.ui.activity.AccountLogoutActivity;
import br.com.prinerex.ui.activity.DebugActivity;
import br.com.prinerex.ui.activity.DeviceHomeActivity;
import br.com.prinerex.ui.activity.DeviceIntervalActivity;
import br.com.prinerex.ui.activity.DeviceRemoveActivity;
import br.com.prinerex.ui.activity.DeviceSettingsActivity;
import br.com.prinerex.ui.activity.DeviceSettingsVehicleActivity;
import br.com.prinerex.ui.activity.DeviceSettingsWatchActivity;
import br.com.prinerex.ui.activity.DeviceShutDownActivity;
import br.com.prinerex.ui.activity.EnvironmentActivity;
import br.com.prinerex.ui.activity.ImageCropActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.MainSettingsActivity;
import br.com.prinerex.ui.activity.TimeZoneActivity;
import br.com.prinerex.ui.activity.UserSettingsActivity;
import br.com.prinerex.ui.activity.userPhoneEdit.PhoneUpdateActivity;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens (profile, phone, a tracker's settings hub, time zone, environment, options, debug). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Ids of rows in the back end's data, for the users and trackers the tests log in as or edit;
     * they are matched against the id column of those rows.
     */
    static final long DEMO = 5629499534213120L, ANA_ID = 5629499534213122L, STRADA = 4785074604081152L,
            PEDRO = 4785074604083001L, LIA = 4785074604083002L;
    static final String ANA = "ana@prinerex.com.br";
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        // Idling the main looper first runs any work still posted while the back end is still
        // there to answer it.
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    /**
     * Logs in through the form, builds the main screen from the intent that login started, and
     * settles so its first loads finish before the caller uses it.
     */
    private static MainActivity main(String login, String password) {
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.settle(1500);
        return main;
    }

    /** The screen the activity started, of this type, set up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = Host.nextScreen(from)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * First row of the table whose id column equals the given id.
     */
    private JsonObject row(String table, long id) {
        return Rows.where(backEnd, table, "id", id).get(0);
    }

    @Test
    public void theProfileOpenedFromTheDrawerHeaderIsSavedWithItsPhotoAndShownInTheHeader() throws IOException {
        MainActivity main = main(SessionTest.LOGIN, SessionTest.PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The profile opens from the header's image, not from a menu item.
        drawer.getHeaderView(0).findViewById(R.id.imageView).performClick();
        UserSettingsActivity settings = next(main, UserSettingsActivity.class);
        assertEquals(SessionTest.LOGIN, text(settings, R.id.editTextEmail));
        assertEquals("12/04/1985", text(settings, R.id.editTextBirthday));

        // The photo is uploaded as soon as the crop result arrives, before save, so its presence
        // on the user row is polled for.
        click(settings, R.id.imageProfile);
        File cropped = new File(settings.getCacheDir(), "cropped.png");
        ImageCropTest.photo(cropped);
        shadowOf(settings).receiveResult(Host.nextScreen(settings), Activity.RESULT_OK,
                new Intent().putExtra(ImageCropActivity.EXTRA_UPLOADED_FILE_PATH, cropped.getPath()));
        waitFor("the photo at the stand-in", () -> row("users", DEMO).has("profileDownload"));

        type(settings, R.id.editTextNome, "Demo Silva");
        type(settings, R.id.editTextCpf, "52998224725");
        // Digits are typed without separators; the CPF field shows them with dots and a dash while
        // the back end receives only the digits.
        type(settings, R.id.editTextBirthday, "01021990");
        assertEquals("529.982.247-25", text(settings, R.id.editTextCpf));
        click(settings, R.id.saveButton);
        waitFor("the screen to close", settings::isFinishing);
        assertEquals("Dados atualizados com sucesso", ShadowToast.getTextOfLatestToast());
        JsonObject user = row("users", DEMO);
        assertEquals("Demo Silva", user.get("name").getAsString());
        assertEquals("52998224725", user.get("cpfCnpj").getAsString());
        // The birthday is stored as an ISO date-time at midnight, with the day and month taken in
        // the typed ddMMyyyy order.
        assertEquals("1990-02-01T00:00:00", user.get("birthDate").getAsString());
        // The drawer header shows the new name without reopening the main screen, and the local
        // user row holds it too.
        assertEquals("Demo Silva", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userName)).getText().toString());
        assertEquals("Demo Silva", UserDao.getInstance().findFirst().getName());
    }

    /** The profile, once the main screen has stored the user's mobile. */
    private static UserSettingsActivity profile() {
        // The profile screen is built only after the wait and without an intent, so the local user
        // it reads already has a mobile number.
        main(SessionTest.LOGIN, SessionTest.PASSWORD);
        waitFor("the user's mobile", () -> UserDao.getInstance().findFirst().getMobile() != null);
        return Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a field without an error fails
     * assertEquals instead of throwing.
     */
    private static String error(Activity screen, int field) {
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    @Test
    public void theProfileRefusesAWrongCpfAndABirthdayThatIsNoDateOrInTheFuture() {
        UserSettingsActivity settings = profile();
        type(settings, R.id.editTextCpf, "52998224724");   // a wrong check digit
        click(settings, R.id.saveButton);
        assertEquals(settings.getString(R.string.msg_cpf_invalid), error(settings, R.id.editTextCpf));
        type(settings, R.id.editTextCpf, "");   // none is allowed
        // One date names a day its month lacks and the other lies in the future; both get the same
        // message.
        for (String date : new String[]{"31022000", "01012099"}) {
            type(settings, R.id.editTextBirthday, date);
            click(settings, R.id.saveButton);
            assertEquals("Data inválida", error(settings, R.id.editTextBirthday));
        }
        // Settling gives any request time to go out; none may, so the screen stays open and the
        // stored user still has no birth date.
        Host.settle(300);
        assertFalse(settings.isFinishing());
        assertFalse(row("users", DEMO).has("birthDate"));
    }

    @Test
    public void aNewPhoneNumberIsTakenOnlyWithTheSmsCodeAndSavedWithTheProfile() {
        UserSettingsActivity settings = profile();
        click(settings, R.id.editTextTelefone);
        PhoneUpdateActivity phone = next(settings, PhoneUpdateActivity.class);
        type(phone, R.id.editTextTelefone, "11912345678");
        click(phone, R.id.finishButton);
        // The SMS is polled for as a back-end row for the new number; the code is the message's
        // last five characters.
        waitFor("the SMS", () -> !Rows.where(backEnd, "smsMessages", "number", 11912345678L).isEmpty());
        waitFor("the code field", () -> phone.findViewById(R.id.smsCode).isShown());
        String sms = Rows.where(backEnd, "smsMessages", "number", 11912345678L).get(0).get("message").getAsString();
        String code = sms.substring(sms.length() - 5);

        // The wrong code differs only in its first digit: a 9 becomes 0 and anything else becomes
        // 9, so it never equals the real code; 48213 would be typed as 98213.
        type(phone, R.id.smsCode, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(phone, R.id.confirmCodeButton);
        assertEquals(phone.getString(R.string.message_error_register_account_confirm_phone_code), error(phone, R.id.smsCode));
        assertFalse(phone.isFinishing());
        type(phone, R.id.smsCode, code);
        click(phone, R.id.confirmCodeButton);
        assertTrue(phone.isFinishing());
        // The phone screen's result is passed back by hand; the intent only names
        // PhoneUpdateActivity, which is what pairs it with the profile's pending request.
        shadowOf(settings).receiveResult(new Intent(settings, PhoneUpdateActivity.class), shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        // The number comes back formatted on the profile but is saved as digits once the profile
        // itself is saved.
        assertEquals("(11)91234-5678", text(settings, R.id.editTextTelefone));
        click(settings, R.id.saveButton);
        waitFor("the screen to close", settings::isFinishing);
        assertEquals(11912345678L, row("users", DEMO).get("mobile").getAsLong());
    }

    /** A tracker's settings hub (from the detail screen's context menu), then one of its entries. */
    private static <T extends Activity> T hub(String login, long device, String entry, Class<T> type) {
        // The password is the login's part before the "@" plus "123", so a login x@y uses x123.
        // The intent the login started is not used: the tracker's home screen is built directly
        // with the device id as its extra.
        SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, login.substring(0, login.indexOf('@')) + "123");
        DeviceHomeActivity home = Robolectric.buildActivity(DeviceHomeActivity.class, new Intent().putExtra("deviceId", device)).setup().get();
        ListView items = home.findViewById(R.id.listItems);
        for (int i = 0; i < items.getCount(); i++) {
            // Every position whose item equals the entry text is clicked; the loop does not stop
            // at the first match.
            if (entry.equals(items.getItemAtPosition(i))) shadowOf(items).performItemClick(i);
        }
        return next(home, type);
    }

    private static void save(Activity screen) {
        // Idling first lets the screen finish what it posted while loading, then the menu save
        // runs and the screen is expected to finish.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        waitFor("the screen to close", screen::isFinishing);
    }

    /**
     * The device's command rows filtered by commandType, kept in the order Rows.where returns
     * them.
     */
    private List<JsonObject> commands(long device, String type) {
        List<JsonObject> commands = new ArrayList<>();
        for (JsonObject command : Rows.where(backEnd, "commands", "deviceId", device)) {
            if (type.equals(command.get("commandType").getAsString())) commands.add(command);
        }
        return commands;
    }

    @Test
    public void theHubsGeneralSettingsSaveTheWearerAndSendTheNewInterval() {
        DeviceSettingsActivity settings = hub(ANA, PEDRO, "Configurações gerais", DeviceSettingsActivity.class);
        waitFor("the wearer", () -> text(settings, R.id.editPersonName).equals("Relógio Pedro"));
        // The wearer's weight comes from the device row, loaded with the name.
        assertEquals("30", text(settings, R.id.editPeso));
        type(settings, R.id.editPersonName, "Pedro Lima");
        click(settings, R.id.radio3);
        save(settings);
        assertEquals("Salvo com Sucesso", ShadowToast.getTextOfLatestToast());
        JsonObject watch = row("devices", PEDRO);
        assertEquals("Pedro Lima", watch.getAsJsonObject("personDevice").get("name").getAsString());
        assertEquals(1800, watch.get("interval").getAsInt());   // 30 minutes, in seconds
        // A changed interval is also queued as a pending command, alongside the new value in the
        // device row.
        assertEquals("PENDING", commands(PEDRO, "INTERVAL").get(0).get("status").getAsString());
        // The local device copy is renamed too, so the app shows the new name without reloading.
        assertEquals("Pedro Lima", DeviceDao.getInstance().findOne(PEDRO).getName());
    }

    @Test
    public void theVehicleDataNeedAFourDigitYearAndAreSaved() {
        DeviceSettingsVehicleActivity vehicle = hub(SessionTest.LOGIN, STRADA, "Dados do veículo", DeviceSettingsVehicleActivity.class);
        waitFor("the vehicle", () -> text(vehicle, R.id.editLicensePlate).equals("BRA2E19"));
        // A two-digit year is refused on the form at the menu tap, before anything is sent.
        type(vehicle, R.id.editYear, "21");
        shadowOf(vehicle).clickMenuItem(R.id.action_save);
        assertEquals(vehicle.getString(R.string.msg_car_model_year_size_4), error(vehicle, R.id.editYear));
        type(vehicle, R.id.editYear, "2023");
        type(vehicle, R.id.editColor, "Prata");
        save(vehicle);
        JsonObject car = row("devices", STRADA).getAsJsonObject("vehicleDevice");
        assertEquals("2023", car.get("modelYear").getAsString());
        assertEquals("Prata", car.get("color").getAsString());
        // The local copy of the vehicle data is updated as well as the back end's row.
        assertEquals("Prata", DeviceDao.getInstance().findOne(STRADA).getVehicleDevice().getColor());
    }

    @Test
    public void theWearersDataAreSaved() {
        DeviceSettingsWatchActivity watch = hub(ANA, LIA, "Dados do usuário", DeviceSettingsWatchActivity.class);
        waitFor("the wearer", () -> text(watch, R.id.editPersonName).equals("Relógio Lia"));
        assertEquals("21/08/2017", text(watch, R.id.editDataNascimento));
        assertEquals("Feminino", text(watch, R.id.editSexo));
        type(watch, R.id.editPeso, "24");
        type(watch, R.id.editAltura, "118");
        save(watch);
        JsonObject person = row("devices", LIA).getAsJsonObject("personDevice");
        assertEquals(24, person.get("weight").getAsInt());
        assertEquals(118, person.get("height").getAsInt());
        // The gender shown as a word is stored as its single letter.
        assertEquals("F", person.get("gender").getAsString());
    }

    /** A wearer's weight or height left empty is refused on the form, in the hub's general settings and in the wearer's data. */
    @Test
    public void theWearersWeightAndHeightMustBeFilledIn() {
        DeviceSettingsActivity settings = hub(ANA, PEDRO, "Configurações gerais", DeviceSettingsActivity.class);
        waitFor("the wearer", () -> text(settings, R.id.editPersonName).equals("Relógio Pedro"));
        type(settings, R.id.editAltura, "");
        shadowOf(settings).clickMenuItem(R.id.action_save);
        assertEquals(settings.getString(R.string.msg_campo_requerido), error(settings, R.id.editAltura));
        // The second hub is reached with a new login in the same test while the first screen is
        // still alive.
        DeviceSettingsWatchActivity watch = hub(ANA, LIA, "Dados do usuário", DeviceSettingsWatchActivity.class);
        waitFor("the wearer", () -> text(watch, R.id.editPersonName).equals("Relógio Lia"));
        type(watch, R.id.editPeso, "");
        shadowOf(watch).clickMenuItem(R.id.action_save);
        assertEquals(watch.getString(R.string.msg_campo_requerido), error(watch, R.id.editPeso));
        // Neither screen may finish after its empty field is refused.
        assertFalse(settings.isFinishing() || watch.isFinishing());
    }

    @Test
    public void theIntervalIsSentAtOnceAndLockedUntilTheWatchAnswers() {
        DeviceIntervalActivity interval = hub(ANA, PEDRO, "Intervalo de envio", DeviceIntervalActivity.class);
        // A choice is sent as soon as it is tapped, and the loading panel covers the screen until
        // the watch answers.
        click(interval, R.id.radio1);
        waitFor("the locked screen", () -> interval.findViewById(R.id.loadingPanel).getVisibility() == View.VISIBLE);
        assertEquals(300, commands(PEDRO, "INTERVAL").get(0).get("interval").getAsInt());   // 5 minutes, in seconds
        // Another choice while locked is refused with this dialog and queues no second command.
        click(interval, R.id.radio3);
        assertEquals("O comando foi enviado para o relógio, por favor aguarde",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertEquals(1, commands(PEDRO, "INTERVAL").size());

        // The back end must see the app listening for this user before it answers, so the answer
        // is sent only once the app can receive it.
        waitFor("the app listening", () -> backEnd.listening(PreferenceManagement.getInstance().getUserId()));   // the answer comes over MQTT
        backEnd.answerCommands(PEDRO);
        waitFor("the unlocked screen", () -> interval.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        // After the answer, the device row holds the interval the command carried.
        assertEquals(300, row("devices", PEDRO).get("interval").getAsInt());
    }

    @Test
    public void powerOffSendsTheCommandOnceUntilTheWatchAnswers() {
        DeviceShutDownActivity shutDown = hub(ANA, PEDRO, "Desligar relógio", DeviceShutDownActivity.class);
        // The shutdown screen sends its command and closes.
        click(shutDown, R.id.finishButton);
        waitFor("the screen to close", shutDown::isFinishing);
        assertEquals("PENDING", commands(PEDRO, "SHUTDOWN").get(0).get("status").getAsString());
        // A screen rebuilt from the same intent shows the pending-command notice and hides its
        // button while the command waits, then shows the button again once the command is
        // answered.
        DeviceShutDownActivity again = Robolectric.buildActivity(DeviceShutDownActivity.class, shutDown.getIntent()).setup().get();
        assertEquals("Um comando já foi enviado, aguarde a executação do mesmo", text(again, R.id.textSubtitle));
        assertEquals(View.GONE, again.findViewById(R.id.finishButton).getVisibility());
        backEnd.answerCommands(PEDRO);
        DeviceShutDownActivity answered = Robolectric.buildActivity(DeviceShutDownActivity.class, shutDown.getIntent()).setup().get();
        waitFor("the confirmation", () -> answered.findViewById(R.id.finishButton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void removingAWatchRecyclesItsPlanAndDropsIt() {
        DeviceRemoveActivity remove = hub(ANA, LIA, "Remover rastreador", DeviceRemoveActivity.class);
        click(remove, R.id.finishButton);
        next(remove, MainActivity.class);
        // Removal marks this plan row as recycled and the device inactive, deletes the local copy,
        // and drops the id from the user's active device list at the back end.
        assertEquals("RECYCLED", row("plans", 8004).get("status").getAsString());
        assertEquals("INACTIVE", row("devices", LIA).get("status").getAsString());
        assertNull(DeviceDao.getInstance().findOne(LIA));
        assertFalse(ContactsTest.at("devices?by=user&status=ACTIVE&user=" + ANA_ID).contains(String.valueOf(LIA)));
    }

    /**
     * Asserts the item is visible before triggering it, so a hidden entry fails the test instead
     * of running.
     */
    private static void drawer(MainActivity main, int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
    }

    @Test
    public void theTimeZoneChosenIsSavedAndUsedByTheRequests() {
        MainActivity main = main(SessionTest.LOGIN, SessionTest.PASSWORD);
        drawer(main, R.id.mnu_timezone);
        TimeZoneActivity zones = next(main, TimeZoneActivity.class);
        Spinner spinner = zones.findViewById(R.id.static_spinner);
        Host.settle(500);   // the zone at the stand-in
        assertEquals("Brasília / São Paulo", String.valueOf(spinner.getSelectedItem()));
        spinner.setSelection(2);   // Manaus
        click(zones, R.id.finishTimeZoneButton);
        waitFor("the screen to close", zones::isFinishing);
        assertEquals("Atualização feita com sucesso!", ShadowToast.getTextOfLatestToast());
        // The chosen zone is stored under the user's metadata row as an IANA zone id.
        assertEquals("America/Manaus", row("metadata", DEMO).get("timezone").getAsString());
        // A new WSClient reads the saved zone, showing later requests pick up the new value.
        assertEquals("America/Manaus", new WSClient<>().getTimeZone());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void sharedTrackersTimesMoveFromSaoPauloToTheUsersZoneBothWays() {
        // The presenter is built on an activity that was created but never set up.
        MainPresenter presenter = new MainPresenter(Robolectric.buildActivity(MainActivity.class).get());
        // The deprecated Date constructor counts years from 1900 and months from 0; the hour given
        // is 14.
        Date two = new Date(125, 5, 10, 14, 0);
        // A time at 14:00 for São Paulo becomes 13:00 in Manaus and 15:00 in Noronha, one hour to
        // each side.
        assertEquals(13, presenter.changeTimeZone(two, "America/Manaus").getHours());
        assertEquals(15, presenter.changeTimeZone(two, "America/Noronha").getHours());
    }

    @Test
    public void theDeveloperEnvironmentLogsOutAndTheMainTitleThenShowsTheDevelopmentMode() {
        MainActivity main = main(SessionTest.LOGIN, SessionTest.PASSWORD);
        assertEquals(main.getString(R.string.app_name), text(main, R.id.title));
        drawer(main, R.id.title_environment);
        EnvironmentActivity environment = next(main, EnvironmentActivity.class);
        // Switching the environment ends the session and returns to the login with the local user
        // cleared; logging in again shows the development-mode title.
        click(environment, R.id.environmentOnOff);
        click(environment, R.id.finishEnvironmentButton);
        LoginActivity login = next(environment, LoginActivity.class);
        assertNull(UserDao.getInstance().findFirst());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, SessionTest.logIn(login, SessionTest.LOGIN, SessionTest.PASSWORD)).setup().get();
        assertEquals("MODO DE DESENVOLVIMENTO", text(again, R.id.title));
    }

    @Test
    public void theLogoutScreenCancelsAndTheOptionsScreenLogsOut() throws IOException {
        MainActivity main = main(SessionTest.LOGIN, SessionTest.PASSWORD);
        // The logout screen is built directly; cancel finishes it without starting another screen,
        // and the push token list still answers 200, so the session is intact.
        AccountLogoutActivity logout = Robolectric.buildActivity(AccountLogoutActivity.class).setup().get();
        click(logout, R.id.cancelButton);
        assertTrue(logout.isFinishing());
        assertNull(Host.nextScreen(logout));
        assertEquals(200, SessionTest.get("push-tokens?by=user&user=" + DEMO));

        drawer(main, R.id.mnu_config);
        MainSettingsActivity options = next(main, MainSettingsActivity.class);
        String token = PreferenceManagement.getInstance().getAccessToken();
        // Logging out from the options screen clears the local user; the token is cleared later,
        // so it is polled for and then put back to show the back end now refuses it.
        click(options, R.id.layoutLogout);
        next(options, LoginActivity.class);
        assertNull(UserDao.getInstance().findFirst());
        waitFor("the session to end", () -> PreferenceManagement.getInstance().getAccessToken().isEmpty());
        PreferenceManagement.getInstance().setAccessToken(token);
        assertEquals(403, SessionTest.get("push-tokens?by=user&user=" + DEMO));
    }

    @Test
    public void theDebugScreenShowsTheAppsLocalLog() {
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        // The preference is set after the login but before the main screen is built, so the drawer
        // built with the screen shows the debug item.
        RuntimeEnvironment.getApplication().getSharedPreferences("prinerex_preferences", 0).edit().putBoolean("debugMode", true).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        drawer(main, R.id.mnu_debug);
        String shown = text(next(main, DebugActivity.class), R.id.textInfo);
        // The debug text must hold the log's success section and an entry for the login's sessions
        // request.
        assertTrue(shown, shown.contains("\nHttpSuccess:\n"));
        assertTrue(shown, shown.contains(" - HttpSucess -- URL: " + BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + "sessions\n"));
    }
}
