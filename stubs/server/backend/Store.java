// Back-end stand-in for the tests and the start harness: the in-memory tables behind BackEnd,
// filled from seed.json (keys starting with "_" are comments). A seed value "now-N" becomes the
// date N minutes before the load; from a day back (N >= 1440), N minutes before today's noon, so that
// a seeded day keeps its positions whatever the hour of the load.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long lastId;

    Store(String seedFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        long noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Map.Entry<String, JsonElement> table : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            if (table.getKey().startsWith("_")) {
                continue;
            }
            for (JsonElement element : table.getValue().getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    if (field.getValue().isJsonPrimitive() && field.getValue().getAsString().startsWith("now-")) {
                        long minutes = Long.parseLong(field.getValue().getAsString().substring(4));
                        field.setValue(new JsonPrimitive(date((minutes < 1440 ? System.currentTimeMillis() : noon) - minutes * 60000)));
                    }
                }
                insert(table.getKey(), row);
            }
        }
    }

    /** The app's date format: local time without a zone. */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
    }

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The rows whose field has this value (compared as text). */
    List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject find(String table, Object id) {
        List<JsonObject> rows = where(table, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row, giving it the next numeric id when it has none. */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id") || row.get("id").isJsonNull()) {
            row.addProperty("id", ++lastId);
        } else if (row.get("id").getAsJsonPrimitive().isNumber()) {
            lastId = Math.max(lastId, row.get("id").getAsLong());
        }
        all(table).add(row);
        return row;
    }

    void delete(String table, JsonObject row) {
        all(table).remove(row);
    }
}
