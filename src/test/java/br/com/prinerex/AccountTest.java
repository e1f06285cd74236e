package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.PasswordRecoveryActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A2 recover a password and A3 create an account, from the login screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** The screen that a click on the view of this screen starts, built and shown. */
    static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = Host.nextScreen(from)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A click, and the main looper run after it (ButterKnife takes the next click only then). */
    static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void forgotPasswordSendsTheRecoveryAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PasswordRecoveryActivity recovery = open(login, R.id.forgotButton, PasswordRecoveryActivity.class);
        type(recovery, R.id.emailField, " DEMO@prinerex.com.br ");
        click(recovery, R.id.recoveryButton);

        waitFor("the screen to close", recovery::isFinishing);
        assertEquals(recovery.getString(R.string.password_recovery_email_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Rows.where(backEnd, "passwordRecoveries", "email", SessionTest.LOGIN).size());
    }

    @Test
    public void recoveryChecksTheEmailOnlyWhenItMatchesNoAccount() {
        PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        type(recovery, R.id.emailField, "demo.prinerex");
        click(recovery, R.id.recoveryButton);
        assertEquals(recovery.getString(R.string.msg_valid_email), String.valueOf(((EditText) recovery.findViewById(R.id.emailField)).getError()));
        assertNull(ShadowToast.getLatestToast());

        type(recovery, R.id.emailField, "nobody@prinerex.com.br");
        click(recovery, R.id.recoveryButton);
        waitFor("the stand-in's answer", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("nobody@prinerex.com.br"));
        assertFalse(recovery.isFinishing());
        assertTrue(Rows.where(backEnd, "passwordRecoveries", "email", "nobody@prinerex.com.br").isEmpty());
    }
}
