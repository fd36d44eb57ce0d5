/*
 * Thin wrappers over android.util.Log at info, error, debug and warning level, each level with one
 * form that uses the fixed app tag and one that takes the caller's tag.
 */
package tv.ixsatix.utils;

import android.util.Log;

/**
 * App logging. The one-argument forms log under a fixed tag.
 */
public final class L {
    private static final String TAG = "ixsatix";

    private L() {
    }

    public static void i(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
