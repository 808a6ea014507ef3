package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mbridge SDK: init hands the app id and key to an SdkController, which reports back. */
public class MBridgeSDK {
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_KEY = "appKey";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        new SdkController(config, listener).start();
    }
}
