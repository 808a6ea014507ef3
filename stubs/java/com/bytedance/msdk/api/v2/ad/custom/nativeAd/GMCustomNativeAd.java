package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBase;

/** Stand-in for the ByteDance GroMore SDK's native ad a custom native adapter hands over. */
public abstract class GMCustomNativeAd extends GMCustomBase {
    private double mBiddingPrice;

    public void setBiddingPrice(double price) {
        mBiddingPrice = price;
    }

    public double getBiddingPrice() {
        return mBiddingPrice;
    }

    /** The rendered view of an express ad; null for a self-rendered one. */
    public View getExpressView() {
        return null;
    }

    public void callNativeAdShow() {
        emit("show", null);
    }

    public void callNativeAdClick() {
        emit("click", null);
    }

    public void callNativeVideoStart() {
        emit("videoStart", null);
    }

    public void callNativeVideoPause() {
        emit("videoPause", null);
    }

    public void callNativeVideoError(GMCustomAdError error) {
        emit("videoError", error);
    }

    public void callNativeVideoCompleted() {
        emit("complete", null);
    }
}
