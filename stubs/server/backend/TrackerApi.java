// Back-end stand-in: the commands the detail screen sends to a tracker (DeviceRequest.createCommand,
// blockDevice, unBlockDevice), kept PENDING in table "commands" until the tracker answers
// (BackEnd.answerCommands), and the time-limited shares of a tracker's live location (table "shares").
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

class TrackerApi implements Api {

    private static final List<String> COMMANDS = List.of("MONITOR", "CALL", "POSITION_INQUIRY", "WATCH_ALARM_CONTROL", "SHUTDOWN");

    private final BackEnd backEnd;

    TrackerApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("POST /commands")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject attributes = sent.has("attributes") ? sent.getAsJsonObject("attributes") : new JsonObject();
            String type = text(sent, "commandType");
            if (!COMMANDS.contains(type)) {
                throw new Failure(400, "Comando não suportado: " + type);
            }
            if (type.equals("CALL") && !String.valueOf(text(attributes, "phoneNumber")).matches("\\d{10,13}")) {
                throw new Failure(400, "Número de telefone inválido: " + text(attributes, "phoneNumber"));
            }
            JsonObject device = backEnd.visibleDevice(text(sent, "device"), me);
            if (!device.has("person") && !type.equals("POSITION_INQUIRY")) {
                throw new Failure(400, "Comando só para relógios: " + type);
            }
            if (type.equals("WATCH_ALARM_CONTROL")) {   // the watch's removal alarm, as now set
                device.add("watchAlarmControl", attributes.get("on"));
            }
            return command(device, type, attributes, false);
        }
        if ((id = after(call, "POST /commands/actions/block/")) != null) {
            return command(backEnd.visibleDevice(id, me), "BLOCK", new JsonObject(), true);
        }
        if ((id = after(call, "POST /commands/actions/unblock/")) != null) {
            return command(backEnd.visibleDevice(id, me), "UNBLOCK", new JsonObject(), true);
        }
        if (call.equals("POST /entity-share/device")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject device = backEnd.visibleDevice(text(sent, "deviceId"), me);
            try {
                if (!LocalDateTime.parse(String.valueOf(text(sent, "expiration"))).isAfter(LocalDateTime.now())) {
                    throw new Failure(400, "A expiração deve ser futura");
                }
            } catch (DateTimeParseException e) {
                throw new Failure(400, "Expiração inválida: " + text(sent, "expiration"));
            }
            JsonObject share = new JsonObject();
            share.add("deviceId", device.get("id"));
            share.addProperty("user", me);
            share.add("expiration", sent.get("expiration"));
            JsonObject answer = new JsonObject();
            answer.add("id", backEnd.store.insert("shares", share).get("id"));
            return answer;
        }
        return null;
    }

    /** Stores the command PENDING for the tracker and tells its owner; a block or unblock only when none of its type is pending. */
    private JsonObject command(JsonObject device, String type, JsonObject attributes, boolean once) {
        for (JsonObject pending : backEnd.store.where("commands", "deviceId", device.get("id").getAsLong())) {
            if (once && type.equals(text(pending, "commandType")) && "PENDING".equals(text(pending, "status"))) {
                throw new Failure(400, "Já há um comando " + type + " pendente para este rastreador");
            }
        }
        backEnd.command(device, type, "attributes", attributes);
        return message("Comando " + type + " enviado ao rastreador " + text(device, "name"));
    }
}
