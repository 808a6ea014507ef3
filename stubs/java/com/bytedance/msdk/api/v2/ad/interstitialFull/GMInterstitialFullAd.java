/*
 * Imitates the SDK's interstitial-full ad with no served creative: a load reports loaded and
 * cached together, showAd opens a local full-screen screen, and the one event it raises itself is
 * close, when that screen is dismissed.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * Stand-in for the ByteDance GroMore SDK's interstitial-full ad (see GMBaseAd); a custom
 * full-video or interstitial adapter may serve it. showAd opens the full-screen placeholder;
 * closing it reports close.
 */
public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdLoadCallback mLoadCallback;
    private GMInterstitialFullAdListener mListener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        mLoadCallback = callback;
        startLoad(slot);
    }

    @Override
    protected GMAdSlotBase slotFor(GMCustomBaseAdapter<?> adapter, GMAdSlotBase slot) {
        return adapter instanceof GMCustomInterstitialAdapter ? new GMAdSlotInterstitial(slot) : new GMAdSlotFullVideo(slot);
    }

    @Override
    protected void onLoaded(Object arg) {
        mLoadCallback.onInterstitialFullAdLoad();
        mLoadCallback.onInterstitialFullCached();
    }

    @Override
    protected void onLoadFail(AdError error) {
        mLoadCallback.onInterstitialFullLoadFail(error);
    }

    public void showAd(Activity activity) {
        AdError error = showFullScreen(activity, "interstitial not ready", () -> onEvent("close", null));
        if (error != null && mListener != null) {
            mListener.onInterstitialFullShowFail(error);
        }
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if (mListener == null || mDestroyed) {
            return;
        }
        switch (event) {
            case "show":
                mListener.onInterstitialFullShow();
                break;
            case "click":
                mListener.onInterstitialFullClick();
                break;
            case "complete":
                mListener.onVideoComplete();
                break;
            case "videoError":
                mListener.onVideoError();
                break;
            case "close":
                mListener.onInterstitialFullClosed();
                break;
            default:
                break;
        }
    }
}
