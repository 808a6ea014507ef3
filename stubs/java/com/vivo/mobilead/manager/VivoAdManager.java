package com.vivo.mobilead.manager;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's manager: init succeeds (on the main looper) for a non-empty media id. */
public class VivoAdManager {
    private static final VivoAdManager sInstance = new VivoAdManager();
    private VAdConfig mConfig;

    public static VivoAdManager getInstance() {
        return sInstance;
    }

    public void init(Context context, final VAdConfig config, final VInitCallback callback) {
        StandInAd.post(() -> {
            if (config == null || TextUtils.isEmpty(config.getMediaId())) {
                if (callback != null) {
                    callback.failed(new VivoAdError(StandInAd.ERR_EMPTY_ID, "media id is empty"));
                }
                return;
            }
            mConfig = config;
            if (callback != null) {
                callback.suceess();
            }
        });
    }

    public boolean isInit() {
        return mConfig != null;
    }
}
