// Stand-in for Realm Java (io.realm.Realm): native Realm needs Android's native libraries, so this is
// one in-memory store of plain objects per process. Objects are kept as given (an update by primary
// key copies the new values into the stored object, so every holder sees them); copyFromRealm makes
// deep copies. Write transactions are serialized by one lock; one instance per thread, counted like
// Realm's own cache.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

public class Realm implements Closeable {
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final ThreadLocal<Realm> CURRENT = new ThreadLocal<>();
    private static volatile boolean initialized;
    private static long version;

    private int references;
    private boolean closed;
    private Map<Class<?>, List<Object>> backup;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm() {
    }

    /**
     * Starts the process's store empty, as Realm finds it on a fresh install (the store lives in
     * memory only; Robolectric creates the application anew for each test).
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (TABLES) {
            // Every init empties the store here, while Realm's init leaves data already written to
            // disk in place.
            TABLES.clear();
            version++;
        }
        CURRENT.remove();
        while (WRITE.isHeldByCurrentThread()) {
            WRITE.unlock();
        }
        initialized = true;
    }

    public static Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = CURRENT.get();
        if (realm == null) {
            realm = new Realm();
            CURRENT.set(realm);
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (--references <= 0) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            closed = true;
            if (CURRENT.get() == this) {
                CURRENT.remove();
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return backup != null;
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE.lock();
        synchronized (TABLES) {
            backup = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : TABLES.entrySet()) {
                backup.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        backup = null;
        changed();
        WRITE.unlock();
    }

    /** Undoes the inserts and deletes of the transaction (values set on stored objects stay). */
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (TABLES) {
            TABLES.clear();
            TABLES.putAll(backup);
        }
        backup = null;
        changed();
        WRITE.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Returns nothing here; Realm returns a RealmAsyncTask that can cancel the pending
     * transaction.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction after the current message of this thread's looper (right away on a thread
     * without one) and then the callback, as Realm delivers them on the caller's looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Realm realm = getDefaultInstance();
                try {
                    realm.executeTransaction(transaction);
                } catch (RuntimeException e) {
                    if (onError == null) {
                        throw e;
                    }
                    onError.onError(e);
                    return;
                } finally {
                    realm.close();
                }
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            }
        };
        Looper looper = Looper.myLooper();
        if (looper == null) {
            // Without a looper the transaction runs at once on this thread, callbacks included;
            // Realm runs it on a background thread and throws when callbacks are given on a thread
            // without a looper.
            task.run();
        } else {
            new Handler(looper).post(task);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        Field key = primaryKey(object.getClass());
        synchronized (TABLES) {
            List<Object> table = TABLES.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                TABLES.put(object.getClass(), table);
            }
            if (key != null) {
                Object id = read(key, object);
                for (Object stored : table) {
                    if (Objects.equals(read(key, stored), id)) {
                        if (stored != object) {
                            for (Field field : fields(object.getClass())) {
                                write(field, stored, read(field, object));
                            }
                        }
                        changed();
                        return;
                    }
                }
            }
            // Only this object joins its table; Realm's insertOrUpdate also stores the models it
            // links to in their own tables.
            table.add(object);
            changed();
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        if (objects != null) {
            for (RealmModel object : objects) {
                insertOrUpdate(object);
            }
        }
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        // Any model is copied here, managed or not; Realm throws IllegalArgumentException for an
        // object it does not manage.
        return copy(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (TABLES) {
            TABLES.remove(clazz);
            changed();
        }
    }

    /** Takes the given stored objects of a class out of the store, in this thread's write transaction. */
    static void remove(Class<?> clazz, Collection<?> objects) {
        Realm realm = CURRENT.get();
        if (realm == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        realm.checkInTransaction();
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            if (table != null) {
                table.removeIf(stored -> objects.stream().anyMatch(o -> o == stored));
            }
            changed();
        }
    }

    /** The stored objects of a class, in insertion order (a copy of the table). */
    static List<Object> rows(Class<?> clazz) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    /** Counts the changes of the store; results read again when it moved. */
    static long version() {
        synchronized (TABLES) {
            return version;
        }
    }

    private static void changed() {
        synchronized (TABLES) {
            version++;
        }
    }

    /** The persisted fields of a class and its superclasses (static and transient ones left out). */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        // Fields marked @Ignore stay in this list, though Realm does not persist
                        // them.
                        if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T value) {
        if (value instanceof Date) {
            return (T) new Date(((Date) value).getTime());
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copy(item));
            }
            return (T) list;
        }
        if (!(value instanceof RealmModel)) {
            return value;
        }
        try {
            java.lang.reflect.Constructor<?> constructor = value.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Field field : fields(value.getClass())) {
                write(field, copy, copy(read(field, value)));
            }
            return (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A model needs a no-argument constructor: " + value.getClass(), e);
        }
    }

    private void checkOpen() {
        // Only the closed state is checked; Realm also throws when an instance is used on a thread
        // other than the one that opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
