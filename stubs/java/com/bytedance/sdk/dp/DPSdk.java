package com.bytedance.sdk.dp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the ByteDance content (DP) SDK: init reads the named settings file from the app's
 * assets and reports through the config's listener whether it could.
 */
public class DPSdk {
    private static volatile boolean sInitSuccess;

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static void init(Context context, String configName, DPSdkConfig config) {
        String msg = "success";
        boolean ok;
        try (InputStream in = context.getAssets().open(configName)) {
            ok = in.read() != -1;
            if (!ok) {
                msg = configName + " is empty";
            }
        } catch (IOException e) {
            ok = false;
            msg = configName + ": " + e.getMessage();
        }
        sInitSuccess = ok;
        if (config != null && config.getInitListener() != null) {
            config.getInitListener().onInitComplete(ok, msg);
        }
    }
}
