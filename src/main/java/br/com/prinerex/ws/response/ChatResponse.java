/*
 * Holds the list of chats; getChatList returns the field itself, which may be null.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Chat;
import java.util.List;

public class ChatResponse implements WSGenericResponse {

    private List<Chat> chatList;

    public List<Chat> getChatList() {
        return chatList;
    }
}
