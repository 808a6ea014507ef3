/*
 * Loads a Tencent full-screen interstitial video for GroMore and relays its lifecycle events back
 * to GroMore. load first checks the config, SDK initialisation and a live activity. It then reads
 * requestId and positionId from the slot params and asks TencentAdFactory for the ad. The listener
 * stores the ready ad in mTencentYoYoAd, which showAd and receiveBidResult use later. Both do
 * nothing until adReady has run. In client bidding, the ad's eCPM string is parsed into the price
 * reported with load success.
 */
package com.vallaria.ad.gromore.adapter.tencent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.gromore.adapter.vivo.VivoAdapterConfig;
import com.vallaria.ad.main.IAdInteractionListener;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.tencent.TencentAdFactory;
import com.vallaria.ad.tencent.TencentYoYoAd;
import com.vallaria.ad.utils.ActivityManager;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.Map;

public class GdtFullVideoAdapter extends GMCustomFullVideoAdapter {

    /**
     * Set only in adReady, so it stays null until a load succeeds.
     */
    private TencentYoYoAd mTencentYoYoAd = null;

    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo, GMCustomServiceConfig serviceConfig) {

        // Both are needed: the slot supplies the params and the service config supplies the
        // Tencent slot id.
        if (serviceConfig == null || gmAdSlotFullVideo == null) {
            callLoadFail(new GMCustomAdError(GdtConstant.CODE_CONFIG_EMPTY, "配置为空"));
            LogUtil.d(GdtAdapterConfig.TAG, "Interstitial 配置为空");
            return;
        }

        // Fails early with code 102 when the shared helper says Tencent is not available.
        if (!AdSdkInfo.getInstance().isHasTencent()) {
            callLoadFail(new GMCustomAdError(GdtConstant.CODE_NOT_INIT, "广点通SDK没有初始化完成"));
            LogUtil.d(GdtAdapterConfig.TAG, "Interstitial 广点通SDK没有初始化完成");
            return;
        }

        Activity activity;
        // Any other context, such as an application context, falls back to the foreground activity
        // tracked by ActivityManager.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityManager.getInstance().getCurrentActivity();
        }

        // A finishing activity is rejected like a missing one, with code 105.
        if (activity == null || activity.isFinishing()) {
            callLoadFail(new GMCustomAdError(GdtConstant.CODE_NOT_ACTIVITY, "不是activity"));
            LogUtil.d(VivoAdapterConfig.TAG, "FullVideo 不是activity");
            return;
        }

        // Defaults to 0 when the key is absent. The cast unboxes, so the stored value must be a
        // Long or a ClassCastException is thrown.
        long requestId = 0;
        Map<String, Object> extra = gmAdSlotFullVideo.getParams();
        if (extra != null && extra.containsKey("requestId")) {
            requestId = (long) extra.get("requestId");
        }

        // Defaults to 0. The stored value must be an Integer for this cast.
        int positionId = 0;
        if(extra != null && extra.containsKey("positionId")){
            positionId = (int) extra.get("positionId");
        }

        LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial adId = " + positionId + ", adn_adId = " + serviceConfig.getADNNetworkSlotId());

        TencentAdFactory tencentAdFactory = new TencentAdFactory(activity);

        // Effectively-final copy so the anonymous listener can capture it for failure reports.
        final int finalPositionId = positionId;
        IAdInteractionListener adInteractionListener = new IAdInteractionListener() {
            @Override
            public void adReady(SdkInfo bean, int adId, YoYoAd adContent) {

                LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial onAdReady");
                mTencentYoYoAd = (TencentYoYoAd) adContent;

                if (isClientBidding()) {
                    int ecpm = 0;
                    // For example, "1500" parses to 1500. An empty, non-numeric or decimal string
                    // such as "12.5" leaves ecpm at 0.
                    String msdkPrice = mTencentYoYoAd.getEcpm();

                    LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial onAdReady ecpm = " + msdkPrice);

                    if (!TextUtils.isEmpty(msdkPrice)) {
                        try {
                            ecpm = Integer.valueOf(msdkPrice);
                        } catch (Exception e) {

                        }
                    }

                    // For example, in test mode an empty price gives ecpm 0, which becomes 10000.
                    if (GdtAdapterConfig.TEST_MODE && ecpm <= 0) {
                        ecpm = 10000;
                    }

                    callLoadSuccess(ecpm);
                } else {

                    // Non-bidding loads report success without a price.
                    callLoadSuccess();
                }
            }

            @Override
            public void adShow(SdkInfo bean, int adId) {

                LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial onAdShow");
                callFullVideoAdShow();
            }

            @Override
            public void adClick(SdkInfo bean, int adId) {

                LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial onAdClick");
                callFullVideoAdClick();
            }

            @Override
            public void adDismissed(SdkInfo bean, int adId) {

                LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial onAdClose");
                callFullVideoAdClosed();
            }

            @Override
            public void adFail(SdkInfo bean, int adId, String msg) {

                LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial onAdFailed " + msg);
                // A null bean gives code 1. The same code and message go both to GroMore and to
                // the static report callback.
                callLoadFail(new GMCustomAdError(bean != null ? bean.getErrorCode() : 1, msg));
                GdtAdapterConfig.adFailed(finalPositionId, bean != null ? bean.getErrorCode() : 1, msg);
            }

            @Override
            public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
            }
        };
        // Registered before the request so that its callbacks reach this listener.
        tencentAdFactory.setAdInteractionListener(adInteractionListener);

        tencentAdFactory.getInteraction2(positionId, positionId, requestId, serviceConfig.getADNNetworkSlotId(), 1, 0);


    }

    @Override
    public void showAd(Activity activity) {

        // Does nothing if no ad has loaded yet.
        if (mTencentYoYoAd != null) {

            mTencentYoYoAd.show(activity);
        }
    }

    /**
     * 是否是客户端竞价
     */
    public boolean isClientBidding() {

        // Client bidding is GroMore bidding type 1.
        return getBiddingType() == 1;
    }


    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);

        LogUtil.d(GdtAdapterConfig.TAG, "FullVideoInterstitial receiveBidResult win = " + win + ", winnerPrice = " + winnerPrice + ", loseReason = " + loseReason);

        // Skipped until an ad has loaded. The price is cast to int, which truncates it, so 1234.9
        // becomes 1234.
        if (mTencentYoYoAd != null) {
            if (win) {
                mTencentYoYoAd.sendWinNotification((int) winnerPrice);
            } else {
                mTencentYoYoAd.sendLossNotification((int) winnerPrice, loseReason, "2");
            }
        }
    }
}
