package com.bytedance.msdk.api.v2.ad.custom.bean;

/** Stand-in for the ByteDance GroMore SDK's init values of a custom ADN. */
public class GMCustomInitConfig {
    private final String mAppId;

    public GMCustomInitConfig(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
