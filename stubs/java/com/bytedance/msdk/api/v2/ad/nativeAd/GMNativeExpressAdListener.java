package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.view.View;

/** Stand-in for the ByteDance GroMore SDK's express native listener: render results besides show/click. */
public interface GMNativeExpressAdListener extends GMNativeAdListener {
    default void onRenderSuccess(float width, float height) {
    }

    default void onRenderFail(View view, String msg, int code) {
    }
}
