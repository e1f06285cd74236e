package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.ChatDao;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.provider.RecordProvider;
import br.com.prinerex.view.MessageConversationView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.ChatMessageResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Text and voice chat with a watch. Messages are stored in Realm and the view reads them there.
 */
public class MessageConversationPresenter extends BasePresenter<MessageConversationView> {

    /**
     * How far back one "older messages" request reaches before the oldest stored message.
     */
    private static final long PREVIOUS_PERIOD = TimeUnit.DAYS.toMillis(30);

    public MessageConversationPresenter(MessageConversationView baseView) {
        super(baseView);
    }

    public void loadDataFromServer(final Long chatId) {
        new WSClient<>(this).chatFindMessagesByChat(chatId)
                .setOnSuccessRequest(new OnSuccessRequest<ChatMessageResponse>() {
                    @Override
                    public void onSuccessRequest(ChatMessageResponse response) {
                        store(response.getMessages());
                        baseView.loadData(true);
                    }
                }).execute();
    }

    /**
     * Loads the messages of the period before oldest. Paging goes on (the view's scroll listener
     * is added again) only while older messages keep arriving.
     */
    public void loadMorePreviousChatData(final Long chatId, ChatMessage oldest) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Date end = oldest.getDateTime();
        Date start = new Date(end.getTime() - PREVIOUS_PERIOD);
        final int before = ChatDao.getInstance().findAllMessages(chatId).size();
        new WSClient<>(this).chatFindMessagesByDate(chatId, format.format(start), format.format(end))
                .setOnSuccessRequest(new OnSuccessRequest<ChatMessageResponse>() {
                    @Override
                    public void onSuccessRequest(ChatMessageResponse response) {
                        store(response.getMessages());
                        if (ChatDao.getInstance().findAllMessages(chatId).size() > before) {
                            baseView.loadData(false);
                            baseView.addScrollListener();
                        }
                    }
                }).execute();
    }

    /**
     * Once sent, the conversation is loaded again, replacing the unsent bubble the view added.
     */
    public void sendTextMessage(final Long chatId, String text) {
        new WSClient<>(this).chatSendText(chatId, text)
                .setOnSuccessRequest(response -> loadDataFromServer(chatId))
                .execute();
    }

    public void sendAudio(final Long chatId, File audio) {
        new WSClient<>(this).chatSendAudio(chatId, audio)
                .setOnSuccessRequest(response -> loadDataFromServer(chatId))
                .execute();
    }

    /**
     * Address of the MP3 of a voice message; it needs the Authorization header.
     */
    public String getMp3FileUrl(Long audioId) {
        return new WSClient<>(this).getMP3Url(audioId);
    }

    /**
     * The screen is going away: a recording still running is stopped.
     */
    public void destroyAudioView() {
        try {
            RecordProvider.getInstance().stopRecording();
        } catch (RuntimeException e) {
            XLog.error("Nenhuma gravação em andamento", e);
        }
    }

    private void store(final List<ChatMessage> messages) {
        if (messages != null) {
            realm.executeTransaction(r -> r.insertOrUpdate(messages));
        }
    }
}
