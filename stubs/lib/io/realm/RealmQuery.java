// Stand-in for Realm Java (io.realm.RealmQuery): a filter over the in-memory store, with the
// operators the app uses. Values are read from the model's fields by name.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        // Only a field of the class itself resolves; Realm also accepts dotted paths through
        // linked objects.
        final java.lang.reflect.Field field = Realm.field(clazz, fieldName);
        // A value of the wrong type just never matches here; Realm throws IllegalArgumentException
        // for a type that differs from the field's.
        conditions.add(o -> same(Realm.read(field, o), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        final java.lang.reflect.Field field = Realm.field(clazz, fieldName);
        conditions.add(o -> !same(Realm.read(field, o), value));
        return this;
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        final java.lang.reflect.Field field = Realm.field(clazz, fieldName);
        conditions.add(o -> Realm.read(field, o) != null);
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sorts.add(comparator(clazz, fieldName, sortOrder));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, new ArrayList<>(conditions), new ArrayList<>(sorts));
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** Numbers are equal by value whatever their boxed type, as Realm compares them. */
    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            Number a = (Number) stored;
            Number b = (Number) value;
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return a.doubleValue() == b.doubleValue();
            }
            return a.longValue() == b.longValue();
        }
        return Objects.equals(stored, value);
    }

    /** Realm's order: null before any value, numbers by value; descending reverses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Comparator<Object> comparator(Class<?> clazz, String fieldName, Sort sortOrder) {
        final java.lang.reflect.Field field = Realm.field(clazz, fieldName);
        Comparator<Object> ascending = (x, y) -> {
            Object a = Realm.read(field, x);
            Object b = Realm.read(field, y);
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            if (a instanceof Number && b instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return ((Comparable) a).compareTo(b);
        };
        return sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
    }
}
