package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.Alarm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Reads the alarms of a user kept in Realm.
 */
public class AlarmDao {
    private static final AlarmDao INSTANCE = new AlarmDao();

    public static AlarmDao getInstance() {
        return INSTANCE;
    }

    /** The alarms of the user not read yet (the count on the bell). */
    public RealmResults<Alarm> findAllUnread(Long userId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Alarm.class).equalTo("user", userId).equalTo("read", false).findAll();
        }
    }

    /** All alarms of the user, newest first. */
    public RealmResults<Alarm> findAllSortDateTime(Long userId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Alarm.class).equalTo("user", userId).sort("dateTime", Sort.DESCENDING).findAll();
        }
    }
}
