/*
 * Initialises the GroMore mediation SDK with the app id and name, and turns on its debug mode when
 * logging is enabled. It records success in a flag, so later calls return at once.
 */
package com.vallaria.ad.gromore;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.vallaria.yoyoplat.util.LogUtil;
import com.vallaria.yoyoplat.util.PropertyUtils;

/**
 * Starts the GroMore mediation SDK once per process.
 */
public class GroMoreAdManagerHolder {
    /** True once GroMore was initialised. */
    public static boolean sInit;

    /**
     * synchronized, so two threads cannot both pass the flag check and initialise twice.
     */
    public static synchronized void init(Context context, String appId, String appName, String channel, String subChannel) {
        if (sInit) {
            return;
        }
        LogUtil.d("GroMoreAdManagerHolder", "init appId = " + appId + ", channel = " + channel + ", subChannel = " + subChannel);
        try {
            GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                    .setAppId(appId)
                    .setAppName(appName)
                    .setDebug(PropertyUtils.isLogEnabled())
                    .build());
            sInit = true;
        } catch (Throwable e) {
            // A failed start leaves the flag false, so the next call tries again.
            sInit = false;
            LogUtil.e("GroMoreAdManagerHolder", "init failed: " + e);
        }
    }
}
