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

/** B2 a tracker opened from the main list, and on its detail screen C1 live position, C3 parking, C5 share, C6/C7 block, C8 menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class DeviceDetailTest {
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
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        backEnd.stop();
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
        ViewGroup list = main.findViewById(R.id.linearList);
        waitFor("the row " + text, () -> ContactsTest.shown(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ContactsTest.shown(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        }
        return Host.nextScreen(main);
    }

    DeviceDetailActivity detail(String login, String password, String tracker) {
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, tap(main(login, password), tracker));
        waitFor("the tracker on the map", () -> !DeviceDetailTest.<Marker>onMap(detail, "markers").isEmpty());
        return detail;
    }

    /** What the map stand-in keeps of what the screen set on it. */
    @SuppressWarnings("unchecked")
    static <T> List<T> onMap(Activity screen, String what) {
        Object[] shown = new Object[1];
        ((SupportMapFragment) ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> shown[0] = new ArrayList<>((List<T>) field(map, what)));
        shadowOf(Looper.getMainLooper()).idle();
        return shown[0] == null ? new ArrayList<>() : (List<T>) shown[0];
    }

    /** A field that no screen reads back (the map's shapes, the tracker's address). */
    static Object field(Object of, String name) {
        try {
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
        pages.getChildAt(pages.getCurrentItem()).performClick();
        return start(MenuContextDialogActivity.class, Host.nextScreen(detail));
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTrackerTappedInTheListOpensOnItsPageAndFollowsItsPositionLive() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, "Fiat Strada");
        assertEquals("Fiat Strada", title(detail));
        ViewPager pages = detail.findViewById(R.id.viewPager);
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(3, pages.getAdapter().getCount());
        Marker marker = DeviceDetailTest.<Marker>onMap(detail, "markers").get(0);
        assertEquals(-23.5614, marker.getPosition().latitude, 1e-9);
        waitFor("the safety areas", () -> onMap(detail, "circles").size() == 2);   // Casa and Escritório watch this tracker
        for (Circle area : DeviceDetailTest.<Circle>onMap(detail, "circles")) assertEquals(Color.argb(35, 0, 255, 0), area.getFillColor());
        assertEquals("Av. Paulista, 1578, São Paulo", field(DeviceDao.getInstance().findOne(STRADA), "address"));
        for (int button : new int[] {R.id.menu_fab_left_history, R.id.menu_fab_center, R.id.menu_fab_right_route}) {
            assertEquals(View.VISIBLE, detail.findViewById(button).getVisibility());
        }
        detail.findViewById(R.id.textDeviceStatus).performClick();   // online (2 min < 10): no offline dialog
        assertNull(Host.nextScreen(detail));

        long[] next = {0};
        waitFor("the marker moved over MQTT", () -> {
            if (System.currentTimeMillis() > next[0]) {   // the tracker reports each second, as soon as the app listens
                backEnd.reportPosition(STRADA, -23.5503, -46.6340, 42);
                next[0] = System.currentTimeMillis() + 1000;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the marker glides for 1.5 s
            return Math.abs(DeviceDetailTest.<Marker>onMap(detail, "markers").get(0).getPosition().latitude + 23.5503) < 1e-6;
        });
        assertEquals("Fiat Strada", title(detail));
        assertEquals("Praça da Sé, São Paulo", field(DeviceDao.getInstance().findOne(STRADA), "address"));
        assertEquals(2, onMap(detail, "circles").size());
    }
}
