package backend;

import com.google.gson.JsonObject;

import java.util.List;

/** The tests' look into the back-end stand-in's tables (package access). */
public final class Rows {
    private Rows() {}

    /** The rows of the table whose field has this value. */
    public static List<JsonObject> where(BackEnd backEnd, String table, String field, Object value) {
        synchronized (backEnd.store) {
            return backEnd.store.where(table, field, value);
        }
    }

    /** Runs while the stand-in answers nothing, as on a slow network: what is asked meanwhile is answered after it. */
    public static void stalled(BackEnd backEnd, Runnable meanwhile) {
        synchronized (backEnd.store) {
            meanwhile.run();
        }
    }
}
