// Back-end stand-in: the user's phone book for the watches (ContactRequest), the PHONE_BOOK_LIST
// commands that send it (CommandRequest) and the contact groups (GroupRequest). A contact is
// {id, name, value (digits), type MOBILE|PHONE, owner}; a contact group {id, user, name, members
// (contact ids), invites (e-mails), devices}, listed, changed and removed by its user.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ContactsApi implements Api {
    private final BackEnd backEnd;
    private final Store store;

    ContactsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.store = backEnd.store;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /contacts")) {
            by(q, "user");
            return list("contacts", store.where("contacts", "owner", user(q, me)));
        }
        if (call.equals("POST /contacts")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject contact = new JsonObject();
            contact.addProperty("owner", mine(sent.get("owner").getAsLong(), me));
            for (String field : new String[]{"name", "value", "type"}) {
                contact.add(field, sent.get(field));
            }
            return store.insert("contacts", checked(contact));
        }
        if ((id = after(call, "PUT /contacts/")) != null) {
            JsonObject contact = contact(id, me), changed = contact.deepCopy();
            for (JsonElement op : JsonParser.parseString(body).getAsJsonArray()) {
                String path = String.valueOf(text(op.getAsJsonObject(), "path"));
                if (!path.matches("/(name|value|type)")) {
                    throw new Failure(400, "Campo não alterável: " + path);
                }
                changed.add(path.substring(1), op.getAsJsonObject().get("value"));
            }
            checked(changed).entrySet().forEach(field -> contact.add(field.getKey(), field.getValue()));
            return contact;
        }
        if (call.equals("DELETE /contacts")) {
            List<JsonObject> contacts = new ArrayList<>();
            for (String contactId : String.valueOf(q.get("ids")).split(",")) {
                contacts.add(contact(contactId, me));
            }
            contacts.forEach(contact -> store.delete("contacts", contact));
            return message(contacts.size() + " contato(s) removido(s)");
        }
        if (call.equals("POST /contacts/synchronize")) {
            return synchronize(mine(JsonParser.parseString(body).getAsJsonObject().get("owner").getAsLong(), me));
        }
        if (call.equals("GET /commands")) {
            by(q, "default-search");
            return commands(q, me);
        }
        if (call.equals("GET /groups")) {
            by(q, "user");
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : store.where("groups", "user", user(q, me))) {
                groups.add("EAGER".equals(q.get("fetch")) ? eager(group) : group);
            }
            return list("groups", groups);
        }
        if (call.equals("POST /groups")) {
            return store.insert("groups", checkedGroup(JsonParser.parseString(body).getAsJsonObject(), me));
        }
        if ((id = after(call, "PUT /groups/")) != null) {
            JsonObject group = group(id, me), sent = new JsonObject();
            for (JsonElement op : JsonParser.parseString(body).getAsJsonArray()) {
                sent.add(String.valueOf(text(op.getAsJsonObject(), "path")).substring(1), op.getAsJsonObject().get("value"));
            }
            checkedGroup(sent, me).entrySet().forEach(field -> group.add(field.getKey(), field.getValue()));
            return group;
        }
        if ((id = after(call, "DELETE /groups/")) != null) {
            store.delete("groups", group(id, me));
            return message("Grupo removido");
        }
        return null;
    }

    private JsonObject contact(String id, long me) {
        JsonObject contact = found(store.find("contacts", Long.parseLong(id.trim())), "Contato");
        mine(contact.get("owner").getAsLong(), me);
        return contact;
    }

    /** The watch dials the number: a name of letters, a mobile of 11 digits or more (with the area code), a landline of 10. */
    private static JsonObject checked(JsonObject contact) {
        String name = text(contact, "name"), value = String.valueOf(text(contact, "value")), type = text(contact, "type");
        if (name == null || !name.trim().matches("[\\p{L} ]+")) {
            throw new Failure(400, "Nome deve ter só letras");
        }
        if (!"MOBILE".equals(type) && !"PHONE".equals(type) || !value.matches("\\d{" + (type.equals("MOBILE") ? 11 : 10) + ",}")) {
            throw new Failure(400, "Número inválido: " + value);
        }
        contact.addProperty("name", name.trim());
        return contact;
    }

    /** One PHONE_BOOK_LIST command with the owner's whole phone book for each of the owner's watches. */
    private JsonObject synchronize(long owner) {
        JsonArray book = new JsonArray();
        store.where("contacts", "owner", owner).forEach(contact -> book.add(contact.deepCopy()));
        int watches = 0;
        for (JsonObject device : store.where("devices", "user", owner)) {
            if (device.has("person") && "ACTIVE".equals(text(device, "status"))) {
                backEnd.command(device, "PHONE_BOOK_LIST", "contacts", book);
                watches++;
            }
        }
        return message("Contatos enviados para " + watches + " relógio(s)");
    }

    /** The commands of the user's trackers, by device or by ids ("1,2"), newest first when asked, one page. */
    private JsonObject commands(Map<String, String> q, long me) {
        List<String> ids = q.get("id") == null ? null : List.of(q.get("id").split(","));
        List<JsonObject> commands = new ArrayList<>();
        for (JsonObject command : store.all("commands")) {
            JsonObject device = store.find("devices", command.get("deviceId").getAsLong());
            if (device != null && device.get("user").getAsLong() == me
                    && (q.get("device") == null || q.get("device").equals(command.get("deviceId").getAsString()))
                    && (ids == null || ids.contains(command.get("id").getAsString()))) {
                commands.add(command);
            }
        }
        if ("dateTime".equals(q.get("order"))) {
            Comparator<JsonObject> byDate = Comparator.comparing(command -> command.get("dateTime").getAsString());
            commands.sort(q.containsKey("desc") ? byDate.reversed() : byDate);
        }
        int limit = q.get("limit") == null ? Math.max(commands.size(), 1) : Integer.parseInt(q.get("limit"));
        int from = Math.min(commands.size(), limit * (q.get("page") == null ? 0 : Integer.parseInt(q.get("page"))));
        return list("content", commands.subList(from, Math.min(commands.size(), from + limit)));
    }

    private JsonObject group(String id, long me) {
        JsonObject group = found(store.find("groups", Long.parseLong(id.trim())), "Grupo");
        mine(group.get("user").getAsLong(), me);
        return group;
    }

    /** The group as fetched EAGER: its members as the contacts, its invites as {email}. */
    private JsonObject eager(JsonObject group) {
        JsonObject view = group.deepCopy();
        JsonArray members = new JsonArray(), invites = new JsonArray();
        for (JsonElement member : group.getAsJsonArray("members")) {
            JsonObject contact = store.find("contacts", member.getAsLong());
            if (contact != null) {
                members.add(contact);
            }
        }
        for (JsonElement email : group.getAsJsonArray("invites")) {
            JsonObject invite = new JsonObject();
            invite.add("email", email);
            invites.add(invite);
        }
        view.add("members", members);
        view.add("invites", invites);
        return view;
    }

    /** A contact group: a name, at least one of the user's trackers and one member (a contact) or invite, each once. */
    private JsonObject checkedGroup(JsonObject sent, long me) {
        mine(sent.get("user").getAsLong(), me);
        JsonObject group = new JsonObject();
        group.addProperty("user", me);
        String name = text(sent, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Failure(400, "Informe o nome do grupo");
        }
        group.addProperty("name", name.trim());
        JsonArray devices = new JsonArray(), members = new JsonArray(), invites = new JsonArray();
        for (JsonElement device : sent.getAsJsonArray("devices")) {
            mine(found(store.find("devices", device.getAsLong()), "Rastreador").get("user").getAsLong(), me);
            once(devices, device);
        }
        for (JsonElement member : sent.getAsJsonArray("members")) {
            contact(member.getAsString(), me);
            once(members, member);
        }
        sent.getAsJsonArray("invites").forEach(email -> once(invites, email));
        if (devices.isEmpty() || members.isEmpty() && invites.isEmpty()) {
            throw new Failure(400, "O grupo precisa de um rastreador e um membro");
        }
        group.add("devices", devices);
        group.add("members", members);
        group.add("invites", invites);
        return group;
    }

    private static void once(JsonArray array, JsonElement value) {
        if (!array.contains(value)) {
            array.add(value);
        }
    }
}
