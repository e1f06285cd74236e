// Back-end stand-in: a tracker's battery-level and speed alerts (BatteryAlarmRequest, SpeedyAlarmRequest), one of
// each per user for a tracker the user owns or a group shares, under the tracker's id: until the first PUT (a
// JSON-Patch of its fields) creates it, a GET answers the alert at the screens' starting level (the app reads its
// amount); the next PUTs change it. Times are local times without a zone, as the app sends them
// ("1970-01-01T08:30:00"). A speed the tracker reports above a speed alert, on a day and at an hour the alert
// covers, raises a SPEED alarm for the alert's user.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class AlertsApi implements Api {

    private static final List<String> FIELDS = List.of("amount", "allDay", "startTime", "finishTime", "sunday", "monday",
            "tuesday", "wednesday", "thursday", "friday", "saturday", "contacts");
    /** The alerts' day flags, by Calendar.DAY_OF_WEEK - 1. */
    private static final List<String> DAYS = List.of("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday");

    private final BackEnd backEnd;

    AlertsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        for (String table : List.of("battery-alarms", "speed-alarms")) {
            String id;
            if ((id = after(call, "GET /" + table + "/")) != null) {
                JsonObject alert = alert(table, id, me);
                return alert == null ? unsaved(id, me) : alert;
            }
            if ((id = after(call, "PUT /" + table + "/")) != null) {
                JsonObject alert = alert(table, id, me);
                if (alert == null) {
                    alert = backEnd.store.insert(table, unsaved(id, me));
                }
                update(alert, table.equals("battery-alarms") ? 100 : 200, JsonParser.parseString(body).getAsJsonArray());
                return message("Alerta salvo");
            }
        }
        return null;
    }

    /** The user's alert for a tracker the user owns or a group shares, or null when there is none yet. */
    private JsonObject alert(String table, String device, long me) {
        backEnd.visibleDevice(device, me);
        for (JsonObject alert : backEnd.store.where(table, "device", device)) {
            if (alert.get("user").getAsLong() == me) {
                return alert;
            }
        }
        return null;
    }

    /** A tracker's alert before its first save, at the level the alert screens start from. */
    private static JsonObject unsaved(String device, long me) {
        JsonObject alert = new JsonObject();
        alert.addProperty("device", Long.parseLong(device));
        alert.addProperty("user", me);
        alert.addProperty("amount", 45);
        return alert;
    }

    /** "add"/"replace" of the alert's fields (the id stays); the amount from 0 to max. */
    private static void update(JsonObject alert, int max, Iterable<JsonElement> patch) {
        for (JsonElement element : patch) {
            JsonObject operation = element.getAsJsonObject();
            String field = String.valueOf(text(operation, "path")).substring(1);
            if (!"add".equals(text(operation, "op")) && !"replace".equals(text(operation, "op"))) {
                throw new Failure(400, "Operação não suportada: " + text(operation, "op"));
            }
            if (field.equals("amount") && (operation.get("value").getAsInt() < 0 || operation.get("value").getAsInt() > max)) {
                throw new Failure(400, "Valor fora de 0 a " + max + ": " + operation.get("value"));
            }
            if (FIELDS.contains(field)) {
                alert.add(field, operation.get("value"));
            } else if (!field.equals("id")) {
                throw new Failure(400, "Campo desconhecido: " + field);
            }
        }
    }

    /** The tracker reported this speed (BackEnd.reportPosition): an alarm for each speed alert it goes above now. */
    void speedReported(JsonObject device, double speed) {
        Calendar now = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
        for (JsonObject alert : backEnd.store.where("speed-alarms", "device", device.get("id").getAsString())) {
            boolean hours = "true".equals(text(alert, "allDay")) || text(alert, "startTime") != null && text(alert, "finishTime") != null
                    && time.compareTo(text(alert, "startTime").substring(11)) >= 0 && time.compareTo(text(alert, "finishTime").substring(11)) <= 0;
            if (speed > alert.get("amount").getAsDouble() && "true".equals(text(alert, DAYS.get(now.get(Calendar.DAY_OF_WEEK) - 1))) && hours) {
                JsonObject alarm = new JsonObject();
                alarm.add("device", device.get("id"));
                alarm.add("user", alert.get("user"));
                alarm.addProperty("type", "SPEED");
                alarm.addProperty("read", false);
                alarm.addProperty("dateTime", Store.date(now.getTimeInMillis()));
                backEnd.store.insert("alarms", alarm);
                backEnd.publish(alert.get("user").getAsLong(), "Alarm", 1, alarm);
            }
        }
    }
}
