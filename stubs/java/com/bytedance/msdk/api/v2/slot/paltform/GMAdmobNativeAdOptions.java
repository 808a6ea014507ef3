package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the ByteDance GroMore SDK's AdMob native options; the placeholder ads use the defaults. */
public class GMAdmobNativeAdOptions {
}
