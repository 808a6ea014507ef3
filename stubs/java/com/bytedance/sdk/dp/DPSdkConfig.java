/*
 * The listener stays null unless initListener is called on the builder.
 */
package com.bytedance.sdk.dp;

/** Stand-in for the ByteDance content (DP) SDK's init config: the init listener. */
public class DPSdkConfig {
    public interface InitListener {
        void onInitComplete(boolean success, String msg);
    }

    private InitListener mInitListener;

    public InitListener getInitListener() {
        return mInitListener;
    }

    public static class Builder {
        private final DPSdkConfig mConfig = new DPSdkConfig();

        public Builder initListener(InitListener listener) {
            mConfig.mInitListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return mConfig;
        }
    }
}
