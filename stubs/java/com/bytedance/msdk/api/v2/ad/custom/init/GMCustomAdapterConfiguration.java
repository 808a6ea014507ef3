/*
 * callInitSuccess only sets the flag that isInitSuccess reads.
 */
package com.bytedance.msdk.api.v2.ad.custom.init;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

import java.util.Map;

/** Stand-in for the ByteDance GroMore SDK's custom ADN init base (run by GMMediationAdSdk.registerCustomAdn). */
public abstract class GMCustomAdapterConfiguration {
    private volatile boolean mInitSuccess;

    public abstract void initializeADN(Context context, GMCustomInitConfig initConfig, Map<String, Object> localExtra);

    public abstract String getNetworkSdkVersion();

    public abstract String getAdapterSdkVersion();

    public void callInitSuccess() {
        mInitSuccess = true;
    }

    public boolean isInitSuccess() {
        return mInitSuccess;
    }
}
