package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's Native slot (see GMAdSlotBase). */
public class GMAdSlotNative extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotNative.Builder, GMAdSlotNative> {
        public Builder() {
            super(new GMAdSlotNative());
        }
    }
}
