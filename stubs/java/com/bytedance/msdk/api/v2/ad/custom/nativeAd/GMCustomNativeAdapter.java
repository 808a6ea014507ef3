package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.List;

/** Stand-in for the ByteDance GroMore SDK's custom native adapter base. */
public abstract class GMCustomNativeAdapter extends GMCustomBaseAdapter<GMAdSlotNative> {
    public void callLoadSuccess(List<GMCustomNativeAd> ads) {
        emit("loadSuccess", ads);
    }

    /** Express (template) rendering was asked for: slot style type 1. */
    public boolean isExpressRender() {
        return getAdSlot() != null && getAdSlot().getAdStyleType() == 1;
    }
}
