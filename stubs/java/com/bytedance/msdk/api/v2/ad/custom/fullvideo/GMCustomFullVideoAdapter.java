/*
 * Each call here only records an event name and forwards it through emit.
 */
package com.bytedance.msdk.api.v2.ad.custom.fullvideo;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/** Stand-in for the ByteDance GroMore SDK's custom full-screen video adapter base. */
public abstract class GMCustomFullVideoAdapter extends GMCustomBaseAdapter<GMAdSlotFullVideo> {
    public void callFullVideoAdShow() {
        emit("show", null);
    }

    public void callFullVideoAdClick() {
        emit("click", null);
    }

    public void callFullVideoAdClosed() {
        emit("close", null);
    }

    public void callFullVideoComplete() {
        emit("complete", null);
    }

    public void callFullVideoError() {
        emit("videoError", null);
    }

    public void callAdVideoCache() {
        emit("cache", null);
    }
}
