package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's interstitial (image or video): a load with a position id reports
 * ready and then, to a media listener, cached; show opens a placeholder screen reporting show,
 * click, video completion and close.
 */
public class UnifiedVivoInterstitialAd {
    private final Activity mActivity;
    private final AdParams mParams;
    private final UnifiedVivoInterstitialAdListener mListener;
    private MediaListener mMediaListener;
    private int mPrice = -1;
    private boolean mLoaded;
    private Dialog mDialog;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        mActivity = activity;
        mParams = params;
        mListener = listener;
    }

    public void setMediaListener(MediaListener listener) {
        mMediaListener = listener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mParams.getPositionId())) {
                mListener.onAdFailed(new VivoAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mLoaded = true;
            mPrice = StandInAd.PRICE;
            mListener.onAdReady();
            if (mMediaListener != null) {
                mMediaListener.onVideoCached();
            }
        });
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        showVideoAd(mActivity);
    }

    public void showVideoAd(Activity activity) {
        if (!mLoaded || mDialog != null) {
            mListener.onAdFailed(new VivoAdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"));
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> {
            mListener.onAdShow();
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
            }
        }, mListener::onAdClick, () -> {
            if (mMediaListener != null) {
                mMediaListener.onVideoCompletion();
            }
            mListener.onAdClose();
        });
        if (mDialog == null) {
            mListener.onAdFailed(new VivoAdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY));
        }
    }

    public int getPrice() {
        return mPrice;
    }

    public void sendWinNotification(int price) {
        Log.d("vivo", "interstitial " + mParams.getPositionId() + " won at " + price);
    }

    public void sendLossNotification(int reason, int price) {
        Log.d("vivo", "interstitial " + mParams.getPositionId() + " lost to " + price + ", reason " + reason);
    }

    public void destroy() {
        StandInAd.release(mDialog);
        mLoaded = false;
    }
}
