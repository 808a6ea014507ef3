package com.bytedance.msdk.api.v2;

import com.qq.e.comm.util.StandInConfig;

/** Stand-in for the ByteDance GroMore SDK's init config: the values the app gives at init. */
public class GMAdConfig extends StandInConfig {
    public static class Builder {
        private final GMAdConfig mConfig = new GMAdConfig();

        public Builder setAppId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public GMAdConfig build() {
            return mConfig;
        }
    }
}
