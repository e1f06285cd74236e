/*
 * Converts both ways between a JSON array and a RealmList of RealmLong, one element per entry in
 * the same order, keeping nulls as null values instead of dropping them.
 */
package br.com.prinerex.data.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.realm.RealmList;

import java.lang.reflect.Type;

/**
 * Gson adapter between a JSON array of numbers, e.g. [7, 9], and a RealmList of RealmLong.
 */
public class LongRealmListConverter implements JsonSerializer<RealmList<RealmLong>>, JsonDeserializer<RealmList<RealmLong>> {

    @Override
    public JsonElement serialize(RealmList<RealmLong> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (RealmLong realmLong : src) {
            // A wrapper holding null becomes JSON null, so a list holding 7 and null serializes to
            // [7, null] with its length kept.
            array.add(realmLong.getValue() == null ? JsonNull.INSTANCE : new JsonPrimitive(realmLong.getValue()));
        }
        return array;
    }

    @Override
    public RealmList<RealmLong> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        RealmList<RealmLong> list = new RealmList<>();
        // getAsJsonArray throws IllegalStateException when the JSON is not an array, e.g. a bare
        // number.
        for (JsonElement element : json.getAsJsonArray()) {
            RealmLong realmLong = new RealmLong();
            // Each entry becomes a new RealmLong that is not yet stored in Realm.
            realmLong.setValue(element.isJsonNull() ? null : element.getAsLong());
            list.add(realmLong);
        }
        return list;
    }
}
