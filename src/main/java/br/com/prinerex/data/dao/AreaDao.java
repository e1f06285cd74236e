/*
 * A singleton that looks up a stored Area by its id in the default Realm, giving the first match
 * or null when there is none.
 */
package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.Area;

import io.realm.Realm;

/**
 * Reads the user's places kept in Realm.
 */
public class AreaDao {
    private static final AreaDao INSTANCE = new AreaDao();

    public static AreaDao getInstance() {
        return INSTANCE;
    }

    public Area findById(Long id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Area.class).equalTo("id", id).findFirst();
        }
    }
}
