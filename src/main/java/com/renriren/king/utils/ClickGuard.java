/*
 * A global 800 ms debounce shared by all callers.
 */
package com.renriren.king.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 800L;
    private static long lastClickTime;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // The first call always passes. With clicks at 1000 and 1500 ms, the second returns false
        // and does not move the stored time.
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
