package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.ChatMessage;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Reads the chat messages kept in Realm.
 */
public class ChatDao {
    private static final ChatDao INSTANCE = new ChatDao();

    public static ChatDao getInstance() {
        return INSTANCE;
    }

    /** The oldest message kept, from which older ones are asked for. */
    public ChatMessage findOldestOne() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(ChatMessage.class).sort("dateTime", Sort.ASCENDING).findFirst();
        }
    }

    /** The messages of a chat, oldest first. */
    public RealmResults<ChatMessage> findAllMessages(Long chatId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(ChatMessage.class).equalTo("chat", chatId).sort("dateTime", Sort.ASCENDING).findAll();
        }
    }
}
