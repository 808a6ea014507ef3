/*
 * Starts the ad SDK's static init with the app id, the app name from AdSdkInfo and a debug flag
 * that follows log settings, and records that init was called. hasInit reports only that call,
 * while isInitSuccess asks the SDK itself.
 */
package com.vallaria.ad.confusion;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.vallaria.yoyoplat.util.PropertyUtils;

/**
 * Starts the TouTiao (Pangle) ads SDK once per process.
 */
class TTAdManagerHolder {
    private static boolean sInit;

    /** Whether init was already called. */
    static boolean hasInit() {
        return sInit;
    }

    static boolean isInitSuccess() {
        return TTAdSdk.isInitSuccess();
    }

    static void init(Context context, String appId, TTAdSdk.InitCallback callback) {
        // Set before the SDK call, so hasInit is true even while startup is pending or after it
        // fails.
        sInit = true;
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .appName(AdSdkInfo.getAppName(context))
                .debug(PropertyUtils.isLogEnabled())
                .build(), callback);
    }
}
