// Stand-in for Firebase Realtime Database: DatabaseReference storing values under its path in memory.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(database, normalize(path + "/" + child));
    }

    /** A child with a new key: 8 characters of time then 12 random ones, so keys sort by creation. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            key.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        }
        return child(key.toString());
    }

    /** Stores the value under this path, replacing what was there and below it; null deletes. */
    public Task<Void> setValue(Object value) {
        database.values.keySet().removeIf(key -> key.equals(path) || key.startsWith(path + "/"));
        if (value != null) {
            database.values.put(path, value);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    static String normalize(String path) {
        return path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }
}
