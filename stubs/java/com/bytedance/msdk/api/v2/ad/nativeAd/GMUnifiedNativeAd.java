/*
 * Builds its ads locally on load. Without a custom adapter it makes max(1, ad count) placeholder
 * ads, so a count of 0 still yields one ad. Ad-level events go to each GMNativeAd, so onEvent
 * ignores them.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByteDance GroMore SDK's native ad loader (see GMBaseAd): the stand-in fills
 * the slot's ad count (at least one) with placeholder ads; a custom native adapter's ads are
 * wrapped one by one, each with its own bidding price.
 */
public class GMUnifiedNativeAd extends GMBaseAd {
    private GMAdSlotNative mSlot;
    private GMNativeAdLoadCallback mLoadCallback;
    private final List<GMNativeAd> mAds = new ArrayList<>();

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        mSlot = slot;
        mLoadCallback = callback;
        startLoad(slot);
    }

    @Override
    protected void onLoaded(Object arg) {
        List<GMNativeAd> ads = new ArrayList<>();
        boolean express = mSlot.getAdStyleType() == 1;
        if (arg instanceof List) {
            for (Object o : (List<?>) arg) {
                GMCustomNativeAd custom = (GMCustomNativeAd) o;
                GMAdEcpmInfo info = new GMAdEcpmInfo(mEcpmInfo.getAdNetworkPlatformName(), mEcpmInfo.getAdNetworkRitId(),
                        custom.getBiddingPrice(), mEcpmInfo.getReqBiddingType());
                ads.add(new GMNativeAd(mContext, mSlot, express, info, custom));
            }
        } else {
            for (int i = 0; i < Math.max(1, mSlot.getAdCount()); i++) {
                ads.add(new GMNativeAd(mContext, mSlot, express, mEcpmInfo, null));
            }
        }
        mAds.addAll(ads);
        mLoadCallback.onAdLoaded(ads);
    }

    @Override
    protected void onLoadFail(AdError error) {
        mLoadCallback.onAdLoadedFail(error);
    }

    @Override
    protected void onEvent(String event, Object arg) {
    }

    @Override
    public void destroy() {
        super.destroy();
        for (GMNativeAd ad : mAds) {
            ad.destroy();
        }
        mAds.clear();
    }
}
