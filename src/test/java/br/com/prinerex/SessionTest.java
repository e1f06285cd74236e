/*
 * Exercises the login form and the session it opens, against a back end started per test: logging
 * in, refused logins, logging out from the drawer, a session ended at the back end, resync and
 * paged loading. The static logIn, get and body helpers are also used by the other test classes,
 * which reach the main screen through logIn and query the back end with the token the app stored
 * in PreferenceManagement. logIn waits until the form either starts another screen or shows a
 * dialog of its own, so a null result marks a refusal.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import com.google.android.material.navigation.NavigationView;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.util.PreferenceManagement;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in, log out, session resync, push token: from the login form against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Credentials the other test classes also log in with.
     */
    static final String LOGIN = "demo@prinerex.com.br", PASSWORD = "demo123";
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        // A new back end per test; MqttServiceBinding is installed right after, before any screen
        // exists.
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** Logs in from the form; answers the activity that the login started (null if none). */
    static Intent logIn(LoginActivity form, String login, String password) {
        ((EditText) form.findViewById(R.id.emailField)).setText(login);
        ((EditText) form.findViewById(R.id.passwordField)).setText(password);
        // The login answer arrives asynchronously; the wait below polls until it ends one way or
        // the other.
        form.findViewById(R.id.loginButton).performClick();
        // A one-element array lets the lambda hand back the intent it found, since locals a lambda
        // captures must be effectively final.
        Intent[] next = new Intent[1];
        // A dialog ends the wait only if it is showing and was created on this form, so a leftover
        // dialog from another screen of the same test cannot end it early.
        waitFor("the login to end", () -> (next[0] = Host.nextScreen(form)) != null   // or the login's own dialog
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shownBy(ShadowDialog.getLatestDialog(), form));
        return next[0];
    }

    /**
     * Unwraps the dialog's context through ContextWrapper layers until it reaches the screen or a
     * context that is not a wrapper; true only when the screen itself was reached, so a theme
     * wrapper around the activity still counts.
     */
    private static boolean shownBy(android.app.Dialog dialog, Activity screen) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != screen) context = ((ContextWrapper) context).getBaseContext();
        return context == screen;
    }

    /** GET on the stand-in with the app's stored token; answers the HTTP status. */
    static int get(String path) throws IOException {
        // The stored token is sent as the raw Authorization value with no scheme; only the status
        // is read, and getResponseCode returns codes such as 403 instead of throwing.
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", PreferenceManagement.getInstance().getAccessToken());
        return c.getResponseCode();
    }

    /**
     * Unlike get, getInputStream throws an IOException for an error status, so callers see a
     * refused request as an exception rather than a body.
     */
    static String body(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", PreferenceManagement.getInstance().getAccessToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void logInOpensTheMainScreenWithTheUsersTrackersAndItsPushToken() throws IOException {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(form, LOGIN, PASSWORD);

        // The form starts the main screen and finishes itself, leaving a non-empty token and the
        // user stored locally.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertFalse(PreferenceManagement.getInstance().getAccessToken().isEmpty());
        assertEquals(LOGIN, UserDao.getInstance().findFirst().getLogin());
        // the two owned trackers and the one a group shares, besides the "add new" entry
        assertEquals(3, DeviceDao.getInstance().findAllValid().size());
        // The push token is registered after the login returns, so the test polls the back end's
        // list for this user until it contains the stored token; an IOException fails the test at
        // once instead of being retried.
        Long userId = PreferenceManagement.getInstance().getUserId();
        String token = PreferenceManagement.getInstance().getPushToken();
        waitFor("the push token resync", () -> {
            try {
                return body("push-tokens?by=user&user=" + userId).contains(token);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password yields no next screen; the dialog must carry some message other than
        // the generic internal error, the fields stay visible and no token is kept.
        assertNull(logIn(form, LOGIN, "wrong"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        assertFalse(message, message.isEmpty() || message.equals(form.getString(R.string.message_internal_error)));
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.viewLoginFields).getVisibility());
        assertTrue(PreferenceManagement.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void aUserWithoutTheAppPermissionGetsTheNoPermissionDialog() {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This user's credentials are accepted but the app permission is missing; the refusal
        // shows as a dialog title and no token is stored.
        assertNull(logIn(form, "maria@prinerex.com.br", "maria123"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Você não possui permissão para acessar esse aplicativo!", String.valueOf(shadowOf(dialog).getTitle()));
        assertTrue(PreferenceManagement.getInstance().getAccessToken().isEmpty());
    }

    /** In the flavor that asks the server for the login's brands first (set as that flavor has it). */
    @Test
    public void theLoginScreenIsFreeWhileTheBrandLookupWaitsForASlowNetwork() throws ReflectiveOperationException {
        // brandId is a private field of the flavor object, changed by reflection and restored in
        // finally so later tests in the same JVM see the flavor unchanged.
        Field brandId = br.com.prinerex.util.BuildConfig.class.getDeclaredField("brandId");
        brandId.setAccessible(true);
        Object own = brandId.get(BuildConfig.CURRENT_FLAVOR);
        brandId.set(BuildConfig.CURRENT_FLAVOR, 6713276314419200L);
        try {
            LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) form.findViewById(R.id.emailField)).setText(LOGIN);
            ((EditText) form.findViewById(R.id.passwordField)).setText(PASSWORD);
            // Rows.stalled runs the tap while the back end holds back its answers; the tap must
            // return in under five seconds, showing the lookup does not block the caller during
            // the stall.
            long tap = System.currentTimeMillis();
            Rows.stalled(backEnd, () -> form.findViewById(R.id.loginButton).performClick());
            assertTrue("the tap took " + (System.currentTimeMillis() - tap) + " ms", System.currentTimeMillis() - tap < 5000);
            Intent[] next = new Intent[1];
            // Once the stall ends, the login still completes and opens the main screen.
            waitFor("the main screen", () -> (next[0] = Host.nextScreen(form)) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            brandId.set(BuildConfig.CURRENT_FLAVOR, own);
        }
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionAndGoesBackToTheLogin() throws IOException {
        Intent next = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), LOGIN, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the main screen's startup requests run before the token and user id are read.
        Host.settle(2000);
        String token = PreferenceManagement.getInstance().getAccessToken();
        Long userId = PreferenceManagement.getInstance().getUserId();

        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.mnu_exit).isVisible());
        // The exit item is triggered through the menu as a tap would be; the next screen is polled
        // for because it is not started synchronously.
        drawer.getMenu().performIdentifierAction(R.id.mnu_exit, 0);
        Intent[] login = new Intent[1];
        waitFor("the login screen", () -> (login[0] = Host.nextScreen(main)) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertNull(UserDao.getInstance().findFirst());
        assertEquals(0, DeviceDao.getInstance().findAllValid().size());
        // The token is cleared some time after the login screen appears, so it is polled for; the
        // old token is then put back so get can show that the back end now answers it with 403.
        waitFor("the session to end", () -> PreferenceManagement.getInstance().getAccessToken().isEmpty());
        PreferenceManagement.getInstance().setAccessToken(token);
        assertEquals(403, get("push-tokens?by=user&user=" + userId));
    }

    private MainActivity logInToMain() {
        Intent next = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), LOGIN, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.settle(2000);
        return main;
    }

    @Test
    public void a403FromTheBackEndLogsOut() throws IOException {
        Intent next = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), LOGIN, PASSWORD);
        // The controller is kept so the screen can be paused and resumed after the session has
        // ended.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        Host.settle(2000);
        // the session ends elsewhere; back on the screen, its next request is refused
        HttpURLConnection end = (HttpURLConnection) new URL(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + "sessions/"
                + PreferenceManagement.getInstance().getSessionId()).openConnection();
        // Deleting the session at the back end with its own token ends it outside the app; this
        // must answer 200 before the screen is resumed.
        end.setRequestMethod("DELETE");
        end.setRequestProperty("Authorization", PreferenceManagement.getInstance().getAccessToken());
        assertEquals(200, end.getResponseCode());
        // Resuming the screen makes its next request hit the ended session; the refusal returns it
        // to the login and clears the stored user.
        screen.pause().resume();
        Intent[] login = new Intent[1];
        waitFor("the login screen", () -> (login[0] = Host.nextScreen(main)) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertNull(UserDao.getInstance().findFirst());
    }

    @Test
    public void resyncRefreshesTheSessionByItsTokenAndReloadsTheTrackers() {
        MainActivity main = logInToMain();
        String token = PreferenceManagement.getInstance().getAccessToken();
        // Emptying the local trackers makes the reload observable: the wait needs at least two
        // back, and the token must be unchanged, showing the session was refreshed rather than
        // replaced.
        Realm.getDefaultInstance().executeTransaction(r -> r.delete(Device.class));
        main.presenter.resyncSession(main);
        waitFor("the trackers", () -> DeviceDao.getInstance().findAllValid().size() >= 2);
        assertEquals(token, PreferenceManagement.getInstance().getAccessToken());
    }

    @Test
    public void resyncWithARefusedTokenLogsInAgainWithTheStoredCredentials() {
        MainActivity main = logInToMain();
        // A token the back end refuses makes resync log in again with the credentials the app
        // kept; success is a different, non-empty token and no return to the login screen.
        PreferenceManagement.getInstance().setAccessToken("expired");
        main.presenter.resyncSession(main);
        waitFor("a new session", () -> !PreferenceManagement.getInstance().getAccessToken().equals("expired"));
        assertFalse(PreferenceManagement.getInstance().getAccessToken().isEmpty());
        assertNull(Host.nextScreen(main));
    }

    @Test
    public void theMainScreenLoadsTheTrackersPageByPage() {
        Intent next = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "frota@prinerex.com.br", "frota123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.settle(2000);
        // The local trackers are deleted after the main screen has settled, so only the loadData
        // call below refills them; reaching exactly six requires the second page after the first.
        Realm.getDefaultInstance().executeTransaction(r -> r.delete(Device.class));
        main.presenter.loadData(0);   // six trackers: pages of five, 0 then 1
        waitFor("both pages", () -> DeviceDao.getInstance().findAllValid().size() == 6);
    }
}
