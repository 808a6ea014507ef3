package com.vallaria.yoyoplat.util;

import android.util.Log;

/**
 * Reads the library's switches from system properties. Logging is on while the property
 * log.tag.YoYoAd is DEBUG or lower (adb shell setprop log.tag.YoYoAd DEBUG).
 */
public class PropertyUtils {
    public static final String LOG_TAG = "YoYoAd";

    public static boolean isLogEnabled() {
        // The default level is INFO, so this stays false until the property is set to DEBUG or
        // VERBOSE.
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }
}
