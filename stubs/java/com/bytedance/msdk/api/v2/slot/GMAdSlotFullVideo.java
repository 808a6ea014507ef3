package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ByteDance GroMore SDK's FullVideo slot (see GMAdSlotBase). */
public class GMAdSlotFullVideo extends GMAdSlotBase {
    public GMAdSlotFullVideo() {
    }

    public GMAdSlotFullVideo(GMAdSlotBase from) {
        super(from);
    }

    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotFullVideo.Builder, GMAdSlotFullVideo> {
        public Builder() {
            super(new GMAdSlotFullVideo());
        }
    }
}
