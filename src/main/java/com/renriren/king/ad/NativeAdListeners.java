/*
 * Callback contract NativeAdPresenter uses to hand native ad load, show, click and request-start
 * events to its creator, such as AdCacheLoader.
 */
package com.renriren.king.ad;

import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.YoYoAd;

import java.util.List;

public interface NativeAdListeners {

    public interface NativeAdListener {
        void onAdClicked(SdkInfo adInfo);

        /**
         * adList is null on failure, and errMsg is null on success.
         */
        void onAdLoadResult(SdkInfo adInfo, boolean isSuccess, List<YoYoAd> adList, String errMsg, long requestId);

        void onAdRequestStarted(int requestCode, SdkInfo info, int requestTimes);

        void onAdShown(SdkInfo adInfo, int requestCode, long requestId);
    }
}
