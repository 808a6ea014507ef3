/*
 * The same events as IAdRewardVideoListener, with a request id in each; YoYoAd's set* methods
 * report through this type.
 */
package com.vallaria.ad.main;

import com.vallaria.ad.bean.SdkInfo;

import java.util.List;

/**
 * Reward video events as one SDK factory reports them, with the request id.
 */
public interface IAdRewardVideoSdkListener {
    void adSuccess(SdkInfo sdkInfo, int requestCode, long requestId, YoYoAd ad);

    void adFail(SdkInfo sdkInfo, int requestCode, long requestId, String msg);

    void adShow(SdkInfo sdkInfo, int requestCode, long requestId);

    void adClick(SdkInfo sdkInfo, int requestCode, long requestId);

    void adSkip(SdkInfo sdkInfo, int requestCode, long requestId);

    /**
     * YoYoAd.setRewardVerify always passes a new empty list here, so rewards from that path carry
     * no details.
     */
    void adRewardVerify(SdkInfo sdkInfo, int requestCode, long requestId, List<?> rewards);

    void adClose(SdkInfo sdkInfo, int requestCode, long requestId);
}
