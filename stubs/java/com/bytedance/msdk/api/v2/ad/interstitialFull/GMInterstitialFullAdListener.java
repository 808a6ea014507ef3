package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

/** Stand-in for the ByteDance GroMore SDK's interstitial-full listener; implementers override what they need. */
public interface GMInterstitialFullAdListener {
    default void onInterstitialFullShow() {
    }

    default void onInterstitialFullShowFail(AdError adError) {
    }

    default void onInterstitialFullClick() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError() {
    }

    default void onInterstitialFullClosed() {
    }
}
