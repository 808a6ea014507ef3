/*
 * Imitates the SDK's banner without any network request: once a load has finished, getBannerView
 * builds a local placeholder view, and show, click and close come from that view rather than from
 * a served ad.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the ByteDance GroMore SDK's banner (see GMBaseAd): getBannerView is the
 * placeholder, the slot's size in dp; it reports show once on screen, a tap clicks, its "×"
 * (when the slot allows a close button) removes it and reports close.
 */
public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener mListener;
    private GMBannerAdLoadCallback mLoadCallback;
    private GMAdSlotBanner mSlot;
    private View mView;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        mSlot = slot;
        mLoadCallback = callback;
        startLoad(slot);
    }

    @Override
    protected void onLoaded(Object arg) {
        mLoadCallback.onAdLoaded();
    }

    @Override
    protected void onLoadFail(AdError error) {
        mLoadCallback.onAdFailedToLoad(error);
    }

    public View getBannerView() {
        if (!mLoadDone || mEcpmInfo == null || mDestroyed) {
            return null;
        }
        if (mView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            mView = StandInAd.view(mContext, () -> onEvent("click", null), mSlot.isAllowShowCloseBtn() ? () -> {
                StandInAd.remove(mView);
                onEvent("close", null);
            } : null);
            mView.setLayoutParams(new ViewGroup.LayoutParams(-1, mSlot.getHeight() > 0 ? (int) (mSlot.getHeight() * density) : -2));
            StandInAd.onAttach(mView, () -> onEvent("show", null));
        }
        return mView;
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if (mListener == null || mDestroyed) {
            return;
        }
        switch (event) {
            case "show":
                mListener.onAdShow();
                break;
            case "click":
                mListener.onAdClicked();
                break;
            case "close":
                mListener.onAdClosed();
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        StandInAd.remove(mView);
        mView = null;
    }
}
