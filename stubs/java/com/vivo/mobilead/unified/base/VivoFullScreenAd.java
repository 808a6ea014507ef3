package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in helper shared by the vivo ad SDK stand-ins' interstitial and reward video (no vendor
 * class): a load with a position id reports ready and then, to a media listener, cached; show opens
 * a placeholder screen reporting show, click, video completion and close. Subclasses turn the steps
 * into their listener calls.
 */
public abstract class VivoFullScreenAd {
    private final String mKind;
    private final AdParams mParams;
    private MediaListener mMediaListener;
    private int mPrice = -1;
    private boolean mLoaded;
    private Dialog mDialog;

    /** kind: the name the win/loss logs use. */
    protected VivoFullScreenAd(String kind, AdParams params) {
        mKind = kind;
        mParams = params;
    }

    public void setMediaListener(MediaListener listener) {
        mMediaListener = listener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mParams.getPositionId())) {
                failed(new VivoAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mLoaded = true;
            mPrice = StandInAd.PRICE;
            ready();
            if (mMediaListener != null) {
                mMediaListener.onVideoCached();
            }
        });
    }

    protected void showOn(Activity activity) {
        if (!mLoaded || mDialog != null) {
            failed(new VivoAdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"));
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> {
            shown();
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
            }
        }, this::clicked, () -> {
            if (mMediaListener != null) {
                mMediaListener.onVideoCompletion();
            }
            closed();
        });
        if (mDialog == null) {
            failed(new VivoAdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY));
        }
    }

    public int getPrice() {
        return mPrice;
    }

    public void sendWinNotification(int price) {
        Log.d("vivo", mKind + " " + mParams.getPositionId() + " won at " + price);
    }

    public void sendLossNotification(int reason, int price) {
        Log.d("vivo", mKind + " " + mParams.getPositionId() + " lost to " + price + ", reason " + reason);
    }

    public void destroy() {
        StandInAd.release(mDialog);
        mLoaded = false;
    }

    protected abstract void failed(VivoAdError error);

    protected abstract void ready();

    protected abstract void shown();

    protected abstract void clicked();

    /** The placeholder screen was closed (reward kinds verify the reward first). */
    protected abstract void closed();
}
