/*
 * Writes to the Android log under one shared tag. log and debug format through String.format, so
 * the arguments must match the format's placeholders.
 */
package cn.m4399.operate.helper;

import android.util.Log;

public class Logger {
    private static final String TAG = "m4399.operate";

    public static void log(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable t) {
        // String.valueOf turns a null throwable into text, and the stack trace is passed along.
        Log.e(TAG, String.valueOf(t), t);
    }
}
