/*
 * Adapts a Tencent SplashAD to a GroMore custom splash slot. load builds the SplashAD with the ADN
 * slot id, a listener and a 5000 ms fetch delay, then calls fetchAdOnly so that nothing is shown
 * yet. showAd later renders the fetched ad into the container GroMore supplies. The listener maps
 * load, show, click and dismiss events to GroMore callbacks and ignores tick and exposure events.
 * Bid results are sent back to the same SplashAD instance.
 */
package com.vallaria.ad.gromore.adapter.tencent;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.Map;

public class GdtSplashAdapter extends GMCustomSplashAdapter {
    /**
     * Replaced on every load that passes the config check, and read by showAd and receiveBidResult
     * afterwards.
     */
    private SplashAD mGdtSplashAD;

    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig serviceConfig) {
        if ((serviceConfig == null) || (gmAdSlotSplash == null)) {
            // Uses code 0 for a missing slot or config, then returns before any SDK object exists.
            callLoadFail(new GMCustomAdError(0, "配置为空"));
            LogUtil.d(GdtAdapterConfig.TAG, "Splash 配置为空");
            return;
        }
        LogUtil.d(GdtAdapterConfig.TAG, "Splash load adid = " + serviceConfig.getADNNetworkSlotId());
        // The last constructor argument, 5000, is the fetch delay in milliseconds for the Tencent
        // splash request.
        mGdtSplashAD = new SplashAD(context, serviceConfig.getADNNetworkSlotId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.d(GdtAdapterConfig.TAG, "Splash onAdSkip");
                callSplashAdDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.d(GdtAdapterConfig.TAG, "Splash onAdFailed " + adError);
                // A null error still fails the load, using code 0 and a fixed message.
                if (adError != null) {
                    callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
                } else {
                    callLoadFail(new GMCustomAdError(0, "未知"));
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.d(GdtAdapterConfig.TAG, "Splash onAdShow ");
                callSplashAdShow();
            }

            @Override
            public void onADClicked() {
                LogUtil.d(GdtAdapterConfig.TAG, "Splash onAdClick");
                callSplashAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.d(GdtAdapterConfig.TAG, "Splash onAdReady");
                // Under client bidding, the ad's own getECPM value goes with the success callback,
                // and it falls back to 0.0 if the field is not yet assigned.
                if (isClientBidding()) {
                    // 客户端竞价，返回ecpm
                    callLoadSuccess(mGdtSplashAD != null ? mGdtSplashAD.getECPM() : 0.0);
                } else {
                    callLoadSuccess();
                }
            }
        }, 5000);

        // 只拉取广告，展示在showAd中进行
        mGdtSplashAD.fetchAdOnly();
    }

    @Override
    public void showAd(ViewGroup container) {
        // Does nothing if load stopped at the config check, since no SplashAD was created.
        if (mGdtSplashAD != null) {
            LogUtil.d(GdtAdapterConfig.TAG, "Splash showAd");
            mGdtSplashAD.showAd(container);
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraOffer) {
        // The base class is informed first; winnerPrice is then truncated to int for Tencent, so
        // 88.7 is sent as 88.
        super.receiveBidResult(win, winnerPrice, loseReason, extraOffer);
        LogUtil.d(GdtAdapterConfig.TAG, "Splash receiveBidResult win = " + win + ", winnerPrice = " + winnerPrice + ", loseReason = " + loseReason);
        if (mGdtSplashAD!=null) {
            if (win) {
                mGdtSplashAD.sendWinNotification((int) winnerPrice);
            } else {
                mGdtSplashAD.sendLossNotification((int) winnerPrice, loseReason,"2");
            }
        }
    }

    /**
     * 是否客户端竞价广告
     */
    public boolean isClientBidding() {
        // Treats bidding type 1 as client-side bidding.
        return getBiddingType() == 1;
    }
}
