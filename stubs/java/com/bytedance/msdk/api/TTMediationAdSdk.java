package com.bytedance.msdk.api;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/** Stand-in for the ByteDance GroMore SDK's older entry point; only the version is asked for. */
public class TTMediationAdSdk {
    public static String getSdkVersion() {
        return GMMediationAdSdk.getSdkVersion();
    }
}
