package br.com.prinerex.data.model;

import io.realm.RealmObject;

/**
 * A Long kept in a RealmList (an id of a device or a contact).
 */
public class RealmLong extends RealmObject {
    private Long value;

    public RealmLong() {
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
