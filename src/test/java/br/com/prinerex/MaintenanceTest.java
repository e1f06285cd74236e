/*
 * Runs the maintenance list and form against a locally started back end. Setup logs in, opens the
 * drawer item, builds the list from the intent that item starts, and waits for a loaded service.
 * Screens are built separately, so each form's result is handed to the list with receiveResult,
 * and the list's visible text is compared before and after. Outcomes are checked twice: on screen
 * through texts and alerts, and at the back end through SessionTest.body and get. The first test
 * takes service 7001 through its whole life in order, with each step relying on the state the
 * previous one left.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackEnd;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.MaintenanceActivity;
import br.com.prinerex.ui.activity.MaintenanceFormActivity;
import br.com.prinerex.util.PreferenceManagement;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fleet maintenance services: list, create, edit, done with a file, reopen, delete; and their outcomes. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    private BackEnd backEnd;
    private MaintenanceActivity list;

    /** Logs in as the demo user and picks the drawer item; answers the screen it opens. */
    static Intent fromDrawer(int item) {
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Each Host.nextScreen call takes one started intent. Intents whose class name contains
        // "Location" are passed over until another screen appears.
        Intent[] screen = new Intent[1];
        waitFor("the screen", () -> (screen[0] = Host.nextScreen(main)) != null && !screen[0].getComponent().getClassName().contains("Location"));
        return screen[0];
    }

    /** The texts the view shows, "|" after each. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        // Visibility is checked per view only, so a visible TextView inside a GONE group still
        // counts; each group's children are visited in child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The messages of the alerts shown so far (not the progress dialogs). */
    static List<String> alerts() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so the second check is what keeps progress
            // dialogs out of the messages.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        return messages;
    }

    @Before
    public void openTheList() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        list = Robolectric.buildActivity(MaintenanceActivity.class, fromDrawer(R.id.mnu_maintenance)).setup().get();
        // "Revisão" is the second service's description, so its presence means the list has loaded
        // from the back end.
        waitFor("the services", () -> texts(list.findViewById(R.id.recycleView)).contains("Revisão"));
    }

    @After
    public void stopBackEnd() {
        // The failure test stops the back end itself and nulls the field, and this check keeps the
        // stop from running a second time.
        if (backEnd != null) backEnd.stop();
    }

    /** Opens the form as the list asked for it, waiting for the service it loads. */
    private MaintenanceFormActivity form(Intent asked) {
        MaintenanceFormActivity form = Robolectric.buildActivity(MaintenanceFormActivity.class, asked).setup().get();
        // Only a form opened with a serviceId loads anything; the "Estado:" label appears once
        // that load has filled the form.
        if (asked.getSerializableExtra("serviceId") != null) waitFor("the service", () -> texts(form.getWindow().getDecorView()).contains("Estado:"));
        return form;
    }

    /** Waits for the form to end its change, hands its result to the list and waits for the reload. */
    private void finish(MaintenanceFormActivity form, Intent asked) {
        // The form must finish with RESULT_OK before its result is handed back.
        waitFor("the change", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The reload is detected only by a change in the list's text, so every step passed through
        // here must alter what the list shows, or the wait never ends.
        String before = texts(list.findViewById(R.id.recycleView));
        shadowOf(list).receiveResult(asked, shadowOf(form).getResultCode(), null);
        waitFor("the reload", () -> !texts(list.findViewById(R.id.recycleView)).equals(before));
    }

    /**
     * The row index is the child position among the laid-out rows, and the returned intent is the
     * one the tap started.
     */
    private Intent tap(int row) {
        ((ViewGroup) list.findViewById(R.id.recycleView)).getChildAt(row).performClick();
        return Host.nextScreen(list);
    }

    private static String service(long id) throws IOException {
        return SessionTest.body("maintenances/" + id);
    }

    @Test
    public void listCreateEditFinishWithAFileReopenAndDelete() throws IOException {
        String shown = texts(list.findViewById(R.id.recycleView));
        // The exact string fixes both the row order and the status labels that later steps rely
        // on, such as row 0 being the Strada service.
        assertEquals("Troca de óleo do Fiat Strada|Em aberto|Revisão dos freios da Honda CG 160|Concluído|", shown);

        Intent asked = tap(0);
        // Row 0 carries id 7001, so this intent is reused as the request for every later result on
        // that service.
        assertEquals(7001L, asked.getSerializableExtra("serviceId"));
        list.findViewById(R.id.button_more).performClick();   // "+" after a tap: a new service
        Intent added = Host.nextScreen(list);
        // A missing serviceId is what makes the form create a service instead of loading one.
        assertNull(added.getSerializableExtra("serviceId"));
        MaintenanceFormActivity form = form(added);
        ((EditText) form.findViewById(R.id.editDescription)).setText("Troca de pneus da Honda CG 160");
        form.findViewById(R.id.buttonConfirm).performClick();
        finish(form, added);
        assertTrue(texts(list.findViewById(R.id.recycleView)).contains("Troca de pneus da Honda CG 160|Em aberto|"));
        Long userId = PreferenceManagement.getInstance().getUserId();
        JsonObject created = null;
        // Searches the user's services at the back end by description; if several match, the last
        // one wins.
        for (JsonElement row : JsonParser.parseString(SessionTest.body("maintenances?by=user&user=" + userId)).getAsJsonObject().getAsJsonArray("maintenances")) {
            if (row.getAsJsonObject().get("description").getAsString().equals("Troca de pneus da Honda CG 160")) created = row.getAsJsonObject();
        }
        assertEquals("OPEN", created.get("status").getAsString());

        form = form(asked);
        assertEquals("Troca de óleo do Fiat Strada", ((EditText) form.findViewById(R.id.editDescription)).getText().toString());
        ((EditText) form.findViewById(R.id.editDescription)).setText("Troca de óleo e filtro");
        form.findViewById(R.id.buttonConfirm).performClick();
        finish(form, asked);
        assertTrue(service(7001).contains("\"description\":\"Troca de óleo e filtro\""));

        form = form(tap(0));
        ((EditText) form.findViewById(R.id.editCost)).setText("180,50");
        form.findViewById(R.id.buttonDone).performClick();
        // Done first asks for a file through a chooser, and the change goes through only after a
        // file comes back.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File receipt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recibo-oleo.pdf");
        Files.write(receipt.toPath(), "%PDF-1.4 recibo".getBytes());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        finish(form, asked);
        assertTrue(texts(list.findViewById(R.id.recycleView)).contains("Troca de óleo e filtro|Concluído|"));
        assertTrue(service(7001), service(7001).contains("\"status\":\"DONE\"") && service(7001).contains("\"cost\":180.5"));
        // The file listing for service 7001 must name the picked receipt, which shows the file
        // itself was sent along with the status.
        assertTrue(SessionTest.body("api/v2/vehicle/cost/center/files/7001").contains("\"name\":\"recibo-oleo.pdf\""));

        MaintenanceFormActivity done = form(tap(0));
        waitFor("the files", () -> texts(done.getWindow().getDecorView()).contains("Estado: Concluído|Troca de óleo e filtro|180.5|Arquivos: recibo-oleo.pdf|"));
        form = done;
        // A finished service offers Reopen in place of Done.
        assertEquals(View.GONE, form.findViewById(R.id.buttonDone).getVisibility());
        form.findViewById(R.id.buttonReopen).performClick();
        finish(form, asked);
        assertTrue(service(7001).contains("\"status\":\"OPEN\""));

        form = form(tap(0));
        form.findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finish(form, asked);
        assertEquals("Serviço removido", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(list.findViewById(R.id.recycleView)).contains("Troca de óleo"));
        // A 404 from the back end confirms the removal went beyond the list.
        assertEquals(404, SessionTest.get("maintenances/7001"));
    }

    @Test
    public void failuresShowTheirAlertAndNeverPassForDone() {
        Intent others = new Intent(list, MaintenanceFormActivity.class).putExtra("serviceId", 7003L);   // another user's
        Robolectric.buildActivity(MaintenanceFormActivity.class, others).setup();
        // Both the service load and its files load fail for a foreign service, giving exactly two
        // alerts.
        waitFor("the alerts", () -> alerts().size() == 2);
        assertTrue(alerts().toString(), alerts().containsAll(Arrays.asList("Ocorreu um erro inesperado ao carregar o serviço.",
                "Ocorreu um erro inesperado ao carregar os arquivos do serviço.")));

        MaintenanceFormActivity form = form(tap(0));
        backEnd.stop();   // the network fails
        // Nulling the field keeps stopBackEnd from stopping it again.
        backEnd = null;
        form.findViewById(R.id.buttonDone).performClick();
        // The file chooser is cancelled here. The test then expects the two alerts after the
        // loading ones to be finishing errors, one for Done and one for Reopen.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.buttonReopen).performClick();
        waitFor("the alerts", () -> alerts().size() == 4);
        assertEquals(Collections.nCopies(2, "Ocorreu um erro inesperado ao finalizar o serviço. Tente novamente."), alerts().subList(2, 4));
        // A failed change leaves the form open, so the list never receives a result that could
        // pass for done.
        assertFalse(form.isFinishing());
    }
}
