/*
 * Loads and shows a vivo interstitial as a GroMore interstitial ad. load fails through
 * callLoadFail for non-vivo devices, a null slot or config, or a context that is not a live
 * Activity. Otherwise it builds a UnifiedVivoInterstitialAd for the slot id and calls loadAd, and
 * the listener maps ready, show, fail, click and close to the framework's callbacks. The ad lives
 * in a field that showAd and receiveBidResult rely on, so load must come first.
 */
package com.vallaria.ad.gromore.adapter.vivo;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.Map;

public class VivoInterstitialNewAdapter extends GMCustomInterstitialAdapter {
    /**
     * Set by load and replaced on each load; null before, in which case show and bid reporting are
     * skipped.
     */
    UnifiedVivoInterstitialAd vivoInterstitialAd;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig serviceConfig) {
        if (!RomUtils.isVivo()){
            callLoadFail(new GMCustomAdError(0, "非vivo手机不请求vivo广告"));
            LogUtil.d(VivoAdapterConfig.TAG, "Interstitial 非vivo手机不请求vivo广告");
            return;
        }
        if (serviceConfig == null || gmAdSlotInterstitial == null) {
            callLoadFail(new GMCustomAdError(0, "配置为空"));
            LogUtil.d(VivoAdapterConfig.TAG, "Interstitial 配置为空");
            return;
        }
        // Only an Activity context that is not finishing is accepted; any other context fails the
        // load.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null || activity.isFinishing()) {
            callLoadFail(new GMCustomAdError(0, "不是activity"));
            LogUtil.d(VivoAdapterConfig.TAG, "FullVideo 不是activity");
            return;
        }
        LogUtil.d(VivoAdapterConfig.TAG, "Interstitial load adid = " + serviceConfig.getADNNetworkSlotId());
        AdParams.Builder builder = new AdParams.Builder(serviceConfig.getADNNetworkSlotId());
        UnifiedVivoInterstitialAdListener listener = new UnifiedVivoInterstitialAdListener(){

            // Under bidding type 1 the vivo price goes with the success, e.g. a price of 300 gives
            // callLoadSuccess(300), or 0 if the field is null.
            @Override
            public void onAdReady() {
                LogUtil.d(VivoAdapterConfig.TAG, "Interstitial onAdReady");
                if (isClientBidding()) {
                    callLoadSuccess(vivoInterstitialAd != null ?vivoInterstitialAd.getPrice():0);
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(VivoAdapterConfig.TAG, "Interstitial onAdShow");
                callInterstitialShow();
            }

            // A null error still ends the load as failed, with code 0.
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d(VivoAdapterConfig.TAG, "Interstitial onAdFailed " + vivoAdError);
                if (vivoAdError != null) {
                    callLoadFail(new GMCustomAdError(vivoAdError.getCode(), vivoAdError.getMsg()));
                } else {
                    callLoadFail(new GMCustomAdError(0, "未知"));
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d(VivoAdapterConfig.TAG, "Interstitial onAdClick");
                callInterstitialAdClick();
            }

            @Override
            public void onAdClose() {
                LogUtil.d(VivoAdapterConfig.TAG, "Interstitial onAdClose");
                callInterstitialClosed();
            }
        };
        // No media listener is attached here, so video completion and cache events are not
        // forwarded for this format.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(activity,
                builder.build(), listener);
        vivoInterstitialAd.loadAd();
    }

    @Override
    public void showAd(Activity activity) {
        if (vivoInterstitialAd != null) {
            LogUtil.d(VivoAdapterConfig.TAG, "Interstitial showAd activity = " + activity);
            // The activity argument is only logged; vivo's showAd here takes no activity.
            vivoInterstitialAd.showAd();
        }
    }

    /**
     * True only when the framework's bidding type is 1.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        // Forwards a win with the price, or a loss with the reason and price, after the superclass
        // call. The double is cast to int, so 8.6 becomes 8. Nothing is sent before an ad exists.
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        LogUtil.d(VivoAdapterConfig.TAG, "Interstitial receiveBidResult win = " + win + ", winnerPrice = " + winnerPrice + ", loseReason = " + loseReason);
        if (vivoInterstitialAd != null) {
            if (win) {
                vivoInterstitialAd.sendWinNotification((int) winnerPrice);
            } else {
                vivoInterstitialAd.sendLossNotification(loseReason, (int) winnerPrice);
            }
        }
    }
}
