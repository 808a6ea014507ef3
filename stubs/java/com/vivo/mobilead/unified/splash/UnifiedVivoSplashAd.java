package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's splash: a load with a position id hands a placeholder view to
 * onAdReady; once on screen it reports show, a tap reports click, its "×" removes it and reports skip.
 */
public class UnifiedVivoSplashAd {
    private final Activity mActivity;
    private final UnifiedVivoSplashAdListener mListener;
    private final AdParams mParams;
    private int mPrice = -1;
    private View mView;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        mActivity = activity;
        mListener = listener;
        mParams = params;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mParams.getPositionId())) {
                mListener.onAdFailed(new VivoAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mPrice = StandInAd.PRICE;
            mView = StandInAd.view(mActivity, mListener::onAdClick, () -> {
                StandInAd.remove(mView);
                mListener.onAdSkip();
            });
            StandInAd.onAttach(mView, mListener::onAdShow);
            mListener.onAdReady(mView);
        });
    }

    public int getPrice() {
        return mPrice;
    }

    public void destroy() {
        StandInAd.remove(mView);
        mView = null;
    }
}
