/*
 * Drives the tracker registration screens under Robolectric against a back end started fresh for
 * each test. Every test logs in with the shared demo credentials, builds the main screen from the
 * intent the login started, taps the last "add new" list entry to reach the type picker, and then
 * walks one registration path. Results are checked on the screens (field errors, dialogs, toasts,
 * list texts) and in the back end's stored rows, read through Rows.where by table, column and
 * value. The MQTT binding is installed on the application before any screen is built.
 */
package br.com.prinerex;

import static br.com.prinerex.AccountTest.click;
import static br.com.prinerex.AccountTest.open;
import static br.com.prinerex.AccountTest.type;
import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackEnd;
import backend.Rows;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.DeviceRegisterTypePickerActivity;
import br.com.prinerex.ui.activity.ImageCropActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.RegisterDeviceActivity;
import br.com.prinerex.ui.activity.RegisterDevicePhotoActivity;
import br.com.prinerex.ui.activity.RegisterPhoneDeviceActivity;
import br.com.prinerex.util.barCodeScanner.NewBarCodeScannerActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register a tracker with a voucher and the smartphone as a tracker, from the main screen's "add new" entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterDeviceTest {
    /**
     * Started in logIn and stopped in stopBackEnd, so the rows each test reads belong to its own
     * run.
     */
    private BackEnd backEnd;
    /**
     * Set by logIn before every test; typePicker taps its list, so no test can reach the picker
     * without it.
     */
    private MainActivity main;

    @Before
    public void logIn() throws IOException {
        // The back end has to be running before the login form is built, because the login request
        // goes to it.
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        // Building MainActivity from the intent the login started opens the main screen the way
        // the app itself would; a refused login would return null here.
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @After
    public void stopBackEnd() {
        // Stopped after each test so the next test's logIn starts its own back end.
        backEnd.stop();
    }

    /**
     * Flattens the text under a view into one string, each TextView's text followed by "|". A
     * TextView ends the walk at that point; a ViewGroup contributes its children depth-first in
     * order; any other view gives an empty string. A row holding two TextViews showing "A" and "B"
     * yields "A|B|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // the cast is never reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The type picker, from the "add new" entry that ends the main list after the log in. */
    private DeviceRegisterTypePickerActivity typePicker() {
        // tap returns the intent started by tapping the entry with that text; the assertion below
        // also requires that entry to be the last child of the list, not just present somewhere.
        Intent picker = DeviceDetailTest.tap(main, "Adicionar novo rastreador");
        ViewGroup list = main.findViewById(R.id.linearList);
        assertTrue(texts(list.getChildAt(list.getChildCount() - 1)).contains("Adicionar novo rastreador"));
        return Robolectric.buildActivity(DeviceRegisterTypePickerActivity.class, picker).setup().get();
    }

    /**
     * Depth-first search for the first view of the given class, the view itself included,
     * returning null when none is found; isInstance also matches subclasses.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aVoucherReadFromItsCodeBecomesANamedTrackerWithAPhotoOnTheMainScreen() throws IOException {
        // The voucher path is the picker's default-device button; open clicks it and builds the
        // screen it started.
        RegisterDeviceActivity voucher = open(typePicker(), R.id.buttonDefaultDevice, RegisterDeviceActivity.class);

        // the code under the bar code, through the scanner screen (it needs the camera)
        click(voucher, R.id.barCodeLayout);
        // Tapping the bar code area asks for the camera first; the test grants the permission and
        // replays the answer by hand, since the request itself is only recorded.
        ShadowActivity.PermissionsRequest asked = shadowOf(voucher).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // new int[1] holds a single zero, which is PackageManager.PERMISSION_GRANTED, matching the
        // grant just made.
        voucher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        Intent scanning = Host.nextScreen(voucher);
        NewBarCodeScannerActivity scanner = Robolectric.buildActivity(NewBarCodeScannerActivity.class, scanning).setup().get();
        View screen = scanner.findViewById(android.R.id.content);
        // The scanner screen is driven through its first EditText and first Button, found by type,
        // so the code is typed there rather than scanned.
        find(screen, EditText.class).setText("PRX7A3K9Q2");
        find(screen, android.widget.Button.class).performClick();
        // The scanner's result code and intent are fed back to the voucher screen, which puts the
        // code into nameField.
        shadowOf(voucher).receiveResult(scanning, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("PRX7A3K9Q2", ((EditText) voucher.findViewById(R.id.nameField)).getText().toString());

        ((Spinner) voucher.findViewById(R.id.spinnerOperator)).setSelection(1);
        type(voucher, R.id.line_number_field, "11976540000");
        // Moving on creates the device at the back end; its id reaches the photo screen as an
        // extra, read with 0 as the default, so a missing extra would make the row lookup below
        // fail.
        RegisterDevicePhotoActivity photo = open(voucher, R.id.registerNextToFinishButton, RegisterDevicePhotoActivity.class);
        long deviceId = photo.getIntent().getLongExtra(RegisterDevicePhotoActivity.DEVICE_ID_EXTRA, 0);
        JsonObject device = Rows.where(backEnd, "devices", "id", deviceId).get(0);
        // The stored number is the typed digits as a long, and the voucher is already marked SOLD
        // at this step, before any name has been given.
        assertEquals(11976540000L, device.get("number").getAsLong());
        assertEquals("SOLD", Rows.where(backEnd, "vouchers", "code", "PRX7A3K9Q2").get(0).get("status").getAsString());

        // a name is required; the photo comes back from the crop screen as a file
        click(photo, R.id.buttonNext);
        assertEquals(photo.getString(R.string.msg_campo_requerido), String.valueOf(((EditText) photo.findViewById(R.id.nameField)).getError()));
        // Tapping the logo starts the crop screen; its result is given back by hand with a file
        // written by ImageCropTest.photo under EXTRA_UPLOADED_FILE_PATH.
        click(photo, R.id.imgLogo);
        File cropped = new File(photo.getCacheDir(), "cropped.png");
        ImageCropTest.photo(cropped);
        shadowOf(photo).receiveResult(Host.nextScreen(photo), Activity.RESULT_OK,
                new Intent().putExtra(ImageCropActivity.EXTRA_UPLOADED_FILE_PATH, cropped.getPath()));
        type(photo, R.id.nameField, "Gol do João");
        MainActivity again = open(photo, R.id.buttonNext, MainActivity.class);
        assertEquals("Gol do João", device.get("name").getAsString());
        // The photo reaches the device row as a JPEG data URL, even though the file handed over
        // was named .png.
        assertTrue(device.get("profileDownload").getAsString().startsWith("data:image/jpeg;base64,"));

        // The main list fills asynchronously, so the new name is polled for rather than checked
        // once.
        waitFor("the new tracker on the main screen", () -> texts(again.findViewById(R.id.linearList)).contains("Gol do João"));
    }

    @Test
    public void anEmptyUsedOrUnknownVoucherOrAShortLineIsRefusedWithItsMessage() {
        RegisterDeviceActivity voucher = open(typePicker(), R.id.buttonDefaultDevice, RegisterDeviceActivity.class);
        // Ten digits are one short of a valid line; with the voucher still empty, the error lands
        // on the line field.
        type(voucher, R.id.line_number_field, "1197654000");
        click(voucher, R.id.registerNextToFinishButton);
        assertEquals(voucher.getString(R.string.invalid_celphone_number), String.valueOf(((EditText) voucher.findViewById(R.id.line_number_field)).getError()));

        // With an eleven-digit line, the empty voucher is refused on nameField itself and no
        // dialog appears.
        type(voucher, R.id.line_number_field, "11976540000");
        click(voucher, R.id.registerNextToFinishButton);
        assertEquals(voucher.getString(R.string.message_error_register_voucher_invalid), String.valueOf(((EditText) voucher.findViewById(R.id.nameField)).getError()));
        assertNull(ShadowDialog.getLatestDialog());

        // Each pair is a voucher code and the message the back end answers for it: one already
        // used, one that does not exist.
        for (String[] refused : new String[][]{{"PRX4M8T1W6", "Voucher já utilizado"}, {"PRX0000000", "Voucher inexistente"}}) {
            type(voucher, R.id.nameField, refused[0]);
            click(voucher, R.id.registerNextToFinishButton);
            // These refusals come from the back end, so the test waits until a dialog is actually
            // showing before reading its message.
            waitFor("the stand-in's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(refused[1], String.valueOf(shadowOf(dialog).getMessage()));
            // Dismissing is needed for the next round: the wait checks isShowing, so the old
            // dialog can no longer satisfy it.
            dialog.dismiss();
        }
        // No refused attempt may have moved on to the photo screen.
        assertNull(Host.nextScreen(voucher));
    }

    @Test
    public void theSmartphoneBecomesATrackerOnce() {
        // The smartphone path is the picker's phone button.
        RegisterPhoneDeviceActivity phone = open(typePicker(), R.id.buttonPhoneDevice, RegisterPhoneDeviceActivity.class);
        type(phone, R.id.editName, "Meu celular");
        // The number is typed formatted and stored as its bare digits, as the assertion below
        // shows.
        type(phone, R.id.editNumber, "(11)95555-4444");
        MainActivity again = open(phone, R.id.buttonConfirm, MainActivity.class);
        assertEquals("Celular cadastrado com sucesso!", ShadowToast.getTextOfLatestToast());
        JsonObject device = Rows.where(backEnd, "devices", "name", "Meu celular").get(0);
        assertEquals("SMARTPHONE", device.get("model").getAsString());
        assertEquals(11955554444L, device.get("number").getAsLong());
        waitFor("the phone on the main screen", () -> {
            // Each poll also advances the main looper's clock by thirty seconds so delayed work
            // posted by the main screen gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // the screen's reload from what the app has
            return texts(again.findViewById(R.id.linearList)).contains("Meu celular");
        });

        // A second screen, built without an intent, registers the same number under another name;
        // the back end refuses it, naming the existing tracker, and only one row has the
        // smartphone model.
        RegisterPhoneDeviceActivity twice = Robolectric.buildActivity(RegisterPhoneDeviceActivity.class).setup().get();
        type(twice, R.id.editName, "Outro nome");
        type(twice, R.id.editNumber, "11955554444");
        click(twice, R.id.buttonConfirm);
        waitFor("the stand-in's answer", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Este celular já é um rastreador: Meu celular", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertEquals(1, Rows.where(backEnd, "devices", "model", "SMARTPHONE").size());
    }
}
