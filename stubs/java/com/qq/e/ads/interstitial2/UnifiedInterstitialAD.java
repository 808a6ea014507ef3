package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.StandInAD;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the Tencent GDT SDK's interstitial (half or full screen): a load with a placement id
 * succeeds, show opens a placeholder screen that reports open/exposure, click and close.
 */
public class UnifiedInterstitialAD extends StandInAD {
    private final Activity mActivity;
    private final UnifiedInterstitialADListener mListener;
    private Dialog mDialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super("interstitial", posId);
        mActivity = activity;
        mListener = listener;
    }

    public void loadAD() {
        load(() -> {
            mListener.onADReceive();
            mListener.onRenderSuccess();
            mListener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        show(mActivity);
    }

    public void show(Activity activity) {
        if (!mLoaded || mDialog != null) {
            mListener.onNoAD(new AdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"));
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> {
            mListener.onADOpened();
            mListener.onADExposure();
        }, mListener::onADClicked, mListener::onADClosed);
        if (mDialog == null) {
            mListener.onNoAD(new AdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY));
        }
    }

    /**
     * Shows the same full-screen placeholder dialog as show(), unlike the GDT SDK, where this
     * method displays the ad in a popup window.
     */
    public void showAsPopupWindow() {
        show(mActivity);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public boolean isValid() {
        return mLoaded && mDialog == null;
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void destroy() {
        StandInAd.release(mDialog);
        mLoaded = false;
    }

    @Override
    protected void failed(AdError error) {
        mListener.onNoAD(error);
    }
}
