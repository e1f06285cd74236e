/*
 * Exercises the device detail's history, trips, trip settings and mileage report screens under
 * Robolectric, comparing what each shows with what the back end answers for the same device and
 * period. Every test except the last calls openTheDetail first, which starts the back end, logs in
 * and opens one tracker's detail. start records each screen it builds in screens, so stopBackEnd
 * can tear all of them down afterwards. Navigation goes through press, which retries a click until
 * it yields the Intent of a next screen, and start, which checks that the Intent names the
 * expected class before building it; map state is read by reflection through field.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackEnd;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.TripResumeData;
import br.com.prinerex.features.trips.model.TripPresentationModel;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.DeviceHistoryActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MenuContextDialogActivity;
import br.com.prinerex.ui.activity.ReportsActivity;
import br.com.prinerex.ui.activity.TripSettingsActivity;
import br.com.prinerex.ui.activity.TripsOBDActivity;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** History, trip settings, trips, mileage report: from the device detail screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private BackEnd backEnd;
    /**
     * The detail screen that the navigation helpers start from.
     */
    private DeviceDetailActivity detail;
    /** The screens a test started, destroyed after it so that none stays on the event bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Logs in as the start command does and opens the detail screen of a tracker, as the main screen does. */
    private void openTheDetail() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class);
        screens.add(login);
        // Only the login's side effects matter here; its Intent is not used, because the detail is
        // opened directly.
        SessionTest.logIn(login.setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        // The user's settings arrive after the login; waiting for a non-null minimum communication
        // time keeps later screens from reading an unfilled user.
        waitFor("the user's settings", () -> UserDao.getInstance().findFirst().getMinTimeCommunication() != null);
        PreferenceManagement.getInstance().setShownFirstPresentation(true);   // the add-new intro was seen before (DeviceDetailTest shows it)
        // The Intent is built here with the tracker id from MainScreenTest, so it always names
        // DeviceDetailActivity and passes start's check.
        detail = start(DeviceDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceDetailActivity.class).putExtra(DeviceDetailActivity.DEVICE_ID_EXTRA, MainScreenTest.STRADA));
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails at once when the Intent targets another screen, rather than building an activity
        // from the wrong Intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The controller is recorded before setup runs.
        screens.add(controller);
        return controller.setup().get();
    }

    @After
    public void stopBackEnd() {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife re-enables clicks there
        // Screens are torn down in creation order, including ones the test already stopped.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // backEnd is null when openTheDetail never ran, as in the units test.
        if (backEnd != null) backEnd.stop();
    }

    /** Presses the view (once the detail screen shows its trackers); answers the Intent of the screen the press starts. */
    private static Intent press(Activity from, int view) {
        // One-element array because the lambda cannot assign a local; it carries the found Intent
        // out of the wait.
        Intent[] next = new Intent[1];
        waitFor("the screen behind the button", () -> {
            try {
                // While the screen is still loading the view can be missing, so findViewById
                // returns null; the NullPointerException counts as not ready, and the wait
                // retries.
                from.findViewById(view).performClick();
            } catch (NullPointerException trackersNotShownYet) {
                return false;
            }
            // The click is repeated on each poll until a next screen is recorded; the assignment
            // inside the condition keeps the Intent that ended the wait.
            return (next[0] = Host.nextScreen(from)) != null;
        });
        return next[0];
    }

    /**
     * Presses a button on the detail screen and builds the screen it starts.
     */
    private <T extends Activity> T open(int button, Class<T> screen) {
        return start(screen, press(detail, button));
    }

    private static <T> T field(Object of, Class<?> type, String name) {
        try {
            // The field is looked up on type, which can be a superclass of the object's class; any
            // reflection failure becomes an AssertionError, so callers need no checked exception.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            @SuppressWarnings("unchecked") T value = (T) f.get(of);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static List<Marker> shownMarkers(GoogleMap map) {
        List<Marker> markers = field(map, GoogleMap.class, "markers");
        // Only markers that are both visible and tagged count; the tests compare this count with
        // the number of route points.
        return markers.stream().filter(m -> m.isVisible() && m.getTag() != null).collect(Collectors.toList());
    }

    /** Every position of the device at the stand-in, by day (yyyy-MM-dd), oldest first. */
    private static TreeMap<String, List<JsonObject>> positionsByDay(long device) throws IOException {
        // A TreeMap keeps the yyyy-MM-dd keys sorted as strings, which is date order, so firstKey
        // is the oldest day and lastKey the newest.
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        // A single request with a very wide date range and a large limit fetches every position on
        // one page.
        JsonObject answer = JsonParser.parseString(SessionTest.body("trackings?by=datetime&device=" + device
                + "&start=2000-01-01T00:00:00&end=2100-01-01T00:00:00&page=0&limit=100000")).getAsJsonObject();
        for (JsonElement track : answer.getAsJsonArray("tracks")) {
            // The yyyy-MM-dd prefix of gprsDateTime is the day key; positions keep the order in
            // which the back end listed them.
            days.computeIfAbsent(track.getAsJsonObject().get("gprsDateTime").getAsString().substring(0, 10), d -> new ArrayList<>())
                    .add(track.getAsJsonObject());
        }
        return days;
    }

    private static JsonElement get(String path) throws IOException {
        return JsonParser.parseString(SessionTest.body(path));
    }

    private static String km(double metres) {
        // Formats metres as the app does, two decimals with a decimal comma: 20500 metres gives
        // 20,50 km.
        return String.format("%.2f km", metres / 1000).replace(".", ",");
    }

    private static List<String> rows(RecyclerView list) {
        // Measures and lays the list out at exactly 1000x5000 so its rows become child views; only
        // rows laid out within that box are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row reads "title / subtitle"; the history test looks for the address in the
            // subtitle.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textItemTitle)).getText() + " / "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textItemSubTitle)).getText());
        }
        return rows;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Items become text through String.valueOf, so a row is whatever the item's toString
        // gives; an unset adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    @Test
    public void historyShowsTheChosenDaysRouteWithAddressesInTheListAndPlaysItBack() throws Exception {
        openTheDetail();
        DeviceHistoryActivity history = open(R.id.menu_fab_left_history, DeviceHistoryActivity.class);
        // The device id is read from the Intent the detail built, not from the constant used to
        // open it.
        long device = history.getIntent().getLongExtra(DeviceHistoryActivity.DEVICE_ID_EXTRA, 0);
        TreeMap<String, List<JsonObject>> days = positionsByDay(device);
        TextView date = history.findViewById(R.id.textHistoryDate);
        // The date label fills in once the screen has loaded; it should open on the newest day
        // with positions.
        waitFor("the newest day", () -> date.getText().length() > 0);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(FormatUtils.formatDateDetailedHuman(day.parse(days.lastKey())), date.getText().toString());

        // the calendar offers the days of the last 90 (today included) that hold positions, and no older day
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a framework-fragment dialog, found by the tag it was shown under.
        DatePickerDialog picker = (DatePickerDialog) history.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar first = Calendar.getInstance();
        // Going back 89 days and counting today makes the 90-day window; tailMap from that day
        // keeps only the days with positions inside it.
        first.add(Calendar.DAY_OF_MONTH, -89);
        TreeSet<String> selectable = new TreeSet<>();
        for (Calendar c : picker.getSelectableDays()) selectable.add(day.format(c.getTime()));
        assertEquals(days.tailMap(day.format(first.getTime())).keySet(), selectable);
        // At least one day with positions is older than the window, so the equality above truly
        // checks that old days are excluded.
        assertTrue(days.firstKey().compareTo(day.format(first.getTime())) < 0);

        // the user picks the day of the seeded drive: its positions from 00:00 to 23:59, in order, on the map and in the list
        String route = selectable.stream().max(Comparator.comparingInt(d -> days.get(d).size())).get();
        List<JsonObject> tracks = days.get(route);
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(day.parse(route));
        // Selecting a day and then notifying the listener acts as a user's pick without the
        // dialog's own buttons.
        picker.onDayOfMonthSelected(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        picker.notifyOnDateListener();
        picker.dismiss();
        GoogleMap map = map(history);
        int n = tracks.size();
        waitFor("the route", () -> {
            List<Polyline> lines = field(map, GoogleMap.class, "polylines");
            // Done when the newest polyline has one point per position and exactly two markers
            // show.
            return !lines.isEmpty() && lines.get(lines.size() - 1).getPoints().size() == n && shownMarkers(map).size() == 2;
        });
        // The second shown marker sits on the day's last position.
        assertEquals(tracks.get(n - 1).get("latitude").getAsDouble(), shownMarkers(map).get(1).getPosition().latitude, 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.viewFabButtons).getVisibility());
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The first row's address must equal the reverse lookup of the first position.
        String start = get("geolocations/reverse?latitude=" + tracks.get(0).get("latitude") + "&longitude="
                + tracks.get(0).get("longitude")).getAsJsonObject().get("message").getAsString();
        waitFor("the addresses", () -> rows(list).size() == n && rows(list).get(0).endsWith(" / " + start));
        // a position far from every known address keeps the prompt (the look-up and its retry answer 404)
        assertTrue(rows(list).toString(), rows(list).stream().anyMatch(r -> r.endsWith("Toque para ver o endereço")));

        // all points, then the playback steps through them to the last one, showing its info window
        Toolbar toolbar = history.findViewById(R.id.toolbar);
        // The toggle shows a marker for every point instead of only the two.
        toolbar.getMenu().performIdentifierAction(R.id.action_toggle, 0);
        waitFor("all points", () -> shownMarkers(map).size() == n);
        ImageView play = history.findViewById(R.id.menu_fab_playPause);
        play.performClick();
        // The play button's tag reads stop while playback runs; idling 60 simulated seconds lets
        // the timed steps run to the end, where it returns to play.
        assertEquals("stop", play.getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("play", play.getTag());
        // Identity, not equality: the info window must be on the last point's own marker.
        assertTrue(field(map, GoogleMap.class, "infoMarker") == shownMarkers(map).get(n - 1));
        CameraPosition camera = field(map, GoogleMap.class, "camera");
        // Playback leaves the camera at zoom 17, centred on the last position.
        assertEquals(17f, camera.zoom, 0);
        assertEquals(tracks.get(n - 1).get("longitude").getAsDouble(), camera.target.longitude, 1e-9);
        String last = rows(list).get(n - 1).split(" / ")[1];   // with no address the row prompts and the info window stays empty
        assertEquals(last.equals("Toque para ver o endereço") ? "" : last, ((TextView) history.findViewById(R.id.subtitle)).getText().toString());
        history.findViewById(R.id.menu_fab_backward).performClick();   // the finished playback starts over
        // The toast confirms the backward press went to the start of the path.
        assertEquals(history.getString(R.string.msg_path_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripsOfADayFollowTheTripSettingsSavedAtTheBackEndAndReadBack() throws Exception {
        openTheDetail();
        // The right-hand button on the detail starts the trips screen.
        Intent tripsIntent = press(detail, R.id.menu_fab_right);
        TripsOBDActivity trips = start(TripsOBDActivity.class, tripsIntent);
        // start does not return the controller, so it is taken from the end of screens, where
        // start just put it.
        @SuppressWarnings("unchecked") ActivityController<TripsOBDActivity> controller = (ActivityController<TripsOBDActivity>) screens.get(screens.size() - 1);
        long device = tripsIntent.getLongExtra("deviceId", 0);
        // The day with the most positions, as in the history test, is the day whose trips are
        // compared.
        String route = positionsByDay(device).entrySet().stream().max(Comparator.comparingInt(e -> e.getValue().size())).get().getKey();
        String shown = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(route));
        TextView day = trips.findViewById(R.id.textInfo);
        while (!day.getText().toString().equals(shown)) trips.findViewById(R.id.buttonPrevious).performClick();
        ListView list = trips.findViewById(R.id.listItems);
        // The same day's trips, asked of the back end directly, for comparison with the list.
        String period = "api/v2/trips/" + device + "?start=" + route + "T00:00:00&end=" + route + "T23:59:59";
        JsonArray before = get(period).getAsJsonArray();
        // The list holds one summary row and then one row per trip, hence the +1.
        waitFor("the day's trips", () -> rows(list).size() == before.size() + 1);
        // The summary row leads with the day's total, taken from the first trip's resume.
        assertTrue(rows(list).get(0).startsWith("Total " + km(before.get(0).getAsJsonObject().getAsJsonObject("resume").get("totalDistance").getAsDouble())));
        for (int i = 0; i < before.size(); i++) {
            JsonObject trip = before.get(i).getAsJsonObject();
            boolean parking = trip.get("type").getAsString().equals("parking");
            // Parking rows read Parado and motion rows read Em movimento; only motion rows are
            // checked for their own distance.
            assertTrue(rows(list).get(i + 1), rows(list).get(i + 1).startsWith(parking ? "Parado" : "Em movimento"));
            assertTrue(rows(list).get(i + 1), parking || rows(list).get(i + 1).contains(km(trip.get("totalDistance").getAsDouble())));
        }

        // the settings screen shows the tracker's stored settings; the stop duration goes from 5 to 10 minutes
        TripSettingsActivity settings = start(TripSettingsActivity.class, press(trips, R.id.buttonConfirm));
        // The trips screen is paused and stopped while the settings screen covers it.
        controller.pause().stop();
        Spinner stop = settings.findViewById(R.id.spinner1);
        assertEquals("5 Min", stop.getSelectedItem().toString());
        assertEquals("10 Min", ((Spinner) settings.findViewById(R.id.spinner2)).getSelectedItem().toString());
        assertEquals("100 Metros", ((Spinner) settings.findViewById(R.id.spinner3)).getSelectedItem().toString());
        // Position 9 is the 10 Min entry that the saved configuration and the later read-back
        // assert.
        stop.setSelection(9);
        // Idles so the button accepts the click that follows.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.buttonSetTrip).performClick();
        waitFor("the save", settings::isFinishing);
        String saved = null;
        // The stored configuration is a JSON string on the device's entry in the user's device
        // list.
        for (JsonElement d : get("devices?by=user&user=" + PreferenceManagement.getInstance().getUserId()).getAsJsonObject().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("id").getAsLong() == device) saved = d.getAsJsonObject().get("tripConfiguration").getAsString();
        }
        JsonObject configuration = JsonParser.parseString(saved).getAsJsonObject();
        assertEquals(10, configuration.get("stopDurationTrip").getAsInt());
        // maxIntervalPositionTrip keeps the 10 minutes the second spinner showed.
        assertEquals(10, configuration.get("maxIntervalPositionTrip").getAsInt());
        assertFalse(configuration.get("speed").getAsBoolean());
        // The local DAO copy must match the string the back end stored, character for character.
        assertEquals(saved, DeviceDao.getInstance().findOne(device).getTripConfiguration());

        // back on the trips, the day is split again with the new stop duration; the settings read back 10 minutes
        controller.restart().resume();
        JsonArray after = get(period).getAsJsonArray();
        // Fewer trips after the change shows that the back end now splits the day with the new
        // stop duration.
        assertTrue(after.size() < before.size());
        waitFor("the trips again", () -> rows(list).size() == after.size() + 1);
        TripSettingsActivity again = start(TripSettingsActivity.class, press(trips, R.id.buttonConfirm));
        assertEquals("10 Min", ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItem().toString());
    }

    @Test
    public void theMileageReportFromTheContextMenuCoversTheLastSevenOrThirtyDays() throws Exception {
        openTheDetail();
        ViewGroup pager = detail.findViewById(R.id.viewPager);
        waitFor("the tracker cards", () -> pager.getChildCount() > 0);
        Intent menu = null;
        // The pager's cards are clicked one by one until one of them starts a screen; that Intent
        // opens the context menu.
        for (int i = 0; i < pager.getChildCount() && menu == null; i++) {
            pager.getChildAt(i).performClick();
            menu = Host.nextScreen(detail);
        }
        Activity context = start(MenuContextDialogActivity.class, menu);
        context.findViewById(R.id.fab_context_report).performClick();
        Intent[] started = new Intent[1];
        // The report screen is looked for among the screens the detail started, so the wait reads
        // it from there.
        waitFor("the report screen", () -> (started[0] = Host.nextScreen(detail)) != null);
        Intent reportIntent = started[0];
        Activity report = start(ReportsActivity.class, reportIntent);
        // The device id comes from the menu's Intent.
        long device = menu.getLongExtra(MenuContextDialogActivity.CURENT_DEVICE_ID, 0);
        TreeMap<String, List<JsonObject>> days = positionsByDay(device);
        TextView info = report.findViewById(R.id.textInfo);
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd"), human = new SimpleDateFormat("dd/MM/yyyy");
        int[] reported = new int[2];
        // First the default 7-day report, then the month button switches it to 30.
        for (int period : new int[]{7, 30}) {
            if (period == 30) report.findViewById(R.id.buttonMonth).performClick();
            // The report text is filled in asynchronously; the Total line marks it as complete.
            waitFor("the report", () -> info.getText().toString().contains("Total: "));
            Calendar first = Calendar.getInstance();
            // Going back 1 - period days makes the window period days long, today included: 7
            // gives today and the six days before.
            first.add(Calendar.DAY_OF_MONTH, 1 - period);
            String text = info.getText().toString();
            assertTrue(text, text.startsWith("IMEI " + reportIntent.getSerializableExtra("ImeiDevice") + "\nPeríodo: "
                    + human.format(first.getTime()) + " a " + human.format(new Date())));
            double total = 0;
            StringBuilder expected = new StringBuilder();
            // Each day with positions in the window adds one line in date order: the date and that
            // day's total distance from the first trip's resume.
            for (String d : days.tailMap(server.format(first.getTime())).keySet()) {
                JsonArray trips = get("api/v2/trips/" + device + "?start=" + d + "T00:00:00&end=" + d + "T23:59:59").getAsJsonArray();
                double metres = trips.get(0).getAsJsonObject().getAsJsonObject("resume").get("totalDistance").getAsDouble();
                expected.append(human.format(server.parse(d))).append(": ").append(km(metres)).append('\n');
                total += metres;
            }
            assertTrue(text, text.endsWith("\n\n" + expected + "Total: " + km(total)));
            // period / 30 maps 7 to index 0 and 30 to index 1.
            reported[period / 30] = days.tailMap(server.format(first.getTime())).size();
            // Clearing the text makes the next wait see the month's report, not the week's left
            // behind.
            info.setText("");
        }
        // the seeded days 10 and 100 days back: in the month's report only the first, in the week's neither
        assertTrue(reported[0] < reported[1] && reported[1] < days.size());
    }

    @Test
    public void tripFiguresKeepTheirUnits() {
        // Parsed with the app's own Gson, so field names and types follow its configuration.
        TripResumeData trip = WSClient.getGSON().fromJson("{\"type\":\"motion\",\"totalDistance\":12345,\"totalTime\":95,"
                + "\"avgSpeed\":42,\"maxSpeed\":80,\"telemetries\":[{\"dateTime\":\"2024-03-01T08:05:00\"},{\"dateTime\":\"2024-03-01T09:40:00\"}],"
                + "\"resume\":{\"totalDistance\":20500,\"totalTimeMotion\":5400000,\"totalTimeParking\":600000}}", TripResumeData.class);
        TripPresentationModel model = new TripPresentationModel(trip);
        // metres as kilometres with a decimal comma; totalTime in minutes; the day's resume times in milliseconds
        assertEquals("12,35 km", model.getDistance());
        assertEquals("20,50 km", model.getResumeTotalDistance());
        // totalTime 95 minutes reads 1h 35min.
        assertEquals("1h 35min", model.getDrivingTimeString());
        assertEquals("1 h 35 min", model.getTotalTimeStop());
        // 5400000 ms is 90 minutes, shown as 1h 30min; 600000 ms is 10 minutes.
        assertEquals("1h 30min", model.getResumeTotalTimeMotion());
        assertEquals("0h 10min", model.getResumeTotalTimeParking());
        assertEquals("42 km/h", model.getSpeedMed());
        assertEquals("80 km/h", model.getSpeedMax());
        // The times come from the first and last telemetries' dateTime.
        assertEquals("08:05", model.getTimeFrom());
        assertEquals("09:40", model.getTimeTo());
    }
}
