/*
 * Request body that posts text to a chat: it holds the chat id, the sending user's id and the
 * text, each set by a chained setter that returns this.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * A text message to a chat.
 */
public class SendTextMessage {

    private Long chat;
    private Long fromUser;
    private String text;

    public SendTextMessage setChat(Long chat) {
        this.chat = chat;
        return this;
    }

    public SendTextMessage setFromUser(Long fromUser) {
        this.fromUser = fromUser;
        return this;
    }

    public SendTextMessage setText(String text) {
        this.text = text;
        return this;
    }
}
