/*
 * Drives the login, password-recovery and account-creation screens under Robolectric against a
 * back end from Host.startBackEnd, which is started before each test and stopped after it. The
 * tests check both what the screens show and the rows that back end stored. The helpers open,
 * click and type act as a user would: open clicks a view, waits for the intent of the next screen,
 * checks its class and builds that activity, and click idles the main looper so that queued work
 * runs. Rows.where reads the stored rows to confirm which requests arrived, and Rows.stalled holds
 * the store lock to hold back answers.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ui.activity.PasswordRecoveryActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recover a password and create an account, from the login screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaImages.class)
public class AccountTest {
    /**
     * Assigned before every test and stopped after it; each test reads the back end's rows through
     * Rows.
     */
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        // Runs even when a test fails, because JUnit calls @After methods after failed tests too,
        // so the back end is always stopped.
        backEnd.stop();
    }

    /** The screen that a click on the view of this screen starts, built and shown. */
    static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // A one-element array, because the lambda below can only capture effectively final locals
        // but still has to store the intent it finds.
        Intent[] next = new Intent[1];
        // Polls until Host.nextScreen reports an intent started from the source screen; the label
        // names what was awaited if the wait gives up.
        waitFor(type.getSimpleName(), () -> (next[0] = Host.nextScreen(from)) != null);
        // Fails at once if the click started a different screen from the one the caller expects.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A click, and the main looper run after it (ButterKnife takes the next click only then). */
    static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        // Also runs the work the click posted, such as errors set on fields or toasts, before the
        // next step of the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the whole text in one change, so text watchers on the field, such as the phone mask
     * checked later, see the full value at once.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void forgotPasswordSendsTheRecoveryAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PasswordRecoveryActivity recovery = open(login, R.id.forgotButton, PasswordRecoveryActivity.class);
        // The padded, differently cased address must still reach the back end as
        // SessionTest.LOGIN, and the last assertion checks for exactly that.
        type(recovery, R.id.emailField, " DEMO@prinerex.com.br ");
        click(recovery, R.id.recoveryButton);

        // isFinishing becomes true once the screen calls finish after the recovery request
        // succeeds.
        waitFor("the screen to close", recovery::isFinishing);
        assertEquals(recovery.getString(R.string.password_recovery_email_message), ShadowToast.getTextOfLatestToast());
        // Exactly one row: a second request for the same address would make this fail.
        assertEquals(1, Rows.where(backEnd, "passwordRecoveries", "email", SessionTest.LOGIN).size());
    }

    @Test
    public void recoveryChecksTheEmailOnlyWhenItMatchesNoAccount() {
        // Built directly, without going through the login screen, because only this screen's
        // behaviour is checked.
        PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        // An address with no @: as the test name says, the format is checked only after the lookup
        // finds no account, so the error appears later and has to be waited for.
        type(recovery, R.id.emailField, "demo.prinerex");
        click(recovery, R.id.recoveryButton);
        waitFor("the brand lookup's answer", () -> ((EditText) recovery.findViewById(R.id.emailField)).getError() != null);
        assertEquals(recovery.getString(R.string.msg_valid_email), String.valueOf(((EditText) recovery.findViewById(R.id.emailField)).getError()));
        // No toast means no recovery was reported for the malformed address.
        assertNull(ShadowToast.getLatestToast());

        // A well-formed address with no account: the toast names it, the screen stays open and no
        // recovery row is stored.
        type(recovery, R.id.emailField, "nobody@prinerex.com.br");
        click(recovery, R.id.recoveryButton);
        waitFor("the stand-in's answer", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("nobody@prinerex.com.br"));
        assertFalse(recovery.isFinishing());
        assertTrue(Rows.where(backEnd, "passwordRecoveries", "email", "nobody@prinerex.com.br").isEmpty());
    }

    @Test
    public void theRecoveryScreenIsFreeWhileTheBrandLookupWaitsForASlowNetwork() {
        PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        type(recovery, R.id.emailField, SessionTest.LOGIN);
        // Wall-clock time before the tap, used to show that the tap returned while the back end
        // was holding its answers.
        long tap = System.currentTimeMillis();
        // stalled holds the back end's store lock until the click returns, so any request made
        // during the click waits; a click that waited for its answer could not return while the
        // lock is held.
        Rows.stalled(backEnd, () -> click(recovery, R.id.recoveryButton));
        // Under 5000 ms means the tap came back without waiting on the held-up network.
        assertTrue("the tap took " + (System.currentTimeMillis() - tap) + " ms", System.currentTimeMillis() - tap < 5000);
        // Once the lock is released, the delayed lookup and the recovery go through and the screen
        // closes.
        waitFor("the screen to close", recovery::isFinishing);
        assertEquals(1, Rows.where(backEnd, "passwordRecoveries", "email", SessionTest.LOGIN).size());
    }

    /** The code in the last SMS the stand-in sent to the number, as that phone receives it. */
    private String smsCode(String number) {
        // Every SMS stored for this number; the last element is taken as the newest.
        List<JsonObject> sent = Rows.where(backEnd, "smsMessages", "number", number);
        // get(size - 1) throws when no SMS was sent, so callers make sure one exists first.
        String text = sent.get(sent.size() - 1).get("message").getAsString();
        // The code is the last five characters of the text; for a message that ends in 12345, this
        // returns 12345.
        return text.substring(text.length() - 5);
    }

    @Test
    public void createAnAccountWithAPhotoAndLogInWithIt() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterAccountPhoneActivity phone = open(login, R.id.newAccountLoginButton, RegisterAccountPhoneActivity.class);
        // Eleven digits typed at once; the field's mask turns them into the formatted text checked
        // on the next line.
        type(phone, R.id.mobileNumberField, "11987651234");
        assertEquals("(11)98765-1234", ((EditText) phone.findViewById(R.id.mobileNumberField)).getText().toString());
        // The register click opens the confirm screen and finishes the phone screen, as the next
        // assertion checks.
        RegisterAccountConfirmPhoneActivity confirm = open(phone, R.id.registerButton, RegisterAccountConfirmPhoneActivity.class);
        assertTrue(phone.isFinishing());
        // The confirm screen shows the number with a space after the area code, which differs from
        // the input mask's format.
        assertTrue(((TextView) confirm.findViewById(R.id.lblsubtitle)).getText().toString().endsWith("(11) 98765-1234"));

        // Uses the code the back end actually sent, so the confirm step passes its check.
        type(confirm, R.id.smsCode, smsCode("11987651234"));
        RegisterAccountEmailPasswordActivity account = open(confirm, R.id.registerButton, RegisterAccountEmailPasswordActivity.class);
        type(account, R.id.nameField, "Carla Nunes");
        type(account, R.id.emailField, "carla.nunes@prinerex.com.br");
        type(account, R.id.passwordField, "segredo123");
        type(account, R.id.passwordConfirm, "segredo123");
        // The finish click creates the account before the photo screen opens, so the user row can
        // be read straight after.
        RegisterAccountPhotoActivity photo = open(account, R.id.registerFinishButton, RegisterAccountPhotoActivity.class);
        JsonObject user = Rows.where(backEnd, "users", "login", "carla.nunes@prinerex.com.br").get(0);
        assertEquals("Carla Nunes", user.get("name").getAsString());
        // The mobile is stored as a number made of the digits of the masked field, without its
        // punctuation.
        assertEquals(11987651234L, user.get("mobile").getAsLong());

        // the photo: from the gallery, cropped, then sent with the account's id
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The tap on the logo starts the crop screen; its intent is read on the next line.
        click(photo, R.id.imgLogo);
        // Kept so the crop result can be delivered back to the photo screen as the reply to this
        // same request.
        Intent cropping = Host.nextScreen(photo);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropping).setup().get();
        ImageCropTest.choose(1);
        ImageCropTest.pickFromGallery(crop);
        ImageCropTest.crop(crop);
        // Hands the crop screen's result code and intent to the photo screen as if the system had
        // returned them.
        shadowOf(photo).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // imgLoad being visible shows that the photo screen accepted the cropped image.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.imgLoad).getVisibility());
        // Finishing uploads the photo and returns to login; the toast checked next confirms the
        // upload.
        LoginActivity again = open(photo, R.id.btnFinish, LoginActivity.class);
        assertEquals(photo.getString(R.string.message_success_register_photo), ShadowToast.getTextOfLatestToast());
        // The photo is stored on the user row as a PNG data URI.
        assertTrue(user.get("profileDownload").getAsString().startsWith("data:image/png;base64,"));

        // Logs in with the new account's credentials and returns the intent of the screen that
        // follows.
        Intent main = SessionTest.logIn(again, "carla.nunes@prinerex.com.br", "segredo123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity first = Robolectric.buildActivity(MainActivity.class, main).setup().get();   // no tracker yet
        // Advances the looper 200 ms at a time, so delayed UI work can run until the intro text
        // appears.
        waitFor("the intro on the add-new entry", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ContactsTest.shown(first.getWindow().getDecorView()).contains("Adicione um novo relógio");
        });
        assertEquals("Adicionar novo rastreador|Toque para cadastrar|", ContactsTest.shown(first.findViewById(R.id.linearList)));
    }

    /** Sets the flavor's CSP mask (this flavor has none), as a flavor with it would have it. */
    private static void cspMask(boolean on) throws ReflectiveOperationException {
        // setAccessible lets the test write the field whatever its declared access.
        Field field = br.com.prinerex.util.BuildConfig.class.getDeclaredField("cspMask");
        field.setAccessible(true);
        // Written on the current flavor object, so every screen that reads it sees the change
        // until cspMask(false) restores it; callers reset it in a finally block.
        field.set(BuildConfig.CURRENT_FLAVOR, on);
    }

    private static String error(Activity screen, int field) {
        // String.valueOf turns a null error into the text "null", so an assertion against a
        // message fails instead of throwing.
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    /** A request would post BeginWork, which hides the form. */
    private static void assertNoRequest(Activity screen, int form) {
        // A form that is still visible is the only sign checked that no request started.
        assertEquals(View.VISIBLE, screen.findViewById(form).getVisibility());
    }

    @Test
    public void thePhoneNeedsElevenDigitsOrThirteenWithTheCspMask() throws ReflectiveOperationException {
        RegisterAccountPhoneActivity phone = Robolectric.buildActivity(RegisterAccountPhoneActivity.class).setup().get();
        // Ten digits, one short of the eleven required, so validation fails before any request is
        // made.
        type(phone, R.id.mobileNumberField, "1198765123");
        click(phone, R.id.registerButton);
        assertEquals(phone.getString(R.string.invalid_celphone_number), error(phone, R.id.mobileNumberField));
        assertNoRequest(phone, R.id.linearFields);

        // With the mask on, the screen reads a different field, inputMobile, and expects thirteen
        // digits.
        cspMask(true);
        // The finally block restores the flag even when an assertion fails, so later tests run
        // with it off.
        try {
            // Twelve digits, one short of thirteen, so it is refused like the short number above.
            type(phone, R.id.inputMobile, "151198765123");
            click(phone, R.id.registerButton);
            assertEquals(phone.getString(R.string.invalid_celphone_number), error(phone, R.id.inputMobile));
            assertNoRequest(phone, R.id.linearFields);

            type(phone, R.id.inputMobile, "1511987651234");
            // The first two digits become their own 0-prefixed group in front of the area code and
            // number.
            assertEquals("0 15 (11) 98765-1234", ((EditText) phone.findViewById(R.id.inputMobile)).getText().toString());
            RegisterAccountConfirmPhoneActivity confirm = open(phone, R.id.registerButton, RegisterAccountConfirmPhoneActivity.class);
            // The next screen gets only the last eleven digits: 1511987651234 becomes 11987651234.
            assertEquals("11987651234", confirm.getIntent().getStringExtra("phoneNumber"));
            // The SMS, however, goes to all thirteen digits, while the extra carries only eleven.
            assertEquals(1, Rows.where(backEnd, "smsMessages", "number", "1511987651234").size());   // the CSP number, 0-prefixed
        } finally {
            cspMask(false);
        }
    }

    @Test
    public void aWrongCodeIsRefusedAndTheResentCodeGoesOn() {
        // Starts the confirm screen with 12345 as its code extra, so the 54321 typed below does
        // not match.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterAccountConfirmPhoneActivity.class)
                .putExtra("phoneNumber", "11987651234").putExtra("phoneNumberFinal", "11987651234").putExtra("code", "12345");
        RegisterAccountConfirmPhoneActivity confirm = Robolectric.buildActivity(RegisterAccountConfirmPhoneActivity.class, start).setup().get();
        type(confirm, R.id.smsCode, "54321");
        click(confirm, R.id.registerButton);
        assertEquals(confirm.getString(R.string.message_error_register_account_confirm_phone_code), error(confirm, R.id.smsCode));
        // No next screen opens after the refused code.
        assertNull(Host.nextScreen(confirm));

        // Asking for a resend hides the resend view and sends a new SMS through the back end.
        click(confirm, R.id.dontReceiveButton);
        assertEquals(View.GONE, confirm.findViewById(R.id.viewResendSMS).getVisibility());
        // Waits until the back end has stored the new SMS, which also supplies the code used
        // below.
        waitFor("the new SMS", () -> !Rows.where(backEnd, "smsMessages", "number", "11987651234").isEmpty());
        Host.settle(1000);   // its answer reaches the screen
        // The screen accepts the code taken from the new SMS.
        type(confirm, R.id.smsCode, smsCode("11987651234"));
        RegisterAccountEmailPasswordActivity account = open(confirm, R.id.registerButton, RegisterAccountEmailPasswordActivity.class);
        // The phone number is passed on to the account screen under its extra key.
        assertEquals("11987651234", account.getIntent().getStringExtra(RegisterAccountEmailPasswordActivity.EXTRA_PHONE_NUMBER));
    }

    @Test
    public void thePasswordRulesAndAnEmailAlreadyTaken() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterAccountEmailPasswordActivity.class)
                .putExtra(RegisterAccountEmailPasswordActivity.EXTRA_PHONE_NUMBER, "11987651234");
        RegisterAccountEmailPasswordActivity account = Robolectric.buildActivity(RegisterAccountEmailPasswordActivity.class, start).setup().get();
        type(account, R.id.nameField, "Outro Demo");
        type(account, R.id.emailField, SessionTest.LOGIN);
        // Seven characters, one short of the eight that the next step accepts, so the length rule
        // fails first.
        type(account, R.id.passwordField, "1234567");
        type(account, R.id.passwordConfirm, "1234567");
        click(account, R.id.registerFinishButton);
        assertEquals(account.getString(R.string.msg_valid_password_length), error(account, R.id.passwordField));
        assertNoRequest(account, R.id.linearFields);

        // Eight characters pass the length rule, but the confirm field still holds the
        // seven-character value, so the match rule fails.
        type(account, R.id.passwordField, "12345678");
        click(account, R.id.registerFinishButton);
        assertEquals(account.getString(R.string.msg_invalid_password_match), error(account, R.id.passwordConfirm));
        assertNoRequest(account, R.id.linearFields);

        // Both rules pass now, so a request is sent with an email that already has an account.
        type(account, R.id.passwordConfirm, "12345678");
        click(account, R.id.registerFinishButton);
        // The refusal comes as a dialog, not as an error on a field.
        waitFor("the stand-in's answer", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(account.getString(R.string.label_error_register_account_email),
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertNull(Host.nextScreen(account));
        // Still a single user row for that login, so no duplicate was created.
        assertEquals(1, Rows.where(backEnd, "users", "login", SessionTest.LOGIN).size());
    }

    @Test
    public void aClearedPhotoIsNotSentAndTheAccountGoesOnWithoutOne() throws IOException {
        // Sets a signed-in user id without logging in, so the photo screen has an account to
        // attach a photo to.
        PreferenceManagement.getInstance().setUserId(SettingsTest.DEMO);
        RegisterAccountPhotoActivity photo = Robolectric.buildActivity(RegisterAccountPhotoActivity.class).setup().get();
        click(photo, R.id.imgLogo);
        File cropped = new File(photo.getCacheDir(), "cropped.png");
        // Writes a test image to the cache file that the result delivered below points to.
        ImageCropTest.photo(cropped);
        // Delivers a success result with the file path directly, without running the crop screen.
        shadowOf(photo).receiveResult(Host.nextScreen(photo), Activity.RESULT_OK,
                new Intent().putExtra(ImageCropActivity.EXTRA_UPLOADED_FILE_PATH, cropped.getPath()));
        // Clearing removes the chosen photo, so finishing has to ask before going on without one.
        click(photo, R.id.imageClearButton);
        click(photo, R.id.btnFinish);

        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja prosseguir sem enviar uma foto?", String.valueOf(shadowOf(question).getMessage()));
        // Accepting lets the flow go on; the looper is idled so the click's work runs before the
        // checks.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), Host.nextScreen(photo).getComponent().getClassName());
        // The user row has no profileDownload, so no photo was uploaded.
        assertFalse(Rows.where(backEnd, "users", "login", SessionTest.LOGIN).get(0).has("profileDownload"));
    }
}
