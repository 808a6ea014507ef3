package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the Baidu Mobads SDK's config: init records the app sid as the started one. */
public class BDAdConfig {
    private static String sStartedAppsid;
    private final Context mContext;
    private final String mAppsid;

    private BDAdConfig(Context context, String appsid) {
        mContext = context;
        mAppsid = appsid;
    }

    public void init() {
        if (TextUtils.isEmpty(mAppsid)) {
            throw new IllegalStateException("Baidu appsid is empty");
        }
        sStartedAppsid = mAppsid;
    }

    public static String getAppsid() {
        return sStartedAppsid;
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, appsid);
        }
    }
}
