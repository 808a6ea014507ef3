package com.vallaria.yoyoplat.sdk;

import android.content.Context;

import com.vallaria.yoyoplat.util.LogUtil;

/**
 * Entry of the library's own ad platform: keeps the application context and app id it was
 * started with.
 */
public class YYSdk {
    private static volatile YYSdk instance;
    private Context context;
    private String appId;

    public static YYSdk getInstance() {
        // Double-checked locking; volatile makes sure other threads see a fully built instance.
        if (instance == null) {
            synchronized (YYSdk.class) {
                if (instance == null) {
                    instance = new YYSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        // Keeping the application context stops the singleton holding on to an Activity. A second
        // init call overwrites both fields.
        this.context = context.getApplicationContext();
        this.appId = appId;
        LogUtil.d("YYSdk", "init appId = " + appId);
    }
}
