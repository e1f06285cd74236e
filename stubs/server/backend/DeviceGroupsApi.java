// Back-end stand-in: the groups that share trackers between users (DeviceGroupRequest). A row of
// "deviceGroups" is {id, name, user (owner), devices: [ids], members: [user ids], invites: [e-mails]};
// an e-mail of a user of the owner's brand makes that user a member, any other stays a pending invite.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeviceGroupsApi implements Api {
    private final BackEnd backEnd;
    private final Store store;

    DeviceGroupsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.store = backEnd.store;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /device-groups")) {
            by(q, "user");
            long user = user(q, me);
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : store.all("deviceGroups")) {
                if (group.get("user").getAsLong() == user || group.getAsJsonArray("members").contains(new JsonPrimitive(user))) {
                    groups.add(view(group));
                }
            }
            return list("groups", groups);
        }
        if (call.equals("POST /device-groups")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            mine(sent.get("user").getAsLong(), me);
            JsonObject group = new JsonObject();
            group.addProperty("name", name(sent));
            group.addProperty("user", me);
            group.add("devices", new JsonArray());
            group.add("members", new JsonArray());
            group.add("invites", new JsonArray());
            addDevices(group, sent.getAsJsonArray("devices"), me);
            addEmails(group, sent.getAsJsonArray("emails"));
            return view(store.insert("deviceGroups", group));
        }
        if (call.equals("POST /device-groups/devices") || call.equals("DELETE /device-groups/devices")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject group = owned(sent.get("group").getAsString(), me);
            if (call.startsWith("POST")) {
                addDevices(group, sent.getAsJsonArray("devices"), me);
            } else {
                sent.getAsJsonArray("devices").forEach(device -> group.getAsJsonArray("devices").remove(new JsonPrimitive(device.getAsLong())));
            }
            return view(group);
        }
        if (call.equals("POST /device-groups/members")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject group = owned(sent.get("group").getAsString(), me);
            addEmails(group, sent.getAsJsonArray("emails"));
            return view(group);
        }
        if (call.equals("DELETE /device-groups/members")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject group = owned(sent.get("group").getAsString(), me);
            sent.getAsJsonArray("users").forEach(user -> group.getAsJsonArray("members").remove(new JsonPrimitive(user.getAsLong())));
            return view(group);
        }
        if ((id = after(call, "PUT /device-groups/")) != null) {
            JsonObject group = owned(id, me);
            for (JsonElement op : JsonParser.parseString(body).getAsJsonArray()) {
                if (!"/name".equals(text(op.getAsJsonObject(), "path"))) {
                    throw new Failure(400, "Campo não alterável: " + text(op.getAsJsonObject(), "path"));
                }
                group.addProperty("name", name(op.getAsJsonObject()));
            }
            return view(group);
        }
        if ((id = after(call, "DELETE /device-groups/")) != null) {
            store.delete("deviceGroups", owned(id, me));
            return message("Grupo removido");
        }
        return null;
    }

    /** The group as the app reads it: its owner, devices, members and pending invites. */
    private JsonObject view(JsonObject group) {
        JsonObject view = group.deepCopy();
        JsonArray members = new JsonArray(), invites = new JsonArray(), devices = new JsonArray();
        group.getAsJsonArray("members").forEach(user -> members.add(publicUser(store.find("users", user.getAsLong()))));
        for (JsonElement email : group.getAsJsonArray("invites")) {
            JsonObject invite = new JsonObject();
            invite.add("email", email);
            invites.add(invite);
        }
        group.getAsJsonArray("devices").forEach(device -> devices.add(backEnd.deviceView(store.find("devices", device.getAsLong()))));
        view.add("membersDTO", members);
        view.add("invitesDTO", invites);
        view.add("devicesDTO", devices);
        return view;
    }

    private JsonObject owned(String id, long me) {
        JsonObject group = found(store.find("deviceGroups", Long.parseLong(id)), "Grupo");
        if (group.get("user").getAsLong() != me) {
            throw new Failure(403, "Só o dono do grupo pode alterá-lo");
        }
        return group;
    }

    private static String name(JsonObject sent) {
        String name = text(sent, sent.has("value") ? "value" : "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Failure(400, "Informe um nome para o grupo");
        }
        return name;
    }

    /** Only the owner's own trackers can be shared, each once. */
    private void addDevices(JsonObject group, JsonArray ids, long me) {
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject device = found(store.find("devices", id.getAsLong()), "Rastreador");
            mine(device.get("user").getAsLong(), me);
            if (!group.getAsJsonArray("devices").contains(device.get("id"))) {
                group.getAsJsonArray("devices").add(device.get("id"));
            }
        }
    }

    /** A user of the owner's brand with that e-mail becomes a member; any other e-mail a pending invite; each once. */
    private void addEmails(JsonObject group, JsonArray emails) {
        String brand = store.find("users", group.get("user").getAsLong()).get("brand").getAsString();
        for (JsonElement sent : emails == null ? new JsonArray() : emails) {
            String email = sent.getAsString().trim().toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure(400, "E-mail inválido: " + sent.getAsString());
            }
            JsonArray to = group.getAsJsonArray("invites");
            JsonElement entry = new JsonPrimitive(email);
            for (JsonObject user : store.where("users", "brand", brand)) {
                if (email.equalsIgnoreCase(text(user, "email"))) {
                    to = group.getAsJsonArray("members");
                    entry = user.get("id");
                }
            }
            if (!to.contains(entry)) {
                to.add(entry);
            }
        }
    }
}
