/*
 * Exercises the safety-area screens: a list (PlacesActivity) opened from the main drawer, a map
 * screen for the centre, name and radius, and a finish screen for choosing trackers. It runs
 * against a back end started per test, with a geocoder shadow installed. Robolectric launches no
 * started activity by itself, so the helpers build each next screen from the intent its starter
 * sent. They then hand each result back in the order the app chains them: finish to map, then map
 * to list. Areas are checked both on screen and in the back end's JSON fetched over HTTP, and map
 * circles are read by reflection.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackEnd;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.harness.PhoneGeocoder;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.ObdMainActivity;
import br.com.prinerex.ui.activity.PlacesActivity;
import br.com.prinerex.ui.activity.PlacesFinishActivity;
import br.com.prinerex.ui.activity.PlacesMapActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The safety areas, from the drawer's "places" item, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class PlacesTest {
    /**
     * Ids as the back end knows them. CASA is the area listed first, CG160 is a tracker not yet in
     * it, and STRADA is shared with MainScreenTest.
     */
    static final long STRADA = MainScreenTest.STRADA, CG160 = 4785074604081154L, CASA = 30;
    private BackEnd backEnd;
    /**
     * The list screen built in openPlacesFromTheDrawer; every test starts from it.
     */
    private PlacesActivity places;
    /** The screens the wizard started, whose results come back to their starters. */
    private Intent mapIntent, finishIntent;

    @Before
    public void openPlacesFromTheDrawer() throws IOException {
        backEnd = Host.startBackEnd();
        // The phone's location fix, which becomes the first centre of a new area; createsAnArea
        // checks its latitude and address.
        Host.phoneAt(-23.5503, -46.6340);
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Selects the drawer's places item directly, then builds PlacesActivity from the intent
        // MainActivity started.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_place));
        places = Robolectric.buildActivity(PlacesActivity.class, Host.nextScreen(main)).setup().get();
        // the back end's list replaces the stored one (and a selection made before it): the user waits for it
        waitFor("the areas", () -> Host.answered() && rows().contains("Escritório"));
    }

    @After
    public void stopBackEnd() {
        // ButterKnife turns its clicks back on in a message on the main looper, which the next test's looper would drop
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    /**
     * Renders each laid-out row as "title: subtitle|", so rows scrolled out of view are left out
     * and an empty list gives "".
     */
    private String rows() {
        RecyclerView list = places.findViewById(R.id.recycleView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.textItemTitle)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.textItemSubTitle)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Child position equals adapter position only while the list is unscrolled.
     */
    private View row(int position) {
        return ((RecyclerView) places.findViewById(R.id.recycleView)).getChildAt(position);
    }

    /** The stand-in's areas of the logged-in user, by "by=" filter, as the app asks for them. */
    private static String areas(String filter) throws IOException {
        // typeLocal is left empty so areas of every type come back. The filter carries the "by"
        // value followed by its own parameter, for example "device&device=" plus an id.
        return SessionTest.body("areas?by=" + filter + "&limit=50&typeLocal=");
    }

    /** The user removes the area elsewhere (another phone, the web). */
    private static void removeAtTheStandIn(long id) throws IOException {
        // Sent with the access token the app stored at login, so the app's own copy of the area
        // goes stale. Any status other than 200 fails the test.
        HttpURLConnection delete = (HttpURLConnection) new URL(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + "areas/" + id).openConnection();
        delete.setRequestMethod("DELETE");
        delete.setRequestProperty("Authorization", PreferenceManagement.getInstance().getAccessToken());
        assertEquals(200, delete.getResponseCode());
    }

    private static JsonObject area(long id) throws IOException {
        return JsonParser.parseString(SessionTest.body("areas/" + id)).getAsJsonObject();
    }

    /** The map screen the list screen opened (the "localID" of the area, 0 for a new one). */
    private PlacesMapActivity openMap(long localId) {
        // The list must have started the map screen with localID set to the area id. The default
        // of -1 makes a missing extra fail even for a new area, whose id is 0.
        mapIntent = Host.nextScreen(places);
        assertEquals(PlacesMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        assertEquals(localId, mapIntent.getLongExtra("localID", -1));
        return Robolectric.buildActivity(PlacesMapActivity.class, mapIntent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<Circle> circles(PlacesMapActivity screen) {
        // The map arrives in a callback; idling the main looper runs it before the field is read.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Reads GoogleMap's private "circles" field, which is taken to hold Circle objects.
            Field circles = GoogleMap.class.getDeclaredField("circles");
            circles.setAccessible(true);
            return (List<Circle>) circles.get(map[0]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** "Next" on the map screen; the finish screen it opens. */
    private PlacesFinishActivity next(PlacesMapActivity map) {
        // Clicks without idling first. A caller that clicked this button earlier must idle the
        // looper before calling next() so the click is accepted.
        map.findViewById(R.id.localNextButton).performClick();
        finishIntent = Host.nextScreen(map);
        assertEquals(PlacesFinishActivity.class.getName(), finishIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PlacesFinishActivity.class, finishIntent).setup().get();
    }

    private static View trackerRow(PlacesFinishActivity finish, String name) {
        // Searches only the ListView's laid-out rows by exact title; an unknown name fails the
        // test.
        ListView list = finish.findViewById(R.id.listDevicesFinish);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.textItemTitle)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no tracker row " + name);
    }

    private static boolean ticked(PlacesFinishActivity finish, String name) {
        return ((android.widget.CheckBox) trackerRow(finish, name).findViewById(R.id.checkItem)).isChecked();
    }

    /** Saves on the finish screen; once the stand-in answers, the wizard closes back to the list as the app chains it. */
    private void save(PlacesMapActivity map, PlacesFinishActivity finish) {
        // Waits until the finish screen finishes itself after the back end answers. It then passes
        // the finish screen's result code to the map screen, which must finish in turn, and the
        // map's code to the list.
        finish.findViewById(R.id.localFinishLocalButton).performClick();
        waitFor("the save", finish::isFinishing);
        assertEquals("Local salvo com sucesso.", ShadowToast.getTextOfLatestToast());
        shadowOf(map).receiveResult(finishIntent, shadowOf(finish).getResultCode(), null);
        assertTrue(map.isFinishing());
        shadowOf(places).receiveResult(mapIntent, shadowOf(map).getResultCode(), null);
    }

    /** Picks the one place the address search finds for this text. */
    private static void pick(PlacesMapActivity map, String text) {
        // The tap starts the autocomplete screen, which is built and driven through its content by
        // child position: first the query field, then the result list.
        map.findViewById(R.id.editAddress).performClick();
        Intent search = Host.nextScreen(map);
        Activity searchScreen = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) searchScreen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(text);
        ListView found = (ListView) content.getChildAt(1);
        // Exactly one suggestion must come back for the text before it is clicked.
        waitFor("the search's answer", () -> found.getChildCount() == 1);
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertTrue(searchScreen.isFinishing());
        // The result intent carries the chosen place back to the map screen; idling then lets the
        // screen move the centre and fill in the address.
        shadowOf(map).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the map's view by dx, dy pixels with a finger, as the user moves the area's centre. */
    static void drag(View view, float dx, float dy) {
        // The finger goes down at the view's centre and moves by dx, dy, then lifts there 100 ms
        // after touching down. Idling afterwards lets the map react before circles are read.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheUsersAreasWithTheirAddressAndRadius() {
        // Both areas from the back end, in list order, each with its address and radius in the
        // subtitle.
        assertEquals("Casa: Rua Augusta, 1500, São Paulo (raio 100 m)|Escritório: Av. Paulista, 1000, São Paulo (raio 300 m)|", rows());
        // The "no area" text is hidden while the list has rows.
        assertEquals(View.GONE, places.findViewById(R.id.textNoArea).getVisibility());
    }

    @Test
    public void createsAnAreaAroundAnAddressPickedInTheSearch() throws IOException {
        shadowOf(places).clickMenuItem(R.id.action_add_places);
        PlacesMapActivity map = openMap(0);
        EditText address = map.findViewById(R.id.editAddress);
        // the phone's fix is the first centre, with its address
        assertEquals("Praça da Sé, São Paulo,Brasil", address.getText().toString());
        // The first circle sits on the phone's fix.
        assertEquals(-23.5503, circles(map).get(0).getCenter().latitude, 1e-6);

        pick(map, "paulista");
        assertTrue(address.getText().toString().startsWith("Av. Paulista, 1578"));

        ((EditText) map.findViewById(R.id.editNameLocal)).setText("Academia");
        map.findViewById(R.id.radio300m).performClick();
        // Reads the last circle added, the one drawn for the current centre and radius.
        Circle circle = circles(map).get(circles(map).size() - 1);
        assertEquals(300, circle.getRadius(), 0);
        // The centre moved to the picked place.
        assertEquals(-23.5614, circle.getCenter().latitude, 1e-6);

        PlacesFinishActivity finish = next(map);
        // A new area starts with no tracker ticked; tapping the row ticks it.
        assertFalse(ticked(finish, "Fiat Strada"));
        trackerRow(finish, "Fiat Strada").performClick();
        save(map, finish);

        waitFor("the new area in the list", () -> rows().contains("Academia: Av. Paulista, 1578, São Paulo,Brasil (raio 300 m)"));
        // what the tracker's detail map asks for: the areas of that tracker
        JsonObject saved = JsonParser.parseString(areas("device&device=" + STRADA)).getAsJsonObject().getAsJsonArray("areas").get(2).getAsJsonObject();
        assertEquals("Academia", saved.get("name").getAsString());
        assertEquals(300, saved.get("radius").getAsInt());
        assertEquals(-23.5614, saved.get("latitude").getAsDouble(), 1e-4);
        assertEquals(-46.6559, saved.get("longitude").getAsDouble(), 1e-4);
        // The wizard saves the type ANY_LOCAL, unlike the PARKING fence set from the OBD home.
        assertEquals("ANY_LOCAL", saved.get("typeLocal").getAsString());
        assertEquals(PreferenceManagement.getInstance().getUserId().longValue(), saved.get("user").getAsLong());
        // The devices array holds just the tracker ticked on the finish screen.
        assertEquals("[" + STRADA + "]", saved.get("devices").toString());
    }

    @Test
    public void editsAnAreaFromItsSavedCentreRadiusAndTrackers() throws IOException {
        row(0).performClick();
        PlacesMapActivity map = openMap(CASA);
        // The map screen fills the form only after loading the area, so the name is awaited before
        // the radio and circle are checked.
        waitFor("the saved area", () -> ((EditText) map.findViewById(R.id.editNameLocal)).getText().toString().equals("Casa"));
        assertTrue(((RadioButton) map.findViewById(R.id.radio100m)).isChecked());
        Circle circle = circles(map).get(circles(map).size() - 1);
        assertEquals(-23.5580, circle.getCenter().latitude, 1e-4);
        assertEquals(100, circle.getRadius(), 0);

        // the user moves the map: its centre becomes the area's centre
        drag(map.getFragmentManager().findFragmentById(R.id.map).getView(), -200, 0);
        LatLng moved = circles(map).get(circles(map).size() - 1).getCenter();
        assertTrue(moved.longitude > -46.6610 + 1e-4);
        map.findViewById(R.id.radio500m).performClick();
        ((EditText) map.findViewById(R.id.editNameLocal)).setText("Casa nova");

        PlacesFinishActivity finish = next(map);
        // The saved trackers arrive ticked on the finish screen; unsaved ones do not.
        assertTrue(ticked(finish, "Fiat Strada"));
        assertFalse(ticked(finish, "Honda CG 160"));
        trackerRow(finish, "Honda CG 160").performClick();
        save(map, finish);

        waitFor("the changed area in the list", () -> rows().contains("Casa nova: ") && rows().contains("(raio 500 m)"));
        JsonObject saved = area(CASA);
        assertEquals(500, saved.get("radius").getAsInt());
        // The saved centre equals the dragged circle's centre within 1e-4 degrees.
        assertEquals(moved.latitude, saved.get("latitude").getAsDouble(), 1e-4);
        assertEquals(moved.longitude, saved.get("longitude").getAsDouble(), 1e-4);
        // The trackers are listed in this order: the one already saved, then the one just added.
        assertEquals("[" + STRADA + "," + CG160 + "]", saved.get("devices").toString());
        // The area is now also found when filtering by the newly added tracker.
        assertTrue(areas("device&device=" + CG160).contains("Casa nova"));
    }

    @Test
    public void deletesTheSelectedAreas() throws IOException {
        // Long clicks select both rows; idling lets the delete action appear before it is looked
        // up by its text.
        row(0).performLongClick();
        row(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = viewWithText(places.getWindow().getDecorView(), "Excluir");
        delete.performClick();
        // The delete goes through only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor("the empty list", () -> places.findViewById(R.id.textNoArea).getVisibility() == View.VISIBLE);
        assertEquals("Áreas removidas com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows());
        // The back end holds no area left for the user.
        assertEquals("{\"areas\":[]}", areas("user&user=" + PreferenceManagement.getInstance().getUserId()));
        // the way to a new area the empty list offers
        places.findViewById(R.id.textNewArea).performClick();
        // The empty list's link opens the map screen for a new area, with localID 0.
        openMap(0);
    }

    @Test
    public void theObdHomesAreasTabListsTheAreasAndOffersANewOneWhenThereIsNone() throws IOException {
        // Built with no intent, after the login done in openPlacesFromTheDrawer.
        ObdMainActivity obd = Robolectric.buildActivity(ObdMainActivity.class).setup().get();
        ((BottomNavigationView) obd.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_areas);
        shadowOf(Looper.getMainLooper()).idle();
        // The areas tab is the fragment tagged "2".
        View tab = obd.getSupportFragmentManager().findFragmentByTag("2").getView();
        RecyclerView list = tab.findViewById(R.id.recycleViewFragment);
        waitFor("the areas", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, tab.findViewById(R.id.textNoArea).getVisibility());

        // Both areas are removed at the back end. A new home is then built because the first home
        // has already loaded its list.
        removeAtTheStandIn(CASA);
        removeAtTheStandIn(31);
        obd = Robolectric.buildActivity(ObdMainActivity.class).setup().get();
        ((BottomNavigationView) obd.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_areas);
        shadowOf(Looper.getMainLooper()).idle();
        View empty = obd.getSupportFragmentManager().findFragmentByTag("2").getView();
        waitFor("the empty list", () -> ((RecyclerView) empty.findViewById(R.id.recycleViewFragment)).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textNoArea).getVisibility());
        empty.findViewById(R.id.textNewArea).performClick();
        Intent next = Host.nextScreen(obd);
        assertEquals(PlacesMapActivity.class.getName(), next.getComponent().getClassName());
        // The link starts the map screen for a new area, as the list screen's link does.
        assertEquals(0, next.getLongExtra("localID", -1));
    }

    @Test
    public void withoutAFixTheAddressGivesTheCentreAndTheNameAndTrackerChecksAndAFailedSaveKeepTheUserOnTheForm() throws IOException {
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is off and there is no last known location, so the map screen has no fix to start
        // from.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(places).clickMenuItem(R.id.action_add_places);
        PlacesMapActivity map = openMap(0);
        // The screen warns that location is off and draws no circle until a place is picked.
        assertEquals("Localização desativada", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(circles(map).isEmpty());
        pick(map, "ibirapuera");
        // The picked place gives the first centre.
        assertEquals(-23.5874, circles(map).get(0).getCenter().latitude, 1e-6);

        EditText name = map.findViewById(R.id.editNameLocal);
        map.findViewById(R.id.localNextButton).performClick();
        // An empty name blocks "next" with the required-field error.
        assertTrue(String.valueOf(name.getError()).startsWith("Campo obrigatório."));
        name.setText("ab");
        shadowOf(Looper.getMainLooper()).idle();   // the button takes a click again
        map.findViewById(R.id.localNextButton).performClick();
        // A two-letter name is rejected with the three-letter minimum, and no screen is started.
        assertEquals("O nome deve ter pelo menos 3 letras.", String.valueOf(name.getError()));
        assertNull(Host.nextScreen(map));

        name.setText("Escola");
        shadowOf(Looper.getMainLooper()).idle();
        PlacesFinishActivity finish = next(map);
        // Saving with no tracker ticked shows a dialog instead of calling the back end.
        finish.findViewById(R.id.localFinishLocalButton).performClick();
        assertEquals("Selecione pelo menos um device", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Leaves time for a save that might still arrive; the screen must stay open and the back
        // end must hold no "Escola".
        Host.settle(500);
        assertFalse(finish.isFinishing());
        String userAreas = areas("user&user=" + PreferenceManagement.getInstance().getUserId());
        assertFalse(userAreas, userAreas.contains("Escola"));

        // an edit of an area removed meanwhile (from another phone): the stand-in's message, on the same screen
        row(0).performClick();
        // Row 0 is still CASA, because nothing was saved above.
        PlacesMapActivity edit = openMap(CASA);
        waitFor("the saved area", () -> ((EditText) edit.findViewById(R.id.editNameLocal)).getText().length() > 0);
        PlacesFinishActivity editFinish = next(edit);
        // The area is removed only after the finish screen has loaded, so the app saves stale
        // data.
        removeAtTheStandIn(CASA);
        editFinish.findViewById(R.id.localFinishLocalButton).performClick();
        // Waits for the progress indicator to hide and for the back end's error message to show in
        // a dialog; the screen must stay open afterwards.
        waitFor("the stand-in's answer", () -> editFinish.findViewById(R.id.progressLoad).getVisibility() == View.GONE
                && ShadowAlertDialog.getLatestAlertDialog() != null
                && "Área inexistente".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(editFinish.isFinishing());
    }

    /**
     * Depth-first search for the first shown TextView whose text matches exactly. A view that is
     * not a ViewGroup ends the loop at once, and null comes back when nothing matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
