/*
 * Dismiss records and forwards a close event.
 */
package com.bytedance.msdk.api.v2.ad.custom.splash;

import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/** Stand-in for the ByteDance GroMore SDK's custom splash adapter base. */
public abstract class GMCustomSplashAdapter extends GMCustomBaseAdapter<GMAdSlotSplash> {
    public abstract void showAd(ViewGroup container);

    public void callSplashAdShow() {
        emit("show", null);
    }

    public void callSplashAdClicked() {
        emit("click", null);
    }

    public void callSplashAdDismiss() {
        emit("close", null);
    }
}
