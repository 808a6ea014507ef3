package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the Sigmob SDK entry: keeps the privacy flags and starts when given an app id and key. */
public class WindAds {
    private static final WindAds sInstance = new WindAds();
    private boolean mAdult;
    private boolean mPersonalized = true;
    private WindAdOptions mOptions;

    public static WindAds sharedAds() {
        return sInstance;
    }

    /**
     * A fixed string, unlike the Sigmob SDK, which returns its own version number.
     */
    public static String getVersion() {
        return "standin-1.0";
    }

    public void setAdult(boolean adult) {
        mAdult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        mPersonalized = on;
    }

    public synchronized boolean isInit() {
        return mOptions != null;
    }

    public synchronized boolean startWithOptions(Context context, WindAdOptions options) {
        if (options == null || TextUtils.isEmpty(options.getAppId())
                || TextUtils.isEmpty(options.getAppKey())) {
            return false;
        }
        mOptions = options;
        return true;
    }
}
