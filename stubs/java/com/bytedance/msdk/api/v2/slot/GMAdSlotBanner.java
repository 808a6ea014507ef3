package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's Banner slot (see GMAdSlotBase). */
public class GMAdSlotBanner extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotBanner.Builder, GMAdSlotBanner> {
        public Builder() {
            super(new GMAdSlotBanner());
        }
    }
}
