package com.quavotro.temperature.tool;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; e(msg) logs under the app's own tag.
 */
public class LogUtil {
    private static final String TAG = "APP";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
