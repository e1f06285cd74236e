// Stand-in for Firebase Cloud Messaging: FirebaseMessaging with a token derived from a generated per-install id.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private boolean autoInitEnabled = true;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Only records the flag here; Firebase also uses it to control automatic token generation.
     */
    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** The install id (made once and kept in the app's preferences) followed by a digest of it. */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            // The token is built locally, unlike Firebase, which fetches it from its messaging
            // servers.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", 0);
            String fid = prefs.getString("fid", null);
            if (fid == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                fid = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                prefs.edit().putString("fid", fid).apply();
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(fid.getBytes(StandardCharsets.UTF_8));
            source.setResult(fid + ":" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
