/*
 * Implements MessageConversationView with no conversation behavior. It creates a
 * MessageConversationPresenter before super.onCreate and reuses the conversation layout. loadData,
 * addScrollListener, initiateFieldsAfterMessageSent and onAudioPlayClick do nothing, and
 * getAdapter returns null.
 */
package br.com.prinerex.ui.activity;

import android.os.Bundle;

import br.com.prinerex.R;
import br.com.prinerex.adapter.MessageConversationAdapter;
import br.com.prinerex.presenter.MessageConversationPresenter;
import br.com.prinerex.view.MessageConversationView;

import com.hugomatilla.audioplayerview.AudioPlayerView;

public class MessageConversationDialogActivity extends BaseActivity implements MessageConversationView {

    /**
     * Same extra keys as MessageConversationActivity, though nothing here reads them.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String CHAT_ID = "chatId";

    private MessageConversationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new MessageConversationPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        // Calls the empty loadData, so no messages are shown.
        loadData(true);
    }
    @Override
    public Class<?> getType() {
        return MessageConversationDialogActivity.class;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_message_conversation;
    }
    @Override
    public void addScrollListener() {
    }

    @Override
    public void loadData(boolean scrollToBottom) {


    }

    @Override
    public MessageConversationAdapter getAdapter() {
        // Callers that use this adapter must handle null here.
        return null;
    }

    @Override
    public void initiateFieldsAfterMessageSent() {

    }

    @Override
    public void onAudioPlayClick(Long idAudio, AudioPlayerView audioPlayerView) {

    }
}
