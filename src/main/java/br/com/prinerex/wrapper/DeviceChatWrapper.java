package br.com.prinerex.wrapper;

import br.com.prinerex.data.model.Chat;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.data.model.Device;

/**
 * A chat with its device and its newest message (null when it has none).
 */
public class DeviceChatWrapper {
    private final Device device;
    private final Chat chat;
    private final ChatMessage lastMessage;

    public DeviceChatWrapper(Device device, Chat chat, ChatMessage lastMessage) {
        this.device = device;
        this.chat = chat;
        this.lastMessage = lastMessage;
    }

    public Device getDevice() {
        return device;
    }

    public Chat getChat() {
        return chat;
    }
}
