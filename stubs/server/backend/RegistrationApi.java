// Back-end stand-in: account creation and password recovery, served before anyone logs in (UserBrandsRequest,
// PasswordRequest, SmsMessagesRequest, SignupRequest), and the registration of trackers and photos after it
// (SellVoucherRequest, SellSmartphoneRequest, CarRequest and PeopleRequest: a tracker's vehicle or wearer, the
// multipart photo uploads of UserRequest and DeviceRequest). A sale creates the tracker and its plan, and publishes
// the tracker.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegistrationApi implements Api {
    private static final Map<String, List<String>> HOLDER_FIELDS = Map.of(
            "car", List.of("/name", "/manufacture", "/modelYear", "/licensePlate", "/color"),
            "person", List.of("/name", "/birthDate", "/gender", "/weight", "/height"));

    private final BackEnd backEnd;
    private final Store store;

    RegistrationApi(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.store = backEnd.store;
    }

    /** The calls served without a session; null for the others. */
    JsonElement open(String call, Map<String, String> q, String body) {
        if (call.equals("GET /brands")) {
            by(q, "login");
            JsonArray brands = new JsonArray();
            for (JsonObject user : users(q.get("login"), null)) {
                JsonObject brand = store.find("brands", text(user, "brand"));
                JsonObject view = new JsonObject();
                view.add("id", brand.get("id"));
                view.add("name", brand.get("name"));
                brands.add(view);
            }
            JsonObject answer = new JsonObject();
            answer.add("userBrands", brands);
            return answer;
        }
        if (call.equals("POST /passwords/recovery")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            List<JsonObject> users = users(text(request, "email"), text(request, "brand"));
            if (users.isEmpty()) {
                throw new Failure(404, "Nenhuma conta com o e-mail " + text(request, "email"));
            }
            JsonObject recovery = new JsonObject();
            recovery.add("user", users.get(0).get("id"));
            recovery.add("email", users.get(0).get("email"));
            recovery.addProperty("token", UUID.randomUUID().toString());
            recovery.addProperty("dateTime", Store.date(System.currentTimeMillis()));
            store.insert("passwordRecoveries", recovery);
            return message("Instruções enviadas para " + text(users.get(0), "email"));
        }
        if (call.equals("POST /sms-messages")) {
            JsonObject sms = JsonParser.parseString(body).getAsJsonObject();
            if (text(sms, "number") == null || !text(sms, "number").matches("\\d{10,14}")) {
                throw new Failure(400, "Número de celular inválido: " + text(sms, "number"));
            }
            if (text(sms, "message") == null || text(sms, "message").trim().isEmpty()) {
                throw new Failure(400, "Mensagem vazia");
            }
            sms.addProperty("dateTime", Store.date(System.currentTimeMillis()));
            store.insert("smsMessages", sms);
            return message("SMS enviado para " + text(sms, "number"));
        }
        if (call.equals("POST /signup")) {
            return signup(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("user"));
        }
        return null;
    }

    /** A new active user of the brand with the brand's permissions for new accounts; the app gets a session for it. */
    private JsonObject signup(JsonObject request) {
        JsonObject brand = found(store.find("brands", text(request, "brand")), "Marca");
        for (String field : new String[]{"name", "email", "password", "mobile"}) {
            if (text(request, field) == null || text(request, field).trim().isEmpty()) {
                throw new Failure(400, "Campo obrigatório: " + field);
            }
        }
        if (text(request, "password").length() < 8 || !text(request, "password").equals(text(request, "confirmPassword"))) {
            throw new Failure(400, "A senha deve ter 8 caracteres ou mais e ser igual à confirmação");
        }
        if (!users(text(request, "login"), text(request, "brand")).isEmpty()) {
            throw new Failure(409, "E-mail já cadastrado: " + text(request, "login"));
        }
        JsonObject user = new JsonObject();
        for (String field : new String[]{"name", "email", "login", "password", "brand", "mobile"}) {
            user.add(field, request.get(field));
        }
        user.addProperty("status", "ACTIVE");
        user.add("permissions", brand.get("accountPermissions"));
        long id = store.insert("users", user).get("id").getAsLong();
        JsonObject metadata = new JsonObject();
        metadata.addProperty("id", id);
        metadata.add("timezone", brand.get("timezone"));
        store.insert("metadata", metadata);
        JsonObject customer = new JsonObject();
        customer.addProperty("user", id);
        for (String field : new String[]{"name", "email", "mobile"}) {
            customer.add(field, user.get(field));
        }
        customer.add("mobilePhone", user.get("mobile"));
        store.insert("customers", customer);
        JsonObject session = new JsonObject();
        session.addProperty("id", UUID.randomUUID().toString());
        session.addProperty("accessToken", UUID.randomUUID().toString());
        session.addProperty("user", id);
        session.addProperty("type", "SIGNUP");
        backEnd.accessToken = text(store.insert("sessions", session), "accessToken");
        return publicUser(user);
    }

    /** The users with this login (any case), in the brand when one is given. */
    private List<JsonObject> users(String login, String brand) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : brand == null ? store.all("users") : store.where("users", "brand", brand)) {
            if (login != null && login.trim().equalsIgnoreCase(text(user, "login"))) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("POST /plans/sell/voucher")) {
            return sellVoucher(JsonParser.parseString(body).getAsJsonObject(), me);
        }
        if (call.equals("POST /plans/sell/smartphone")) {
            JsonObject sale = JsonParser.parseString(body).getAsJsonObject();
            mine(sale.get("userId").getAsLong(), me);
            found(store.find("brands", text(sale, "brandId")), "Marca");
            for (JsonObject device : store.where("devices", "uuid", text(sale, "uuid"))) {
                if ("ACTIVE".equals(text(device, "status"))) {
                    throw new Failure(400, "Este celular já é um rastreador: " + text(device, "name"));
                }
            }
            if (text(sale, "name") == null || text(sale, "name").trim().isEmpty()) {
                throw new Failure(400, "Campo obrigatório: name");
            }
            JsonObject device = newDevice(me, "SMARTPHONE", text(sale, "number"), "person", "personDevice");
            device.add("uuid", sale.get("uuid"));
            rename(device, "personDevice", text(sale, "name"));
            return message("Celular cadastrado como rastreador");
        }
        if ((id = after(call, "PUT /vehicles/")) != null) {
            return renameHolder(id, "car", "vehicleDevice", body, me);
        }
        if ((id = after(call, "PUT /people/")) != null) {
            return renameHolder(id, "person", "personDevice", body, me);
        }
        if (call.equals("POST /users")) {
            Map<String, String> parts = parts(body);
            JsonObject user = found(store.find("users", mine(Long.parseLong(parts.get("id").trim()), me)), "Usuário");
            user.addProperty("profileDownload", photo(parts));
            return publicUser(user);
        }
        if (call.equals("POST /devices")) {
            Map<String, String> parts = parts(body);
            JsonObject device = found(store.find("devices", Long.parseLong(parts.get("id").trim())), "Rastreador");
            mine(device.get("user").getAsLong(), me);
            device.addProperty("profileDownload", photo(parts));
            backEnd.publish(me, "Device", 2, backEnd.deviceView(device));
            return backEnd.deviceView(device);
        }
        return null;
    }

    /** An available voucher becomes a tracker of the user on the given line, with a plan; a used or unknown one is refused. */
    private JsonObject sellVoucher(JsonObject sale, long me) {
        mine(sale.get("userId").getAsLong(), me);
        List<JsonObject> vouchers = store.where("vouchers", "code", String.valueOf(text(sale, "voucher")).trim().toUpperCase());
        JsonObject voucher = found(vouchers.isEmpty() ? null : vouchers.get(0), "Voucher");
        if (!"AVAILABLE".equals(text(voucher, "status"))) {
            throw new Failure(400, "Voucher já utilizado");
        }
        if (text(sale, "lineNumber") == null || !text(sale, "lineNumber").matches("\\d{10,11}")) {
            throw new Failure(400, "Número da linha inválido: " + text(sale, "lineNumber"));
        }
        JsonObject device = newDevice(me, text(voucher, "model"), text(sale, "lineNumber"), "car", "vehicleDevice");
        device.add("imei", voucher.get("imei"));
        voucher.addProperty("status", "SOLD");
        voucher.add("device", device.get("id"));
        rename(device, "vehicleDevice", text(voucher, "model"));
        return message("Voucher ativado: rastreador " + text(voucher, "model"));
    }

    /** An active tracker of the user with its holder record (car or person) and an active plan. */
    private JsonObject newDevice(long me, String model, String number, String key, String holder) {
        JsonObject device = new JsonObject();
        device.addProperty("user", me);
        device.addProperty("status", "ACTIVE");
        device.addProperty("hidden", false);
        device.addProperty("model", model);
        device.addProperty("number", Long.parseLong(number));
        device.addProperty("interval", 60);
        store.insert("devices", device);
        JsonObject record = store.insert("holders", new JsonObject());
        device.add(key, record.get("id"));
        device.add(holder, record);
        JsonObject plan = new JsonObject();
        plan.add("device", device.get("id"));
        plan.addProperty("user", me);
        plan.addProperty("status", "ACTIVE");
        store.insert("plans", plan);
        return device;
    }

    /**
     * A JSON-Patch of the car or person record of one of the user's trackers (its fields of HOLDER_FIELDS); its
     * name is the tracker's name too.
     */
    private JsonObject renameHolder(String id, String key, String holder, String body, long me) {
        List<JsonObject> devices = store.where("devices", key, id);
        JsonObject device = found(devices.isEmpty() ? null : devices.get(0), key.equals("car") ? "Veículo" : "Pessoa");
        mine(device.get("user").getAsLong(), me);
        for (JsonElement operation : JsonParser.parseString(body).getAsJsonArray()) {
            String path = String.valueOf(text(operation.getAsJsonObject(), "path"));
            if (!HOLDER_FIELDS.get(key).contains(path)) {
                throw new Failure(400, "Alteração não permitida: " + path);
            }
            String name = text(operation.getAsJsonObject(), "value");
            if (path.equals("/name") && (name == null || name.trim().isEmpty())) {
                throw new Failure(400, "Campo obrigatório: name");
            }
            device.getAsJsonObject(holder).add(path.substring(1), operation.getAsJsonObject().get("value"));
        }
        rename(device, holder, text(device.getAsJsonObject(holder), "name"));
        return message("Dados do rastreador atualizados");
    }

    private void rename(JsonObject device, String holder, String name) {
        device.addProperty("name", name);
        device.getAsJsonObject(holder).addProperty("name", name);
        backEnd.publish(device.get("user").getAsLong(), "Device", 2, backEnd.deviceView(device));
    }

    /** The parts of a multipart body by name, their bytes one char each (BackEnd reads such a body so). */
    private static Map<String, String> parts(String body) {
        Map<String, String> parts = new HashMap<>();
        String boundary = body.substring(0, Math.max(0, body.indexOf("\r\n")));
        for (String part : boundary.isEmpty() ? new String[0] : body.split(Pattern.quote(boundary))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (content >= 0 && name.find() && name.start() < content) {
                parts.put(name.group(1), part.substring(content + 4, part.length() - 2));
            }
        }
        if (parts.get("id") == null || parts.get("file") == null || parts.get("file").isEmpty()) {
            throw new Failure(400, "Partes id e file obrigatórias");
        }
        return parts;
    }

    /** The uploaded picture as a data URL, which the app's image loader reads as any other. */
    private static String photo(Map<String, String> parts) {
        String file = parts.get("file");
        return "data:image/" + (file.startsWith("\u0089PNG") ? "png" : "jpeg") + ";base64,"
                + Base64.getEncoder().encodeToString(file.getBytes(StandardCharsets.ISO_8859_1));
    }
}
