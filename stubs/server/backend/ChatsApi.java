// Back-end stand-in: the chats between a user and the user's watches (ChatRequest). A chat is
// {id, device, user}; a message {id, chat, type TEXT|AUDIO, text, fromUser or fromDevice, read, sent,
// dateTime}; the audio of a message is kept apart, in "audios" {id (the message's), data (base64)}.
// It also plays the watch's part (watchAnswers): it reads what was sent to it and may answer.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ChatsApi implements Api {
    /** Messages in the first answer of a chat (the newest ones); older ones are asked for by date. */
    private static final int PAGE = 10;

    private final BackEnd backEnd;
    private final Store store;

    ChatsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.store = backEnd.store;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /chats")) {
            by(q, "user");
            return list("chatList", store.where("chats", "user", user(q, me)));
        }
        if (call.equals("GET /chats/messages")) {
            by(q, "chat", "datetime");
            List<JsonObject> messages = messages(chat(q.get("chat"), me));
            if (q.get("by").equals("chat")) {
                return list("messages", messages.subList(Math.max(0, messages.size() - PAGE), messages.size()));
            }
            List<JsonObject> between = new ArrayList<>();
            for (JsonObject message : messages) {
                String date = message.get("dateTime").getAsString();
                if (date.compareTo(String.valueOf(q.get("start"))) >= 0 && date.compareTo(String.valueOf(q.get("end"))) < 0) {
                    between.add(message);
                }
            }
            return list("messages", between);
        }
        if (call.equals("POST /chats/messages")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            String text = text(sent, "text");
            if (text == null || text.trim().isEmpty()) {
                throw new Failure(400, "Mensagem vazia");
            }
            send(chat(text(sent, "chat"), me), mine(sent.get("fromUser").getAsLong(), me), "TEXT", text.trim());
            return message("Mensagem enviada");
        }
        if (call.equals("POST /chats/messages/audio")) {
            Map<String, String> parts = parts(body);
            if (parts.get("file") == null || parts.get("file").isEmpty()) {
                throw new Failure(400, "Áudio vazio");
            }
            JsonObject message = send(chat(parts.get("chat"), me), mine(Long.parseLong(String.valueOf(parts.get("user"))), me), "AUDIO", "");
            JsonObject audio = new JsonObject();
            audio.add("id", message.get("id"));
            audio.addProperty("data", Base64.getEncoder().encodeToString(parts.get("file").getBytes(StandardCharsets.ISO_8859_1)));
            store.insert("audios", audio);
            return message("Áudio enviado");
        }
        if ((id = after(call, "GET /chats/messages/")) != null && id.endsWith("/audio")) {
            JsonObject message = found(store.find("chatMessages", Long.parseLong(id.substring(0, id.length() - 6))), "Mensagem");
            chat(message.get("chat").getAsString(), me);
            return new JsonPrimitive(found(store.find("audios", message.get("id").getAsLong()), "Áudio").get("data").getAsString());
        }
        return null;
    }

    /** The watch reads the messages sent to it and, with a text, answers; each change goes to the owner. */
    void watchAnswers(long deviceId, String text) {
        for (JsonObject chat : store.where("chats", "device", deviceId)) {
            for (JsonObject message : messages(chat)) {
                if (message.has("fromUser") && !message.get("read").getAsBoolean()) {
                    message.addProperty("read", true);
                    backEnd.publish(chat.get("user").getAsLong(), "ChatMessage", 2, message);
                }
            }
            if (text != null) {
                JsonObject answer = new JsonObject();
                answer.add("chat", chat.get("id"));
                answer.addProperty("fromDevice", deviceId);
                answer.addProperty("type", "TEXT");
                answer.addProperty("text", text);
                answer.addProperty("read", false);
                answer.addProperty("sent", true);
                answer.addProperty("dateTime", Store.date(System.currentTimeMillis()));
                backEnd.publish(chat.get("user").getAsLong(), "ChatMessage", 1, store.insert("chatMessages", answer));
            }
        }
    }

    private JsonObject chat(String id, long me) {
        JsonObject chat = found(store.find("chats", Long.parseLong(String.valueOf(id).trim())), "Chat");
        mine(chat.get("user").getAsLong(), me);
        return chat;
    }

    private List<JsonObject> messages(JsonObject chat) {
        List<JsonObject> messages = store.where("chatMessages", "chat", chat.get("id").getAsLong());
        messages.sort(Comparator.comparing(message -> message.get("dateTime").getAsString()));
        return messages;
    }

    /** A message from the user, unread until the watch reads it. */
    private JsonObject send(JsonObject chat, long user, String type, String text) {
        JsonObject message = new JsonObject();
        message.add("chat", chat.get("id"));
        message.addProperty("fromUser", user);
        message.addProperty("type", type);
        message.addProperty("text", text);
        message.addProperty("read", false);
        message.addProperty("sent", true);
        message.addProperty("dateTime", Store.date(System.currentTimeMillis()));
        backEnd.publish(user, "ChatMessage", 1, store.insert("chatMessages", message));
        return message;
    }

    /** The parts of a multipart/form-data body (read byte for byte as ISO-8859-1), by name. */
    private static Map<String, String> parts(String body) {
        Map<String, String> parts = new HashMap<>();
        if (!body.startsWith("--") || body.indexOf("\r\n") < 0) {
            throw new Failure(400, "Corpo multipart esperado");
        }
        for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n"))))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
