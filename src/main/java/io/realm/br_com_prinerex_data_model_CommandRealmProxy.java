package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import br.com.prinerex.data.model.Command;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class br_com_prinerex_data_model_CommandRealmProxy extends Command
    implements RealmObjectProxy, br_com_prinerex_data_model_CommandRealmProxyInterface {

    /**
     * Holds the column key of each Command property, looked up by name in the realm's schema. Keys
     * depend on the file, so they are read at runtime rather than fixed.
     */
    static final class CommandColumnInfo extends ColumnInfo {
        long idColKey;
        long commandTypeColKey;
        long statusColKey;
        long deviceIdColKey;
        long dateTimeColKey;
        long smsContentColKey;
        long protocolColKey;

        CommandColumnInfo(OsSchemaInfo schemaInfo) {
            // 7 is the number of columns tracked below. It must change together with the fields
            // and with the schema built in createExpectedObjectSchemaInfo.
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Command");
            this.idColKey = this.addColumnDetails("id", "id", objectSchemaInfo);
            this.commandTypeColKey = this.addColumnDetails("commandType", "commandType", objectSchemaInfo);
            this.statusColKey = this.addColumnDetails("status", "status", objectSchemaInfo);
            this.deviceIdColKey = this.addColumnDetails("deviceId", "deviceId", objectSchemaInfo);
            this.dateTimeColKey = this.addColumnDetails("dateTime", "dateTime", objectSchemaInfo);
            this.smsContentColKey = this.addColumnDetails("smsContent", "smsContent", objectSchemaInfo);
            this.protocolColKey = this.addColumnDetails("protocol", "protocol", objectSchemaInfo);
        }

        /**
         * Makes a copy of the column keys. mutable controls whether the copy may later be changed.
         */
        CommandColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CommandColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CommandColumnInfo src = (CommandColumnInfo) rawSrc;
            final CommandColumnInfo dst = (CommandColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.commandTypeColKey = src.commandTypeColKey;
            dst.statusColKey = src.statusColKey;
            dst.deviceIdColKey = src.deviceIdColKey;
            dst.dateTimeColKey = src.dateTimeColKey;
            dst.smsContentColKey = src.smsContentColKey;
            dst.protocolColKey = src.protocolColKey;
        }
    }

    private static final String NO_ALIAS = "";
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    private CommandColumnInfo columnInfo;
    private ProxyState<Command> proxyState;

    /**
     * proxyState is expected to be set through realm$injectObjectContext before this line runs. If
     * the object context was not prepared first, as newProxyInstance does, this line throws a
     * NullPointerException.
     */
    br_com_prinerex_data_model_CommandRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs at most once per proxy. Once proxyState is set, later calls return at once, so the row
     * and column keys bound at construction stay fixed.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (CommandColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Command>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public Long realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable. A stored null must be checked before getLong, so it comes back
        // as null instead of as a number.
        if (proxyState.getRow$realm().isNull(columnInfo.idColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.idColKey);
    }

    @Override
    public void realmSet$id(Long value) {
        // While the object is still under construction, a setter writes only when default values
        // are accepted. It writes through the table with the default flag set to true. Otherwise
        // the call is ignored, so field initializers cannot overwrite the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.idColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.idColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        // Once construction is finished, every write first checks that the realm is still open and
        // valid on this thread.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.idColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.idColKey, value);
        }
    }

    @Override
    public String realmGet$commandType() {
        proxyState.getRealm$realm().checkIfValid();
        // String columns need no null check; the row returns null directly for a stored null.
        return proxyState.getRow$realm().getString(columnInfo.commandTypeColKey);
    }

    @Override
    public void realmSet$commandType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.commandTypeColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.commandTypeColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.commandTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.commandTypeColKey, value);
        }
    }

    @Override
    public String realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.statusColKey);
    }

    @Override
    public void realmSet$status(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.statusColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.statusColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.statusColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.statusColKey, value);
        }
    }

    /**
     * This is nullable in the same way as id. A null column returns null, not 0.
     */
    @Override
    public Long realmGet$deviceId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.deviceIdColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.deviceIdColKey);
    }

    @Override
    public void realmSet$deviceId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.deviceIdColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.deviceIdColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceIdColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.deviceIdColKey, value);
        }
    }

    @Override
    public String realmGet$dateTime() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.dateTimeColKey);
    }

    @Override
    public void realmSet$dateTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dateTimeColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.dateTimeColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateTimeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dateTimeColKey, value);
        }
    }

    @Override
    public String realmGet$smsContent() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.smsContentColKey);
    }

    @Override
    public void realmSet$smsContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.smsContentColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.smsContentColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.smsContentColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.smsContentColKey, value);
        }
    }

    @Override
    public String realmGet$protocol() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.protocolColKey);
    }

    @Override
    public void realmSet$protocol(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.protocolColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.protocolColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.protocolColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.protocolColKey, value);
        }
    }

    /**
     * The schema this proxy expects: the class "Command" with 7 properties and no computed ones.
     * All properties are nullable, not a primary key and not indexed. It must match the seven
     * column keys in CommandColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "Command", false, 7, 0);
        builder.addPersistedProperty("", "id", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("", "commandType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "status", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "deviceId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("", "dateTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "smsContent", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "protocol", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static CommandColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CommandColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Command";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Command";
    }

    /**
     * Creates a managed object first, then sets only the keys present in the JSON. A key that is
     * absent leaves the field as it was created, while an explicit JSON null stores null. The
     * update flag is not used because there is no primary key. A value of the wrong type makes
     * getLong throw JSONException.
     */
    @SuppressWarnings("cast")
    public static Command createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        // Passing true means default values are accepted, so the values set on the object during
        // construction are written to the new row.
        Command obj = realm.createObjectInternal(Command.class, true, excludeFields);

        final br_com_prinerex_data_model_CommandRealmProxyInterface objProxy = (br_com_prinerex_data_model_CommandRealmProxyInterface) obj;
        if (json.has("id")) {
            if (json.isNull("id")) {
                objProxy.realmSet$id(null);
            } else {
                objProxy.realmSet$id((long) json.getLong("id"));
            }
        }
        if (json.has("commandType")) {
            if (json.isNull("commandType")) {
                objProxy.realmSet$commandType(null);
            } else {
                objProxy.realmSet$commandType((String) json.getString("commandType"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                objProxy.realmSet$status(null);
            } else {
                objProxy.realmSet$status((String) json.getString("status"));
            }
        }
        if (json.has("deviceId")) {
            if (json.isNull("deviceId")) {
                objProxy.realmSet$deviceId(null);
            } else {
                objProxy.realmSet$deviceId((long) json.getLong("deviceId"));
            }
        }
        if (json.has("dateTime")) {
            if (json.isNull("dateTime")) {
                objProxy.realmSet$dateTime(null);
            } else {
                objProxy.realmSet$dateTime((String) json.getString("dateTime"));
            }
        }
        if (json.has("smsContent")) {
            if (json.isNull("smsContent")) {
                objProxy.realmSet$smsContent(null);
            } else {
                objProxy.realmSet$smsContent((String) json.getString("smsContent"));
            }
        }
        if (json.has("protocol")) {
            if (json.isNull("protocol")) {
                objProxy.realmSet$protocol(null);
            } else {
                objProxy.realmSet$protocol((String) json.getString("protocol"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static Command createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        Command obj = new Command();
        final br_com_prinerex_data_model_CommandRealmProxyInterface objProxy = (br_com_prinerex_data_model_CommandRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                } else {
                    // nextLong throws for a value that is not a whole number that fits in a long.
                    objProxy.realmSet$id((long) reader.nextLong());
                }
            } else if (name.equals("commandType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$commandType(null);
                } else {
                    objProxy.realmSet$commandType((String) reader.nextString());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$status(null);
                } else {
                    objProxy.realmSet$status((String) reader.nextString());
                }
            } else if (name.equals("deviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$deviceId(null);
                } else {
                    objProxy.realmSet$deviceId((long) reader.nextLong());
                }
            } else if (name.equals("dateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$dateTime(null);
                } else {
                    objProxy.realmSet$dateTime((String) reader.nextString());
                }
            } else if (name.equals("smsContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$smsContent(null);
                } else {
                    objProxy.realmSet$smsContent((String) reader.nextString());
                }
            } else if (name.equals("protocol")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$protocol(null);
                } else {
                    objProxy.realmSet$protocol((String) reader.nextString());
                }
            } else {
                // Skipping consumes the whole value, including nested objects or arrays, so the
                // reader stays in step with the object.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Builds a proxy for an existing row. The thread-local object context must be set before the
     * constructor runs, because realm$injectObjectContext reads the realm, row and column keys
     * from it. The false flag means default values are not accepted, so setters called while the
     * object is being built do not write to the row.
     */
    static br_com_prinerex_data_model_CommandRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Command.class), false, Collections.<String> emptyList());
        br_com_prinerex_data_model_CommandRealmProxy obj = new br_com_prinerex_data_model_CommandRealmProxy();
        // Clears the context right after construction, so a later proxy built on this thread
        // cannot pick up this realm or this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the object itself if it is already a live, non-frozen object of a realm with the
     * same path. It throws if that object belongs to a realm on another thread. Otherwise it
     * returns the copy already in the cache, or makes a new copy. Frozen objects always go down
     * the copy path.
     */
    public static Command copyOrUpdate(Realm realm, CommandColumnInfo columnInfo, Command object, boolean update,
            Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            if (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // Threads are compared before paths. A same-path object from another thread is
                // therefore rejected rather than returned.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A cache hit returns the copy made earlier in the same operation, so one source object
        // never produces two rows.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
        if (cachedRealmObject != null) {
            return (Command) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Copies every field into a new row in one OsObjectBuilder call. There is no primary key here,
     * so update has no effect on the result, and each call that misses the cache adds a new row.
     */
    public static Command copy(Realm realm, CommandColumnInfo columnInfo, Command newObject, boolean update,
            Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Command) cachedRealmObject;
        }

        br_com_prinerex_data_model_CommandRealmProxyInterface realmObjectSource = (br_com_prinerex_data_model_CommandRealmProxyInterface) newObject;

        Table table = realm.getTable(Command.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.commandTypeColKey, realmObjectSource.realmGet$commandType());
        builder.addString(columnInfo.statusColKey, realmObjectSource.realmGet$status());
        builder.addInteger(columnInfo.deviceIdColKey, realmObjectSource.realmGet$deviceId());
        builder.addString(columnInfo.dateTimeColKey, realmObjectSource.realmGet$dateTime());
        builder.addString(columnInfo.smsContentColKey, realmObjectSource.realmGet$smsContent());
        builder.addString(columnInfo.protocolColKey, realmObjectSource.realmGet$protocol());

        // Create the underlying object and cache it
        br_com_prinerex_data_model_CommandRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // The source is mapped to its new proxy so that later references to the same object within
        // this operation reuse this row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes the object straight to native columns without making a proxy, and returns the object
     * key. A live, non-frozen object from a realm with the same path is not copied; its existing
     * key is returned instead.
     */
    public static long insert(Realm realm, Command object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(Command.class);
        long tableNativePtr = table.getNativePtr();
        CommandColumnInfo columnInfo = (CommandColumnInfo) realm.getSchema().getColumnInfo(Command.class);
        long objKey = OsObject.createRow(table);
        // The key is cached before the fields are set, so that a repeat of the same object in the
        // same operation maps to this row.
        cache.put(object, objKey);
        // Null values are skipped instead of written. The new row keeps the column's initial value
        // for that field.
        Number realmGetterResult$id = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$id();
        if (realmGetterResult$id != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.idColKey, objKey, realmGetterResult$id.longValue(), false);
        }
        String realmGetterResult$commandType = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$commandType();
        if (realmGetterResult$commandType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.commandTypeColKey, objKey, realmGetterResult$commandType, false);
        }
        String realmGetterResult$status = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$status();
        if (realmGetterResult$status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, objKey, realmGetterResult$status, false);
        }
        Number realmGetterResult$deviceId = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$deviceId();
        if (realmGetterResult$deviceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdColKey, objKey, realmGetterResult$deviceId.longValue(), false);
        }
        String realmGetterResult$dateTime = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$dateTime();
        if (realmGetterResult$dateTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateTimeColKey, objKey, realmGetterResult$dateTime, false);
        }
        String realmGetterResult$smsContent = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$smsContent();
        if (realmGetterResult$smsContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.smsContentColKey, objKey, realmGetterResult$smsContent, false);
        }
        String realmGetterResult$protocol = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$protocol();
        if (realmGetterResult$protocol != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.protocolColKey, objKey, realmGetterResult$protocol, false);
        }
        return objKey;
    }

    /**
     * This is the batch form of insert. Objects already in the cache are skipped, so duplicates in
     * the iterator yield only one row each. Same-realm live objects only record their existing
     * key.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Command.class);
        long tableNativePtr = table.getNativePtr();
        CommandColumnInfo columnInfo = (CommandColumnInfo) realm.getSchema().getColumnInfo(Command.class);
        Command object = null;
        while (objects.hasNext()) {
            object = (Command) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            Number realmGetterResult$id = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$id();
            if (realmGetterResult$id != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.idColKey, objKey, realmGetterResult$id.longValue(), false);
            }
            String realmGetterResult$commandType = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$commandType();
            if (realmGetterResult$commandType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.commandTypeColKey, objKey, realmGetterResult$commandType, false);
            }
            String realmGetterResult$status = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$status();
            if (realmGetterResult$status != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, objKey, realmGetterResult$status, false);
            }
            Number realmGetterResult$deviceId = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$deviceId();
            if (realmGetterResult$deviceId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdColKey, objKey, realmGetterResult$deviceId.longValue(), false);
            }
            String realmGetterResult$dateTime = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$dateTime();
            if (realmGetterResult$dateTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.dateTimeColKey, objKey, realmGetterResult$dateTime, false);
            }
            String realmGetterResult$smsContent = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$smsContent();
            if (realmGetterResult$smsContent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.smsContentColKey, objKey, realmGetterResult$smsContent, false);
            }
            String realmGetterResult$protocol = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$protocol();
            if (realmGetterResult$protocol != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.protocolColKey, objKey, realmGetterResult$protocol, false);
            }
        }
    }

    /**
     * Unlike insert, this writes null explicitly for each null field. This class has no primary
     * key, so no existing row is looked up, and every object that is not already live in this
     * realm gets a fresh row.
     */
    public static long insertOrUpdate(Realm realm, Command object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(Command.class);
        long tableNativePtr = table.getNativePtr();
        CommandColumnInfo columnInfo = (CommandColumnInfo) realm.getSchema().getColumnInfo(Command.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        Number realmGetterResult$id = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$id();
        if (realmGetterResult$id != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.idColKey, objKey, realmGetterResult$id.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idColKey, objKey, false);
        }
        String realmGetterResult$commandType = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$commandType();
        if (realmGetterResult$commandType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.commandTypeColKey, objKey, realmGetterResult$commandType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.commandTypeColKey, objKey, false);
        }
        String realmGetterResult$status = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$status();
        if (realmGetterResult$status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, objKey, realmGetterResult$status, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.statusColKey, objKey, false);
        }
        Number realmGetterResult$deviceId = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$deviceId();
        if (realmGetterResult$deviceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdColKey, objKey, realmGetterResult$deviceId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceIdColKey, objKey, false);
        }
        String realmGetterResult$dateTime = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$dateTime();
        if (realmGetterResult$dateTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateTimeColKey, objKey, realmGetterResult$dateTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateTimeColKey, objKey, false);
        }
        String realmGetterResult$smsContent = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$smsContent();
        if (realmGetterResult$smsContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.smsContentColKey, objKey, realmGetterResult$smsContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.smsContentColKey, objKey, false);
        }
        String realmGetterResult$protocol = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$protocol();
        if (realmGetterResult$protocol != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.protocolColKey, objKey, realmGetterResult$protocol, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.protocolColKey, objKey, false);
        }
        return objKey;
    }

    /**
     * This is the batch form of insertOrUpdate, with the same duplicate skipping through the cache
     * and the same explicit null writes.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Command.class);
        long tableNativePtr = table.getNativePtr();
        CommandColumnInfo columnInfo = (CommandColumnInfo) realm.getSchema().getColumnInfo(Command.class);
        Command object = null;
        while (objects.hasNext()) {
            object = (Command) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            Number realmGetterResult$id = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$id();
            if (realmGetterResult$id != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.idColKey, objKey, realmGetterResult$id.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.idColKey, objKey, false);
            }
            String realmGetterResult$commandType = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$commandType();
            if (realmGetterResult$commandType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.commandTypeColKey, objKey, realmGetterResult$commandType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.commandTypeColKey, objKey, false);
            }
            String realmGetterResult$status = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$status();
            if (realmGetterResult$status != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, objKey, realmGetterResult$status, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.statusColKey, objKey, false);
            }
            Number realmGetterResult$deviceId = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$deviceId();
            if (realmGetterResult$deviceId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdColKey, objKey, realmGetterResult$deviceId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.deviceIdColKey, objKey, false);
            }
            String realmGetterResult$dateTime = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$dateTime();
            if (realmGetterResult$dateTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.dateTimeColKey, objKey, realmGetterResult$dateTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.dateTimeColKey, objKey, false);
            }
            String realmGetterResult$smsContent = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$smsContent();
            if (realmGetterResult$smsContent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.smsContentColKey, objKey, realmGetterResult$smsContent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.smsContentColKey, objKey, false);
            }
            String realmGetterResult$protocol = ((br_com_prinerex_data_model_CommandRealmProxyInterface) object).realmGet$protocol();
            if (realmGetterResult$protocol != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.protocolColKey, objKey, realmGetterResult$protocol, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.protocolColKey, objKey, false);
            }
        }
    }

    /**
     * Returns an unmanaged copy, or null when the source is null or currentDepth exceeds maxDepth.
     * The cache maps each managed object to the copy made for it and the smallest depth at which
     * it was reached. For example, an object first copied at depth 3 and met again at depth 1 is
     * refilled and its minDepth becomes 1. Met again at depth 2 or deeper, the cached copy is
     * returned unchanged.
     */
    public static Command createDetachedCopy(Command realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Command unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Command();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Command)cachedObject.object;
            }
            unmanagedObject = (Command)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        br_com_prinerex_data_model_CommandRealmProxyInterface unmanagedCopy = (br_com_prinerex_data_model_CommandRealmProxyInterface) unmanagedObject;
        br_com_prinerex_data_model_CommandRealmProxyInterface realmSource = (br_com_prinerex_data_model_CommandRealmProxyInterface) realmObject;
        // The source realm is read here, but the copy below uses only the proxy getters.
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();

        // Deep copy of id
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());

        // Deep copy of commandType
        unmanagedCopy.realmSet$commandType(realmSource.realmGet$commandType());

        // Deep copy of status
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());

        // Deep copy of deviceId
        unmanagedCopy.realmSet$deviceId(realmSource.realmGet$deviceId());

        // Deep copy of dateTime
        unmanagedCopy.realmSet$dateTime(realmSource.realmGet$dateTime());

        // Deep copy of smsContent
        unmanagedCopy.realmSet$smsContent(realmSource.realmGet$smsContent());

        // Deep copy of protocol
        unmanagedCopy.realmSet$protocol(realmSource.realmGet$protocol());

        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
