package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent GDT SDK's reward video: a load with a placement id succeeds, show opens
 * a placeholder screen; closing it completes the video, grants the reward, then closes.
 */
public class RewardVideoAD {
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private boolean mLoaded;
    private boolean mShown;
    private int mEcpm = -1;

    public RewardVideoAD(android.content.Context context, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onError(new AdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mLoaded = true;
            mEcpm = StandInAd.PRICE;
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    public void showAD() {
        showAD(null);
    }

    public void showAD(Activity activity) {
        if (!mLoaded || mShown) {
            mListener.onError(new AdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"));
            return;
        }
        mShown = true;
        Object d = StandInAd.dialog(activity, () -> {
            mListener.onADShow();
            mListener.onADExpose();
        }, mListener::onADClick, () -> {
            mListener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", mPosId + "_" + System.currentTimeMillis());
            mListener.onReward(reward);
            mListener.onADClose();
        });
        if (d == null) {
            mShown = false;
            mListener.onError(new AdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY));
        }
    }

    public boolean isValid() {
        return mLoaded && !mShown;
    }

    public boolean hasShown() {
        return mShown;
    }

    public int getECPM() {
        return mEcpm;
    }

    public String getECPMLevel() {
        return mEcpm < 0 ? null : String.valueOf(mEcpm);
    }

    public void sendWinNotification(int price) {
        Log.d("GDT", "reward " + mPosId + " won at " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDT", "reward " + mPosId + " lost to " + price + ", reason " + reason);
    }
}
