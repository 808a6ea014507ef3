/*
 * Wraps whichever Sigmob ad a loader handed over through one of the three setters, so callers can
 * use the common YoYoAd calls on it. A native ad is exposed as a container view that is built and
 * bound on the first getView call and reused after that. Interstitials and reward videos are
 * played through show, and the interstitial wins when both are set.
 */
package com.vallaria.ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.vallaria.ad.main.YoYoAd;

import java.util.HashMap;

/**
 * A loaded Sigmob native ad, interstitial or reward video.
 */
public class SigmobYoYoAd extends YoYoAd {
    /**
     * Context used both to create the native container and to bind the native ad into it.
     */
    private final Context mContext;
    private WindNativeAdData mNativeAdData;
    private NativeADEventListener mNativeListener;
    private FrameLayout mNativeView;
    private WindInterstitialAd mInterstitialAd;
    private WindRewardVideoAd mRewardVideoAd;

    public SigmobYoYoAd(Context context, String placementId) {
        mContext = context;
        mAdPlaceId = placementId;
    }

    public void setNativeADData(WindNativeAdData nativeAdData, NativeADEventListener listener) {
        mNativeAdData = nativeAdData;
        mNativeListener = listener;
    }

    public void setWindInterstitialAd(WindInterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
    }

    public void setWindRewardedVideoAd(WindRewardVideoAd rewardVideoAd) {
        mRewardVideoAd = rewardVideoAd;
    }

    /**
     * A native ad's view: a container the ad is bound into, reporting exposure and clicks to the
     * native listener.
     */
    @Override
    public View getView() {
        if (mNativeAdData == null) {
            return null;
        }
        // The ad is bound only once; later calls return the same container instead of binding
        // again.
        if (mNativeView == null) {
            mNativeView = new FrameLayout(mContext);
            mNativeAdData.bindViewForInteraction(mContext, mNativeView, null, null, null, mNativeListener);
        }
        return mNativeView;
    }

    @Override
    public void show(Activity activity) {
        // When neither full-screen ad is set, for example on a native-only wrapper, show does
        // nothing.
        if (mInterstitialAd != null) {
            // An empty options map is passed to the SDK's show call.
            mInterstitialAd.show(activity, new HashMap<>());
        } else if (mRewardVideoAd != null) {
            mRewardVideoAd.show(activity, new HashMap<>());
        }
    }
}
