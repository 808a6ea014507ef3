/*
 * Thin wrapper over android.util.Log, switched on and off by the static enabled flag.
 * String.valueOf turns a null message into the text 'null' instead of throwing. log and the
 * one-argument debug both route to debug, the latter under the tag 'Logger'.
 */
package com.renriren.king.log;

import android.util.Log;

/**
 * 应用日志，enabled 为 false 时不输出。
 */
public class Logger {
    private static final String TAG = "Logger";
    public static boolean enabled = true;

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }
}
