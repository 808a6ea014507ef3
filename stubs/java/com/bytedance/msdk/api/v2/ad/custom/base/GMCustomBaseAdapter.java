package com.bytedance.msdk.api.v2.ad.custom.base;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;

import java.util.Map;

/**
 * Stand-in for the ByteDance GroMore SDK's custom-adapter base: the mediation calls startLoad
 * (which keeps the slot and config, then calls load); the adapter answers with callLoadSuccess /
 * callLoadFail (see GMCustomBase and GMMediationAdSdk).
 */
public abstract class GMCustomBaseAdapter<S extends GMAdSlotBase> extends GMCustomBase {
    private S mSlot;
    private GMCustomServiceConfig mConfig;

    public abstract void load(Context context, S adSlot, GMCustomServiceConfig serviceConfig);

    public final void startLoad(Context context, S adSlot, GMCustomServiceConfig serviceConfig) {
        mSlot = adSlot;
        mConfig = serviceConfig;
        load(context, adSlot, serviceConfig);
    }

    /** Full-screen kinds show here; see GMCustomSplashAdapter for splash. */
    public void showAd(Activity activity) {
    }

    public S getAdSlot() {
        return mSlot;
    }

    public GMCustomServiceConfig getServiceConfig() {
        return mConfig;
    }

    /** 1 = client bidding (the adapter passes its price with callLoadSuccess). */
    public int getBiddingType() {
        return mConfig != null ? mConfig.getBiddingType() : 0;
    }

    public void callLoadSuccess() {
        emit("loadSuccess", null);
    }

    public void callLoadSuccess(double ecpm) {
        emit("loadSuccess", ecpm);
    }

    public void callLoadFail(GMCustomAdError error) {
        emit("loadFail", error);
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        emit("bidResult", win);
    }
}
