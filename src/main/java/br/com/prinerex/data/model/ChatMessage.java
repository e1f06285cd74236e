package br.com.prinerex.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * One message of a chat. fromDevice is set when the device sent it, fromUser when the user did; type
 * is the kind of content (text or audio).
 */
public class ChatMessage extends RealmObject {
    @PrimaryKey
    private Long id;
    private Long chat;
    private String text;
    private String type;
    private Long fromDevice;
    private Long fromUser;
    private boolean read;
    private boolean sent;
    private Date dateTime;

    public ChatMessage() {
    }

    public Long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public Boolean getRead() {
        return read;
    }

    public Long getFromDevice() {
        return fromDevice;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFromUser(Long fromUser) {
        this.fromUser = fromUser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
}
