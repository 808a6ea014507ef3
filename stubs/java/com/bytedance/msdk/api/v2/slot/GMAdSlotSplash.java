package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's Splash slot (see GMAdSlotBase). */
public class GMAdSlotSplash extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotSplash.Builder, GMAdSlotSplash> {
        public Builder() {
            super(new GMAdSlotSplash());
        }
    }
}
