/*
 * Native ad events; every event after the request start carries a request id, and adSuccess
 * delivers all ads of one request together as a list.
 */
package com.vallaria.ad.main;

import android.view.View;

import com.vallaria.ad.bean.SdkInfo;

import java.util.List;

/**
 * Native (express) ad events.
 */
public interface IAdView {
    void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes);

    void adSuccess(SdkInfo sdkInfo, int requestCode, long requestId, List<YoYoAd> adList);

    void adFail(SdkInfo sdkInfo, int requestCode, long requestId, String msg);

    void adShow(SdkInfo sdkInfo, int requestCode, long requestId);

    void onAdClick(SdkInfo sdkInfo, int requestCode, long requestId, View clickView);
}
