/*
 * A singleton that reads stored contacts from the default Realm. It looks one up by id, giving the
 * first match or null when there is none, or lists all contacts in ascending name order.
 */
package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.Contact;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

/**
 * Reads the user's contacts kept in Realm.
 */
public class ContactDao {
    private static final ContactDao INSTANCE = new ContactDao();

    public static ContactDao getInstance() {
        return INSTANCE;
    }

    public Contact findById(Long id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Contact.class).equalTo("id", id).findFirst();
        }
    }

    public List<Contact> findAllSortedByName() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Contact.class).sort("name", Sort.ASCENDING).findAll();
        }
    }
}
