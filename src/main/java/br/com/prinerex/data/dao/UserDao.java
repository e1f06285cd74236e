package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.User;

import io.realm.Realm;

/**
 * Reads the logged-in user kept in Realm.
 */
public class UserDao {
    private static final UserDao INSTANCE = new UserDao();

    public static UserDao getInstance() {
        return INSTANCE;
    }

    /** The logged-in user, or null after a logout. */
    public User findFirst() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(User.class).findFirst();
        }
    }
}
