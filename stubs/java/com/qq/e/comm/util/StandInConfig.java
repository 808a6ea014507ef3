package com.qq.e.comm.util;

/**
 * Stand-in helper shared by the ad SDK stand-ins' init configs (ByteDance Pangle and GroMore) under
 * stubs/java; no vendor class. It holds the values the app gives at init; each config's builder
 * fills them.
 */
public abstract class StandInConfig {
    protected String mAppId;
    protected String mAppName;
    protected boolean mDebug;

    public String getAppId() {
        return mAppId;
    }
}
