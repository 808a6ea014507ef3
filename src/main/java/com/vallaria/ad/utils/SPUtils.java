package com.vallaria.ad.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The ad library's own preferences (file "yoyo_ad").
 */
public class SPUtils {
    private static final String NAME = "yoyo_ad";
    private static final String KEY_TOU_TIAO_APP_ID = "touTiaoAppId";

    /**
     * The TouTiao app id saved for this install, "" when none is saved.
     */
    public static String getTouTiaoAppId() {
        // Only reads the key. This file is separate from the "yoyo_ad_config" file that holds the
        // ad places.
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(KEY_TOU_TIAO_APP_ID, "");
    }
}
