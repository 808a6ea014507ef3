/*
 * Holds one of the two GDT ad objects, chosen by the constructor used, and routes price, show, bid
 * notifications and release to it. Every method tests the interstitial first and otherwise uses
 * the reward video, so a wrapper must be built with a non-null ad.
 */
package com.vallaria.ad.tencent;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.vallaria.ad.main.YoYoAd;

/**
 * A loaded GDT full-screen interstitial or reward video.
 */
public class TencentYoYoAd extends YoYoAd {
    private UnifiedInterstitialAD mInterstitialAD;
    private RewardVideoAD mRewardVideoAD;

    public TencentYoYoAd(UnifiedInterstitialAD interstitialAD, String adPlaceId) {
        mInterstitialAD = interstitialAD;
        mAdPlaceId = adPlaceId;
    }

    public TencentYoYoAd(RewardVideoAD rewardVideoAD, String adPlaceId) {
        mRewardVideoAD = rewardVideoAD;
        mAdPlaceId = adPlaceId;
    }

    /**
     * The price the ad was loaded with, "" when GDT gave none.
     */
    @Override
    public String getEcpm() {
        // Only a positive price is reported. For example, 150 gives "150", while 0 or a negative
        // value gives "".
        int ecpm = mInterstitialAD != null ? mInterstitialAD.getECPM() : mRewardVideoAD.getECPM();
        return ecpm > 0 ? String.valueOf(ecpm) : "";
    }

    @Override
    public void show(Activity activity) {
        if (mInterstitialAD != null) {
            mInterstitialAD.showFullScreenAD(activity);
        } else {
            mRewardVideoAD.showAD(activity);
        }
    }

    /**
     * Reports a won bid at the given price to whichever ad this wraps.
     */
    public void sendWinNotification(int price) {
        if (mInterstitialAD != null) {
            mInterstitialAD.sendWinNotification(price);
        } else {
            mRewardVideoAD.sendWinNotification(price);
        }
    }

    /**
     * Reports a lost bid; price, reason code and ad network id are passed through unchanged.
     */
    public void sendLossNotification(int price, int reason, String adnId) {
        if (mInterstitialAD != null) {
            mInterstitialAD.sendLossNotification(price, reason, adnId);
        } else {
            mRewardVideoAD.sendLossNotification(price, reason, adnId);
        }
    }

    @Override
    public void release() {
        // Only an interstitial is destroyed here; for a reward video this does nothing.
        if (mInterstitialAD != null) {
            mInterstitialAD.destroy();
        }
    }
}
