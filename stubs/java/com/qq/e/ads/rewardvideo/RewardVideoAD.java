package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.ads.StandInAD;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent GDT SDK's reward video: a load with a placement id succeeds, show opens
 * a placeholder screen; closing it completes the video, grants the reward, then closes.
 */
public class RewardVideoAD extends StandInAD {
    private final RewardVideoADListener mListener;
    private boolean mShown;

    public RewardVideoAD(android.content.Context context, String posId, RewardVideoADListener listener) {
        super("reward", posId);
        mListener = listener;
    }

    public void loadAD() {
        load(() -> {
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
            // The reward is granted on any close, however soon, unlike GDT, which needs the video
            // watched.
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

    @Override
    protected void failed(AdError error) {
        mListener.onError(error);
    }
}
