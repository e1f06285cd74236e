package br.com.prinerex.ws;

import android.util.Log;

/**
 * The app's logger: a thin wrapper over android.util.Log with one tag. Null messages are logged as
 * "null" (Log rejects a null message on a device).
 */
public class XLog {

    private static final String TAG = "XLog";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
