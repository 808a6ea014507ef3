/*
 * Reward video events keyed by request code, without the per-SDK request id; adSuccess hands over
 * the loaded ad so it can be shown.
 */
package com.vallaria.ad.main;

import com.vallaria.ad.bean.SdkInfo;

import java.util.List;

/**
 * Reward video events as the app receives them from IAdFactory.
 */
public interface IAdRewardVideoListener {
    void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes);

    void adSuccess(SdkInfo sdkInfo, int requestCode, YoYoAd ad);

    void adFail(SdkInfo sdkInfo, int requestCode, String msg);

    void adShow(SdkInfo sdkInfo, int requestCode);

    void adClick(SdkInfo sdkInfo, int requestCode);

    void adSkip(SdkInfo sdkInfo, int requestCode);

    void adRewardVerify(SdkInfo sdkInfo, int requestCode, List<?> rewards);

    /**
     * The reward counterpart of an interstitial's adDismissed.
     */
    void adClose(SdkInfo sdkInfo, int requestCode);
}
