/*
 * Stores timestamps and durations as longs in the 'exit_dialog' preferences: exit dialog time,
 * show time per packet, screen-off time, lock time and screen-off duration. Getters return 0 when
 * a key was never written. Show times are keyed per packet, e.g. packet 7 under 'showTime_7'.
 * getStandbyTime reads the value written by setScreenOffDuration.
 */
package com.renriren.king.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 退出弹窗/红包弹窗的时间记录，以及熄屏、锁屏时间
 */
public class ExitDialogUtils {
    private static SPUtils sp() {
        return SPUtils.getInstance("exit_dialog");
    }

    public static void saveExitDialogTime(long time) {
        sp().put("exitDialogTime", time);
    }

    public static void saveShowTime(int packetId, long time) {
        sp().put("showTime_" + packetId, time);
    }

    public static long getShowTime(int packetId) {
        return sp().getLong("showTime_" + packetId, 0L);
    }

    public static void setScreenOffTime(long time) {
        sp().put("screenOffTime", time);
    }

    public static void setLockTime(long time) {
        sp().put("lockTime", time);
    }

    /** 锁屏（熄屏）时刻，解锁后清零 */
    public static long getLockTime() {
        return sp().getLong("lockTime", 0L);
    }

    public static void setScreenOffDuration(long duration) {
        sp().put("screenOffDuration", duration);
    }

    /**
     * 解锁前的待机时长（熄屏时长，毫秒）
     */
    public static long getStandbyTime() {
        return sp().getLong("screenOffDuration", 0L);
    }
}
