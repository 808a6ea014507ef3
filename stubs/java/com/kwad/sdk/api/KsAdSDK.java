package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the Kuaishou ad SDK's start-up: init keeps the config; an empty app id is refused. */
public class KsAdSDK {
    private static SdkConfig sConfig;

    public static boolean init(Context context, SdkConfig config) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            throw new IllegalArgumentException("KS app id is empty");
        }
        sConfig = config;
        return true;
    }

    public static String getAppId() {
        return sConfig == null ? null : sConfig.appId;
    }
}
