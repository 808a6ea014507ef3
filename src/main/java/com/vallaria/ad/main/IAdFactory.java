package com.vallaria.ad.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Requests ads for the app's ad ids. Each request tries the ad id's configured sources in order
 * and reports through the listener set for its kind.
 */
public interface IAdFactory {
    /**
     * Set the listener for a kind before requesting that kind; its events go only to the listener
     * set for it.
     */
    void setAdSplashListener(SplashAdapter listener);

    void setAdView(IAdView adView);

    void setAdInteractionListener(IAdInteractionListener listener);

    void setAdRewardVideoListener(IAdRewardVideoListener listener);

    void setAdBannerListener(IAdBannerListener listener);

    /**
     * Skips the source with this AdSdkInfo id in later requests; 0 skips none.
     */
    void setDisableAdSource(int adSourceId);

    /**
     * @param ratio       part of the screen height the splash may use
     * @param timeout     load timeout in ms
     * @param showTimeout longest time the splash stays, in ms
     */
    void getSplash(Activity activity, int adId, int requestCode, ViewGroup container, View skipView, double ratio, long timeout, int showTimeout);

    /**
     * Same as the overload above, with requestPlace also given.
     */
    void getSplash(Activity activity, int adId, int requestCode, ViewGroup container, View skipView, double ratio, long timeout, int showTimeout, int requestPlace);

    /**
     * adCount is how many native ads one request asks for. They arrive together in
     * IAdView.adSuccess.
     */
    void getExpressAd(int adId, int requestCode, int adCount, int width, int requestPlace);

    void getInteraction(int adId, int requestCode, int requestPlace);

    void getInteraction2(int adId, int requestCode, int requestPlace);

    /**
     * Results arrive through the listener from setAdRewardVideoListener.
     */
    void getRewardVideo(int adId, int requestCode, String userId, String orderId, int width, boolean isCachedCallback, int requestPlace);

    void getBanner(int adId, int requestCode, ViewGroup container, int width, int height, int requestPlace);
}
