/*
 * Eager singleton whose init keeps only the application context of the Context passed in, so an
 * Activity handed to init is not held.
 */
package com.cocos.service;

import android.content.Context;

/**
 * 游戏启动时的 SDK 入口，记下应用上下文
 */
public final class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private Context context;

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
