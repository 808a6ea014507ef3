/*
 * Interstitial events, keyed by the caller's request code; adReady hands over the loaded ad, which
 * is then shown with YoYoAd.show.
 */
package com.vallaria.ad.main;

import com.vallaria.ad.bean.SdkInfo;

/**
 * Interstitial ad events.
 */
public interface IAdInteractionListener {
    void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes);

    void adReady(SdkInfo sdkInfo, int requestCode, YoYoAd ad);

    void adShow(SdkInfo sdkInfo, int requestCode);

    void adClick(SdkInfo sdkInfo, int requestCode);

    void adDismissed(SdkInfo sdkInfo, int requestCode);

    void adFail(SdkInfo sdkInfo, int requestCode, String msg);
}
