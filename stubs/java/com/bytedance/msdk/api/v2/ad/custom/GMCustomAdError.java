package com.bytedance.msdk.api.v2.ad.custom;

import com.bytedance.msdk.api.AdError;

/** Stand-in for the ByteDance GroMore SDK's error a custom adapter reports; it reaches the app as the AdError. */
public class GMCustomAdError extends AdError {
    public GMCustomAdError(int code, String message) {
        super(code, message);
    }
}
