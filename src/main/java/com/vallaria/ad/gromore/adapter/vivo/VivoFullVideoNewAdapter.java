/*
 * Loads and shows a vivo interstitial in its video form as a GroMore full-screen video ad. load
 * fails through callLoadFail when the device is not vivo, the slot or config is null, or the
 * context is not a live Activity. Otherwise it builds a UnifiedVivoInterstitialAd for the slot id
 * and starts a video load. Two listeners turn vivo ad events and video events into the framework's
 * call* methods. The ad is kept in a field that showAd and receiveBidResult use later, so load
 * must run first, and a second load replaces it.
 */
package com.vallaria.ad.gromore.adapter.vivo;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.Map;

public class VivoFullVideoNewAdapter extends GMCustomFullVideoAdapter {
    /**
     * Null until load builds the ad. While it is null, showAd and receiveBidResult do nothing.
     */
    UnifiedVivoInterstitialAd vivoInterstitialAd;

    @Override
    public void load(Context context, GMAdSlotFullVideo adSlot, GMCustomServiceConfig serviceConfig) {
        if (!RomUtils.isVivo()) {
            callLoadFail(new GMCustomAdError(0, "非vivo手机不请求vivo广告"));
            LogUtil.d(VivoAdapterConfig.TAG, "FullVideo 非vivo手机不请求vivo广告");
            return;
        }
        if (serviceConfig == null || adSlot == null) {
            callLoadFail(new GMCustomAdError(0, "配置为空"));
            LogUtil.d(VivoAdapterConfig.TAG, "FullVideo 配置为空");
            return;
        }
        // Only an Activity context that is not finishing is accepted; there is no fallback to
        // another activity, unlike the native adapter.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null || activity.isFinishing()) {
            callLoadFail(new GMCustomAdError(0, "不是activity"));
            LogUtil.d(VivoAdapterConfig.TAG, "FullVideo 不是activity");
            return;
        }
        LogUtil.d(VivoAdapterConfig.TAG, "FullVideo load adid = " + serviceConfig.getADNNetworkSlotId());
        AdParams.Builder builder = new AdParams.Builder(serviceConfig.getADNNetworkSlotId());
        UnifiedVivoInterstitialAdListener listener = new UnifiedVivoInterstitialAdListener(){

            // Under bidding type 1 the vivo price is passed with the success, e.g. a getPrice of
            // 500 gives callLoadSuccess(500), or 0 if the field is null. The field is assigned
            // before loadVideoAd is called.
            @Override
            public void onAdReady() {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onAdReady");
                if (isClientBidding()) {
                    callLoadSuccess(vivoInterstitialAd != null ?vivoInterstitialAd.getPrice():0);
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onAdShow");
                callFullVideoAdShow();
            }

            // A null error is still reported as a load failure, with code 0 and a fixed message.
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onAdFailed " + vivoAdError);
                if (vivoAdError != null) {
                    callLoadFail(new GMCustomAdError(vivoAdError.getCode(), vivoAdError.getMsg()));
                } else {
                    callLoadFail(new GMCustomAdError(0, "未知"));
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onAdClick");
                callFullVideoAdClick();
            }

            @Override
            public void onAdClose() {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onAdClose");
                callFullVideoAdClosed();
            }
        };
        // Assigned before the media listener is attached and before the load, so callbacks and
        // later show or bid calls see this instance.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(activity, builder.build(), listener);
        // Only completion, error and cached events are forwarded. Start, play and pause are
        // ignored.
        vivoInterstitialAd.setMediaListener(new MediaListener() {

            @Override
            public void onVideoCompletion() {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onVideoCompletion");
                callFullVideoComplete();
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onVideoError " + vivoAdError);
                callFullVideoError();
            }

            @Override
            public void onVideoCached() {
                LogUtil.d(VivoAdapterConfig.TAG, "FullVideo onVideoCached");
                callAdVideoCache();
            }
        });
        // loadVideoAd is used here, where the interstitial adapter calls loadAd on the same vivo
        // class.
        vivoInterstitialAd.loadVideoAd();
    }

    @Override
    public void showAd(Activity activity) {
        if (vivoInterstitialAd != null) {
            LogUtil.d(VivoAdapterConfig.TAG, "FullVideo showAd activity = " + activity);
            // Shows in the activity passed to showAd, which may differ from the one used at load.
            vivoInterstitialAd.showVideoAd(activity);
        }
    }

    /**
     * True only when the framework's bidding type is 1; this decides whether a price goes with the
     * load success.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        // The superclass is told first, then the result is forwarded to vivo. The price is cast to
        // int, so 12.9 becomes 12. Nothing is sent if no ad was built.
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        LogUtil.d(VivoAdapterConfig.TAG, "FullVideo receiveBidResult win = " + win + ", winnerPrice = " + winnerPrice + ", loseReason = " + loseReason);
        if (vivoInterstitialAd != null) {
            if (win) {
                vivoInterstitialAd.sendWinNotification((int) winnerPrice);
            } else {
                vivoInterstitialAd.sendLossNotification(loseReason, (int) winnerPrice);
            }
        }
    }
}
