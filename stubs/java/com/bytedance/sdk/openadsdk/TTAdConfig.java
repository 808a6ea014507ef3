/*
 * build returns the builder's single config, so setters called afterwards still change it.
 */
package com.bytedance.sdk.openadsdk;

import com.qq.e.comm.util.StandInConfig;

/** Stand-in for the ByteDance Pangle SDK's init config. */
public class TTAdConfig extends StandInConfig {
    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
