package com.vallaria.ad.main;

import com.vallaria.ad.bean.SdkInfo;

/**
 * Banner ad events as one SDK factory reports them, with the request id.
 */
public interface IAdBannerSdkListener {
    /**
     * Same events as IAdBannerListener, plus requestId, which that listener does not get.
     */
    void adSuccess(SdkInfo sdkInfo, int requestCode, long requestId);

    void adFail(SdkInfo sdkInfo, int requestCode, long requestId, String msg);

    void adShow(SdkInfo sdkInfo, int requestCode, long requestId);

    void adClick(SdkInfo sdkInfo, int requestCode, long requestId);

    void adDismissed(SdkInfo sdkInfo, int requestCode, long requestId);
}
