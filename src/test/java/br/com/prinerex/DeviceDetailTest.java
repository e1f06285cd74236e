/*
 * Logs in, opens a tracker's detail from the main list, and checks its map, cards, parking fence,
 * context menu, sharing, block and unblock, and the add-new intro. PhoneGeocoder is registered as
 * a Robolectric shadow for every test. onMap and field read private fields by reflection to see
 * the shapes the screens put on the map and the addresses they stored. tap and onMap are static so
 * DeviceCommandsTest can use them too. Teardown stops only screens that are still started, and
 * stops the back end only if a test has not stopped it already.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import backend.BackEnd;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.harness.PhoneGeocoder;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.DeviceHomeActivity;
import br.com.prinerex.ui.activity.DeviceRegisterTypePickerActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.MenuContextDialogActivity;
import br.com.prinerex.util.PreferenceManagement;

import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tracker opened from the main list, and on its detail screen its live position, parking, share, block and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class DeviceDetailTest {
    /**
     * The same tracker id the main screen tests use.
     */
    static final long STRADA = MainScreenTest.STRADA;
    private BackEnd backEnd;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife re-enables clicks there
        for (ActivityController<?> screen : screens) {
            // Screens the test already stopped, or that have been stopped since, are not paused or
            // stopped again; every screen is still destroyed.
            if (((LifecycleOwner) screen.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) screen.pause().stop();
            screen.destroy();
        }
        // The block test stops the back end itself and sets the field to null.
        if (backEnd != null) backEnd.stop();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Logs in as the start command does and shows the main screen with its list of trackers. */
    MainActivity main(String login, String password) {
        return start(MainActivity.class, SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, password));
    }

    /** Taps the list's row showing the text; answers the screen it starts. */
    static Intent tap(MainActivity main, String text) {
        // The wait ends once the text shows anywhere in the list. Every child whose text contains
        // it is then clicked, and the intent the main screen started is answered.
        ViewGroup list = main.findViewById(R.id.linearList);
        waitFor("the row " + text, () -> ContactsTest.shown(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ContactsTest.shown(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        }
        return Host.nextScreen(main);
    }

    DeviceDetailActivity detail(String login, String password, String tracker) {
        PreferenceManagement.getInstance().setShownFirstPresentation(true);   // the add-new intro was seen before (the last test shows it)
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, tap(main(login, password), tracker));
        // The detail is ready once the tracker's marker is on the map, which also means the map
        // has been set up.
        waitFor("the tracker on the map", () -> !DeviceDetailTest.<Marker>onMap(detail, "markers").isEmpty());
        return detail;
    }

    /** What the map stand-in keeps of what the screen set on it. */
    @SuppressWarnings("unchecked")
    static <T> List<T> onMap(Activity screen, String what) {
        // The one-slot array receives the list from getMapAsync's callback. The list is copied
        // there, so later map changes do not alter what a test holds.
        Object[] shown = new Object[1];
        ((SupportMapFragment) ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> shown[0] = new ArrayList<>((List<T>) field(map, what)));
        // Idling runs the map callback. If it still has not run, an empty list is answered rather
        // than null.
        shadowOf(Looper.getMainLooper()).idle();
        return shown[0] == null ? new ArrayList<>() : (List<T>) shown[0];
    }

    /** A field that no screen reads back (the map's shapes, the tracker's address). */
    static Object field(Object of, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses. A missing
            // field becomes an AssertionError, so the test fails rather than erroring.
            Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(Activity detail) {
        return ((TextView) detail.findViewById(R.id.title)).getText().toString();
    }

    /** Taps the tracker's card: the context menu opens over the detail screen. */
    private MenuContextDialogActivity menu(DeviceDetailActivity detail) {
        ViewPager pages = detail.findViewById(R.id.viewPager);
        // Taps the pager's child at the current page index; the intent that tap starts opens the
        // context menu.
        pages.getChildAt(pages.getCurrentItem()).performClick();
        return start(MenuContextDialogActivity.class, Host.nextScreen(detail));
    }

    /** The screen the activity starts next, once the menu's choice has reached it over the event bus. */
    private static Intent next(Activity screen) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = Host.nextScreen(screen)) != null);
        return next[0];
    }

    private static void confirm() {
        // Presses the positive button of the dialog shown last, which is the confirmation the test
        // just waited for.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTrackerTappedInTheListOpensOnItsPageAndFollowsItsPositionLive() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        screens.get(0).pause().stop();   // covered by the detail, as Android stops it (a started list writes its placeholder address)
        assertEquals("Fiat Strada", title(detail));
        ViewPager pages = detail.findViewById(R.id.viewPager);
        // The dots and the adapter must agree: four pages, the last one being the add-new card.
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.viewPagerCountDots)).getChildCount());   // and the add-new card
        assertEquals(4, pages.getAdapter().getCount());
        Marker marker = DeviceDetailTest.<Marker>onMap(detail, "markers").get(0);
        assertEquals(-23.5614, marker.getPosition().latitude, 1e-9);
        waitFor("the safety areas", () -> onMap(detail, "circles").size() == 2);   // Casa and Escritório watch this tracker
        // Safety areas are filled green with alpha 35 out of 255.
        for (Circle area : DeviceDetailTest.<Circle>onMap(detail, "circles")) assertEquals(Color.argb(35, 0, 255, 0), area.getFillColor());
        // The geocoded address is stored on the tracker's DAO record, so the test reads it there
        // before checking the card.
        waitFor("the geocoded address", () -> "Av. Paulista, 1578, São Paulo".equals(field(DeviceDao.getInstance().findOne(STRADA), "address")));
        assertTrue(ContactsTest.shown(pages).contains("|Av. Paulista, 1578, São Paulo|"));   // on the tracker's card
        for (int button : new int[] {R.id.menu_fab_left_history, R.id.menu_fab_center, R.id.menu_fab_right_route}) {
            assertEquals(View.VISIBLE, detail.findViewById(button).getVisibility());
        }
        detail.findViewById(R.id.textDeviceStatus).performClick();   // online (2 min < 10): no offline dialog
        assertNull(Host.nextScreen(detail));

        long[] next = {0};
        // Each poll reports at most once a second and idles 500 ms, so the marker's glide moves
        // on. The marker starts at -23.5614, 0.0111 away, and the wait ends once it is within 1e-6
        // of -23.5503.
        waitFor("the marker moved over MQTT", () -> {
            if (System.currentTimeMillis() > next[0]) {   // the tracker reports each second, as soon as the app listens
                backEnd.reportPosition(STRADA, -23.5503, -46.6340, 42);
                next[0] = System.currentTimeMillis() + 1000;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the marker glides for 1.5 s
            return Math.abs(DeviceDetailTest.<Marker>onMap(detail, "markers").get(0).getPosition().latitude + 23.5503) < 1e-6;
        });
        assertEquals("Fiat Strada", title(detail));
        waitFor("the new address", () -> "Praça da Sé, São Paulo".equals(field(DeviceDao.getInstance().findOne(STRADA), "address")));
        assertTrue(ContactsTest.shown(pages).contains("|Praça da Sé, São Paulo|"));
        // The safety areas are still the same two after the move.
        assertEquals(2, onMap(detail, "circles").size());
    }

    @Test
    public void aTrackerWithNoPositionYetKeepsItsScreenWhenTheUserPansAndAsksForItAgain() {
        PreferenceManagement.getInstance().setShownFirstPresentation(true);
        // This account's watch has never reported, so the marker wait in detail() cannot be used;
        // the title is the readiness cue instead.
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, tap(main("ana@prinerex.com.br", "ana123"), "Relógio Pedro"));
        waitFor("the tracker's page", () -> "Relógio Pedro".equals(title(detail)));
        assertTrue(DeviceDetailTest.<Marker>onMap(detail, "markers").isEmpty());   // it never reported
        // Dragging the map 200 px to the left shows the my-location button. Tapping it recenters
        // the map and hides the button again, and the detail keeps its tracker.
        PlacesTest.drag(detail.getSupportFragmentManager().findFragmentById(R.id.map).getView(), -200, 0);
        View myLocation = detail.findViewById(R.id.viewMyLocation);
        assertEquals(View.VISIBLE, myLocation.getVisibility());
        myLocation.performClick();
        Host.settle(500);   // the camera's move is posted back to the screen
        assertEquals(View.INVISIBLE, myLocation.getVisibility());
        assertEquals("Relógio Pedro", title(detail));
    }

    @Test
    public void parkingDrawsARedFenceAtTheBackEndAndUnparkingRemovesIt() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        waitFor("the safety areas", () -> onMap(detail, "circles").size() == 2);
        // Back-end query for this tracker's parking areas.
        String parked = "areas?by=device&limit=50&typeLocal=PARKING&device=" + STRADA;
        detail.findViewById(R.id.menu_fab_center).performClick();
        // The toast comes at once on the tap, while the fence is drawn only after the back end
        // answers.
        assertEquals(detail.getString(R.string.message_area_parked), ShadowToast.getTextOfLatestToast());
        waitFor("the parking fence", () -> onMap(detail, "circles").size() == 3);
        // The parking fence is the third circle. It is red with alpha 35 and centered on the
        // tracker's latitude within 1e-5.
        Circle fence = DeviceDetailTest.<Circle>onMap(detail, "circles").get(2);
        assertEquals(Color.argb(35, 255, 0, 0), fence.getFillColor());
        assertEquals(-23.5614, fence.getCenter().latitude, 1e-5);
        assertTrue(ContactsTest.at(parked).contains("\"typeLocal\":\"PARKING\""));

        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        detail.findViewById(R.id.menu_fab_center).performClick();
        assertEquals(detail.getString(R.string.message_area_parked_removed), ShadowToast.getTextOfLatestToast());
        waitFor("the fence removed", () -> onMap(detail, "circles").size() == 2);
        // Unparking must leave the back end's parking query exactly empty.
        waitFor("the fence removed at the back end", () -> ContactsTest.at(parked).equals("{\"areas\":[]}"));
    }

    @Test
    public void theContextMenuShowsWhatThePermissionsAllowAndLeadsThere() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        MenuContextDialogActivity menu = menu(detail);
        assertEquals(STRADA, menu.getIntent().getLongExtra(MenuContextDialogActivity.CURENT_DEVICE_ID, 0));
        // Labels are read in screen order, so this pins both which actions the permissions allow
        // and their order.
        assertEquals("Rota|Configurações|Bloquear|Desbloquear|Compartilhar|Relatórios|", ContactsTest.shown(menu.getWindow().getDecorView()));
        menu.findViewById(R.id.fab_context_settings).performClick();
        // The menu finishes itself. The detail screen then starts settings once the choice reaches
        // it, so next() waits for that intent.
        assertTrue(menu.isFinishing());
        Intent settings = next(detail);
        assertEquals(STRADA, settings.getLongExtra("deviceId", 0));
        assertTrue(ContactsTest.shown(start(DeviceHomeActivity.class, settings).getWindow().getDecorView()).contains("Dados do veículo"));
    }

    @Test
    public void sharingForTwoHoursCreatesTheShareAndOffersItsLink() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        menu(detail).findViewById(R.id.fab_context_share).performClick();
        AlertDialog[] hours = new AlertDialog[1];
        // The wait needs a dialog that has a list, to tell the hours choice apart from any other
        // dialog.
        waitFor("the choice of hours", () -> (hours[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && hours[0].getListView() != null);
        shadowOf(hours[0]).clickOnItem(1);   // "Por 2 horas"
        Intent[] chooser = new Intent[1];
        waitFor("the share chooser", () -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        String link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The whole shared text must match the pattern, with a numeric id; the link itself is the
        // failure message.
        assertTrue(link, link.matches("https://www\\.location-share\\.example/share/\\?id=\\d+&v=YOUR_SHARE_KEY&tel=2"));
    }

    @Test
    public void blockAndUnblockReachTheTrackerAndAFailureIsNeverTakenForSuccess() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        String commands = "commands?by=default-search&device=" + STRADA;
        // The first block is sent. The second is refused with the back end's message while the
        // first is still pending, so exactly one pending BLOCK remains.
        for (int i = 0; i < 2; i++) {
            menu(detail).findViewById(R.id.fab_context_block).performClick();
            waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            confirm();
            String expected = i == 0 ? detail.getString(R.string.message_command_block_sent) : "Já há um comando BLOCK pendente para este rastreador";
            waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));   // the second one: still pending
        }
        assertEquals(1, ContactsTest.at(commands).split("\"commandType\":\"BLOCK\",\"status\":\"PENDING\"", -1).length - 1);
        menu(detail).findViewById(R.id.fab_context_unlock).performClick();
        waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        waitFor("the unblock sent", () -> detail.getString(R.string.message_command_unblock_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ContactsTest.at(commands).contains("\"commandType\":\"UNBLOCK\",\"status\":\"PENDING\""));

        backEnd.stop();   // no answer at all: an error, not "sent"
        backEnd = null;
        // The toast count is kept so the test can show the failure produced an error alert and no
        // toast at all.
        int toasts = ShadowToast.shownToastCount();
        menu(detail).findViewById(R.id.fab_context_unlock).performClick();
        waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ContactsTest.shown(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(detail.getString(R.string.message_internal_error)));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void afterAReLoginTheAddNewEntryStartsTheTypePickerAndItsIntroLeadsBackToTheTappedTracker() {
        MainActivity main = main(SessionTest.LOGIN, SessionTest.PASSWORD);
        // Expiring the token before resyncing forces the silent re-login.
        PreferenceManagement.getInstance().setAccessToken("expired");
        main.presenter.resyncSession(main);   // a silent re-login: the add-new entry comes with it
        waitFor("the add-new entry", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // the list's 30 s reload
            return ContactsTest.shown(main.findViewById(R.id.linearList)).contains("Adicionar novo rastreador");
        });
        Intent picker = tap(main, "Adicionar novo rastreador");
        // The add-new row starts the type picker, flagged as called from the new-device entry.
        assertEquals(DeviceRegisterTypePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("calledFromNewDevice", false));

        DeviceDetailActivity detail = start(DeviceDetailActivity.class, tap(main, "Honda CG 160"));
        ViewPager pages = detail.findViewById(R.id.viewPager);
        // On this first visit the pager opens on its last page, the add-new card.
        assertEquals(pages.getAdapter().getCount() - 1, pages.getCurrentItem());   // the first time: the add-new card
        MaterialIntroView[] intro = new MaterialIntroView[1];
        waitFor("the intro", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The intro is expected as the top-most child of the window's decor view. Each poll
            // idles 200 ms so it can be added.
            View top = ((ViewGroup) detail.getWindow().getDecorView()).getChildAt(((ViewGroup) detail.getWindow().getDecorView()).getChildCount() - 1);
            return (intro[0] = top instanceof MaterialIntroView ? (MaterialIntroView) top : null) != null;
        });
        assertTrue(ContactsTest.shown(intro[0]).contains("Adicione um novo relógio"));
        intro[0].dismiss();
        // Dismissing the intro leaves the detail on the tracker that was tapped.
        assertEquals("Honda CG 160", title(detail));
    }
}
