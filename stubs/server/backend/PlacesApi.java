// Back-end stand-in: the safety areas (AreaRequest), user areas and parking fences, each a circle of
// radius meters around latitude/longitude watching a list of the user's devices (table "areas").
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class PlacesApi implements Api {

    /** The keys an area has; a patch may set these alone. */
    private static final List<String> FIELDS = Arrays.asList("id", "name", "address", "typeLocal", "type", "radius",
            "latitude", "longitude", "user", "devices");

    private final BackEnd backEnd;

    PlacesApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /areas")) {
            return list("areas", areas(q, me));
        }
        if (call.equals("POST /areas")) {
            JsonObject area = JsonParser.parseString(body).getAsJsonObject();
            area.remove("id");
            return backEnd.store.insert("areas", checked(area, me));
        }
        if ((id = after(call, "GET /areas/")) != null) {
            return own(id, me);
        }
        if ((id = after(call, "PUT /areas/")) != null) {
            JsonObject area = own(id, me).deepCopy();
            for (JsonElement operation : JsonParser.parseString(body).getAsJsonArray()) {
                patch(area, operation.getAsJsonObject());
            }
            checked(area, me);
            JsonObject stored = own(id, me);
            stored.entrySet().clear();
            area.entrySet().forEach(field -> stored.add(field.getKey(), field.getValue()));
            return message("Área atualizada");
        }
        if ((id = after(call, "DELETE /areas/")) != null) {
            backEnd.store.delete("areas", own(id, me));
            return message("Área removida");
        }
        return null;
    }

    /** by=user: the user's areas; by=device: the user's areas watching that device. An empty typeLocal matches every type. */
    private List<JsonObject> areas(Map<String, String> q, long me) {
        by(q, "user", "device");
        List<JsonObject> areas = new ArrayList<>();
        JsonPrimitive device = null;
        if (q.get("by").equals("device")) {
            device = backEnd.visibleDevice(q.get("device"), me).get("id").getAsJsonPrimitive();
        }
        for (JsonObject area : backEnd.store.where("areas", "user", device == null ? user(q, me) : me)) {
            String type = q.get("typeLocal");
            if ((type == null || type.isEmpty() || type.equals(text(area, "typeLocal")))
                    && (device == null || area.getAsJsonArray("devices").contains(device))) {
                areas.add(area);
            }
        }
        int limit = q.get("limit") == null ? areas.size() : Integer.parseInt(q.get("limit"));
        return areas.subList(0, Math.min(areas.size(), Math.max(limit, 0)));
    }

    private JsonObject own(String id, long me) {
        JsonObject area = found(backEnd.store.find("areas", Long.parseLong(id)), "Área");
        mine(area.get("user").getAsLong(), me);
        return area;
    }

    /** One JSON-Patch operation ("add" or "replace" sets the value, "remove" drops it) on an area key. */
    private static void patch(JsonObject area, JsonObject operation) {
        String op = text(operation, "op");
        String path = text(operation, "path");
        String key = path == null ? "" : path.substring(path.startsWith("/") ? 1 : 0);
        if (!FIELDS.contains(key)) {
            throw new Failure(400, "Campo de área desconhecido: " + path);
        }
        if (key.equals("id")) {
            if (operation.has("value") && !operation.get("value").getAsString().equals(area.get("id").getAsString())) {
                throw new Failure(400, "O id da área não pode ser alterado");
            }
        } else if ("remove".equals(op)) {
            area.remove(key);
        } else if ("add".equals(op) || "replace".equals(op)) {
            area.add(key, operation.has("value") ? operation.get("value") : JsonNull.INSTANCE);
        } else {
            throw new Failure(400, "Operação não suportada: " + op);
        }
    }

    /** The rules of an area to store: the user's own, a name, a centre, a positive radius and devices the user sees. */
    private JsonObject checked(JsonObject area, long me) {
        if (text(area, "user") == null) {
            area.addProperty("user", me);
        }
        mine(area.get("user").getAsLong(), me);
        if (text(area, "name") == null || text(area, "name").trim().isEmpty()) {
            throw new Failure(400, "Informe o nome da área");
        }
        if (text(area, "latitude") == null || text(area, "longitude") == null
                || Math.abs(area.get("latitude").getAsDouble()) > 90 || Math.abs(area.get("longitude").getAsDouble()) > 180) {
            throw new Failure(400, "Centro da área inválido");
        }
        if (text(area, "radius") == null || area.get("radius").getAsDouble() <= 0) {
            throw new Failure(400, "Raio da área inválido");
        }
        JsonArray devices = area.has("devices") && area.get("devices").isJsonArray() ? area.getAsJsonArray("devices") : new JsonArray();
        if (devices.size() == 0) {
            throw new Failure(400, "Selecione pelo menos um rastreador");
        }
        for (JsonElement device : devices) {
            backEnd.visibleDevice(device.getAsString(), me);
        }
        if (text(area, "typeLocal") == null) {
            area.addProperty("typeLocal", "ANY_LOCAL");
        }
        if (text(area, "type") == null) {
            area.addProperty("type", "CIRCLE");
        }
        return area;
    }
}
