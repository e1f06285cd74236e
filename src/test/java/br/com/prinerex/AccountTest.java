package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.harness.MediaImages;
import br.com.prinerex.ui.activity.ImageCropActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.RegisterAccountConfirmPhoneActivity;
import br.com.prinerex.ui.activity.RegisterAccountEmailPasswordActivity;
import br.com.prinerex.ui.activity.RegisterAccountPhoneActivity;
import br.com.prinerex.ui.activity.RegisterAccountPhotoActivity;
import br.com.prinerex.ui.activity.PasswordRecoveryActivity;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A2 recover a password and A3 create an account, from the login screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaImages.class)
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

    /** The code in the last SMS the stand-in sent to the number, as that phone receives it. */
    private String smsCode(String number) {
        List<JsonObject> sent = Rows.where(backEnd, "smsMessages", "number", number);
        String text = sent.get(sent.size() - 1).get("message").getAsString();
        return text.substring(text.length() - 5);
    }

    @Test
    public void createAnAccountWithAPhotoAndLogInWithIt() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterAccountPhoneActivity phone = open(login, R.id.newAccountLoginButton, RegisterAccountPhoneActivity.class);
        type(phone, R.id.mobileNumberField, "11987651234");
        assertEquals("(11)98765-1234", ((EditText) phone.findViewById(R.id.mobileNumberField)).getText().toString());
        RegisterAccountConfirmPhoneActivity confirm = open(phone, R.id.registerButton, RegisterAccountConfirmPhoneActivity.class);
        assertTrue(phone.isFinishing());
        assertTrue(((TextView) confirm.findViewById(R.id.lblsubtitle)).getText().toString().endsWith("(11) 98765-1234"));

        type(confirm, R.id.smsCode, smsCode("11987651234"));
        RegisterAccountEmailPasswordActivity account = open(confirm, R.id.registerButton, RegisterAccountEmailPasswordActivity.class);
        type(account, R.id.nameField, "Ana Lima");
        type(account, R.id.emailField, "ana@prinerex.com.br");
        type(account, R.id.passwordField, "segredo123");
        type(account, R.id.passwordConfirm, "segredo123");
        RegisterAccountPhotoActivity photo = open(account, R.id.registerFinishButton, RegisterAccountPhotoActivity.class);
        JsonObject user = Rows.where(backEnd, "users", "login", "ana@prinerex.com.br").get(0);
        assertEquals("Ana Lima", user.get("name").getAsString());
        assertEquals(11987651234L, user.get("mobile").getAsLong());

        // the photo: from the gallery, cropped, then sent with the account's id
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        photo.findViewById(R.id.imgLogo).performClick();
        Intent cropping = Host.nextScreen(photo);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropping).setup().get();
        ImageCropTest.choose(1);
        ImageCropTest.pickFromGallery(crop);
        ImageCropTest.crop(crop);
        shadowOf(photo).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.imgLoad).getVisibility());
        LoginActivity again = open(photo, R.id.btnFinish, LoginActivity.class);
        assertEquals(photo.getString(R.string.message_success_register_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(user.get("profileDownload").getAsString().startsWith("data:image/png;base64,"));

        Intent main = SessionTest.logIn(again, "ana@prinerex.com.br", "segredo123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
