package com.bytedance.applog;

/** Stand-in for the ByteDance AppLog SDK's init config. */
public class InitConfig {
    private final String mAid;
    private final String mChannel;
    private int mUriConfig;
    private boolean mAutoStart;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    public String getAid() {
        return mAid;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getUriConfig() {
        return mUriConfig;
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }
}
