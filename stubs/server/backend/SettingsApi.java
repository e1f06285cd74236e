// Back-end stand-in: the settings screens' calls (UserRequest's profile and metadata updates, DeviceRequest's
// findOne and recycleDevice, IntervalRequest; createCommand is TrackerApi's). An interval change becomes an
// INTERVAL command, stored PENDING until the tracker answers it (BackEnd.answerCommands);
// giving a tracker up recycles its plan and takes it off the user's active trackers.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class SettingsApi implements Api {

    private static final List<String> USER_FIELDS = List.of("name", "email", "cpfCnpj", "birthDate", "gender", "mobile", "parameters");

    private final BackEnd backEnd;
    private final Store store;

    SettingsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.store = backEnd.store;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if ((id = after(call, "GET /devices/")) != null) {
            JsonObject answer = list("devices", List.of(backEnd.deviceView(backEnd.visibleDevice(id, me))));
            answer.addProperty("totalPages", 1);
            return answer;
        }
        if ((id = after(call, "PUT /users/metadata/")) != null) {
            JsonObject metadata = found(store.find("metadata", mine(Long.parseLong(id), me)), "Metadado");
            for (JsonElement operation : JsonParser.parseString(body).getAsJsonArray()) {
                String zone = text(operation.getAsJsonObject(), "value");
                if (!"/timezone".equals(text(operation.getAsJsonObject(), "path")) || zone == null
                        || !List.of(TimeZone.getAvailableIDs()).contains(zone)) {
                    throw new Failure(400, "Fuso horário inválido: " + zone);
                }
                metadata.addProperty("timezone", zone);
            }
            return message("Fuso horário atualizado");
        }
        if ((id = after(call, "PUT /users/")) != null) {
            return updateUser(found(store.find("users", mine(Long.parseLong(id), me)), "Usuário"),
                    JsonParser.parseString(body).getAsJsonArray());
        }
        if ((id = after(call, "PUT /intervals/")) != null) {
            JsonObject device = own(id, me);
            JsonElement interval = JsonParser.parseString(body).getAsJsonObject().get("interval");
            if (interval == null || interval.getAsInt() <= 0) {
                throw new Failure(400, "Intervalo inválido: " + interval);
            }
            device.add("interval", interval);
            backEnd.command(device, "INTERVAL", "interval", interval);
            backEnd.publish(me, "Device", 2, backEnd.deviceView(device));
            return message("Intervalo enviado ao rastreador");
        }
        if ((id = after(call, "POST /plans/sell/recycle/")) != null) {
            JsonObject device = own(id, me);
            JsonObject plan = null;
            for (JsonObject row : store.where("plans", "device", device.get("id"))) {
                plan = "ACTIVE".equals(text(row, "status")) ? row : plan;
            }
            found(plan, "Contrato ativo do rastreador").addProperty("status", "RECYCLED");
            device.addProperty("status", "INACTIVE");
            return backEnd.deviceView(device);
        }
        return null;
    }

    private JsonObject own(String id, long me) {
        JsonObject device = found(id == null ? null : store.find("devices", Long.parseLong(id)), "Rastreador");
        mine(device.get("user").getAsLong(), me);
        return device;
    }

    /**
     * JSON-Patch "add" of the user's profile fields: a name is required, a CPF has 11 digits and a CNPJ 14; the
     * customer record keeps the same name, birth date and mobile. The changed user goes to its owner live.
     */
    private JsonObject updateUser(JsonObject user, JsonArray patch) {
        for (JsonElement element : patch) {
            JsonObject operation = element.getAsJsonObject();
            String field = String.valueOf(text(operation, "path")).substring(1), value = text(operation, "value");
            if (!USER_FIELDS.contains(field) || !"add".equals(text(operation, "op"))) {
                throw new Failure(400, "Alteração não permitida: " + text(operation, "path"));
            }
            if (field.equals("name") && (value == null || value.trim().isEmpty())
                    || field.equals("cpfCnpj") && !String.valueOf(value).matches("\\d{11}|\\d{14}")) {
                throw new Failure(400, "Campo inválido: " + field);
            }
        }
        long id = user.get("id").getAsLong();
        for (JsonElement element : patch) {
            user.add(text(element.getAsJsonObject(), "path").substring(1), element.getAsJsonObject().get("value"));
        }
        for (JsonObject customer : store.where("customers", "user", id)) {
            customer.add("name", user.get("name"));
            customer.add("birthDate", user.get("birthDate"));
            customer.add("mobile", user.get("mobile"));
            customer.add("mobilePhone", user.get("mobile"));
        }
        JsonObject view = publicUser(user), metadata = store.find("metadata", id);
        view.add("timeZone", metadata == null ? null : metadata.get("timezone"));
        backEnd.publish(id, "User", 2, view);
        return message("Usuário atualizado");
    }
}
