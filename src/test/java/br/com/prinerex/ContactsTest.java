/*
 * Robolectric tests for the contacts list, the contact form, the contact sync screen and the
 * contact-group screens, each run against a local back end that is started before the test and
 * stopped after it. Each test logs in first, then builds every activity by hand, following the
 * intent the previous screen started through Host.nextScreen. Server answers and MQTT traffic
 * arrive asynchronously, so results are polled with waitFor. The shown helper flattens visible
 * text, and the at helper reads the server's stored state with the app's own token. The tests
 * assume the contacts, groups and watches the back end starts with.
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackEnd;

import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.ContactListActivity;
import br.com.prinerex.ui.activity.ContactNewActivity;
import br.com.prinerex.ui.activity.DeviceHomeActivity;
import br.com.prinerex.ui.activity.GroupListActivity;
import br.com.prinerex.ui.activity.GroupNewActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MainActivity;
import br.com.prinerex.ui.activity.contactsync.ContactSyncActivity;
import br.com.prinerex.util.PreferenceManagement;

import java.io.IOException;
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

/** The watches' phone book (from a watch's settings hub) and the contact groups, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Ids of the user's two watches; phone-book commands are expected for both, which is why the
     * sync status counts to 2.
     */
    static final long PEDRO = 4785074604083001L, LIA = 4785074604083002L;
    /**
     * Started fresh for each test in logIn and stopped in stopBackEnd, so no server state carries
     * over between tests.
     */
    private BackEnd backEnd;

    @Before
    public void logIn() throws IOException {
        // The back end must be up before the login screen runs, because logging in calls it.
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        // The login must yield a non-null result, or every later request would lack the session
        // token.
        assertNotNull(SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ana@prinerex.com.br", "ana123"));
    }

    @After
    public void stopBackEnd() {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's next click waits for this
        // Runs after the main looper is drained, so no queued work from the test still reaches the
        // back end while it stops.
        backEnd.stop();
    }

    /** The watch's settings hub, then its "Contatos" entry. */
    static ActivityController<ContactListActivity> openContacts() {
        // The settings hub for watch PEDRO, passed as the "deviceId" extra.
        DeviceHomeActivity home = Robolectric.buildActivity(DeviceHomeActivity.class, new Intent().putExtra("deviceId", PEDRO)).setup().get();
        ListView items = home.findViewById(R.id.listItems);
        for (int i = 0; i < items.getCount(); i++) {
            // The loop does not stop at the first match, so every row whose item equals "Contatos"
            // is clicked.
            if ("Contatos".equals(items.getItemAtPosition(i))) shadowOf(items).performItemClick(i);
        }
        // setup() runs create, start and resume, so the list begins loading as soon as it is
        // built.
        ActivityController<ContactListActivity> screen = Robolectric.buildActivity(ContactListActivity.class, Host.nextScreen(home)).setup();
        // none stored: both the screen's start and its resume ask the back end, and each answer makes a new list
        waitFor("the contacts", () -> Host.answered() && rows(screen.get()).getAdapter().getItemCount() > 0);
        // Only returned once the list has at least one row from the back end, so callers can index
        // rows straight away.
        return screen;
    }

    private static RecyclerView rows(Activity screen) {
        // The contact list's recycler, laid out so that its rows exist.
        return rows(screen, R.id.recyclerview);
    }

    /**
     * RecyclerView only creates and binds row views during layout, so it is measured and laid out
     * in a 1000 by 2000 area first. Without this, findViewHolderForAdapterPosition returns null
     * and getChildAt has nothing to return.
     */
    static RecyclerView rows(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    /**
     * Visible text in depth-first order, with each TextView's text followed by '|'. For example, a
     * contact row reads "Escola|1133334444 - Fixo|". EditTexts are TextViews, so typed text is
     * included too.
     */
    static String shown(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is not visible, so hidden labels are left
        // out.
        if (view instanceof TextView && view.isShown()) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the string follows the order of the layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** What the stand-in answers to the app's own request, with the app's token. */
    static String at(String path) {
        try {
            // The app's own request to the given path, answered with the stored session token.
            return SessionTest.body(path);
        } catch (IOException e) {
            // Rethrown unchecked, so the helper can be used inside waitFor lambdas and assert
            // messages that cannot throw checked exceptions.
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String contacts() {
        // The contacts stored for the first locally saved user, the one logged in.
        return at("contacts?by=user&user=" + UserDao.getInstance().findFirst().getId());
    }

    private static String commands(long watch) {
        // Commands the back end holds for one watch; phone-book sends appear here as
        // "PHONE_BOOK_LIST" entries.
        return at("commands?by=default-search&device=" + watch);
    }

    /** Types the contact into the form and saves it. */
    static void fill(ContactNewActivity form, String name, boolean mobile, String number) {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        ((EditText) form.findViewById(R.id.editTextNome)).setText(name);
        // The radio choice decides the stored type: radioCelPhone saves "MOBILE" and needs 11
        // digits, radioPhone saves "PHONE" and needs 10.
        form.findViewById(mobile ? R.id.radioCelPhone : R.id.radioPhone).performClick();
        ((EditText) form.findViewById(R.id.editTextTelefone)).setText(number);
        // When validation fails, the form sets an error on a field and stays open instead of
        // finishing.
        form.findViewById(R.id.buttonSave).performClick();
    }

    /** The form opened from the list, as Android pauses the list meanwhile; the list is back when the form closes. */
    private static ContactNewActivity form(ActivityController<ContactListActivity> list) {
        // The intent is taken before the list is paused, while it is still the list's latest
        // started activity.
        Intent next = Host.nextScreen(list.get());
        // Pausing and stopping the list the way Android does when another screen covers it lets
        // the list's restart path run later.
        list.pause().stop();
        return Robolectric.buildActivity(ContactNewActivity.class, next).setup().get();
    }

    private static void back(ActivityController<ContactListActivity> list, ContactNewActivity form) {
        // The form finishes only after a successful save, so this waits for the save.
        waitFor("the form to close", form::isFinishing);
        // The list then runs its restart, start and resume callbacks, as it does when the form on
        // top of it closes.
        list.restart().start().resume();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theListShowsTheUsersContactsAndTheEmergencyNumberAndAPullReloadsThem() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();   // the main screen reads the user's mobile
        waitFor("the user's mobile", () -> UserDao.getInstance().findFirst().getMobile() != null);
        // Reached with Ana's mobile already stored, so the header shows it formatted as "(11)
        // 95555-4444".
        ContactListActivity screen = openContacts().get();
        String text = shown(screen.getWindow().getDecorView());
        assertTrue(text, text.contains("Ana Lima|(11) 95555-4444|"));
        // Rows are in name order: "Escola" comes before "Vovó Rosa", each followed by its number
        // and type label.
        assertTrue(text, text.contains("Escola|1133334444 - Fixo|Vovó Rosa|11988887777 - Celular|"));

        // a contact saved elsewhere (the user's other phone) shows after a pull
        HttpURLConnection post = (HttpURLConnection) new URL(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + "contacts").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", PreferenceManagement.getInstance().getAccessToken());
        post.getOutputStream().write(("{\"name\":\"Padaria\",\"value\":\"1133335555\",\"type\":\"PHONE\",\"owner\":"
                + UserDao.getInstance().findFirst().getId() + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        // SwipeRefreshLayout has no getter for its listener, so the private field is read by
        // reflection and onRefresh is called directly, as a pull gesture would do without the
        // animation. If the library renames the field, getDeclaredField throws
        // NoSuchFieldException.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // By name order, "Padaria" falls between "Escola" and "Vovó Rosa".
        waitFor("the reloaded list", () -> shown(rows(screen)).startsWith("Escola|1133334444 - Fixo|Padaria|1133335555 - Fixo|"));
    }

    @Test
    public void aContactAddedFromTheMenuIsSavedShownAndSentToTheWatches() {
        ActivityController<ContactListActivity> list = openContacts();
        shadowOf(list.get()).clickMenuItem(R.id.action_add_contact);
        ContactNewActivity form = form(list);
        fill(form, "Tia Carla", true, "11977776666");
        back(list, form);
        // The mobile radio choice is stored as type "MOBILE".
        assertTrue(contacts(), contacts().contains("\"name\":\"Tia Carla\",\"value\":\"11977776666\",\"type\":\"MOBILE\""));
        // The new contact takes its place by name order between the two existing contacts.
        assertEquals("Escola|1133334444 - Fixo|Tia Carla|11977776666 - Celular|Vovó Rosa|11988887777 - Celular|", shown(rows(list.get())));
        // The phone book is sent to both watches asynchronously, so the commands are polled until
        // each watch's list names the new contact.
        waitFor("the phone book commands", () -> commands(PEDRO).contains("Tia Carla") && commands(LIA).contains("Tia Carla"));
    }

    @Test
    public void tappingAContactEditsItAtTheBackEnd() {
        ActivityController<ContactListActivity> list = openContacts();
        // With rows in name order, position 0 is "Escola".
        rows(list.get()).findViewHolderForAdapterPosition(0).itemView.performClick();   // "Escola"
        ContactNewActivity form = form(list);
        // The form opens filled with the tapped contact's data.
        assertEquals("Escola", ((EditText) form.findViewById(R.id.editTextNome)).getText().toString());
        fill(form, "Escola Nova", false, "1144445555");
        back(list, form);
        // The stored record keeps id 31, which shows the contact was updated rather than added as
        // a new one.
        assertTrue(contacts(), contacts().contains("{\"id\":31,\"name\":\"Escola Nova\",\"value\":\"1144445555\",\"type\":\"PHONE\""));
        assertTrue(shown(rows(list.get())).startsWith("Escola Nova|1144445555 - Fixo|"));
    }

    @Test
    public void theFormRefusesANameWithDigitsAndShortNumbers() {
        // Built without an intent, so the form is for a new contact.
        ContactNewActivity form = Robolectric.buildActivity(ContactNewActivity.class).setup().get();
        EditText name = form.findViewById(R.id.editTextNome), phone = form.findViewById(R.id.editTextTelefone);
        fill(form, "Tia 2", true, "11977776666");
        // getError returns a CharSequence; String.valueOf makes it comparable and turns a missing
        // error into "null", which fails the assertion.
        assertEquals(form.getString(R.string.msg_only_letters), String.valueOf(name.getError()));
        // 10 digits, one fewer than a mobile needs.
        fill(form, "Tia Carla", true, "1197777666");   // a mobile needs 11 digits
        assertEquals(form.getString(R.string.invalid_celphone_number), String.valueOf(phone.getError()));
        // 9 digits, one fewer than a landline needs.
        fill(form, "Tia Carla", false, "113333444");   // a landline 10
        assertEquals(form.getString(R.string.invalid_phone_number), String.valueOf(phone.getError()));
        // Gives any save that might be running time to finish before checking that nothing was
        // saved.
        Host.settle(300);
        assertFalse(form.isFinishing());
        assertFalse(contacts(), contacts().contains("Tia"));
    }

    @Test
    public void deletingTheSelectedContactsRemovesThemAndSendsThePhoneBookAgain() {
        ContactListActivity list = openContacts().get();
        // A long press starts selection mode; position 1 is "Vovó Rosa" in name order.
        rows(list).findViewHolderForAdapterPosition(1).itemView.performLongClick();   // "Vovó Rosa"
        // The delete action is clicked through its view, which is available once a row is
        // selected.
        list.findViewById(R.id.action_delete_contact).performClick();
        // Deleting goes through a confirmation dialog; without confirming, nothing is removed.
        confirm();
        waitFor("the list without it", () -> shown(rows(list)).equals("Escola|1133334444 - Fixo|"));
        assertFalse(contacts(), contacts().contains("Vovó Rosa"));
        waitFor("the phone book sent again", () -> commands(PEDRO).contains("PHONE_BOOK_LIST"));
        // The phone book sent again lists only the remaining contacts.
        assertFalse(commands(PEDRO), commands(PEDRO).contains("Vovó Rosa"));
    }

    @Test
    public void sendingTheContactsLocksTheListUntilEveryWatchAnswers() {
        ContactListActivity list = openContacts().get();
        list.findViewById(R.id.linearSyncContacts).performClick();
        // The sync screen opened from the list's sync entry.
        ContactSyncActivity sync = Robolectric.buildActivity(ContactSyncActivity.class, Host.nextScreen(list)).setup().get();
        TextView status = sync.findViewById(R.id.textSyncStatus);
        View send = sync.findViewById(R.id.buttonSyncContacts);
        // Waits until the back end reports the app listening for this user, before anything is
        // sent.
        waitFor("the app listening", () -> backEnd.listening(PreferenceManagement.getInstance().getUserId()));
        send.performClick();
        // "0/2": two watches have pending commands and none has answered yet.
        waitFor("the pending commands", () -> status.getText().toString().endsWith("0/2 Concluídos."));
        // The send button stays disabled while any watch has not answered.
        assertFalse(send.isEnabled());
        assertTrue(commands(PEDRO), commands(PEDRO).contains("\"commandType\":\"PHONE_BOOK_LIST\",\"status\":\"PENDING\""));
        TextView bottom = list.findViewById(R.id.textStatusBottom);   // the list locks when the commands come over MQTT
        waitFor("the list locked", () -> bottom.getText().toString().startsWith("Aguarde"));

        shadowOf(list).clickMenuItem(R.id.action_add_contact);   // the list refuses changes meanwhile
        // No screen is started while the list is locked; a dialog explains why instead.
        assertNull(Host.nextScreen(list));
        assertEquals("Os contatos estão sendo enviados para o relógio, por favor aguarde",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));

        // Answering one watch moves the count from 0/2 to 1/2, and answering the second completes
        // it.
        backEnd.answerCommands(PEDRO);
        waitFor("one watch's answer", () -> status.getText().toString().endsWith("1/2 Concluídos."));
        backEnd.answerCommands(LIA);
        waitFor("the last answer", () -> status.getText().toString().equals("Todos os contatos foram enviados para o relógio"));
        // After the last answer, both the sync screen and the list unlock and the add action opens
        // the form again.
        assertTrue(send.isEnabled());
        assertEquals("Todos os contatos foram enviados para o relógio", bottom.getText().toString());
        shadowOf(list).clickMenuItem(R.id.action_add_contact);
        assertEquals(ContactNewActivity.class.getName(), Host.nextScreen(list).getComponent().getClassName());
    }

    @Test
    public void backFromTheFormTheListIsLockedWhileThePhoneBookIsSent() {
        ActivityController<ContactListActivity> list = openContacts();
        // The list must be listening before the save, or the pending commands would not be seen
        // while the list is covered.
        waitFor("the app listening", () -> backEnd.listening(PreferenceManagement.getInstance().getUserId()));
        shadowOf(list.get()).clickMenuItem(R.id.action_add_contact);
        ContactNewActivity form = form(list);
        fill(form, "Tia Carla", true, "11977776666");
        // One pending PHONE_BOOK_LIST command per watch is stored locally before the list comes
        // back.
        waitFor("the phone book pending at the app", () -> CommandDao.getInstance().findCommandsQuantityByType("PHONE_BOOK_LIST") == 2);
        back(list, form);
        // The two parts of the status are joined with no space between them.
        assertEquals("Aguarde, estamos enviando os contatos para o relógio.0/2 Concluídos.",
                ((TextView) list.get().findViewById(R.id.textStatusBottom)).getText().toString());
        shadowOf(list.get()).clickMenuItem(R.id.action_add_contact);
        // Still locked, so the add action opens nothing.
        assertNull(Host.nextScreen(list.get()));
    }

    /** The phone's own contacts, as the Contacts provider answers the picked contact and its numbers. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Phone-number queries get one row with the DATA column. That row holds "(11) 96666-5555"
         * when the first selection argument is "7", and an empty number for any other argument.
         * Other URIs get one contact row whose _ID is the URI's last path segment and whose
         * HAS_PHONE_NUMBER is "1", so the app goes on to ask for the numbers.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor;
            // Phone queries are matched by URI prefix, so URIs that extend the phone content URI
            // take this branch too.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DATA});
                cursor.addRow(new Object[]{"7".equals(args[0]) ? "(11) 96666-5555" : ""});
            } else {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                cursor.addRow(new Object[]{uri.getLastPathSegment(), "1"});
            }
            return cursor;
        }

        /**
         * Answers only queries; writes change nothing, insert returns null, and delete and update
         * report zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aNumberPickedFromThePhonesContactsFillsTheForm() {
        // Registered under the Contacts authority, so the app's content-resolver queries reach
        // PhoneBook instead of a real provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ContactNewActivity form = Robolectric.buildActivity(ContactNewActivity.class).setup().get();
        // Drained so the next click is accepted.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.layoutPhoneContact).performClick();   // the app asks for the phone book first
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // Grants the requested permission, after which the form starts the contact picker.
        form.onRequestPermissionsResult(shadowOf(form).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact's URI ends in "7", so PhoneBook returns "(11) 96666-5555" for it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Saves whatever number the pick put in the field.
        fill(form, "Vizinha", true, ((EditText) form.findViewById(R.id.editTextTelefone)).getText().toString());
        waitFor("the form to close", form::isFinishing);
        // The formatted "(11) 96666-5555" is stored as digits only: "11966665555".
        assertTrue(contacts(), contacts().contains("\"name\":\"Vizinha\",\"value\":\"11966665555\""));
    }

    /** The contact groups, from the contacts' menu. */
    private static ActivityController<GroupListActivity> groups() {
        ContactListActivity contacts = openContacts().get();
        shadowOf(contacts).clickMenuItem(R.id.action_groups);
        // The groups action must start GroupListActivity, checked before the screen is built.
        Intent next = Host.nextScreen(contacts);
        assertEquals(GroupListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GroupListActivity.class, next).setup();
    }

    /** The contact group screen with the member picked from the dialog. */
    private static void pick(GroupNewActivity screen, String name) {
        // Drained so the add-member click is accepted.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.linearAddMember).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with equals; if no item matches, nothing is clicked and the
            // dialog stays as it was.
            if (name.equals(items.getItem(i))) shadowOf(dialog).clickOnItem(i);
        }
    }

    @Test
    public void aContactGroupWithAPickedAndANewContactIsSavedWithEachMemberOnce() {
        GroupNewActivity screen = Robolectric.buildActivity(GroupNewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextNome)).setText("Família");
        // The "+ NOVO CONTATO" item opens the contact form instead of adding an existing contact.
        pick(screen, "+ NOVO CONTATO");
        ContactNewActivity form = Robolectric.buildActivity(ContactNewActivity.class, Host.nextScreen(screen)).setup().get();
        fill(form, "Tia Carla", true, "11977776666");
        // After the form saves, the new contact appears as the group's first member.
        waitFor("the new member", () -> shown(rows(screen, R.id.recyclerviewMembers)).equals("Tia Carla|11977776666|"));
        // Tia Carla is already a member, so the dialog does not offer her again, and pick clicks
        // nothing.
        pick(screen, "Tia Carla");   // already a member: not offered again
        pick(screen, "Vovó Rosa");
        assertEquals("Tia Carla|11977776666|Vovó Rosa|11988887777|", shown(rows(screen, R.id.recyclerviewMembers)));
        RecyclerView devices = rows(screen, R.id.recyclerviewDevices);
        // The first row of the device list is the watch PEDRO.
        devices.getChildAt(0).performClick();   // "Relógio Pedro"
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.buttonNewGroup).performClick();
        waitFor("the screen to close", screen::isFinishing);
        // Filled with Tia Carla's id from the stored contacts; it stays empty if no contact has
        // that name.
        String tia = "";
        for (com.google.gson.JsonElement contact : com.google.gson.JsonParser.parseString(contacts()).getAsJsonObject().getAsJsonArray("contacts")) {
            if (contact.getAsJsonObject().get("name").getAsString().equals("Tia Carla")) tia = contact.getAsJsonObject().get("id").getAsString();
        }
        String groups = at("groups?by=user&user=" + UserDao.getInstance().findFirst().getId());
        // Each member appears once, in the order they were added: Tia Carla's new id, then 30 for
        // Vovó Rosa.
        assertTrue(groups, groups.contains("\"name\":\"Família\",\"devices\":[" + PEDRO + "],\"members\":[" + tia + ",30],\"invites\":[]"));
    }

    @Test
    public void aContactGroupNeedsANameATrackerAndAMember() {
        GroupNewActivity screen = Robolectric.buildActivity(GroupNewActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.editTextNome);
        // The checks run in order: first the name, then a device, then a member. Each failed check
        // blocks the save.
        screen.findViewById(R.id.buttonNewGroup).performClick();
        assertEquals(screen.getString(R.string.msg_campo_requerido), String.valueOf(name.getError()));
        name.setText("Família");
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.buttonNewGroup).performClick();
        assertEquals("É necessário informar pelo menos um dispositivo que será visualizado pelo grupo",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        // Choosing a device lets the save reach the member check.
        rows(screen, R.id.recyclerviewDevices).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.buttonNewGroup).performClick();
        assertTrue(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).startsWith("Adicione algum membro"));
        assertFalse(screen.isFinishing());
        // No group was stored after the three refusals.
        assertFalse(at("groups?by=user&user=" + UserDao.getInstance().findFirst().getId()).contains("Família"));
    }

    @Test
    public void theContactGroupsOpenToEditAndALongPressRemovesOne() {
        ActivityController<GroupListActivity> list = groups();
        ListView rows = list.get().findViewById(R.id.listItems);
        // Waits for the adapter to be set with Ana's single group, "Avós".
        waitFor("ana's groups", () -> rows.getAdapter() != null && rows.getCount() == 1);
        assertEquals("Avós", rows.getItemAtPosition(0));
        shadowOf(rows).performItemClick(0);
        GroupNewActivity edit = Robolectric.buildActivity(GroupNewActivity.class, Host.nextScreen(list.get())).setup().get();
        // Opened from the list, the screen shows the group's stored member.
        assertEquals("Vovó Rosa|11988887777|", shown(rows(edit, R.id.recyclerviewMembers)));
        ((EditText) edit.findViewById(R.id.editTextNome)).setText("Vovós");
        edit.findViewById(R.id.buttonNewGroup).performClick();
        waitFor("the screen to close", edit::isFinishing);
        String groups = "groups?by=user&user=" + UserDao.getInstance().findFirst().getId();
        // Renaming keeps the group's device and member 30.
        assertTrue(at(groups), at(groups).contains("\"name\":\"Vovós\",\"devices\":[" + PEDRO + "],\"members\":[30]"));
        // Resuming makes the list load the groups again, so the new name shows.
        list.pause().resume();
        waitFor("the renamed group", () -> "Vovós".equals(rows.getItemAtPosition(0)));

        // The long-click listener is called directly; a null view is passed because only the
        // position is used here.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        confirm();
        waitFor("the list without it", () -> rows.getCount() == 0);
        // Once deleted, the user has no groups left.
        assertEquals("{\"groups\":[]}", at(groups));
    }

    @Test
    public void aNewGroupsScreenIsUsableAgainOnceTheNewContactsRequestsEnd() {
        GroupListActivity list = groups().get();
        list.findViewById(R.id.buttonConfirm).performClick();
        Intent next = Host.nextScreen(list);
        // The confirm button opens the screen with no group id, which means a new group.
        assertFalse(next.hasExtra(GroupNewActivity.GROUP_ID_EXTRA));   // a new group
        GroupNewActivity screen = Robolectric.buildActivity(GroupNewActivity.class, next).setup().get();
        pick(screen, "+ NOVO CONTATO");
        ContactNewActivity form = Robolectric.buildActivity(ContactNewActivity.class, Host.nextScreen(screen)).setup().get();
        fill(form, "Tia Carla", true, "11977776666");
        waitFor("the new member", () -> shown(rows(screen, R.id.recyclerviewMembers)).equals("Tia Carla|11977776666|"));
        // Passes only when no showing dialog still contains the group-saving message, so the
        // screen can be used again.
        waitFor("the group's dialog closed", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && shown(d.getWindow().getDecorView()).contains("Salvado dados do grupo")));
    }
}
