package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the ByteDance GroMore SDK's GDT slot options; the placeholder ads use the defaults. */
public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
