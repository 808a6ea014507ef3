package com.mbridge.msdk.foundation.controller;

import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

/**
 * Stand-in for the Mbridge SDK's controller: start posts a CallbackImpl through CallbackHost, and
 * handleCallback then reports init success when an app id and key were given, else failure.
 */
public class SdkController {
    private final Map<String, String> mConfig;
    private final SDKInitStatusListener mListener;

    public SdkController(Map<String, String> config, SDKInitStatusListener listener) {
        mConfig = config;
        mListener = listener;
    }

    public void start() {
        CallbackHost.post(new CallbackImpl(this));
    }

    static void handleCallback(SdkController c) {
        boolean ok = c.mConfig != null && !TextUtils.isEmpty(c.mConfig.get(MBridgeSDK.KEY_APP_ID))
                && !TextUtils.isEmpty(c.mConfig.get(MBridgeSDK.KEY_APP_KEY));
        if (c.mListener == null) {
            return;
        }
        if (ok) {
            c.mListener.onInitSuccess();
        } else {
            c.mListener.onInitFail("app id or key is empty");
        }
    }
}
