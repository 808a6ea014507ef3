/*
 * Wraps one vivo ad, whose kind is chosen by the constructor used. A native express ad is
 * delivered through getView and destroyed on release. Interstitials and reward videos are played
 * through show. The native constructor sets no ad place id.
 */
package com.vallaria.ad.vivo;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vallaria.ad.main.YoYoAd;

/**
 * A loaded vivo native express ad, video interstitial or reward video.
 */
public class VivoYoYoAd extends YoYoAd {
    private VivoNativeExpressView mExpressView;
    private UnifiedVivoInterstitialAd mInterstitialAd;
    private UnifiedVivoRewardVideoAd mRewardVideoAd;

    public VivoYoYoAd(VivoNativeExpressView expressView) {
        mExpressView = expressView;
    }

    public VivoYoYoAd(UnifiedVivoInterstitialAd interstitialAd, String adPlaceId) {
        mInterstitialAd = interstitialAd;
        mAdPlaceId = adPlaceId;
    }

    public VivoYoYoAd(UnifiedVivoRewardVideoAd rewardVideoAd, String adPlaceId) {
        mRewardVideoAd = rewardVideoAd;
        mAdPlaceId = adPlaceId;
    }

    @Override
    public View getView() {
        // Null for the interstitial and reward video wrappers.
        return mExpressView;
    }

    @Override
    public void show(Activity activity) {
        // For a native wrapper, neither field is set and show does nothing.
        if (mInterstitialAd != null) {
            mInterstitialAd.showVideoAd(activity);
        } else if (mRewardVideoAd != null) {
            mRewardVideoAd.showAd(activity);
        }
    }

    @Override
    public void release() {
        if (mExpressView != null) {
            mExpressView.destroy();
        }
    }
}
