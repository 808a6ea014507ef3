package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's Interstitial slot (see GMAdSlotBase). */
public class GMAdSlotInterstitial extends GMAdSlotBase {
    public GMAdSlotInterstitial() {
    }

    public GMAdSlotInterstitial(GMAdSlotBase from) {
        super(from);
    }

    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotInterstitial.Builder, GMAdSlotInterstitial> {
        public Builder() {
            super(new GMAdSlotInterstitial());
        }
    }
}
