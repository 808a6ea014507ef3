package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's reward video: a load with a position id reports ready and then, to
 * a media listener, cached; show opens a placeholder screen; closing it completes the video,
 * verifies the reward, then closes.
 */
public class UnifiedVivoRewardVideoAd {
    private final Context mContext;
    private final AdParams mParams;
    private final UnifiedVivoRewardVideoAdListener mListener;
    private MediaListener mMediaListener;
    private int mPrice = -1;
    private boolean mLoaded;
    private Dialog mDialog;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        mContext = context;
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

    public void showAd(Activity activity) {
        if (!mLoaded || mDialog != null) {
            mListener.onAdFailed(new VivoAdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"));
            return;
        }
        Activity host = activity != null ? activity : mContext instanceof Activity ? (Activity) mContext : null;
        mDialog = StandInAd.dialog(host, () -> {
            mListener.onAdShow();
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
            }
        }, mListener::onAdClick, () -> {
            if (mMediaListener != null) {
                mMediaListener.onVideoCompletion();
            }
            mListener.onRewardVerify();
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
        Log.d("vivo", "reward " + mParams.getPositionId() + " won at " + price);
    }

    public void sendLossNotification(int reason, int price) {
        Log.d("vivo", "reward " + mParams.getPositionId() + " lost to " + price + ", reason " + reason);
    }

    public void destroy() {
        StandInAd.release(mDialog);
        mLoaded = false;
    }
}
