/*
 * Shows one chat conversation with a device and lets the user send short text messages or
 * hold-to-record audio messages. initializeUI reads the device and chat ids from the launching
 * intent, lists the stored messages for that chat in a RecyclerView, then asks
 * MessageConversationPresenter for server data. The presenter calls back into loadData,
 * addScrollListener and initiateFieldsAfterMessageSent. The shared canExecute flag decides whether
 * typing is allowed, and updateChat applies it. The audio and permAudio flags together decide
 * whether the send button sends text or records audio.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.adapter.MessageConversationAdapter;
import br.com.prinerex.data.dao.ChatDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.listener.RecordListener;
import br.com.prinerex.presenter.MessageConversationPresenter;
import br.com.prinerex.provider.RecordProvider;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.MessageConversationView;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.library.bubbleview.BubbleTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.hwangjr.rxbus.annotation.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageConversationActivity extends BaseActivity implements MessageConversationView {

    /**
     * Limit shown in the counter text; the counter turns red once the length passes 30 (35 minus
     * 5).
     */
    private static final int MESSAGE_MAX_LENGTH = 35;
    /**
     * Intent extra keys; initializeUI reads both with Bundle.getLong, which yields 0 when a key is
     * absent.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String CHAT_ID = "chatId";


    private MessageConversationAdapter adapter;
    private List<ChatMessage> adapterList;
    private MessageConversationPresenter presenter;
    /**
     * Path of the latest recording, set in startRecording; stopRecording uploads it and
     * onAudioPlayClick plays it for messages with no audio id.
     */
    private String recordOutputFile;
    private Long deviceId;
    private Long chatId;

    @BindView(R.id.layoutMule)
    RelativeLayout layoutMule;
    @BindView(R.id.chatBlockedText)
    BubbleTextView chatBlockedText;
    @BindView(R.id.linearRecordTime)
    LinearLayout linearRecordTime;
    @BindView(R.id.fabSend)
    FloatingActionButton fabSend;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.imageRecordMic)
    ImageView imageRecordMic;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.textCount)
    TextView textCount;
    @BindView(R.id.deviceImg)
    CircleImageView deviceImg;

    /**
     * False while the chat is blocked; loadData can only clear it, and initializeUI and
     * messageReceived set it back to true.
     */
    boolean canExecute = true;

    private Device device;
    /**
     * audio is true while the input is empty; permAudio is true once the microphone permission is
     * granted; both must hold for mic mode.
     */
    private Boolean audio, permAudio;
    /**
     * Player that is currently playing, kept so that starting another player pauses this one
     * first.
     */
    private AudioPlayerView audioPlayerViewAux;
    protected static final int REQUEST_STORAGE_RECORD_ACCESS_PERMISSION = 102;
    int originalPosition = 0, cancelPosition = 100;
    /**
     * Set once a recording has been stopped during the current press, so a slide-cancel, the time
     * limit and the release never stop it twice.
     */
    private boolean hadCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the presenter already exists for anything the base
        // onCreate triggers.
        presenter = new MessageConversationPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        setupToolbar();
        canExecute = true;
        // The record-time bar stays hidden until startRecording shows it.
        linearRecordTime.setVisibility(View.INVISIBLE        );
        // Both flags start false, so the button is in send mode until the permission result sets
        // permAudio.
        audio = permAudio = false;
        // The result arrives in onRequestPermissionsResult, which sets permAudio from the first
        // entry, RECORD_AUDIO.
        requestPermission(new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        },getString(R.string.permission_record_write), REQUEST_STORAGE_RECORD_ACCESS_PERMISSION);
        setupTextAudio();
        editText.getText().clear();
        textCount.setText("0" + "/" + MESSAGE_MAX_LENGTH);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textCount.setText(s.length() + "/" + MESSAGE_MAX_LENGTH);
                // With a limit of 35, lengths up to 30 show gray and 31 or more show red.
                if(s.length() <= MESSAGE_MAX_LENGTH-5)
                    textCount.setTextColor(ContextCompat.getColor(MessageConversationActivity.this,R.color.gray));
                else
                    textCount.setTextColor(ContextCompat.getColor(MessageConversationActivity.this,R.color.red_800));
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks emptiness, so clearing the field switches the button back to
                // mic mode and typing switches it to send mode.
                setupTextAudio();
            }
        });
        Bundle bundle = getIntent().getExtras();
        deviceId  = bundle.getLong(DEVICE_ID);
        chatId    = bundle.getLong(CHAT_ID);

        // The device may be absent; the title is set only when both the device and its person
        // exist.
        device = DeviceDao.getInstance().findOne(deviceId);

        if(device != null && device.getPersonDevice() != null)
            title.setText(device.getPersonDevice().getName());

        Bitmap bitmap = GlideUtils.getBitmap(getApplication() ,deviceId);
            deviceImg.setImageBitmap(bitmap);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(manager);
        adapterList = new ArrayList<>();
        // The adapter is given adapterList itself, so loadData and addNewChatMessage change that
        // list and then call notifyDataSetChanged.
        adapter = new MessageConversationAdapter(this, (ArrayList<ChatMessage>) adapterList, device);
        recyclerView.setAdapter(adapter);


        addScrollListener();
        // Stored messages are shown first, scrolled to the bottom; the presenter then fetches from
        // the server for the same chat.
        loadData(true);

        presenter.loadDataFromServer(chatId);
    }
    @Override
    public Class<?> getType() {
        return MessageConversationActivity.class;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_message_conversation;
    }

    /**
     * Pages in older messages: once the first visible position is 2 or less, it detaches itself so
     * only one request is made, and it is attached again only through addScrollListener.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager =(LinearLayoutManager)recyclerView.getLayoutManager();
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
            // Near the top: stop listening and load older messages once
            if (pastVisibleItems <= 2){
                recyclerView.removeOnScrollListener(this);

                // The message ChatDao returns is the anchor for the older-page request; if none is
                // stored, nothing is requested and the listener stays detached.
                ChatMessage chatMessage = ChatDao.getInstance().findOldestOne();

                if(chatMessage != null)  {// Busca mensagens anteriores à mais antiga
                    presenter.loadMorePreviousChatData(chatId, chatMessage);
                }
            }

        }
    };

    @Override
    public void addScrollListener() {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void loadData(boolean scrollToBottom) {
        // Rebuilds the whole list from what ChatDao stores for chatId, so entries added only in
        // memory by addNewChatMessage are replaced.
        adapterList.clear();
        RealmResults<ChatMessage> messages = ChatDao.getInstance().findAllMessages(chatId);
        adapterList.addAll(messages);
        adapter.notifyDataSetChanged();

            // The guard avoids scrolling to position -1 when the chat has no messages.
            if(scrollToBottom && adapter.getItemCount() > 0)
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);

        // A single unread message whose getFromDevice is null is enough to block input; this loop
        // never unblocks.
        for(ChatMessage chatMessage : messages){
            if(!chatMessage.getRead() && chatMessage.getFromDevice() == null)
                canExecute = false;
        }
        updateChat();
    }

    /**
     * When blocked, this disables the input and shows the layoutMule overlay, which receives taps.
     * When open, it hides the overlay and the blocked bubble and resets the hint and the counter
     * to 0/35.
     */
    public void updateChat(){
        if(!canExecute){
            editText.setEnabled(canExecute);
            layoutMule.setVisibility(View.VISIBLE);
        }else{
            editText.setEnabled(canExecute);
            layoutMule.setVisibility(View.GONE);
            chatBlockedText.setVisibility(View.GONE);
            editText.setHint("Digite uma mensagem");
            textCount.setText("0" + "/" + MESSAGE_MAX_LENGTH);
        }
    }
    /**
     * Tapping the overlay shows the blocked-chat bubble only while canExecute is false.
     */
    @OnClick(R.id.layoutMule)
    public void editTextClick(){
        if(canExecute){
            chatBlockedText.setVisibility(View.GONE);
        }else
            chatBlockedText.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.chatBlockedText)
    public void chatBlockedTextClick(){
        chatBlockedText.setVisibility(View.GONE);
    }


    @Override
    public MessageConversationAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.action_call_device){
            // Define ACTION e URI para a intent
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // a 0 is put before the device number.
            callIntent.setData(Uri.parse("tel:0"+device.getNumber()));
            startActivity(callIntent);
        }
        // The super result is returned for every item, including the handled call item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any CUD event carrying a ChatMessage unblocks the chat and reloads. loadData can block it
     * again at once if unread messages with no device sender are still stored.
     */
    @Subscribe
    public void messageReceived(CUDEvent event) {
        if (event.getRecord() instanceof ChatMessage) {
            canExecute = true;
            loadData(true);
        }
    }

    @Override
    public void initiateFieldsAfterMessageSent() {
        editText.setText("");
        recyclerView.requestFocus();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((CustomApplication)getApplication()).setOnChatActivity(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((CustomApplication)getApplication()).setOnChatActivity(false);
    }

    /**
     * In mic mode the touch listener consumes every event, so this click arrives only without that
     * listener. With an empty input, that happens only when permAudio is false, and the toast is
     * shown.
     */
    @OnClick(R.id.fabSend)
    public void sendText(View v) {

        if(audio){
            MessageUtils.toastLongMakeText(this, "Segure para gravar e solte para enviar");
        }else{
            String message =  editText.getText().toString().trim();

            // Input made only of spaces trims to empty and is not sent.
            if(!message.isEmpty()){
                addNewChatMessage("TEXT", message);
                presenter.sendTextMessage(chatId, message);
                editText.setFocusable(true);
                editText.requestFocus();
            }
        }
    }

    /**
     * Builds an unsent message with fromUser 0 and the current time. It is added only to the
     * in-memory list so it appears at once, and the presenter does the actual send.
     */
    private void addNewChatMessage(String type, String text){
        ChatMessage chatMessage =  new ChatMessage();
        chatMessage.setSent(false);
        chatMessage.setText(text);
        chatMessage.setFromUser(0L);
        chatMessage.setType(type);
        chatMessage.setDateTime(new Date());
        adapterList.add(chatMessage);
        adapter.notifyDataSetChanged();
        initiateFieldsAfterMessageSent();
    }
    private void setupTextAudio() {
        // Only a length of zero counts as empty, so spaces alone keep send mode.
        audio  = (editText.getText().toString().length() <= 0);
        if(audio && permAudio){
            fabSend.setImageResource(R.drawable.ic_action_mic);
            fabSend.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            // getX is relative to the button, so it is 0 at its left edge.
                            originalPosition =  (int)event.getX();
                            XLog.info("ACTION_DOWN: Original position "+ originalPosition);
                            startRecording();
                            hadCancel = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            XLog.info("ACTION_MOVE");
                            int value = (int)event.getX();
                            XLog.info("Actino Move - Current position "+ value);
                            // A slide of 180 px or more past the button's left edge cancels; for
                            // example, x = -200 stops the recording without sending, and hadCancel
                            // keeps further moves from stopping it again.
                            if( value <= -180 && !hadCancel){
                                hadCancel = true;
                                stopRecording(false);
                                MessageUtils.toastShortMakeText(MessageConversationActivity.this, "Gravação de áudio cancelada!");
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            XLog.info("ACTION_UP: position " +(int)event.getX());
                            // Takes the part after the first colon of the chronometer text, e.g.
                            // "00:07" gives 7, so whole seconds are read; any
                            // recording under one second is stopped and not sent.
                            String seconds = chronometer.getText().toString().split(":")[1];
                            int  recordedSeconds = Integer.parseInt(seconds);
                            // Skipped if a slide-cancel or the 15-second limit already stopped
                            // this recording.
                            if(!hadCancel) {
                                hadCancel = true;
                                stopRecording(recordedSeconds >= 1);
                            }

                        default:
                            break;
                    }
                    // Returning true consumes every event, so the view's click listener never runs
                    // in mic mode.
                    return true;
                }
            });
        }else{
            fabSend.setImageResource(android.R.drawable.ic_menu_send);
            // Removing the touch listener lets clicks reach sendText again.
            fabSend.setOnTouchListener(null);
        }
    }

    /**
     * The chronometer and recorder are always stopped; only the send path hides the record bar,
     * adds an AUDIO entry with empty text and passes the recorded file to the presenter.
     */
    private void stopRecording(boolean sendAudio){
        chronometer.stop();
        RecordProvider.getInstance().stopRecording();
        if(sendAudio){
            linearRecordTime.setVisibility(View.GONE);
            addNewChatMessage("AUDIO", "");
            presenter.sendAudio(chatId, new File(recordOutputFile));
        }

    }
    private void startRecording(){
        linearRecordTime.setVisibility(View.VISIBLE);
        linearRecordTime.setVisibility(View.VISIBLE);
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        imageRecordMic.startAnimation(startAnimation);
        Vibrator vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(200);
        // Resetting the base to now makes the chronometer count from 00:00.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(
                new Chronometer.OnChronometerTickListener() {
                    public void onChronometerTick(Chronometer cArg) {
                        // When the display reaches 00:15, the recording is stopped unsent, and
                        // hadCancel keeps the later release from stopping it again.
                        if("00:15".equals(cArg.getText())){
                            hadCancel = true;
                            stopRecording(false);
                            MessageUtils.toastShortMakeText(MessageConversationActivity.this, "Tempo limite de 0:15s atingido.");
                        }
                    }
                });
        chronometer.start();
        // The same fixed path is used each time, so each new recording overwrites the last one.
        recordOutputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio_chat.mp3";
        // The recorder is set up with the output path, given a listener whose callbacks are empty,
        // and started after the chronometer.
        RecordProvider.getInstance().init(recordOutputFile).registerListener(new RecordListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onError(Exception e) {
            }
        }).record();
    }

    @Override
    protected void onDestroy() {
        // The presenter releases its audio view before the base onDestroy runs.
        presenter.destroyAudioView();
        super.onDestroy();
    }

    @Override
    public void onAudioPlayClick(Long idAudio, final AudioPlayerView audioPlayerView) {
            // A null id means the locally recorded file; otherwise the presenter builds the URL,
            // and the stored access token goes in the Authorization header.
            String audioPath =  idAudio == null ? recordOutputFile : presenter.getMp3FileUrl(idAudio);
            audioPlayerView.withUrl(audioPath);
            audioPlayerView.addHeader("Authorization", PreferenceManagement.getInstance(this).getAccessToken());
            System.out.println("AudioPath: "+ audioPath);

            audioPlayerView.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener() {
                @Override
                public void onAudioPreparing() {
                    System.out.println("Preparando audio");
                }

                @Override
                public void onAudioReady() {
                    System.out.println("Audio pronto");
                }

                @Override
                public void onAudioFinished() {
                    // Clearing the tracked player on finish or pause means the next play has
                    // nothing to toggle.
                    audioPlayerViewAux=null;
                }

                @Override
                public void onAudioPause() {
                    audioPlayerViewAux=null;
                }

                @Override
                public void onAudioPlay() {
                    // The first play just becomes the tracked player; a later play toggles the
                    // tracked one and then tracks the new one.
                    if(audioPlayerViewAux == null){
                        audioPlayerViewAux = audioPlayerView;
                    }else {
                        try {//Pausa o audioplayer anterior para não rodar dois ao mesmo tempo
                            audioPlayerViewAux.toggleAudio();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        audioPlayerViewAux = audioPlayerView;
                    }

                }

                @Override
                public void onError(Exception e) {
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Audio is enabled only when the microphone (the first permission asked) is granted.
            if (requestCode == REQUEST_STORAGE_RECORD_ACCESS_PERMISSION) {
                permAudio = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Re-applies the button mode now that permAudio is known.
                setupTextAudio();
            }else
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
}
