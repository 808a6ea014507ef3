/*
 * Requests GDT ads for a placement and turns the SDK's callbacks into the base factory's listener
 * calls and statistics. Each request builds an SdkInfo stamped with the request count and start
 * time, creates the SDK ad object with an anonymous listener, and wraps it in a TencentYoYoAd
 * before loading starts. The end time is stamped on success or failure. Listener fields are read
 * when each callback fires, so a listener set or cleared after the request still applies. A null
 * listener skips only the report; the statistics are still counted.
 */
package com.vallaria.ad.tencent;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.vallaria.ad.activity.AdActivity;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.EmptyAdFactory;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads Tencent GDT full-screen interstitials and reward videos and reports them to the listeners
 * of the base factory.
 */
public class TencentAdFactory extends EmptyAdFactory {
    private static final String TAG = "TencentAdFactory";

    public TencentAdFactory(Context context) {
        super(context);
    }

    @Override
    public String getSdkVersion() {
        // Reports the integration version that the GDT SDK itself gives through SDKStatus.
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public String getSource() {
        return "TENCENT";
    }

    /**
     * Builds the failure text "code_message" and, as a side effect, records the code on sdkInfo.
     * For example, code 100 with message "x" gives "100_x". A null error gives "unknown" and
     * leaves the code unset.
     */
    private static String errorMsg(SdkInfo sdkInfo, AdError adError) {
        if (adError == null) {
            return "unknown";
        }
        sdkInfo.setErrorCode(adError.getErrorCode());
        return adError.getErrorCode() + "_" + adError.getErrorMsg();
    }

    @Override
    public void getInteraction2(final int position, final int requestCode, final long requestId, final String adPlaceId, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getInteraction2 position = " + position + ", adPlaceId = " + adPlaceId);
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 5, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        // The interstitial is created with an Activity: the factory's context when it is a running
        // Activity, otherwise an AdActivity built on that context.
        Activity activity = mContext instanceof Activity && !((Activity) mContext).isFinishing()
                ? (Activity) mContext : new AdActivity(mContext);
        // One-element holder lets the listener, created before the wrapper exists, reach the
        // wrapper once it is assigned below. It is filled before loading starts, so callbacks see
        // it.
        final TencentYoYoAd[] ad = new TencentYoYoAd[1];
        final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, adPlaceId, new UnifiedInterstitialADListener() {
            @Override
            public void onVideoCached() {
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 11);
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adReady(sdkInfo, requestCode, ad[0]);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                String msg = errorMsg(sdkInfo, adError);
                LogUtil.e(TAG, "getInteraction2 onNoAD " + msg);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adFail(sdkInfo, requestCode, msg);
                }
            }

            @Override
            public void onADExposure() {
                addStatistics(position, 3);
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adShow(sdkInfo, requestCode);
                }
            }

            @Override
            public void onADClicked() {
                addStatistics(position, 5);
                sdkInfo.adClick();
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adClick(sdkInfo, requestCode);
                }
            }

            @Override
            public void onADClosed() {
                addStatistics(position, 6);
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adDismissed(sdkInfo, requestCode);
                }
            }
        });
        // The wrapper is built and tagged with sdkInfo before loadFullScreenAD, so adReady never
        // receives an empty holder.
        ad[0] = new TencentYoYoAd(iad, adPlaceId);
        ad[0].setSdkInfo(sdkInfo);
        iad.loadFullScreenAD();
    }

    @Override
    public void getRewardVideo(final int position, final int requestCode, final long requestId, final String adPlaceId, String userId, String orderId, int width, boolean isCachedCallback, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getRewardVideo position = " + position + ", adPlaceId = " + adPlaceId);
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 6, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        final TencentYoYoAd[] ad = new TencentYoYoAd[1];
        // The reward video is created on mContext directly, whatever kind of context it is.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(mContext, adPlaceId, new RewardVideoADListener() {
            /** Success is reported once, on load or on cached as isCachedCallback says. */
            private void loaded() {
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 11);
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adSuccess(sdkInfo, requestCode, requestId, ad[0]);
                }
            }

            @Override
            public void onADLoad() {
                // Exactly one of the two callbacks reports success. With isCachedCallback true,
                // onADLoad is ignored and onVideoCached calls loaded. With false, the reverse
                // happens.
                if (!isCachedCallback) {
                    loaded();
                }
            }

            @Override
            public void onVideoCached() {
                if (isCachedCallback) {
                    loaded();
                }
            }

            @Override
            public void onADShow() {
                addStatistics(position, 3);
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adShow(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                addStatistics(position, 12);
                if (mAdRewardVideoListener != null) {
                    // The reward data map from the SDK is not forwarded; the listener always
                    // receives an empty list.
                    mAdRewardVideoListener.adRewardVerify(sdkInfo, requestCode, requestId, new ArrayList<>());
                }
            }

            @Override
            public void onADClick() {
                addStatistics(position, 5);
                sdkInfo.adClick();
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adClick(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onADClose() {
                addStatistics(position, 6);
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adClose(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onError(AdError adError) {
                String msg = errorMsg(sdkInfo, adError);
                LogUtil.e(TAG, "getRewardVideo onError " + msg);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adFail(sdkInfo, requestCode, requestId, msg);
                }
            }
        });
        // As with interstitials, the wrapper is prepared before loadAD so that adSuccess receives
        // it.
        ad[0] = new TencentYoYoAd(rewardVideoAD, adPlaceId);
        ad[0].setSdkInfo(sdkInfo);
        rewardVideoAD.loadAD();
    }
}
