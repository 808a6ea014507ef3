package com.vallaria.ad.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The time (ms) formatted with the pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate(long timeMillis, String pattern) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
