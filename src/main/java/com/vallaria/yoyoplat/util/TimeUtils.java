package com.vallaria.yoyoplat.util;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Whether the time (ms) falls on the current calendar day.
     */
    public static boolean isToday(long timeMillis) {
        return dayDiff(timeMillis) == 0;
    }

    /**
     * Whether today is the calendar day after the one of the time (ms), i.e. it was yesterday.
     */
    public static boolean isSecondDay(long timeMillis) {
        return dayDiff(timeMillis) == 1;
    }

    /**
     * Calendar days from the time's day to today (negative for a future day).
     */
    private static long dayDiff(long timeMillis) {
        Calendar then = startOfDay(timeMillis);
        Calendar now = startOfDay(System.currentTimeMillis());
        // Both times are cut to midnight first, so 23:59 yesterday and 00:01 today count as one
        // day apart, not 2 minutes.
        long diff = now.getTimeInMillis() - then.getTimeInMillis();
        // Rounded, so a day of 23 or 25 hours (daylight saving) still counts as one.
        return Math.round(diff / (24d * 60 * 60 * 1000));
    }

    /**
     * Local midnight of the time's day in the default time zone, so results follow that zone.
     */
    private static Calendar startOfDay(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
