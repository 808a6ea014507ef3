package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/** Stand-in for the ByteDance GroMore SDK's reward-video listener; implementers override what they need. */
public interface GMRewardedAdListener {
    default void onRewardedAdShow() {
    }

    default void onRewardedAdShowFail(AdError adError) {
    }

    default void onRewardClick() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError() {
    }

    default void onSkippedVideo() {
    }

    default void onRewardVerify(RewardItem rewardItem) {
    }

    default void onRewardedAdClosed() {
    }
}
