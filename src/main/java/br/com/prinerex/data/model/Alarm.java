package br.com.prinerex.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * An alarm raised by a tracker for a user (stored in Realm; AlarmDao reads the unread ones).
 * device is the id of the device that raised it.
 */
public class Alarm extends RealmObject {
    @PrimaryKey
    private Long id;
    private Long device;
    private Long user;
    private boolean read;
    private Date dateTime;

    public Long getId() {
        return id;
    }

    public Long getDevice() {
        return device;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
