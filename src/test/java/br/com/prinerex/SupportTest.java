/*
 * Logs in through the login screen against a freshly started local back end, then drives the main
 * screen's navigation drawer to the settings screen's bug report and to the support chat. Each
 * test gets its own back end and MQTT binding from the @Before method, and the @After method
 * drains the main looper before stopping that back end. What a sent report stored is read back by
 * reflection from FirebaseDatabase's private "values" map, which database() flattens by path.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackEnd;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.ReportBugActivity;
import br.com.prinerex.ui.activity.ChatWootActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.MainSettingsActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Report a bug and the support chat, from the main screen's drawer, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private BackEnd backEnd;
    private MainActivity main;

    @Before
    public void logIn() throws IOException {
        // Besides starting the server, this re-enables ButterKnife clicks and unregisters
        // event-bus subscribers whose screens belong to an earlier test's application.
        backEnd = Host.startBackEnd();
        // Installed before any activity is built, since the login and main screens below bind to
        // the MQTT service as they start.
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        // The main screen is built from the exact intent the login screen started, so it receives
        // whatever extras the login passed on.
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @After
    public void stopBackEnd() {
        // Callbacks already queued on the main looper run while the back end can still answer
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    /** The screen the drawer's item opens. */
    private <T extends Activity> T fromDrawer(int item, Class<T> screen) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // nextScreen skips intents without a component, such as permission requests, so the
        // assertion compares the screen actually opened.
        Intent next = Host.nextScreen(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string exactly,
     * or null; contentEquals also matches styled CharSequence text, and for a leaf view that does
     * not match, the loop condition fails at once.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** What the Firebase database stand-in holds under the path's children, by path. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> database(String path) throws ReflectiveOperationException {
        // The private map holds every written value keyed by its full slash-separated path.
        Field values = FirebaseDatabase.class.getDeclaredField("values");
        values.setAccessible(true);
        Map<String, Object> below = new HashMap<>();
        ((Map<String, Object>) values.get(FirebaseDatabase.getInstance())).forEach((key, value) -> {
            // The pushed child id is dropped: with path "DebugLogs", key "DebugLogs/k1/userId"
            // gives indexOf('/', 10) = 12 and the stored key "userId". Entries under different
            // children collapse onto the same short key, so the last one visited wins; a key with
            // no second slash yields indexOf -1 and is kept whole.
            if (key.startsWith(path + "/")) below.put(key.substring(key.indexOf('/', path.length() + 1) + 1), value);
        });
        return below;
    }

    @Test
    public void aBugReportGoesToTheDatabaseWithTheUserItsCommentAndTheLocalLogs() throws ReflectiveOperationException {
        MainSettingsActivity settings = fromDrawer(R.id.mnu_config, MainSettingsActivity.class);
        settings.findViewById(R.id.layoutBugReport).performClick();
        // The report screen is built from the intent the settings row started.
        ReportBugActivity report = Robolectric.buildActivity(ReportBugActivity.class, Host.nextScreen(settings)).setup().get();
        ((EditText) report.findViewById(R.id.commentText)).setText("O mapa não abre");
        // The send control is found by its shown label anywhere in the window.
        withText(report.getWindow().getDecorView(), "Enviar").performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog appears only after the write, so the database checks below see
        // the stored report.
        assertEquals("Reporte enviado com sucesso, obrigado.", String.valueOf(shadowOf(dialog).getMessage()));
        Map<String, Object> sent = database("DebugLogs");
        // The user id is stored as a string, so the preference's number is compared through
        // String.valueOf.
        assertEquals(String.valueOf(PreferenceManagement.getInstance().getUserId()), sent.get("userId"));
        assertEquals(SessionTest.LOGIN, sent.get("userEmail"));
        assertEquals("O mapa não abre", sent.get("bugMessage"));
        assertEquals("2.0.484", sent.get("appVersion"));
        assertNotNull(sent.get("logDate"));
        // The stored HttpSuccess list is turned into text; containing "/sessions" shows that the
        // login request from @Before was captured in the local logs.
        String logs = String.valueOf((List<?>) sent.get("logs/HttpSuccess"));
        assertTrue(logs, logs.contains("/sessions"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dismissal and the finish it triggers run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(report.isFinishing());
    }

    @Test
    public void theSupportChatOpensFromTheDrawerOnlyWithItsPermission() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // With the permissions granted at login, the chat item starts out visible.
        assertTrue(drawer.getMenu().findItem(R.id.mnu_chat_help).isVisible());
        ChatWootActivity support = fromDrawer(R.id.mnu_chat_help, ChatWootActivity.class);
        String shown = ContactsTest.shown(support.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Demo Prinerex") && shown.contains(SessionTest.LOGIN));

        // Once this permission is denied, only a main screen set up afterwards reads it; the one
        // already shown is left as it is.
        PreferenceManagement.getInstance().setPermissionsStatus("MONITORING_APP_CHAT_SUPPORT", "DENIED");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((NavigationView) again.findViewById(R.id.nav_view)).getMenu().findItem(R.id.mnu_chat_help).isVisible());
    }
}
