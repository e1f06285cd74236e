/*
 * Drives the device-group screens end to end under Robolectric. Each test logs in, opens the group
 * list from the navigation drawer and works a detail screen through its views, then checks the
 * result on screen and in the JSON the back end returns for the user's groups. The list controller
 * in groups is shared by the helpers: open pauses and stops it while a detail screen runs, and
 * press or the tests restart and resume it so the list reloads. The main looper is idled before
 * clicks because the click handlers accept one click per frame.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackEnd;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.DeviceGroupActivity;
import br.com.prinerex.ui.activity.DeviceGroupDetailActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;

/** The device groups, from the drawer's "Grupos de dispositivos", against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupsTest {
    /**
     * Ids compared with the devices and members arrays the back end returns for a group; they come
     * back as unquoted JSON numbers, unlike the quoted invite emails.
     */
    static final String STRADA = "4785074604081152", HONDA = "4785074604081154", ANA = "5629499534213122", FROTA = "5629499534213121";
    private BackEnd backEnd;
    /**
     * The list screen's controller, kept for the whole test so the helpers can drive its lifecycle
     * around each detail screen.
     */
    private ActivityController<DeviceGroupActivity> groups;

    @Before
    public void openGroups() throws IOException {
        // The back end must be running before the login sends its request, and the service binding
        // is installed before the first screen is built.
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        // logIn answers the Intent the login screen starts, and MainActivity is built from it as
        // the real navigation would.
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SessionTest.LOGIN, SessionTest.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_device_groups, 0);
        // Host.nextScreen reads the Intent the drawer item started, so the list opens the way the
        // menu opens it.
        groups = Robolectric.buildActivity(DeviceGroupActivity.class, Host.nextScreen(main)).setup();
        // The groups load asynchronously; waiting for a first row keeps every test from reading an
        // empty adapter.
        waitFor("the groups", () -> names().size() > 0);
    }

    @After
    public void stopBackEnd() {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's next click waits for this
        backEnd.stop();
    }

    /**
     * Collects the adapter's items in order; an unset adapter yields an empty list instead of
     * failing, so this can be polled while loading.
     */
    private List<Object> names() {
        ListView list = groups.get().findViewById(R.id.listItems);
        List<Object> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) names.add(list.getItemAtPosition(i));
        return names;
    }

    /** The group tapped in the list (null: "Novo grupo"), as Android pauses the list meanwhile. */
    private ActivityController<DeviceGroupDetailActivity> open(String name) {
        // A null name presses the new-group button; otherwise the row is clicked at the name's
        // current position in names().
        if (name == null) groups.get().findViewById(R.id.buttonConfirm).performClick();
        else shadowOf((ListView) groups.get().findViewById(R.id.listItems)).performItemClick(names().indexOf(name));
        Intent next = Host.nextScreen(groups.get());
        // The list is paused and stopped before the detail is built, in the order Android uses
        // when a new screen covers it.
        groups.pause().stop();
        return Robolectric.buildActivity(DeviceGroupDetailActivity.class, next).setup();
    }

    /** Presses the button; when the screen closes the list is back and reloads. */
    private void press(DeviceGroupDetailActivity detail, int button) {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        detail.findViewById(button).performClick();
        // Polls until the detail closes itself, since the close can follow the click later rather
        // than at once.
        waitFor("the detail to close", detail::isFinishing);
        // Restart, start and resume, in that order, bring the stopped list back to the foreground.
        groups.restart().start().resume();
    }

    private static RecyclerView rows(DeviceGroupDetailActivity detail, int id) {
        // A RecyclerView has no child views until it is measured and laid out; the fixed 1000x2000
        // box leaves room for every row these tests read.
        RecyclerView rows = detail.findViewById(id);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static void tick(DeviceGroupDetailActivity detail, String device) {
        RecyclerView rows = rows(detail, R.id.recyclerViewDevices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The device name followed by the "|" separator that ContactsTest.shown puts after
            // each text; every matching row is clicked.
            if (ContactsTest.shown(rows.getChildAt(i)).contains(device + "|")) rows.getChildAt(i).performClick();
        }
    }

    private static void addMember(DeviceGroupDetailActivity detail, String email) {
        // Idles first so the add-member click is not dropped; the IME Done action then submits the
        // typed email as a new row.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.layoutAddMember).performClick();
        EditText field = detail.findViewById(R.id.memberEmail);
        field.setText(email);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Swipes the member's row away, as ItemTouchHelper reports it. */
    private static void swipe(DeviceGroupDetailActivity detail, String email) throws ReflectiveOperationException {
        RecyclerView rows = rows(detail, R.id.recyclerViewMembers);
        // ItemTouchHelper keeps its callback in the private field mCallback; the helper is the
        // list's first item decoration, and onSwiped is called directly with the member's view
        // holder instead of a gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // startsWith, unlike tick's contains, matches the email only as the row's first text.
            if (ContactsTest.shown(rows.getChildAt(i)).startsWith(email + "|")) {
                ((ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(0))).onSwiped(rows.getChildViewHolder(rows.getChildAt(i)), ItemTouchHelper.LEFT);
            }
        }
    }

    /** The user's group of that name at the stand-in, as the list's own request answers it. */
    private static JsonObject group(String name) {
        // Fetches the by-user listing for the demo user and scans its groups array by name; the
        // result is null when no group has that name, which the delete test asserts.
        JsonObject answer = JsonParser.parseString(ContactsTest.at("device-groups?by=user&user=" + SettingsTest.DEMO)).getAsJsonObject();
        for (JsonElement group : answer.getAsJsonArray("groups")) {
            if (name.equals(group.getAsJsonObject().get("name").getAsString())) return group.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aNewGroupSharesTheTickedTrackerWithItsMemberAndInvitesOtherEmails() {
        // The logged-in user starts with two groups, in this order.
        assertEquals("[Família, Trabalho]", names().toString());
        DeviceGroupDetailActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.inputGroupName)).setText("Amigos");
        tick(detail, "Fiat Strada");
        addMember(detail, "ana@prinerex.com.br");
        addMember(detail, "tio@exemplo.com.br");
        // The whole form goes in one request; ana's address comes back as a member id and the
        // other address as an invite, as the three assertions below check.
        press(detail, R.id.newGroupButton);
        waitFor("the new group", () -> names().toString().equals("[Família, Trabalho, Amigos]"));
        JsonObject amigos = group("Amigos");
        assertEquals("[" + STRADA + "]", amigos.get("devices").toString());
        assertEquals("[" + ANA + "]", amigos.get("members").toString());
        assertEquals("[\"tio@exemplo.com.br\"]", amigos.get("invites").toString());

        // Logging in as the new member checks the other side: the shared tracker shows on that
        // user's main list.
        Intent next = SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ana@prinerex.com.br", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the shared tracker on the member's list", () -> ContactsTest.shown(main.findViewById(R.id.linearList)).contains("Fiat Strada"));
    }

    @Test
    public void theOwnerRenamesAGroupAndChangesItsTrackersAndMembersKeepingItsInvite() throws ReflectiveOperationException {
        ActivityController<DeviceGroupDetailActivity> screen = open("Trabalho");
        // The extra lifecycle cycle runs before the rows are read, so a second load would show up
        // as doubled rows in the next assertion.
        screen.pause().stop().restart().start().resume();   // the screen comes back: nothing read twice
        DeviceGroupDetailActivity detail = screen.get();
        // Rows are texts joined by "|": an accepted member reads Membro and a pending invite reads
        // Convite.
        assertEquals("maria@prinerex.com.br|Membro|joana@exemplo.com.br|Convite|", ContactsTest.shown(rows(detail, R.id.recyclerViewMembers)));
        EditText name = detail.findViewById(R.id.inputGroupName);
        assertEquals("Trabalho", name.getText().toString());
        name.setText("Trabalho 2");
        tick(detail, "Fiat Strada");
        tick(detail, "Honda CG 160");
        // Removing maria and adding frota leaves frota as the only member, while joana's invite
        // stays as it was.
        swipe(detail, "maria@prinerex.com.br");
        addMember(detail, "frota@prinerex.com.br");
        press(detail, R.id.updateGroupButton);
        waitFor("the new name", () -> names().toString().equals("[Família, Trabalho 2]"));
        JsonObject trabalho = group("Trabalho 2");
        assertEquals("[" + STRADA + "]", trabalho.get("devices").toString());
        assertEquals("[" + FROTA + "]", trabalho.get("members").toString());
        assertEquals("[\"joana@exemplo.com.br\"]", trabalho.get("invites").toString());
    }

    @Test
    public void aMemberOnlySeesAGroupAndTheOwnerDeletesOne() {
        DeviceGroupDetailActivity familia = open("Família").get();   // shared with this user by its owner
        // For a group the user does not own, the name field and the add-member row are hidden.
        assertEquals(View.GONE, familia.findViewById(R.id.groupName).getVisibility());
        assertEquals(View.GONE, familia.findViewById(R.id.layoutAddMember).getVisibility());
        assertEquals("Toyota Hilux|", ContactsTest.shown(rows(familia, R.id.recyclerViewDevices)));
        // The toolbar menu is read only after the looper is idled, so pending menu work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((androidx.appcompat.widget.Toolbar) familia.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
        // Finishing the detail by hand, then restarting the list, plays the part of a back press.
        familia.finish();
        groups.restart().start().resume();

        DeviceGroupDetailActivity trabalho = open("Trabalho").get();
        shadowOf(trabalho).clickMenuItem(R.id.action_delete);
        // The delete item closes the detail itself; only then is the list brought back to reload.
        waitFor("the detail to close", trabalho::isFinishing);
        groups.restart().start().resume();
        waitFor("the list without it", () -> names().toString().equals("[Família]"));
        assertEquals(null, group("Trabalho"));
    }

    @Test
    public void aGroupRefusedForABadEmailIsSentAgainWithEachRowOnce() throws ReflectiveOperationException {
        DeviceGroupDetailActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.inputGroupName)).setText("Vizinhos");
        tick(detail, "Honda CG 160");
        // joana@ has no domain, so sending the group is refused and the screen shows the message
        // in a dialog.
        addMember(detail, "joana@");
        addMember(detail, "ana@prinerex.com.br");
        shadowOf(Looper.getMainLooper()).idle();
        // Clicked directly rather than through press, because the screen must stay open after the
        // refusal.
        detail.findViewById(R.id.newGroupButton).performClick();
        waitFor("the refusal", () -> "E-mail inválido: joana@".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ShadowDialog.getLatestDialog().dismiss();
        // Once the refusal is dismissed, no dialog from the attempt may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // With the bad row swiped away, the same screen sends again; the assertions check that
        // each remaining row went exactly once.
        swipe(detail, "joana@");
        press(detail, R.id.newGroupButton);
        waitFor("the new group", () -> group("Vizinhos") != null);
        assertEquals("[" + HONDA + "]", group("Vizinhos").get("devices").toString());
        assertEquals("[" + ANA + "]", group("Vizinhos").get("members").toString());
        // An empty invites array shows that the refused email was not kept and that ana was not
        // also sent as an invite.
        assertEquals("[]", group("Vizinhos").get("invites").toString());
    }
}
