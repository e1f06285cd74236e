package br.com.prinerex.harness;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import backend.BackEnd;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.event.EventService;
import br.com.prinerex.ws.WSClient;

import butterknife.internal.DebouncingOnClickListener;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.entity.SubscriberEvent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/** The host's part for the tests and the start harness: the back-end stand-in where the flavor's setting points, and the main looper. */
public final class Host {
    private Host() {}

    /**
     * Starts the back-end stand-in on the ports of the flavor's server and MQTT settings (this machine), for a
     * test whose app starts as a new process: ButterKnife's clicks are on (a debounced click turns them off until
     * a message the last looper dropped), and the screens of the last tests' apps have left the event bus (their
     * subscribers would otherwise answer this test's events and point the app's preferences at their own app).
     */
    @SuppressWarnings("unchecked")
    public static BackEnd startBackEnd() throws IOException {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
            Field bus = EventService.class.getDeclaredField("bus"), byType = Bus.class.getDeclaredField("subscribersByType"),
                    target = SubscriberEvent.class.getDeclaredField("target");
            for (Field field : new Field[] {bus, byType, target}) field.setAccessible(true);
            Set<Object> gone = new HashSet<>();
            for (Set<?> subscribers : ((Map<?, Set<?>>) byType.get(bus.get(EventService.getInstance()))).values()) {
                for (Object subscriber : subscribers) {
                    Object screen = target.get(subscriber);
                    Activity activity = screen instanceof Activity ? (Activity) screen : screen instanceof Fragment ? ((Fragment) screen).getActivity() : null;
                    if (activity == null || activity.getApplication() != RuntimeEnvironment.getApplication()) gone.add(screen);
                }
            }
            for (Object screen : gone) EventService.getInstance().unregister(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return BackEnd.start(URI.create(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl()).getPort(),
                URI.create(BuildConfig.CURRENT_FLAVOR.getMqttServerUrl()).getPort());
    }

    /** The phone's part: its location is on, granted to the app, and its last fix is at this point. */
    public static void phoneAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The next screen the activity started, passing over the system's permission requests; null if none yet. */
    public static Intent nextScreen(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    /** Runs the main looper for a while, as the answers to the requests in flight come in. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("nothing", () -> System.currentTimeMillis() > end);
    }

    /** Every request sent through the app's shared client has had its answer, and the main looper has run their callbacks. */
    public static boolean answered() {
        try {
            Field retrofit = WSClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (Retrofit delivers its answers there) until the condition holds, at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
