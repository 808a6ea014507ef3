package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the ByteDance GroMore SDK's interstitial-full ad (see GMBaseAd); a custom
 * full-video or interstitial adapter may serve it. showAd opens the full-screen placeholder;
 * closing it reports close.
 */
public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdLoadCallback mLoadCallback;
    private GMInterstitialFullAdListener mListener;
    private Dialog mDialog;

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
        if (!isReady()) {
            if (mListener != null) {
                mListener.onInterstitialFullShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "interstitial not ready"));
            }
            return;
        }
        mReady = false;
        if (mAdapter != null) {
            mAdapter.showAd(activity);
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> onEvent("show", null), () -> onEvent("click", null),
                () -> onEvent("close", null));
        if (mDialog == null && mListener != null) {
            mListener.onInterstitialFullShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, StandInAd.MSG_NO_ACTIVITY));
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

    @Override
    public void destroy() {
        super.destroy();
        StandInAd.release(mDialog);
        mDialog = null;
    }
}
