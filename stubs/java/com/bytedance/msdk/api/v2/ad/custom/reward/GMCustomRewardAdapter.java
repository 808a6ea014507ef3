/*
 * Each call records and forwards one event, and verify passes the reward item along.
 */
package com.bytedance.msdk.api.v2.ad.custom.reward;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/** Stand-in for the ByteDance GroMore SDK's custom reward-video adapter base. */
public abstract class GMCustomRewardAdapter extends GMCustomBaseAdapter<GMAdSlotRewardVideo> {
    public void callRewardedAdShow() {
        emit("show", null);
    }

    public void callRewardClick() {
        emit("click", null);
    }

    public void callRewardVerify(RewardItem item) {
        emit("reward", item);
    }

    public void callRewardSkippedVideo() {
        emit("skip", null);
    }

    public void callRewardedAdClosed() {
        emit("close", null);
    }
}
