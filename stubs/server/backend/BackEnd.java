// Back-end stand-in for the tests and the start harness: the app's REST endpoints (JDK HttpServer
// and Gson) and an embedded MQTT broker (moquette) on this machine, over the in-memory Store seeded
// from seed.json. It also plays the trackers' part (reportPosition, raiseAlarm) and publishes every
// change on "/<ownerUserId>" as {"type", "operation", "record"}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackEnd {

    /** Relative to the working directory, the project root under Maven. */
    private static final String SEED = "stubs/server/backend/seed.json";

    /** Last-position keys and the app's Telemetry keys they fill, as the app itself copies them. */
    private static final String[] TELEMETRY = {"gpsEpoch", "lastTracking", "receivedEpoch", "lastCommunication",
            "receivedEpoch", "lastMovement", "latitude", "latitude", "longitude", "longitude", "ang", "angle",
            "alt", "altitude", "prec", "accuracy", "sat", "satellitesAvailable", "speed", "speed"};
    private static final String[] SENSORS = {"odm", "odometer", "mvt", "movement", "mvt", "activity",
            "bb", "backupBattery", "bt", "batteryTension", "gsmsgn", "gsmSignal", "bl", "batteryLevel",
            "ign", "ignition", "eng", "engine", "oco", "oilCutOff", "bd", "batteryDemolition",
            "br", "batteryRemoved", "ra", "robberyAlarm", "ta", "theftAlarm", "vf", "vehicleFortification"};

    final Store store;
    private final HttpServer http;
    private final Server broker = new Server();
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    /** The other parts of the API, each in its own class, tried in turn after the calls above. */
    private final List<Api> apis = new ArrayList<>();
    private final RegistrationApi registration;
    /** A session token that the current answer hands to the app in its x-access-token header, or null. */
    String accessToken;
    private final ChatsApi chats;
    private final AlertsApi alerts;

    private BackEnd(int httpPort) throws IOException {
        store = new Store(SEED);
        http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        http.createContext("/", this::handle);
        apis.add(new HistoryApi(this));
        apis.add(new ContactsApi(this));
        apis.add(new DeviceGroupsApi(this));
        apis.add(chats = new ChatsApi(this));
        apis.add(new MaintenanceApi(this));
        apis.add(new ContractsApi(this, httpPort));
        apis.add(new PlacesApi(this));
        apis.add(new TrackerApi(this));
        apis.add(registration = new RegistrationApi(this));
        apis.add(new SettingsApi(this));
        apis.add(alerts = new AlertsApi(this));
        apis.add(new AlarmsApi(this));
    }

    /** Serves HTTP on localhost:httpPort and MQTT on localhost:mqttPort. */
    public static BackEnd start(int httpPort, int mqttPort) throws IOException {
        BackEnd backEnd = new BackEnd(httpPort);
        Properties config = new Properties();
        config.setProperty("host", "localhost");
        config.setProperty("port", String.valueOf(mqttPort));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        backEnd.broker.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "backend";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                backEnd.subscribed.add(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        backEnd.http.start();
        return backEnd;
    }

    /** Whether an app listens to the user's changes: its MQTT client has subscribed to "/<userId>". */
    public boolean listening(long userId) {
        return subscribed.contains("/" + userId);
    }

    public void stop() {
        http.stop(0);
        broker.stopServer();
    }

    /** The tracker reports a position: it becomes the device's newest telemetry, and the device goes to its owner (AlertsApi checks its speed). */
    public void reportPosition(long deviceId, double lat, double lng, double speed) {
        synchronized (store) {
            JsonObject device = found(store.find("devices", deviceId), "Rastreador");
            JsonObject last = lastPosition(deviceId);
            JsonObject position = last != null ? last.deepCopy() : new JsonObject();
            JsonObject sensors = position.has("sensors") ? position.getAsJsonObject("sensors") : new JsonObject();
            String now = Store.date(System.currentTimeMillis());
            position.remove("id");
            position.addProperty("deviceId", deviceId);
            position.addProperty("receivedEpoch", now);
            position.addProperty("gpsEpoch", now);
            position.addProperty("latitude", lat);
            position.addProperty("longitude", lng);
            position.addProperty("speed", speed);
            sensors.addProperty("mvt", speed > 0);
            position.add("sensors", sensors);
            store.insert("positions", position);
            publish(device.get("user").getAsLong(), "Device", 2, deviceView(device));
            alerts.speedReported(device, speed);
        }
    }

    /** The tracker raises an alarm: stored unread for the device's owner and published; answers its id. */
    public long raiseAlarm(long deviceId, String type) {
        synchronized (store) {
            JsonObject device = found(store.find("devices", deviceId), "Rastreador");
            JsonObject alarm = new JsonObject();
            alarm.addProperty("device", deviceId);
            alarm.add("user", device.get("user"));
            alarm.addProperty("type", type);
            alarm.addProperty("read", false);
            alarm.addProperty("dateTime", Store.date(System.currentTimeMillis()));
            store.insert("alarms", alarm);
            publish(device.get("user").getAsLong(), "Alarm", 1, alarm);
            return alarm.get("id").getAsLong();
        }
    }

    /** A new PENDING command of the type for the tracker, with one field of its own, stored and published to its owner. */
    JsonObject command(JsonObject device, String type, String field, JsonElement value) {
        JsonObject command = new JsonObject();
        command.add("deviceId", device.get("id"));
        command.addProperty("commandType", type);
        command.addProperty("status", "PENDING");
        command.addProperty("dateTime", Store.date(System.currentTimeMillis()));
        command.add(field, value);
        publish(device.get("user").getAsLong(), "Command", 1, store.insert("commands", command));
        return command;
    }

    /** The tracker answers its pending commands: each is marked SENT and published to the device's owner. */
    public void answerCommands(long deviceId) {
        synchronized (store) {
            JsonObject device = found(store.find("devices", deviceId), "Rastreador");
            for (JsonObject command : store.where("commands", "deviceId", deviceId)) {
                if (!"SENT".equals(text(command, "status"))) {
                    command.addProperty("status", "SENT");
                    publish(device.get("user").getAsLong(), "Command", 2, command);
                }
            }
        }
    }

    /** The watch reads the chat messages sent to it and, with a text, answers (ChatsApi). */
    public void watchAnswers(long deviceId, String text) {
        synchronized (store) {
            chats.watchAnswers(deviceId, text);
        }
    }

    void publish(long userId, String type, int operation, JsonObject record) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("operation", operation);
        message.add("record", record);
        broker.internalPublish(MqttMessageBuilders.publish().topicName("/" + userId).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(message.toString(), StandardCharsets.UTF_8)).build(), "backend");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        byte[] file = null;
        try {
            // A multipart body keeps its bytes (a photo, a recording) as one char each.
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), type != null && type.startsWith("multipart/")
                    ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            JsonElement result;
            synchronized (store) {
                accessToken = null;
                result = route(call, q, body, exchange.getRequestHeaders().getFirst("Authorization"));
                if (accessToken != null) {
                    exchange.getResponseHeaders().set("x-access-token", accessToken);
                }
            }
            answer = result.toString();
            if (q.containsKey("accept") && result.isJsonPrimitive()) {   // a stored file (base64), sent as it is
                file = Base64.getDecoder().decode(result.getAsString());
            }
        } catch (Failure failure) {
            code = failure.code;
            answer = error(code, failure.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
            code = 400;
            answer = error(code, "Requisição inválida: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = error(code, String.valueOf(e));
        }
        byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? "audio/mpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonElement route(String call, Map<String, String> q, String body, String token) {
        if (call.equals("POST /sessions")) {
            return createSession(JsonParser.parseString(body).getAsJsonObject());
        }
        JsonElement open = registration.open(call, q, body);
        if (open != null) {
            return open;
        }
        List<JsonObject> sessions = token == null || token.isEmpty() ? new ArrayList<>() : store.where("sessions", "accessToken", token);
        if (sessions.isEmpty()) {
            throw new Failure(403, "Sessão inválida ou encerrada");
        }
        long me = sessions.get(0).get("user").getAsLong();
        String id;
        if ((id = after(call, "GET /sessions/")) != null) {
            return loginAnswer(ownSession(id, me));
        }
        if ((id = after(call, "DELETE /sessions/")) != null) {
            return endSession(ownSession(id, me), body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject(), me);
        }
        if (call.equals("GET /devices")) {
            return devices(q, me);
        }
        if (call.equals("GET /device-groups/devices")) {
            by(q, "user");
            return list("devices", groupDevices(user(q, me), q.get("status")));
        }
        if (call.equals("GET /users")) {
            by(q, "login");
            String brand = store.find("users", me).get("brand").getAsString();
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : store.where("users", "brand", brand)) {
                if (user.get("login").getAsString().equalsIgnoreCase(q.get("login"))) {
                    users.add(publicUser(user));
                }
            }
            return list("users", users);
        }
        if ((id = after(call, "GET /users/metadata/")) != null) {
            return found(store.find("metadata", mine(Long.parseLong(id), me)), "Metadado");
        }
        if ((id = after(call, "GET /brands/parameters/")) != null) {
            return found(store.find("brands", id), "Marca").get("parameters");
        }
        if (call.equals("GET /customers")) {
            by(q, "default-search");
            return list("users", store.where("customers", "user", user(q, me)));
        }
        if (call.equals("GET /push-tokens")) {
            by(q, "user");
            return list("pushTokens", store.where("pushTokens", "user", user(q, me)));
        }
        if (call.equals("POST /push-tokens")) {
            return savePushToken(JsonParser.parseString(body).getAsJsonObject(), me);
        }
        if ((id = after(call, "DELETE /push-tokens/")) != null) {
            JsonObject pushToken = found(store.find("pushTokens", id), "Registro de push");
            mine(pushToken.get("user").getAsLong(), me);
            store.delete("pushTokens", pushToken);
            return message("Registro de push removido");
        }
        if ((id = after(call, "GET /api/v2/last/positions/user/")) != null) {
            List<JsonObject> tracks = new ArrayList<>();
            for (JsonObject device : store.where("devices", "user", mine(Long.parseLong(id), me))) {
                addLastPosition(tracks, device.get("id").getAsLong());
            }
            return list("tracks", tracks);
        }
        if ((id = after(call, "GET /api/v2/last/positions/devices/")) != null) {
            List<JsonObject> tracks = new ArrayList<>();
            for (String deviceId : id.split(",")) {
                JsonObject device = deviceId.isEmpty() ? null : store.find("devices", Long.parseLong(deviceId.trim()));
                if (device != null && (device.get("user").getAsLong() == me || groupDevices(me, null).containsKey(deviceId.trim()))) {
                    addLastPosition(tracks, device.get("id").getAsLong());
                }
            }
            return list("tracks", tracks);
        }
        if (call.equals("GET /api/v2/alarms")) {
            by(q, "unread");
            JsonArray alarms = new JsonArray();
            for (JsonObject alarm : store.where("alarms", "user", user(q, me))) {
                if (!alarm.get("read").getAsBoolean()) {
                    alarms.add(alarm);
                }
            }
            return alarms;
        }
        for (Api api : apis) {
            JsonElement answer = api.route(call, q, body, me);
            if (answer != null) {
                return answer;
            }
        }
        throw new Failure(404, "Recurso não encontrado: " + call);
    }

    /** Checks login and password (and the brand, when one is sent) and opens a session. */
    private JsonObject createSession(JsonObject body) {
        String login = text(body, "login");
        String brand = text(body, "brand");
        for (JsonObject user : store.all("users")) {
            if (login != null && user.get("login").getAsString().equalsIgnoreCase(login.trim())
                    && (brand == null || Long.parseLong(brand) <= 0 || user.get("brand").getAsString().equals(brand))) {
                if (!user.get("password").getAsString().equals(text(body, "password"))) {
                    break;
                }
                JsonObject session = body.deepCopy();
                session.remove("login");
                session.remove("password");
                session.addProperty("id", UUID.randomUUID().toString());
                session.addProperty("accessToken", UUID.randomUUID().toString());
                session.add("user", user.get("id"));
                return loginAnswer(store.insert("sessions", session));
            }
        }
        throw new Failure(401, "Login ou senha inválidos");
    }

    private JsonObject loginAnswer(JsonObject session) {
        JsonObject user = store.find("users", session.get("user").getAsLong());
        JsonArray devices = new JsonArray();
        for (JsonObject device : store.where("devices", "user", user.get("id").getAsLong())) {
            devices.add(deviceView(device));
        }
        JsonObject answer = new JsonObject();
        answer.add("accessToken", session.get("accessToken"));
        answer.add("sessionId", session.get("id"));
        answer.add("user", publicUser(user));
        answer.add("permissions", user.get("permissions"));
        answer.add("devices", devices);
        return answer;
    }

    private JsonObject ownSession(String id, long me) {
        JsonObject session = found(store.find("sessions", id), "Sessão");
        mine(session.get("user").getAsLong(), me);
        return session;
    }

    /** Ends the session (its token stops working) and drops the user's push registrations of the sent token. */
    private JsonObject endSession(JsonObject session, JsonObject body, long me) {
        store.delete("sessions", session);
        String pushToken = text(body, "pushToken");
        for (JsonObject registration : store.where("pushTokens", "user", me)) {
            if (pushToken != null && pushToken.equals(text(registration, "token"))) {
                store.delete("pushTokens", registration);
            }
        }
        return message("Sessão encerrada");
    }

    /** Creates a push registration, or updates the one named by the body's id. */
    private JsonObject savePushToken(JsonObject body, long me) {
        mine(Long.parseLong(String.valueOf(text(body, "userId"))), me);
        JsonObject registration = new JsonObject();
        if (text(body, "id") != null) {
            registration = found(store.find("pushTokens", text(body, "id")), "Registro de push");
            mine(registration.get("user").getAsLong(), me);
        }
        registration.addProperty("user", me);
        registration.addProperty("token", text(body, "token"));
        registration.addProperty("deviceOs", text(body, "deviceOS"));
        registration.addProperty("pushProvider", text(body, "pushProvider"));
        registration.addProperty("deviceName", text(body, "deviceName"));
        registration.addProperty("deviceModel", text(body, "deviceModel"));
        if (!registration.has("id")) {
            store.insert("pushTokens", registration);
        }
        return message("Registro de push salvo");
    }

    /** The user's own devices, filtered by status, hidden and model, one page of limit devices. */
    private JsonObject devices(Map<String, String> q, long me) {
        by(q, "default-search", "user");
        List<JsonObject> devices = new ArrayList<>();
        for (JsonObject device : store.where("devices", "user", user(q, me))) {
            if ((q.get("status") == null || q.get("status").equals(text(device, "status")))
                    && (q.get("hidden") == null || q.get("hidden").equals(String.valueOf("true".equals(text(device, "hidden")))))
                    && (q.get("model") == null || modelMatches(q.get("model"), text(device, "model")))) {
                devices.add(deviceView(device));
            }
        }
        int limit = q.get("limit") == null || Integer.parseInt(q.get("limit")) <= 0 ? Math.max(devices.size(), 1) : Integer.parseInt(q.get("limit"));
        int from = Math.min(devices.size(), limit * (q.get("page") == null ? 0 : Integer.parseInt(q.get("page"))));
        JsonObject answer = list("devices", devices.subList(from, Math.min(devices.size(), from + limit)));
        answer.addProperty("totalPages", (devices.size() + limit - 1) / limit);
        return answer;
    }

    /** "notin(A,B)", "in(A,B)" or a plain model name. */
    private static boolean modelMatches(String filter, String model) {
        Matcher matcher = Pattern.compile("(notin|in)\\((.*)\\)").matcher(filter);
        if (!matcher.matches()) {
            return filter.equals(model);
        }
        return matcher.group(1).equals("in") == Arrays.asList(matcher.group(2).split(",")).contains(model);
    }

    /** The devices other users share with this user through the groups the user is a member of, by id. */
    Map<String, JsonObject> groupDevices(long user, String status) {
        Map<String, JsonObject> devices = new LinkedHashMap<>();
        for (JsonObject group : store.all("deviceGroups")) {
            if (!group.getAsJsonArray("members").contains(new JsonPrimitive(user))) {
                continue;
            }
            for (JsonElement id : group.getAsJsonArray("devices")) {
                JsonObject device = store.find("devices", id.getAsLong());
                if (device != null && device.get("user").getAsLong() != user
                        && (status == null || status.equals(text(device, "status")))) {
                    JsonObject view = deviceView(device);
                    view.addProperty("isFromGroup", true);
                    devices.put(id.getAsString(), view);
                }
            }
        }
        return devices;
    }

    /** The user's own device, or one a group shares with the user. */
    JsonObject visibleDevice(String id, long me) {
        if (id == null) {
            throw new Failure(400, "Parâmetro device obrigatório");
        }
        JsonObject device = found(store.find("devices", Long.parseLong(id)), "Rastreador");
        if (device.get("user").getAsLong() != me && !groupDevices(me, null).containsKey(id)) {
            throw new Failure(403, "Sem permissão para este recurso");
        }
        return device;
    }

    /** The device record with its newest position, flat and as the app's Telemetry. */
    JsonObject deviceView(JsonObject device) {
        JsonObject view = device.deepCopy();
        JsonObject last = lastPosition(device.get("id").getAsLong());
        if (last != null) {
            JsonObject telemetry = new JsonObject();
            telemetry.add("id", last.get("deviceId"));
            copy(last, TELEMETRY, telemetry);
            if (last.has("sensors")) {
                copy(last.getAsJsonObject("sensors"), SENSORS, telemetry);
            }
            view.add("latitude", last.get("latitude"));
            view.add("longitude", last.get("longitude"));
            view.add("speed", last.get("speed"));
            view.add("lastTracking", last.get("gpsEpoch"));
            view.add("telemetry", telemetry);
        }
        return view;
    }

    private static void copy(JsonObject from, String[] keys, JsonObject to) {
        for (int i = 0; i < keys.length; i += 2) {
            if (from.has(keys[i])) {
                to.add(keys[i + 1], from.get(keys[i]));
            }
        }
    }

    JsonObject lastPosition(long deviceId) {
        JsonObject last = null;
        for (JsonObject position : store.where("positions", "deviceId", deviceId)) {
            if (last == null || position.get("gpsEpoch").getAsString().compareTo(last.get("gpsEpoch").getAsString()) >= 0) {
                last = position;
            }
        }
        return last;
    }

    /** The last position of a device is keyed by the device: its id is the device id. */
    private void addLastPosition(List<JsonObject> tracks, long deviceId) {
        JsonObject last = lastPosition(deviceId);
        if (last != null) {
            JsonObject track = last.deepCopy();
            track.addProperty("id", deviceId);
            tracks.add(track);
        }
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("permissions");
        return view;
    }

    static long user(Map<String, String> q, long me) {
        if (q.get("user") == null) {
            throw new Failure(400, "Parâmetro user obrigatório");
        }
        return mine(Long.parseLong(q.get("user")), me);
    }

    static long mine(long user, long me) {
        if (user != me) {
            throw new Failure(403, "Sem permissão para este recurso");
        }
        return user;
    }

    static void by(Map<String, String> q, String... filters) {
        if (!Arrays.asList(filters).contains(q.get("by"))) {
            throw new Failure(400, "Filtro by não suportado: " + q.get("by"));
        }
    }

    static JsonObject found(JsonObject row, String what) {
        if (row == null) {
            throw new Failure(404, what + " inexistente");
        }
        return row;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String after(String call, String prefix) {
        return call.startsWith(prefix) ? call.substring(prefix.length()) : null;
    }

    static JsonObject list(String key, Iterable<? extends JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        JsonObject answer = new JsonObject();
        answer.add(key, array);
        return answer;
    }

    static JsonObject list(String key, Map<String, JsonObject> rows) {
        return list(key, rows.values());
    }

    static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static String error(int code, String message) {
        JsonObject answer = message(message);
        answer.addProperty("statusCode", code);
        return answer.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.merge(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
            }
        }
        return q;
    }

    /** An answer other than 200: its status code and the app's ErrorResponse message. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
