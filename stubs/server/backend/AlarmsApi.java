// Back-end stand-in: a user's alarms named by their ids (AlarmRequest's updateToRead and removeAlarms; the unread
// list at api/v2/alarms is BackEnd's): a JSON-Patch of "read", each changed alarm published to its owner, or deleted.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AlarmsApi implements Api {

    private final BackEnd backEnd;

    AlarmsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        if (call.equals("PUT /alarms")) {
            List<JsonObject> alarms = alarms(q, me);
            List<JsonElement> patch = new ArrayList<>();
            JsonParser.parseString(body).getAsJsonArray().forEach(patch::add);
            for (JsonElement element : patch) {
                JsonObject operation = element.getAsJsonObject();
                if (!"add".equals(text(operation, "op")) && !"replace".equals(text(operation, "op"))
                        || !"/read".equals(text(operation, "path")) || !operation.get("value").getAsJsonPrimitive().isBoolean()) {
                    throw new Failure(400, "Alteração não permitida: " + operation);
                }
            }
            for (JsonObject alarm : alarms) {
                patch.forEach(operation -> alarm.add("read", operation.getAsJsonObject().get("value")));
                backEnd.publish(me, "Alarm", 2, alarm);
            }
            return message(alarms.size() + " notificação(ões) atualizada(s)");
        }
        if (call.equals("DELETE /alarms")) {
            List<JsonObject> alarms = alarms(q, me);
            alarms.forEach(alarm -> backEnd.store.delete("alarms", alarm));
            return message(alarms.size() + " notificação(ões) removida(s)");
        }
        return null;
    }

    /** The alarms of the ids ("1,2"), each one the user's own. */
    private List<JsonObject> alarms(Map<String, String> q, long me) {
        if (q.get("ids") == null || q.get("ids").isEmpty()) {
            throw new Failure(400, "Parâmetro ids obrigatório");
        }
        List<JsonObject> alarms = new ArrayList<>();
        for (String id : q.get("ids").split(",")) {
            JsonObject alarm = found(backEnd.store.find("alarms", Long.parseLong(id.trim())), "Notificação");
            mine(alarm.get("user").getAsLong(), me);
            alarms.add(alarm);
        }
        return alarms;
    }
}
