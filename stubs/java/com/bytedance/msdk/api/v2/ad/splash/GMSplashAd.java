/*
 * Shows a placeholder that fills the container instead of a served splash, or lets a custom splash
 * adapter draw into the container. The placeholder's close button reports skip. onAdShow is posted
 * so it arrives after showAd returns, and a positive slot time-out ends an unanswered load with
 * onAdLoadTimeout.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the ByteDance GroMore SDK's splash ad (see GMBaseAd): the slot's time-out ends a
 * load that has not answered with onAdLoadTimeout; showAd puts the placeholder in the container,
 * whose "×" skips it.
 */
public class GMSplashAd extends GMBaseAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GMSplashAdListener mListener;
    private GMSplashAdLoadCallback mLoadCallback;
    private View mView;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        mLoadCallback = callback;
        startLoad(slot);
        if (slot.getTimeOut() > 0) {
            mHandler.postDelayed(() -> {
                if (!mLoadDone && !mDestroyed) {
                    mLoadDone = true;
                    mLoadCallback.onAdLoadTimeout();
                }
            }, slot.getTimeOut());
        }
    }

    @Override
    protected void onLoaded(Object arg) {
        mLoadCallback.onSplashAdLoadSuccess();
    }

    @Override
    protected void onLoadFail(AdError error) {
        mLoadCallback.onSplashAdLoadFail(error);
    }

    public void showAd(ViewGroup container) {
        if (!isReady() || container == null) {
            if (mListener != null) {
                mListener.onAdShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "splash not loaded or no container"));
            }
            return;
        }
        mReady = false;
        if (mAdapter instanceof GMCustomSplashAdapter) {
            ((GMCustomSplashAdapter) mAdapter).showAd(container);
            return;
        }
        mView = StandInAd.view(container.getContext(), () -> onEvent("click", null), () -> {
            StandInAd.remove(mView);
            onEvent("skip", null);
        });
        container.removeAllViews();
        container.addView(mView, new ViewGroup.LayoutParams(-1, -1));
        onEvent("show", null);
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if (mListener == null || mDestroyed) {
            return;
        }
        switch (event) {
            case "show": // once showAd has returned, as a rendered splash reports it
                mHandler.post(() -> {
                    if (mListener != null && !mDestroyed) {
                        mListener.onAdShow();
                    }
                });
                break;
            case "click":
                mListener.onAdClicked();
                break;
            case "skip":
                mListener.onAdSkip();
                break;
            case "close":
                mListener.onAdDismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mHandler.removeCallbacksAndMessages(null);
        StandInAd.remove(mView);
    }
}
