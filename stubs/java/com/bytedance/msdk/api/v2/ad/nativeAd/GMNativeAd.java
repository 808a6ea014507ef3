package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBase;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.comm.util.StandInAd;

import java.util.List;

/**
 * Stand-in for the ByteDance GroMore SDK's native ad. An express ad's view is the "Ad" placeholder
 * (slot width x height in dp) or the custom ad's express view; it reports show once on screen and
 * click on a tap. A self-rendered ad reports show when registerView is called, click on the
 * registered views.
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

    public boolean isExpressAd() {
        return mExpress;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return mEcpmInfo;
    }

    /** Express ads: builds the view and reports onRenderSuccess (size in dp) to an express listener. */
    public void render() {
        final View v = getExpressView();
        StandInAd.post(() -> {
            if (mDestroyed || !(mListener instanceof GMNativeExpressAdListener)) {
                return;
            }
            GMNativeExpressAdListener l = (GMNativeExpressAdListener) mListener;
            if (v == null) {
                l.onRenderFail(null, "no express view", -1);
            } else {
                l.onRenderSuccess(mSlot.getWidth(), mSlot.getHeight());
            }
        });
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

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /** Self-rendered ads: the app's views show the ad; clickViews report click. */
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(x -> onCustomEvent("click", null));
            }
        }
        StandInAd.onAttach(container, () -> onCustomEvent("show", null));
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
