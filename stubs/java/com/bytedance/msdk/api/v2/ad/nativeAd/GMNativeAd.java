/*
 * Wraps either a local placeholder view or a custom native ad instead of a served ad. The listener
 * gets show once per ad and click on each tap, and any video events a custom ad emits are dropped.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBase;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the ByteDance GroMore SDK's native ad. An express ad's view is the "Ad" placeholder
 * (slot width x height in dp) or the custom ad's express view; it reports show once on screen and
 * click on a tap.
 */
public class GMNativeAd implements GMCustomBase.Sink {
    private final Context mContext;
    private final GMAdSlotNative mSlot;
    private final boolean mExpress;
    private final GMAdEcpmInfo mEcpmInfo;
    private final GMCustomNativeAd mCustom;
    private GMNativeAdListener mListener;
    private View mView;
    private boolean mShown;
    private boolean mDestroyed;

    GMNativeAd(Context context, GMAdSlotNative slot, boolean express, GMAdEcpmInfo info, GMCustomNativeAd custom) {
        mContext = context;
        mSlot = slot;
        mExpress = express;
        mEcpmInfo = info;
        mCustom = custom;
        if (custom != null) {
            custom.setSink(this);
        }
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        mListener = listener;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return mEcpmInfo;
    }

    /** Express ads: builds the placeholder view ahead of getExpressView. */
    public void render() {
        getExpressView();
    }

    public View getExpressView() {
        if (mDestroyed || !mExpress) {
            return null;
        }
        if (mCustom != null) {
            return mCustom.getExpressView();
        }
        if (mView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            mView = StandInAd.view(mContext, () -> onCustomEvent("click", null), null);
            int w = mSlot.getWidth() > 0 ? (int) (mSlot.getWidth() * density) : -1;
            int h = mSlot.getHeight() > 0 ? (int) (mSlot.getHeight() * density) : -2;
            mView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            StandInAd.onAttach(mView, () -> onCustomEvent("show", null));
        }
        return mView;
    }

    @Override
    public void onCustomEvent(String event, Object arg) {
        if (mListener == null || mDestroyed) {
            return;
        }
        if ("show".equals(event) && !mShown) {
            mShown = true;
            mListener.onAdShow();
        } else if ("click".equals(event)) {
            mListener.onAdClick();
        }
    }

    public void destroy() {
        mDestroyed = true;
        if (mCustom != null) {
            mCustom.setSink(null);
        }
        StandInAd.remove(mView);
        mView = null;
    }
}
