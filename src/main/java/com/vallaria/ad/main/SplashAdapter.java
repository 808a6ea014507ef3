package com.vallaria.ad.main;

import android.view.View;

import com.vallaria.ad.bean.SdkInfo;

/**
 * Splash ad events; every method has an empty default, adReadyShow says yes.
 */
public abstract class SplashAdapter {
    /**
     * Every method has an empty default, so a caller overrides only the events it needs.
     */
    public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
    }

    public void adReady(int requestCode, SdkInfo sdkInfo) {
    }

    /**
     * Asked when a loaded splash is about to be shown; false keeps it from being shown.
     */
    public boolean adReadyShow(int requestCode, SdkInfo sdkInfo) {
        // By default every loaded splash is shown.
        return true;
    }

    public void adShow(int requestCode, SdkInfo sdkInfo) {
    }

    public void adClick(int requestCode, SdkInfo sdkInfo) {
    }

    /**
     * Once a second while the splash shows, with the skip view and the time left.
     */
    public void adTick(int requestCode, SdkInfo sdkInfo, View skipView, Long leftTimeMillis) {
    }

    /**
     * @param isTimeEnd true when the splash ended by itself, false when the skip view was tapped
     */
    public void adDismissed(int requestCode, boolean isTimeEnd, SdkInfo sdkInfo) {
    }

    public void adFail(int requestCode, SdkInfo sdkInfo, String msg) {
    }
}
