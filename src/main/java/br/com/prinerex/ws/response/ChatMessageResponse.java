package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.ChatMessage;
import java.util.List;

/**
 * Messages of one chat (ChatRequest.findMessagesByChat and findAllByDate).
 */
public class ChatMessageResponse implements WSGenericResponse {

    private List<ChatMessage> messages;

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
