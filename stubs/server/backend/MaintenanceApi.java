// Back-end stand-in: the fleet maintenance services of a user (MaintenanceRequest), with their
// states (OPEN, DONE) and attached files.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MaintenanceApi implements Api {
    private final BackEnd backEnd;

    MaintenanceApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /maintenances")) {
            by(q, "user");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : backEnd.store.where("maintenances", "user", user(q, me))) {
                if (q.get("brand") == null || q.get("brand").equals(text(row, "brand"))) {
                    rows.add(row);
                }
            }
            int limit = q.get("limit") == null ? Math.max(rows.size(), 1) : Integer.parseInt(q.get("limit"));
            int from = Math.min(rows.size(), limit * (q.get("page") == null ? 0 : Integer.parseInt(q.get("page"))));
            return list("maintenances", rows.subList(from, Math.min(rows.size(), from + limit)));
        }
        if ((id = after(call, "GET /maintenances/")) != null) {
            return own(id, me);
        }
        if ((id = after(call, "GET /api/v2/vehicle/cost/center/files/")) != null) {
            own(id, me);
            JsonArray files = new JsonArray();
            backEnd.store.where("maintenanceFiles", "maintenance", id).forEach(files::add);
            return files;
        }
        if (call.equals("POST /maintenances")) {
            JsonObject row = new JsonObject();
            row.addProperty("user", me);
            row.add("brand", backEnd.store.find("users", me).get("brand"));
            row.addProperty("status", "OPEN");
            return backEnd.store.insert("maintenances", fill(row, body));
        }
        if (call.equals("PUT /maintenances") || call.equals("DELETE /maintenances")) {
            JsonObject row = own(text(JsonParser.parseString(body).getAsJsonObject(), "id"), me);
            if (call.startsWith("PUT")) {
                return fill(row, body);
            }
            backEnd.store.delete("maintenances", row);
            backEnd.store.where("maintenanceFiles", "maintenance", row.get("id")).forEach(f -> backEnd.store.delete("maintenanceFiles", f));
            return row;
        }
        if ((id = after(call, "POST /maintenances/actions/done/")) != null) {
            JsonObject row = own(id, me);
            row.addProperty("status", "DONE");
            row.addProperty("doneDate", Store.date(System.currentTimeMillis()));
            row.add("cost", JsonParser.parseString(body).getAsJsonObject().get("cost"));
            return row;
        }
        if ((id = after(call, "POST /maintenances/actions/reopen/")) != null) {
            JsonObject row = own(id, me);
            row.addProperty("status", "OPEN");
            row.remove("doneDate");
            return row;
        }
        if (call.equals("POST /maintenances/files")) {
            return upload(body, me);
        }
        return null;
    }

    private JsonObject own(String id, long me) {
        JsonObject row = found(backEnd.store.find("maintenances", id), "Serviço de manutenção");
        mine(row.get("user").getAsLong(), me);
        return row;
    }

    private static JsonObject fill(JsonObject row, String body) {
        String description = text(JsonParser.parseString(body).getAsJsonObject(), "description");
        if (description == null || description.trim().isEmpty()) {
            throw new Failure(400, "Informe a descrição do serviço");
        }
        row.addProperty("description", description.trim());
        return row;
    }

    /** A multipart body: the text part "id" names the service, the part "file" is the file. */
    private JsonObject upload(String body, long me) {
        String delimiter = body.substring(0, body.indexOf("\r\n"));
        String serviceId = null;
        JsonObject file = new JsonObject();
        for (String part : body.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (headers.contains("name=\"id\"")) {
                serviceId = content.trim();
            } else if (headers.contains("name=\"file\"")) {
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                file.addProperty("name", name.find() ? name.group(1) : "arquivo");
                file.addProperty("size", content.length());
            }
        }
        if (serviceId == null || !file.has("name")) {
            throw new Failure(400, "Envie o id do serviço e o arquivo");
        }
        file.add("maintenance", own(serviceId, me).get("id"));
        backEnd.store.insert("maintenanceFiles", file);
        return message("Arquivo anexado ao serviço");
    }
}
