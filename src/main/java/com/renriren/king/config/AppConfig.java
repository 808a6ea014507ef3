/*
 * Process-wide static settings. Server base URLs and mode flags are public mutable fields, so any
 * code can repoint or toggle them at runtime. Authorization state and login data live in the
 * default SharedPreferences.
 */
package com.renriren.king.config;

import com.blankj.utilcode.util.SPUtils;

/**
 * 应用设置：服务器地址与运行开关。地址是可改的静态字段（测试时指向本机服务）。
 */
public class AppConfig {
    /** 游戏服务器（south-farm） */
    public static String BASE_URL = "https://game.backend.example/";
    /** 归因与广告上报服务器（yy-monitor） */
    public static String ATTRIBUTION_URL = "https://api.backend.example/";
    /** 数美风控服务器 */
    public static String SM_BASE_URL = "https://risk.backend.example/";
    /** H5 游戏页面 */
    public static String gameUrl = "https://game.backend.example/h5/index.html";

    /** 审核模式：不展示广告，不检查更新 */
    public static boolean reviewMode = false;
    /** H5 模式：不弹红包 */
    public static boolean h5Mode = false;
    public static boolean testMode = false;
    public static boolean debugMode = false;

    /** 用户是否已在授权页同意 */
    public static boolean isAuthorized() {
        // Reads 'isAuthorization' from the default store; it is false until something writes true.
        return SPUtils.getInstance().getBoolean("isAuthorization", false);
    }

    /** 同意隐私授权后才可联网 */
    public static boolean canUseNetwork() {
        return isAuthorized();
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** 清除本地保存的登录用户 */
    public static void clearUserData() {
        SPUtils sp = SPUtils.getInstance();
        // Removes each login key one by one; other stored values, including the authorization
        // flag, stay.
        for (String key : new String[]{"userInfo", "token", "uid", "wxNickName", "openId"}) {
            sp.remove(key);
        }
    }
}
