/*
 * Connects a GroMore custom reward-video slot to the Tencent ad path through TencentAdFactory.
 * load checks the slot, the config and the Tencent init flag. It then reads requestId and
 * positionId from the slot's extra params and requests a video, passing an anonymous listener that
 * relays each factory event to the matching GroMore callback. The loaded ad is kept in
 * mTencentYoYoAd when adSuccess fires, so showAd and receiveBidResult only act after a successful
 * load. Under client bidding, the ecpm string from the ad is parsed and passed with the success
 * callback.
 */
package com.vallaria.ad.gromore.adapter.tencent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.gromore.adapter.vivo.VivoAdapterConfig;
import com.vallaria.ad.main.IAdRewardVideoSdkListener;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.tencent.TencentAdFactory;
import com.vallaria.ad.tencent.TencentYoYoAd;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.List;
import java.util.Map;

public class GdtRewardAdapter extends GMCustomRewardAdapter {
    /**
     * Set only in adSuccess; while it is null, showAd and receiveBidResult do nothing.
     */
    private TencentYoYoAd mTencentYoYoAd = null;

    @Override
    public void load(Context context, GMAdSlotRewardVideo adSlot, GMCustomServiceConfig serviceConfig) {
        // Fails fast before any factory is created, so no listener callbacks follow this error.
        if ((serviceConfig == null) || (adSlot == null)) {
            callLoadFail(new GMCustomAdError(GdtConstant.CODE_CONFIG_EMPTY, "配置为空"));
            LogUtil.d(GdtAdapterConfig.TAG, "Interstitial 配置为空");
            return;
        }
        // Refuses to load while the Tencent SDK is not marked as initialised, reporting
        // CODE_NOT_INIT instead.
        if (!AdSdkInfo.getInstance().isHasTencent()) {
            callLoadFail(new GMCustomAdError(GdtConstant.CODE_NOT_INIT, "广点通SDK没有初始化完成"));
            LogUtil.d(GdtAdapterConfig.TAG, "Interstitial 广点通SDK没有初始化完成");
            return;
        }
        Map<String, Object> extra = adSlot.getParams();
        long requestId = 0;
        // Both keys are optional, and a null map or a missing key keeps the default 0. The casts
        // require the stored values to be a Long and an Integer; any other boxed type throws
        // ClassCastException, and a null value fails on unboxing.
        if (extra != null && extra.containsKey("requestId")) {
            requestId = (long) extra.get("requestId");
        }
        int positionId = 0;
        if (extra != null && extra.containsKey("positionId")) {
            positionId = (int) extra.get("positionId");
        }
        // Copied into a final local because positionId is reassigned above, and the anonymous
        // listener's adFail must capture it.
        final int finalPositionId = positionId;

        LogUtil.d(GdtAdapterConfig.TAG, "Reward adId = " + finalPositionId + ", adn_adId = " + serviceConfig.getADNNetworkSlotId());
        TencentAdFactory tencentAdFactory = new TencentAdFactory(context);
        tencentAdFactory.setAdRewardVideoListener(new IAdRewardVideoSdkListener() {
            @Override
            public void adRewardVerify(SdkInfo sdkInfo, int requestCode, long requestId, List<?> rewards) {
                LogUtil.d(VivoAdapterConfig.TAG, "Reward onRewardVerify");
                // Reports a verified reward with amount 0, an empty name and no custom data,
                // whatever rewards list the factory passes in.
                RewardItem rewardItem = new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public float getAmount() {
                        return 0.0F;
                    }

                    @Override
                    public String getRewardName() {
                        return "";
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return null;
                    }
                };
                callRewardVerify(rewardItem);
            }

            @Override
            public void adSuccess(SdkInfo sdkInfo, int adId, long requestId, YoYoAd yoYoAd) {
                LogUtil.d(GdtAdapterConfig.TAG, "RewardAd onAdReady");
                mTencentYoYoAd = (TencentYoYoAd)yoYoAd;
                // Client bidding means bidding type 1. For example, ecpm "1500" gives
                // callLoadSuccess(1500), while "" or "abc" gives 0, which becomes 10000 only when
                // TEST_MODE is on.
                if (isClientBidding()) {
                    int ecpm = 0;
                    String ecpmStr = mTencentYoYoAd.getEcpm();
                    LogUtil.d(GdtAdapterConfig.TAG, "Interstitial onAdReady ecpm = " + ecpmStr);
                    if (!TextUtils.isEmpty(ecpmStr)) {
                        // 客户端竞价，需要返回ecpm
                        try {
                            // Integer.valueOf rejects decimal text such as "12.5", so such a value
                            // also falls back to 0.
                            ecpm = Integer.valueOf(ecpmStr);
                        }catch (Exception e) {
                            ecpm = 0;
                        }
                    }
                    if ((GdtAdapterConfig.TEST_MODE) && (ecpm <= 0)) {
                        ecpm = 10000;
                    }
                    callLoadSuccess(ecpm);
                }else {
                    callLoadSuccess();
                }
            }

            @Override
            public void adFail(SdkInfo sdkInfo, int adId, long requestId, String error) {
                LogUtil.d(GdtAdapterConfig.TAG, "RewardAd adSkip");
                // Uses sdkInfo's error code, or 1 when sdkInfo is null, both for the GroMore
                // failure and for GdtAdapterConfig.adFailed, which also receives the captured
                // position id.
                callLoadFail(new GMCustomAdError((sdkInfo!=null ? sdkInfo.getErrorCode() : 1), error));
                GdtAdapterConfig.adFailed(finalPositionId, (sdkInfo!=null ? sdkInfo.getErrorCode() : 1), error);
            }

            @Override
            public void adClose(SdkInfo sdkInfo, int adId, long requestId) {
                LogUtil.d(GdtAdapterConfig.TAG, "RewardAd adSkip");
                callRewardedAdClosed();

            }

            @Override
            public void adSkip(SdkInfo sdkInfo, int adId, long requestId) {
                LogUtil.d(GdtAdapterConfig.TAG, "RewardAd adSkip");
                callRewardSkippedVideo();
            }

            @Override
            public void adClick(SdkInfo sdkInfo, int adId, long requestId) {
                LogUtil.d(GdtAdapterConfig.TAG, "RewardAd adClick");
                callRewardClick();
            }

            @Override
            public void adShow(SdkInfo sdkInfo, int adId, long requestId) {
                LogUtil.d(GdtAdapterConfig.TAG, "RewardAd onAdShow");
                callRewardedAdShow();
            }
        });
        // Requests the video for positionId and requestId against the ADN slot id from
        // serviceConfig. The result arrives later through the listener above, not as a return
        // value.
        tencentAdFactory.getRewardVideo(positionId, 1, requestId, serviceConfig.getADNNetworkSlotId(), "", "",
                1, true, 1, 0);
    }

    @Override
    public void showAd(Activity activity) {
        if (mTencentYoYoAd != null) {
            mTencentYoYoAd.show(activity);
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraOffer) {
        // The base class is told the result first, then the loaded Tencent ad is notified if one
        // exists.
        super.receiveBidResult(win, winnerPrice, loseReason, extraOffer);
        LogUtil.d(VivoAdapterConfig.TAG, "Reward receiveBidResult win = " + win + ", winnerPrice = " + winnerPrice + ", loseReason = " + loseReason);
        if (mTencentYoYoAd!=null) {
            if (win) {
                // winnerPrice is truncated to int, so 123.9 is sent as 123; the loss branch
                // truncates the same way.
                mTencentYoYoAd.sendWinNotification((int) winnerPrice);
            } else {
                mTencentYoYoAd.sendLossNotification((int) winnerPrice, loseReason, "2");
            }
        }
    }

    public boolean isClientBidding() {
        return getBiddingType()==1;
    }
}
