package br.com.prinerex.data.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A point of a trip: when the server received it and when the device took it.
 */
public class TrackTelemetry extends RealmObject {
    private Date received;
    private Date dateTime;

    public Date getReceived() {
        return received;
    }

    public Date getDateTime() {
        return dateTime;
    }
}
