package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ByteDance AppLog (analytics) SDK: init records the config; nothing is sent anywhere. */
public class AppLog {
    private static volatile boolean sEncryptAndCompress;
    private static volatile InitConfig sConfig;

    public static void setEncryptAndCompress(boolean enable) {
        sEncryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        Log.i("AppLog", "init aid = " + config.getAid() + ", channel = " + config.getChannel()
                + ", uri = " + config.getUriConfig() + ", autoStart = " + config.isAutoStart() + ", encrypt = " + sEncryptAndCompress);
    }
}
