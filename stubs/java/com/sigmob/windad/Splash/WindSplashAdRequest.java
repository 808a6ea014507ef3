package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/** Stand-in for the Sigmob SDK's splash request. */
public class WindSplashAdRequest extends WindAdRequest {
    private boolean disableAutoHideAd;
    private int fetchDelay;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }

    public void setDisableAutoHideAd(boolean disable) {
        disableAutoHideAd = disable;
    }

    public boolean isDisableAutoHideAd() {
        return disableAutoHideAd;
    }

    /**
     * Stored but never read; in the Sigmob SDK it bounds the load time.
     */
    public void setFetchDelay(int seconds) {
        fetchDelay = seconds;
    }
}
