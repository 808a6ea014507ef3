package com.bytedance.msdk.api.v2.ad.nativeAd;

/** Stand-in for the ByteDance GroMore SDK's native ad listener. */
public interface GMNativeAdListener {
    void onAdClick();

    void onAdShow();
}
