package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the ByteDance GroMore SDK's Baidu slot options; the placeholder ads use the defaults. */
public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
