/*
 * Wraps one loaded GroMore ad, and which constructor built it decides the kind: a native ad that
 * can give an express view, a full-screen interstitial, or a reward video. show attaches an SDK
 * listener to a full-screen ad and then shows it. That listener turns each SDK event into a YoYoAd
 * set* call with this ad's SdkInfo, its request code and request id 0, and the call reaches
 * whichever listener the caller set. release destroys whichever ad is held.
 */
package com.vallaria.ad.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.vallaria.ad.main.YoYoAd;

/**
 * A loaded GroMore native ad, full-screen interstitial or reward video. The full-screen kinds
 * report their show events to the listener they were given.
 */
public class GroMoreYoYoAd extends YoYoAd {
    /**
     * Each constructor sets only one of the three ad fields; the others stay null, and that
     * decides which branch show and release take.
     */
    private GMNativeAd mNativeAd;
    private boolean mIsExpress;
    private GMInterstitialFullAd mInterstitialFullAd;
    private GMRewardAd mRewardAd;

    public GroMoreYoYoAd(Context context, GMNativeAd nativeAd, String adPlaceId, boolean isExpress) {
        mNativeAd = nativeAd;
        mAdPlaceId = adPlaceId;
        // With isExpress false, getView returns null even for a native ad.
        mIsExpress = isExpress;
    }

    public GroMoreYoYoAd(GMInterstitialFullAd interstitialFullAd, String adPlaceId) {
        mInterstitialFullAd = interstitialFullAd;
        mAdPlaceId = adPlaceId;
    }

    public GroMoreYoYoAd(GMRewardAd rewardAd, String adPlaceId) {
        mRewardAd = rewardAd;
        mAdPlaceId = adPlaceId;
    }

    /**
     * An express native ad's rendered view; null for the other kinds.
     */
    @Override
    public View getView() {
        if (mNativeAd == null || !mIsExpress) {
            return null;
        }
        // Each getView call renders again before reading the express view.
        mNativeAd.render();
        return mNativeAd.getExpressView();
    }

    @Override
    public void show(Activity activity) {
        // The interstitial is checked first; a native ad matches neither branch, so show does
        // nothing for it.
        if (mInterstitialFullAd != null) {
            // The listener is set before showAd, so the first show events already reach it.
            mInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                @Override
                public void onInterstitialFullShow() {
                    setAdShow(mSdkInfo, mRequestCode, 0);
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    // A null error is reported with the fixed text "show fail", so the message is
                    // never null.
                    setAdFail(mSdkInfo, mRequestCode, 0, adError != null ? adError.message : "show fail");
                }

                @Override
                public void onInterstitialFullClick() {
                    setAdClicked(mSdkInfo, mRequestCode, 0, null);
                }

                @Override
                public void onInterstitialFullClosed() {
                    setAdDismissed(mSdkInfo, mRequestCode, 0);
                }
            });
            mInterstitialFullAd.showAd(activity);
        } else if (mRewardAd != null) {
            mRewardAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    setAdShow(mSdkInfo, mRequestCode, 0);
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    setAdFail(mSdkInfo, mRequestCode, 0, adError != null ? adError.message : "show fail");
                }

                @Override
                public void onRewardClick() {
                    setAdClicked(mSdkInfo, mRequestCode, 0, null);
                }

                @Override
                public void onSkippedVideo() {
                    // YoYoAd has no set* method for skips, so this goes straight to the reward
                    // listener and is dropped when none is set.
                    if (mAdRewardVideoListener != null) {
                        mAdRewardVideoListener.adSkip(mSdkInfo, mRequestCode, 0);
                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    // Only a verified reward is reported; a null or unverified item produces no
                    // event.
                    if (rewardItem != null && rewardItem.rewardVerify()) {
                        setRewardVerify(mSdkInfo, mRequestCode, 0);
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    // Through setAdDismissed, closing becomes adDismissed for an interstitial
                    // listener and adClose for a reward listener.
                    setAdDismissed(mSdkInfo, mRequestCode, 0);
                }
            });
            mRewardAd.showRewardAd(activity);
        }
    }

    @Override
    public void release() {
        // Destroys whichever ad is held; the fields are not cleared.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (mInterstitialFullAd != null) {
            mInterstitialFullAd.destroy();
        }
        if (mRewardAd != null) {
            mRewardAd.destroy();
        }
    }
}
