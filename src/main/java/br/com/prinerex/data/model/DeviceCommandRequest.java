package br.com.prinerex.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * The last command the app sent to a device, and when (one per device), so the same request is not
 * repeated too often.
 */
public class DeviceCommandRequest extends RealmObject {
    @PrimaryKey
    private Long deviceId;
    private String command;
    private Date date;

    public DeviceCommandRequest() {
    }

    public DeviceCommandRequest(Long deviceId, String command, Date date) {
        this.deviceId = deviceId;
        this.command = command;
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
