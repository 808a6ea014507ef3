/*
 * Picks red-packet dialog text, falling back to the caller's default when the config is null or
 * its field is empty, and draws inclusive random ints from one shared Random.
 */
package com.renriren.king.utils;

import android.text.TextUtils;

import com.renriren.king.bean.RedPacketConfigBean;

import java.util.Random;

/**
 * 红包弹窗文案与随机数
 */
public class PacketUtils {
    private static final Random random = new Random();

    public static String getTitle(RedPacketConfigBean config, String defaultTitle) {
        return config != null && !TextUtils.isEmpty(config.getTitle()) ? config.getTitle() : defaultTitle;
    }

    public static String getSubtitle(RedPacketConfigBean config, String defaultSubtitle) {
        return config != null && !TextUtils.isEmpty(config.getSubtitle()) ? config.getSubtitle() : defaultSubtitle;
    }

    /**
     * [min, max] 闭区间内的随机整数；max 小于 min 时返回 min
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        // nextInt(max - min + 1) covers both ends: min 3, max 5 gives nextInt(3), so the result is
        // 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }
}
