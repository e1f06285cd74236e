// Stand-in for Realm Java (io.realm.RealmResults): the live result of a query over the in-memory
// store. It runs its query again whenever the store changed; iteration walks a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions;
    private final List<Comparator<Object>> sorts;
    private List<E> rows;
    private long version;

    RealmResults(Class<E> clazz, List<Predicate<Object>> conditions, List<Comparator<Object>> sorts) {
        this.clazz = clazz;
        this.conditions = conditions;
        this.sorts = sorts;
    }

    @SuppressWarnings("unchecked")
    private List<E> rows() {
        long current = Realm.version();
        if (rows == null || version != current) {
            List<Object> found = new ArrayList<>();
            for (Object row : Realm.rows(clazz)) {
                boolean match = true;
                for (Predicate<Object> condition : conditions) {
                    match = match && condition.test(row);
                }
                if (match) {
                    found.add(row);
                }
            }
            // Each later sort is applied over the earlier order (a stable sort).
            for (Comparator<Object> sort : sorts) {
                found.sort(sort);
            }
            rows = (List<E>) found;
            version = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<Comparator<Object>> sorted = new ArrayList<>(sorts);
        sorted.add(RealmQuery.comparator(clazz, fieldName, sortOrder));
        return new RealmResults<>(clazz, conditions, sorted);
    }

    /** Deletes the objects of this result from the store (inside a write transaction). */
    public boolean deleteAllFromRealm() {
        List<E> found = new ArrayList<>(rows());
        Realm.remove(clazz, found);
        return !found.isEmpty();
    }
}
