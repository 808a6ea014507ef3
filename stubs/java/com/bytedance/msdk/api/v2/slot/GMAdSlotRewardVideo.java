package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's RewardVideo slot (see GMAdSlotBase). */
public class GMAdSlotRewardVideo extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotRewardVideo.Builder, GMAdSlotRewardVideo> {
        public Builder() {
            super(new GMAdSlotRewardVideo());
        }
    }
}
