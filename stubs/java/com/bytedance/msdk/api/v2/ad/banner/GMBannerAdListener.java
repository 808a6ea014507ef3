package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

/** Stand-in for the ByteDance GroMore SDK's banner listener. */
public interface GMBannerAdListener {
    void onAdClicked();

    void onAdShow();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();

    void onAdShowFail(AdError adError);
}
