/*
 * Show, click and close only record and forward an event.
 */
package com.bytedance.msdk.api.v2.ad.custom.interstitial;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/** Stand-in for the ByteDance GroMore SDK's custom interstitial adapter base. */
public abstract class GMCustomInterstitialAdapter extends GMCustomBaseAdapter<GMAdSlotInterstitial> {
    public void callInterstitialShow() {
        emit("show", null);
    }

    public void callInterstitialAdClick() {
        emit("click", null);
    }

    public void callInterstitialClosed() {
        emit("close", null);
    }
}
