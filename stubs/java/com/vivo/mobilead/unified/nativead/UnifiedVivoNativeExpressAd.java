package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's native express loader: a position id yields one VivoNativeExpressView. */
public class UnifiedVivoNativeExpressAd {
    private final Activity mActivity;
    private final AdParams mParams;
    private final UnifiedVivoNativeExpressAdListener mListener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        mActivity = activity;
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mParams.getPositionId())) {
                mListener.onAdFailed(new VivoAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mListener.onAdReady(new VivoNativeExpressView(mActivity, mParams, mListener));
        });
    }
}
