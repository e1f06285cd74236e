package br.com.prinerex.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The chat between the user and one device (watch).
 */
public class Chat extends RealmObject {
    @PrimaryKey
    private Long id;
    private Long device;

    public Long getId() {
        return id;
    }

    public Long getDevice() {
        return device;
    }
}
