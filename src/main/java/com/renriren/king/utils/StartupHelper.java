/*
 * Reports how long the process has been up since it started, and whether this process should skip
 * main-process setup, caching that answer on first use.
 */
package com.renriren.king.utils;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.renriren.king.InitApp;

/**
 * 启动相关判断
 */
public class StartupHelper {
    private static Boolean ignore;

    /**
     * 进程启动到现在的耗时（毫秒），取不到时为 0
     */
    public static int getStartupDelay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Uptime since process start, clamped at 0 and cast to int; before Android N there is
            // no start time, so 0 is returned.
            return (int) Math.max(0L, SystemClock.uptimeMillis() - Process.getStartUptimeMillis());
        }
        return 0;
    }

    /**
     * 非主进程的启动不做风控等初始化
     */
    public static boolean shouldIgnore() {
        if (ignore == null) {
            // Computed once; a null app context on the first call also gives true, and that answer
            // is kept.
            ignore = InitApp.getAppContext() == null || !InitApp.isMainProcess(InitApp.getAppContext());
        }
        return ignore;
    }
}
