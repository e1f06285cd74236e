/*
 * Holds one log entry with its time, kind and text; only the date and the message can be read back
 * once it is built.
 */
package br.com.prinerex.data.model.logs;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One entry of the local application log (stored in Realm).
 */
public class ApplicationLog extends RealmObject {
    private Date date;
    private String type;
    private String message;

    /**
     * Realm needs a public constructor with no arguments.
     */
    public ApplicationLog() {
    }

    public ApplicationLog(Date date, String type, String message) {
        this.date = date;
        this.type = type;
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
