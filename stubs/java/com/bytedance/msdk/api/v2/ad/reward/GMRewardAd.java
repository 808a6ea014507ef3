/*
 * Plays no video: when the full-screen placeholder closes, complete, reward and close are reported
 * back to back. The reward item always reports that verification passed, with no server-side
 * check, and takes its amount, name and a copy of its custom data from the slot.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ByteDance GroMore SDK's reward video (see GMBaseAd): showRewardAd opens the
 * full-screen placeholder; closing it reports video complete, the slot's reward, then close.
 */
public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdLoadCallback mLoadCallback;
    private GMRewardedAdListener mListener;
    private GMAdSlotRewardVideo mSlot;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        mSlot = slot;
        mLoadCallback = callback;
        startLoad(slot);
    }

    @Override
    protected void onLoaded(Object arg) {
        mLoadCallback.onRewardVideoAdLoad();
        mLoadCallback.onRewardVideoCached();
    }

    @Override
    protected void onLoadFail(AdError error) {
        mLoadCallback.onRewardVideoLoadFail(error);
    }

    public void showRewardAd(Activity activity) {
        AdError error = showFullScreen(activity, "reward ad not ready", () -> {
            onEvent("complete", null);
            onEvent("reward", new Reward(mSlot));
            onEvent("close", null);
        });
        if (error != null && mListener != null) {
            mListener.onRewardedAdShowFail(error);
        }
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if (mListener == null || mDestroyed) {
            return;
        }
        switch (event) {
            case "show":
                mListener.onRewardedAdShow();
                break;
            case "click":
                mListener.onRewardClick();
                break;
            case "complete":
                mListener.onVideoComplete();
                break;
            case "videoError":
                mListener.onVideoError();
                break;
            case "skip":
                mListener.onSkippedVideo();
                break;
            case "reward":
                mListener.onRewardVerify((RewardItem) arg);
                break;
            case "close":
                mListener.onRewardedAdClosed();
                break;
            default:
                break;
        }
    }

    /** The reward the slot asked for. */
    private static class Reward implements RewardItem {
        private final GMAdSlotRewardVideo mSlot;

        Reward(GMAdSlotRewardVideo slot) {
            mSlot = slot;
        }

        @Override
        public boolean rewardVerify() {
            return true;
        }

        @Override
        public float getAmount() {
            return mSlot.getRewardAmount();
        }

        @Override
        public String getRewardName() {
            return mSlot.getRewardName();
        }

        @Override
        public Map<String, Object> getCustomData() {
            return mSlot.getCustomData() != null ? new HashMap<>(mSlot.getCustomData()) : null;
        }
    }
}
