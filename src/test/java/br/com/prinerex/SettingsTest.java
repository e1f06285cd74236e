package br.com.prinerex;

import static br.com.prinerex.AccountTest.click;
import static br.com.prinerex.AccountTest.type;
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
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.ImageCropActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.UserSettingsActivity;
import br.com.prinerex.ui.activity.userPhoneEdit.PhoneUpdateActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B5, H1-H10 the settings screens (profile, phone, a tracker's settings hub, time zone, environment, options, debug). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final long DEMO = 5629499534213120L;
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    private static MainActivity main(String login, String password) {
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.settle(1500);
        return main;
    }

    /** The screen the activity started, of this type, set up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = Host.nextScreen(from)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private JsonObject row(String table, long id) {
        return Rows.where(backEnd, table, "id", id).get(0);
    }

    @Test
    public void theProfileOpenedFromTheDrawerHeaderIsSavedWithItsPhotoAndShownInTheHeader() throws IOException {
        MainActivity main = main(SessionTest.LOGIN, SessionTest.PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getHeaderView(0).findViewById(R.id.imageView).performClick();
        UserSettingsActivity settings = next(main, UserSettingsActivity.class);
        assertEquals(SessionTest.LOGIN, text(settings, R.id.editTextEmail));

        click(settings, R.id.imageProfile);
        File cropped = new File(settings.getCacheDir(), "cropped.png");
        ImageCropTest.photo(cropped);
        shadowOf(settings).receiveResult(Host.nextScreen(settings), Activity.RESULT_OK,
                new Intent().putExtra(ImageCropActivity.EXTRA_UPLOADED_FILE_PATH, cropped.getPath()));
        waitFor("the photo at the stand-in", () -> row("users", DEMO).has("profileDownload"));

        type(settings, R.id.editTextNome, "Demo Silva");
        type(settings, R.id.editTextCpf, "52998224725");
        type(settings, R.id.editTextBirthday, "01021990");
        assertEquals("529.982.247-25", text(settings, R.id.editTextCpf));
        click(settings, R.id.saveButton);
        waitFor("the screen to close", settings::isFinishing);
        assertEquals("Dados atualizados com sucesso", ShadowToast.getTextOfLatestToast());
        JsonObject user = row("users", DEMO);
        assertEquals("Demo Silva", user.get("name").getAsString());
        assertEquals("52998224725", user.get("cpfCnpj").getAsString());
        assertEquals("1990-02-01T00:00:00", user.get("birthDate").getAsString());
        assertEquals("Demo Silva", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userName)).getText().toString());
        assertEquals("Demo Silva", UserDao.getInstance().findFirst().getName());
    }

    /** The profile, once the main screen has stored the user's mobile. */
    private static UserSettingsActivity profile() {
        main(SessionTest.LOGIN, SessionTest.PASSWORD);
        waitFor("the user's mobile", () -> UserDao.getInstance().findFirst().getMobile() != null);
        return Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
    }

    private static String error(Activity screen, int field) {
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    @Test
    public void theProfileRefusesAWrongCpfAndABirthdayThatIsNoDateOrInTheFuture() {
        UserSettingsActivity settings = profile();
        type(settings, R.id.editTextCpf, "52998224724");   // a wrong check digit
        click(settings, R.id.saveButton);
        assertEquals(settings.getString(R.string.msg_cpf_invalid), error(settings, R.id.editTextCpf));
        type(settings, R.id.editTextCpf, "");   // none is allowed
        for (String date : new String[]{"31022000", "01012099"}) {
            type(settings, R.id.editTextBirthday, date);
            click(settings, R.id.saveButton);
            assertEquals("Data inválida", error(settings, R.id.editTextBirthday));
        }
        Host.settle(300);
        assertFalse(settings.isFinishing());
        assertFalse(row("users", DEMO).has("birthDate"));
    }

    @Test
    public void aNewPhoneNumberIsTakenOnlyWithTheSmsCodeAndSavedWithTheProfile() {
        UserSettingsActivity settings = profile();
        click(settings, R.id.editTextTelefone);
        PhoneUpdateActivity phone = next(settings, PhoneUpdateActivity.class);
        type(phone, R.id.editTextTelefone, "11912345678");
        click(phone, R.id.finishButton);
        waitFor("the SMS", () -> !Rows.where(backEnd, "smsMessages", "number", 11912345678L).isEmpty());
        waitFor("the code field", () -> phone.findViewById(R.id.smsCode).isShown());
        String sms = Rows.where(backEnd, "smsMessages", "number", 11912345678L).get(0).get("message").getAsString();
        String code = sms.substring(sms.length() - 5);

        type(phone, R.id.smsCode, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(phone, R.id.confirmCodeButton);
        assertEquals(phone.getString(R.string.message_error_register_account_confirm_phone_code), error(phone, R.id.smsCode));
        assertFalse(phone.isFinishing());
        type(phone, R.id.smsCode, code);
        click(phone, R.id.confirmCodeButton);
        assertTrue(phone.isFinishing());
        shadowOf(settings).receiveResult(new Intent(settings, PhoneUpdateActivity.class), shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals("(11)91234-5678", text(settings, R.id.editTextTelefone));
        click(settings, R.id.saveButton);
        waitFor("the screen to close", settings::isFinishing);
        assertEquals(11912345678L, row("users", DEMO).get("mobile").getAsLong());
    }
}
