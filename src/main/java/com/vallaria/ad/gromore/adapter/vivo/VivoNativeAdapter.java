/*
 * Loads vivo express native ads for GroMore and wraps each ready view in a VivoNativeAd. load
 * fails through callLoadFail for a non-vivo device, a null slot or config, or when no Activity can
 * be found. It sets the slot id, video policy and positive sizes, then loads only when the slot
 * uses express rendering. Ready, show and click events pass through the wrapper held in a field.
 * receiveBidResult reports bids on the stored view, so it needs a ready ad first.
 */
package com.vallaria.ad.gromore.adapter.vivo;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vallaria.ad.utils.ActivityManager;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VivoNativeAdapter extends GMCustomNativeAdapter {
    /**
     * Wrapper for the latest ready view; show and click events go to it, and they are dropped
     * while it is null.
     */
    private VivoNativeAd vivoNativeAd;
    private UnifiedVivoNativeExpressAd nativeExpressAd;
    /**
     * View from the latest onAdReady; bid results are sent to it.
     */
    private VivoNativeExpressView nativeExpressView;

    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig serviceConfig) {
        if (!RomUtils.isVivo()) {
            callLoadFail(new GMCustomAdError(0, "非vivo手机不请求vivo广告"));
            LogUtil.d(VivoAdapterConfig.TAG, "Native 非vivo手机不请求vivo广告");
            return;
        }
        if (serviceConfig == null || gmAdSlotNative == null) {
            callLoadFail(new GMCustomAdError(0, "配置为空"));
            LogUtil.d(VivoAdapterConfig.TAG, "Native 配置为空");
            return;
        }

        // A non-Activity context falls back to the current activity from ActivityManager. Unlike
        // the other adapters, isFinishing is not checked here.
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityManager.getInstance().getCurrentActivity();
            if (activity == null) {
                callLoadFail(new GMCustomAdError(0, "不是activity"));
                LogUtil.d(VivoAdapterConfig.TAG, "Native 不是activity");
                return;
            }
        }
        LogUtil.d(VivoAdapterConfig.TAG, "Native load adid = " + serviceConfig.getADNNetworkSlotId());
        // Sizes are applied only when positive, e.g. width 360 and height 0 set only the express
        // width and leave the height to vivo.
        int width = gmAdSlotNative.getWidth();
        int height = gmAdSlotNative.getHeight();
        LogUtil.d(VivoAdapterConfig.TAG, "Native load width = " + width + ", height = " + height);
        AdParams.Builder builder = new AdParams.Builder(serviceConfig.getADNNetworkSlotId());
        // Always sets video policy 1 on the request.
        builder.setVideoPolicy(1);
        if (width > 0) {
            builder.setNativeExpressWidth(width);
        }
        if (height > 0) {
            builder.setNativeExpressHegiht(height);
        }
        UnifiedVivoNativeExpressAdListener listener = new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(VivoAdapterConfig.TAG, "Native onAdReady");
                // Each onAdReady replaces the view and the wrapper. Under bidding type 1 the price
                // goes on the wrapper, e.g. 300 gives setBiddingPrice(300), and the success
                // carries a one-element list.
                nativeExpressView = vivoNativeExpressView;
                vivoNativeAd = new VivoNativeAd(nativeExpressView);
                if (isClientBidding()) {
                    vivoNativeAd.setBiddingPrice(nativeExpressView != null ? nativeExpressView.getPrice() : 0);
                }
                List<GMCustomNativeAd> ads = new ArrayList<>();
                ads.add(vivoNativeAd);
                callLoadSuccess(ads);
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(VivoAdapterConfig.TAG, "Native onAdShow");
                if (vivoNativeAd != null) {
                    vivoNativeAd.callNativeAdShow();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d(VivoAdapterConfig.TAG, "Native onAdFailed " + vivoAdError);
                if (vivoAdError != null) {
                    callLoadFail(new GMCustomAdError(vivoAdError.getCode(), vivoAdError.getMsg()));
                } else {
                    callLoadFail(new GMCustomAdError(0, "未知"));
                }
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(VivoAdapterConfig.TAG, "Native onAdClick");
                if (vivoNativeAd != null) {
                    vivoNativeAd.callNativeAdClick();
                }
            }

            // Close is only logged; no framework callback is made.
            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(VivoAdapterConfig.TAG, "Native onAdClose");
            }
        };
        // Only express rendering is supported. Any other render type fails the load without a
        // request, although the builder and listener are already prepared.
        if (isExpressRender()) {
            nativeExpressAd = new UnifiedVivoNativeExpressAd(activity, builder.build(), listener);
            nativeExpressAd.loadAd();
        } else {
            callLoadFail(new GMCustomAdError(0, "不支持自渲染广告"));
            LogUtil.d(VivoAdapterConfig.TAG, "Native 不支持自渲染广告");
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        LogUtil.d(VivoAdapterConfig.TAG, "Native receiveBidResult win = " + win + ", winnerPrice = " + winnerPrice + ", loseReason = " + loseReason);
        // Win or loss goes to the view, not the ad object, with the price cast to int, e.g. 5.9
        // becomes 5. Nothing is sent before onAdReady.
        if (nativeExpressView != null) {
            if (win) {
                nativeExpressView.sendWinNotification((int) winnerPrice);
            } else {
                nativeExpressView.sendLossNotification(loseReason, (int) winnerPrice);
            }
        }
    }

    /**
     * True only when the framework's bidding type is 1.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }
}
