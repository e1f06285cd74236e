/*
 * Logs in, opens a tracker's detail screen, and reaches its chat through the local back end and
 * MQTT. The tests then check that older messages are paged in, that sent text blocks input until
 * the watch answers over MQTT, hold-to-record voice messages, the recorder dialog, and that a user
 * without chats asks for them once. The static shown field keeps the detail screen's controller
 * from detail() so @After can destroy it, which relies on each test opening one. Message state is
 * checked from the back end's raw JSON through messages(), and the recorder and player are
 * inspected through field().
 */
package br.com.prinerex;

import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackEnd;

import br.com.prinerex.adapter.DevicePageAdapter;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.presenter.DeviceDetailPresenter;
import br.com.prinerex.provider.RecordProvider;
import br.com.prinerex.event.EventService;
import br.com.prinerex.ui.activity.DeviceDetailActivity;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ui.activity.MessageConversationActivity;
import br.com.prinerex.ui.dialog.AudioRecordDialog;
import br.com.prinerex.listener.AudioRecordDialogListener;
import br.com.prinerex.util.PreferenceManagement;

import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat with a watch (Ana's watch Pedro), opened from the watch's detail screen, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchChatTest {
    private BackEnd backEnd;
    private static ActivityController<DeviceDetailActivity> shown;

    @Before
    public void startBackEnd() throws IOException {
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        shown.destroy();   // the user leaves the detail screen: it stops listening for live changes
        shadowOf(Looper.getMainLooper()).idle();
        backEnd.stop();
    }

    private static DeviceDetailActivity detail(String login, String password, long device) {
        assertNotNull(SessionTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login, password));
        // The detail screen is built only after the stored user holds the minimum communication
        // time from the brand's parameters, which arrive after login.
        waitFor("the brand's parameters", () -> UserDao.getInstance().findFirst().getMinTimeCommunication() != null);
        shown = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra(DeviceDetailActivity.DEVICE_ID_EXTRA, device)).setup();
        DeviceDetailActivity detail = shown.get();
        ViewPager pages = detail.findViewById(R.id.viewPager);   // the user swipes to the tracker's page
        // The pager is polled until it has more than one page; only then is the device's page
        // chosen by its id.
        waitFor("the trackers' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 1);
        pages.setCurrentItem(((DevicePageAdapter) pages.getAdapter()).getItemPosition(device));
        String name = DeviceDao.getInstance().findOne(device).getName();
        // A title equal to the device's stored name confirms that the selected page is this
        // device's.
        waitFor("the tracker's page", () -> name.equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        return detail;
    }

    /** The watch's detail screen asks for the user's chats (as its chat entry does) and opens the watch's own. */
    private static MessageConversationActivity openChat() {
        DeviceDetailActivity detail = detail("ana@prinerex.com.br", "ana123", ContactsTest.PEDRO);
        // A fresh presenter on the open detail screen makes the same request as the chat entry,
        // without touching the view.
        new DeviceDetailPresenter(detail).getChatMessagesByUser();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled; polling stops at the
        // first started screen that has a component.
        waitFor("the chat screen", () -> (next[0] = Host.nextScreen(detail)) != null);
        // With 0 as the default, a missing device extra fails this check.
        assertEquals(ContactsTest.PEDRO, next[0].getLongExtra(MessageConversationActivity.DEVICE_ID, 0));
        MessageConversationActivity chat = Robolectric.buildActivity(MessageConversationActivity.class, next[0]).setup().get();
        // At least ten rows means the first page has loaded.
        waitFor("the messages", () -> rows(chat) >= 10);
        return chat;
    }

    private static int rows(MessageConversationActivity chat) {
        return ContactsTest.rows(chat, R.id.recycleView).getAdapter().getItemCount();
    }

    private static String messages() {
        // Raw answer for chat 40 from the back end, which the tests search for JSON fragments
        // instead of parsing.
        return ContactsTest.at("chats/messages?by=chat&chat=40");
    }

    @Test
    public void theChatShowsTheNewestMessagesThenTheOlderOnesAsTheListReachesItsTop() {
        MessageConversationActivity chat = openChat();
        String shown = ContactsTest.shown(chat.findViewById(R.id.recycleView));
        assertTrue(shown, shown.contains("Estou no portão") && shown.contains("Relógio Pedro"));
        // the first page holds the ten newest; the list shows its top, so the two older ones follow
        waitFor("the older messages", () -> rows(chat) == 12);
        RecyclerView list = ContactsTest.rows(chat, R.id.recycleView);
        list.scrollToPosition(0);
        // Laying out with a fixed size binds the rows near the top, so shown() reads them starting
        // from position 0.
        list.layout(0, 0, 1000, 2000);
        assertTrue(ContactsTest.shown(list).startsWith("Oi mãe|"));
    }

    @Test
    public void aTextGoesToTheWatchAndBlocksTheInputUntilTheWatchHasReadIt() {
        MessageConversationActivity chat = openChat();
        EditText field = chat.findViewById(R.id.editText);
        field.setText("   ");
        chat.findViewById(R.id.fabSend).performClick();   // blank: nothing is sent
        field.setText("Já estou indo");
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.fabSend).performClick();
        // layoutMule becoming visible is the block laid over the input.
        waitFor("the blocked input", () -> chat.findViewById(R.id.layoutMule).getVisibility() == View.VISIBLE);
        assertFalse(field.isEnabled());
        // The message is stored with read false, which is what keeps the input blocked.
        assertTrue(messages().contains("\"text\":\"Já estou indo\",\"read\":false"));
        assertFalse(messages().contains("\"text\":\"\""));
        chat.findViewById(R.id.layoutMule).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatBlockedText).getVisibility());
        // The watch answers only once the back end sees the app subscribed for this user, so the
        // MQTT message cannot arrive before anything listens.
        waitFor("the app listening", () -> backEnd.listening(PreferenceManagement.getInstance().getUserId()));

        backEnd.watchAnswers(ContactsTest.PEDRO, "Te espero");
        waitFor("the answer over MQTT", () -> ContactsTest.shown(chat.findViewById(R.id.recycleView)).contains("Te espero"));
        // The watch's answer removes the block and re-enables the field.
        assertEquals(View.GONE, chat.findViewById(R.id.layoutMule).getVisibility());
        assertTrue(field.isEnabled());
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, with y and meta state 0; only the action and x
        // vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 0, 0));
    }

    @Test
    public void aVoiceMessageIsSentWhenHeldForASecondAndPlaysFromItsAddress() throws Exception {
        MessageConversationActivity chat = openChat();
        // The permissions the chat screen asked for by itself are reused so the results below line
        // up with its request.
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        View fab = chat.findViewById(R.id.fabSend), timer = chat.findViewById(R.id.linearRecordTime);
        // Request code 102 with the first permission denied and the other two results 0, which
        // equals PERMISSION_GRANTED.
        chat.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        touch(fab, MotionEvent.ACTION_DOWN, 0);
        assertFalse("no microphone without its permission", timer.getVisibility() == View.VISIBLE);

        chat.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_GRANTED, 0, 0});
        touch(fab, MotionEvent.ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, timer.getVisibility());
        touch(fab, MotionEvent.ACTION_MOVE, -200);   // slid left: cancelled
        assertEquals("Gravação de áudio cancelada!", ShadowToast.getTextOfLatestToast());
        // Lifting the finger after a cancelled slide ends that gesture before the next recording
        // starts.
        touch(fab, MotionEvent.ACTION_UP, -200);

        chat.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);   // the screen is on
        touch(fab, MotionEvent.ACTION_DOWN, 0);
        File recording = new File(android.os.Environment.getExternalStorageDirectory(), "audio_chat.mp3");
        byte[] voice = {0, (byte) 0xff, (byte) 0xfb, 13, 10, 45, 45, (byte) 0x80};
        // The test writes the file where the recorder's output is expected, before time advances,
        // so the upload reads these bytes.
        Files.write(recording.toPath(), voice);   // the microphone's part
        // Advances the main looper's clock by two seconds, past the one second a hold must last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(fab, MotionEvent.ACTION_UP, 0);
        waitFor("the voice message at the back end", () -> messages().contains("\"type\":\"AUDIO\""));
        // Splitting on the fragment yields one more piece than it has occurrences, so a count of
        // exactly one rules out a duplicate send.
        assertEquals(1, messages().split("\"type\":\"AUDIO\"").length - 1);

        waitFor("the player of the sent message", () -> player(chat) != null);
        AudioPlayerView player = player(chat);
        String url = (String) field(player, "url");
        // Once sent, the player streams from the back end's audio address for the message instead
        // of the local file.
        assertTrue(url, url.startsWith(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + "chats/messages/") && url.endsWith("/audio?accept=mp3"));
        @SuppressWarnings("unchecked") Map<String, String> headers = (Map<String, String>) field(player, "headers");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", headers.get("Authorization"));
        try (InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so string equality here means
            // byte-for-byte equality with what was written.
            assertEquals(new String(voice, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }
    }

    @Test
    public void aTapOrAHoldPastTheLimitStopsTheRecorderAndSendsNothing() throws Exception {
        MessageConversationActivity chat = openChat();
        chat.onRequestPermissionsResult(102, shadowOf(chat).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, 0, 0});
        chat.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);   // the screen is on
        View fab = chat.findViewById(R.id.fabSend);
        touch(fab, MotionEvent.ACTION_DOWN, 0);
        touch(fab, MotionEvent.ACTION_UP, 0);   // under a second
        // A null recorder field means the provider has stopped and released it.
        assertNull("the recorder still runs", field(RecordProvider.getInstance(), "recorder"));

        touch(fab, MotionEvent.ACTION_DOWN, 0);
        Files.write(new File(android.os.Environment.getExternalStorageDirectory(), "audio_chat.mp3").toPath(), new byte[]{0, (byte) 0xff, (byte) 0xfb});
        // Sixteen seconds passes the fifteen-second limit named in the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("Tempo limite de 0:15s atingido.", ShadowToast.getTextOfLatestToast());
        touch(fab, MotionEvent.ACTION_UP, 0);
        // Waits until the shared OkHttp client has no running or queued calls and the looper is
        // idle, so the absence check is not made while an upload is in flight.
        waitFor("the app's requests answered", Host::answered);
        assertFalse("the timed-out audio was sent", messages().contains("\"type\":\"AUDIO\""));
    }

    /** The player of the newest message, once it has its address at the back end. */
    private static AudioPlayerView player(MessageConversationActivity chat) {
        RecyclerView list = ContactsTest.rows(chat, R.id.recycleView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 1000, 2000);
        // findViewByPosition returns null unless the row has been laid out, hence the scroll and
        // layout above.
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        AudioPlayerView player = row == null ? null : row.findViewById(R.id.audioPlayer);
        // A url still naming audio_chat means the row plays the local recording and the back end
        // has not yet given the message an address.
        return player != null && player.getVisibility() == View.VISIBLE && !String.valueOf(field(player, "url")).contains("audio_chat") ? player : null;
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so inherited fields are not
            // found; any reflective failure becomes an AssertionError.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theRecordDialogStopsTheRecorderBeforeHandingTheFileOnAndWhenLeftWithBack() {
        MessageConversationActivity chat = openChat();
        String[] file = new String[1];
        AudioRecordDialog dialog = new AudioRecordDialog(chat, new AudioRecordDialogListener() {
            public void onCancel() {
            }

            public void onOk(String recordOutputFile) {
                file[0] = recordOutputFile;
                // Checked inside onOk, so the recorder must already be stopped when the file is
                // handed on, not after.
                assertNull("the recorder still runs", field(RecordProvider.getInstance(), "recorder"));
            }
        });
        dialog.show();
        // Showing the dialog starts recording.
        assertNotNull(field(RecordProvider.getInstance(), "recorder"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(file[0], file[0].endsWith("/audio_chat.3gp"));

        // A null listener; leaving with back must still stop the recorder.
        AudioRecordDialog left = new AudioRecordDialog(chat, null);
        left.show();
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the recorder still runs", field(RecordProvider.getInstance(), "recorder"));
    }

    @Test
    public void aUserWithoutChatsAsksForThemOnce() {
        DeviceDetailActivity detail = detail(SessionTest.LOGIN, SessionTest.PASSWORD, MainScreenTest.STRADA);
        List<String> fetches = new ArrayList<>();
        Object counter = new Object() {
            @Subscribe
            public void begun(BeginWork work) {
                // Only work tagged as the chat fetch is counted.
                if (DeviceDetailPresenter.CHAT_TAG.equals(work.getTag())) fetches.add(work.getTag());
            }
        };
        EventService.getInstance().register(counter);
        new DeviceDetailPresenter(detail).getChatMessagesByUser();
        // Keeps running the main looper for 1.5 s so any repeated fetch would have time to start.
        Host.settle(1500);
        EventService.getInstance().unregister(counter);
        assertEquals(1, fetches.size());
        // With no chats, the detail screen opens no chat screen.
        assertNull(Host.nextScreen(detail));
    }
}
