package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ByteDance Pangle (open ad) SDK entry: init records the config and reports success. */
public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sConfig = config;
        Log.i("TTAdSdk", "init appId = " + (config != null ? config.getAppId() : null));
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }
}
