package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.logs.ApplicationLog;
import br.com.prinerex.data.model.logs.LogType;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The local application log, kept in Realm and sent with a bug report.
 */
public class ApplicationLogDao {
    private static final ApplicationLogDao INSTANCE = new ApplicationLogDao();

    public static ApplicationLogDao getInstance() {
        return INSTANCE;
    }

    /** Stores one entry of the given LogType name; inside a running transaction it joins it. */
    public void log(String message, String type) {
        final ApplicationLog entry = new ApplicationLog(new Date(), type, message);
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                realm.insertOrUpdate(entry);
            } else {
                realm.executeTransaction(r -> r.insertOrUpdate(entry));
            }
        }
    }

    public void logHttpError(String message) {
        log(message, LogType.HttpError.name());
    }

    public void logCustomApplication(String message) {
        log(message, LogType.CustomApplication.name());
    }

    /** The entries of one type, oldest first, each as "date time - message". */
    public List<String> findAllByType(String type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<String> lines = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (ApplicationLog entry : realm.where(ApplicationLog.class).equalTo("type", type).findAll()) {
                lines.add(format.format(entry.getDate()) + " - " + entry.getMessage());
            }
        }
        return lines;
    }
}
