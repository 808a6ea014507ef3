/*
 * Starts the ad SDK through AdSdkInfo with the application.
 */
package com.renriren.king.sdk;

import android.app.Application;

import com.renriren.king.log.Logger;
import com.vallaria.ad.confusion.AdSdkInfo;

/**
 * 初始化各广告 SDK（按本地保存的广告源配置）。
 */
public class SdkInitializer {

    public static void init(Application application) {
        // Catches Throwable, so even errors during SDK setup are logged instead of crashing
        // startup.
        try {
            AdSdkInfo.getInstance().init(application);
        } catch (Throwable e) {
            Logger.error("SdkInitializer", "init Exception " + e);
        }
    }
}
