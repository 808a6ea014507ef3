package com.bytedance.msdk.api.reward;

import java.util.Map;

/** Stand-in for the ByteDance GroMore SDK's reward granted when a reward ad is watched. */
public interface RewardItem {
    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
