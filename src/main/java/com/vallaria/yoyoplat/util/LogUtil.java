/*
 * Thin wrappers over android.util.Log. Each call checks the switch again, so logging can be turned
 * on or off while the app runs.
 */
package com.vallaria.yoyoplat.util;

import android.util.Log;

/**
 * Log output of the ad library; silent unless PropertyUtils.isLogEnabled().
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (PropertyUtils.isLogEnabled()) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (PropertyUtils.isLogEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (PropertyUtils.isLogEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Tagless variant that logs errors under the library's own tag.
     */
    public static void e(String msg) {
        e(PropertyUtils.LOG_TAG, msg);
    }
}
