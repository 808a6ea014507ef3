package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's InterstitialFull slot (see GMAdSlotBase). */
public class GMAdSlotInterstitialFull extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotInterstitialFull.Builder, GMAdSlotInterstitialFull> {
        public Builder() {
            super(new GMAdSlotInterstitialFull());
        }
    }
}
