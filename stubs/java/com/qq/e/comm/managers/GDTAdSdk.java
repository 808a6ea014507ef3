package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the Tencent GDT SDK's start-up: records the app id; an empty one is refused. */
public class GDTAdSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("GDT app id is empty");
        }
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}
