package com.vallaria.ad.main;

import android.app.Activity;

import com.vallaria.ad.bean.SdkInfo;

/**
 * Banner ad events as the app receives them from IAdFactory.
 */
public interface IAdBannerListener {
    /**
     * requestCode is the value given to getBanner, passed back in every event so one listener can
     * tell requests apart.
     */
    void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes);

    void adSuccess(SdkInfo sdkInfo, int requestCode);

    void adFail(SdkInfo sdkInfo, int requestCode, String msg);

    void adDislikeSelected(SdkInfo sdkInfo, int requestCode, String msg);

    void adShow(SdkInfo sdkInfo, int requestCode);

    void adClick(SdkInfo sdkInfo, int requestCode);

    void adDismissed(SdkInfo sdkInfo, int requestCode);

    /**
     * The Activity the banner is loaded on, or null to use the factory's context.
     */
    Activity getActivity();
}
