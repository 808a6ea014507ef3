/*
 * Supplies a default for each ad request kind (splash, native or express, interaction, reward
 * video and banner) that reports an immediate "not support" failure to the matching listener, if
 * one is set. Each failure carries an SdkInfo from getAdSdkInfo with a type code: 1 splash, 2
 * native, 3 banner, 4 and 5 interaction, 6 reward video. That SdkInfo also carries the source name
 * from getSource, so a subclass that overrides getSource changes every report. Listeners are set
 * through the setters before requests and cleared by destroy, after which requests produce no
 * callback.
 */
package com.vallaria.ad.confusion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallaria.ad.bean.AdResult;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.IAdBannerSdkListener;
import com.vallaria.ad.main.IAdInteractionListener;
import com.vallaria.ad.main.IAdRewardVideoSdkListener;
import com.vallaria.ad.main.IAdView;
import com.vallaria.ad.main.SplashAdapter;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the per-SDK factories: holds the listeners they report to and answers every request
 * kind an SDK does not support with a failure, so the caller can go on to the next source.
 */
public class EmptyAdFactory {
    /**
     * The reason string sent with every failure in this class.
     */
    private static final String NOT_SUPPORT = "not support";
    protected Context mContext;
    protected SplashAdapter mAdSplashListener;
    protected IAdView mAdView;
    protected IAdInteractionListener mAdInteractionListener;
    protected IAdRewardVideoSdkListener mAdRewardVideoListener;
    protected IAdBannerSdkListener mAdBannerListener;
    /**
     * A main request reports its result to the listener; otherwise the result only goes to
     * map under sort.
     */
    protected boolean isMain = true;
    protected Map<Integer, AdResult> map = new HashMap<>();
    protected int sort;
    protected String mUserId;
    protected String mOrderId;
    /**
     * Written by getAdSdkInfo for each splash request (adType 1) and read by splashDismiss. It
     * stays null until a splash request is made, so a dismiss before one reports null.
     */
    private SdkInfo mSplashSdkInfo;

    /**
     * Only the context is stored. No listener is set, so requests made before the setters are
     * called get no callback.
     */
    public EmptyAdFactory(Context context) {
        mContext = context;
    }

    public void setAdSplashListener(SplashAdapter listener) {
        mAdSplashListener = listener;
    }

    public void setAdView(IAdView adView) {
        mAdView = adView;
    }

    public void setAdInteractionListener(IAdInteractionListener listener) {
        mAdInteractionListener = listener;
    }

    public void setAdRewardVideoListener(IAdRewardVideoSdkListener listener) {
        mAdRewardVideoListener = listener;
    }

    public void setAdBannerListener(IAdBannerSdkListener listener) {
        mAdBannerListener = listener;
    }

    public String getSdkVersion() {
        return "";
    }

    /**
     * The source name, as the AdSdkInfo constant of the SDK is named.
     */
    public String getSource() {
        return "EMPTY";
    }

    /**
     * Passes a null Activity; the base overload never reads the activity, so both overloads fail
     * the same way.
     */
    public void getSplashAd(int position, int requestCode, long requestId, String adPlaceId, ViewGroup adsParent, View skipView, double ratio, boolean isNewStyle, int timeoutMS, int requestTimes, int requestPlace) {
        getSplashAd(null, position, requestCode, requestId, adPlaceId, adsParent, skipView, ratio, isNewStyle, timeoutMS, requestTimes, requestPlace);
    }

    /**
     * With no splash listener the request is dropped silently. Building the SdkInfo with type 1
     * also makes it the one splashDismiss will later report.
     */
    public void getSplashAd(Activity activity, int position, int requestCode, long requestId, String adPlaceId, ViewGroup adsParent, View skipView, double ratio, boolean isNewStyle, int timeoutMS, int requestTimes, int requestPlace) {
        if (mAdSplashListener != null) {
            mAdSplashListener.adFail(requestCode, getAdSdkInfo(adPlaceId, position, 1, requestPlace), NOT_SUPPORT);
        }
    }

    /**
     * Express ads fall back to the SDK's native ads.
     */
    public void getExpressAd(int position, int requestCode, long requestId, String adPlaceId, int adCount, int width, int requestTimes, int requestPlace) {
        getNativeAd(position, requestCode, requestId, adCount, adPlaceId, requestTimes, requestPlace);
    }

    /**
     * getExpressAd and getNativeAd2 both reach this method, so all three report type 2 to the same
     * IAdView.
     */
    public void getNativeAd(int position, int requestCode, long requestId, int adCount, String adPlaceId, int requestTimes, int requestPlace) {
        if (mAdView != null) {
            mAdView.adFail(getAdSdkInfo(adPlaceId, position, 2, requestPlace), requestCode, requestId, NOT_SUPPORT);
        }
    }

    public void getNativeAd2(int position, int requestCode, long requestId, int adCount, String adPlaceId, int requestTimes, int requestPlace) {
        getNativeAd(position, requestCode, requestId, adCount, adPlaceId, requestTimes, requestPlace);
    }

    public void getInteraction(int position, int requestCode, long requestId, String adPlaceId, int requestTimes, int requestPlace) {
        if (mAdInteractionListener != null) {
            mAdInteractionListener.adFail(getAdSdkInfo(adPlaceId, position, 4, requestPlace), requestCode, NOT_SUPPORT);
        }
    }

    /**
     * Same path as getInteraction except for type code 5, which lets the listener tell the two
     * interaction kinds apart.
     */
    public void getInteraction2(int position, int requestCode, long requestId, String adPlaceId, int requestTimes, int requestPlace) {
        if (mAdInteractionListener != null) {
            mAdInteractionListener.adFail(getAdSdkInfo(adPlaceId, position, 5, requestPlace), requestCode, NOT_SUPPORT);
        }
    }

    public void getRewardVideo(int position, int requestCode, long requestId, String adPlaceId, String userId, String orderId, int width, int requestTimes, int requestPlace) {
        if (mAdRewardVideoListener != null) {
            mAdRewardVideoListener.adFail(getAdSdkInfo(adPlaceId, position, 6, requestPlace), requestCode, requestId, NOT_SUPPORT);
        }
    }

    /**
     * isCachedCallback is dropped and the request goes on as the shorter overload.
     */
    public void getRewardVideo(int position, int requestCode, long requestId, String adPlaceId, String userId, String orderId, int width, boolean isCachedCallback, int requestTimes, int requestPlace) {
        getRewardVideo(position, requestCode, requestId, adPlaceId, userId, orderId, width, requestTimes, requestPlace);
    }

    public void getBanner(int position, int requestCode, long requestId, String adPlaceId, ViewGroup adsParent, int width, int height, int requestTimes, int requestPlace) {
        // Passes an empty icon so both banner overloads reach the same failure path.
        getBanner(position, requestCode, requestId, adPlaceId, adsParent, width, height, "", requestTimes, requestPlace);
    }

    public void getBanner(int position, int requestCode, long requestId, String adPlaceId, ViewGroup adsParent, int width, int height, String icon, int requestTimes, int requestPlace) {
        if (mAdBannerListener != null) {
            mAdBannerListener.adFail(getAdSdkInfo(adPlaceId, position, 3, requestPlace), requestCode, requestId, NOT_SUPPORT);
        }
    }

    /**
     * Only the listeners are cleared; the context, map and mSplashSdkInfo are kept. After this
     * call, requests and splashDismiss find null listeners and report nothing.
     */
    public void destroy() {
        mAdSplashListener = null;
        mAdView = null;
        mAdInteractionListener = null;
        mAdRewardVideoListener = null;
        mAdBannerListener = null;
    }

    /**
     * A new SdkInfo for one request of this source; adType as in SdkInfo.
     */
    protected SdkInfo getAdSdkInfo(String adPlaceId, int position, int adType, int requestPlace) {
        SdkInfo sdkInfo = new SdkInfo(adPlaceId, position, adType, requestPlace);
        // The source id is looked up by name through AdFactory, so it follows whatever getSource
        // returns.
        sdkInfo.setSource(getSource(), AdFactory.getSourceId(getSource()));
        // Only splash infos are remembered. For example, a call with adType 1 replaces the stored
        // info, while a call with adType 2 leaves it unchanged.
        if (adType == 1) {
            mSplashSdkInfo = sdkInfo;
        }
        return sdkInfo;
    }

    /**
     * Logs one event of an ad id: 3 show, 4 fail, 5 click, 6 close, 8 exposure, 11 loaded,
     * 12 rewarded.
     */
    protected void addStatistics(int position, int event) {
        // Only writes a debug log line tagged with the source name; nothing is counted or sent
        // here.
        LogUtil.d("AdStatistics", getSource() + " adId = " + position + ", event = " + event);
    }

    /**
     * The splash of this factory has ended.
     */
    protected void splashDismiss(int requestCode, String adPlaceId, int position) {
        LogUtil.d("EmptyAdFactory", "splashDismiss adId = " + position + ", adPlaceId = " + adPlaceId);
        if (mAdSplashListener != null) {
            // Reports the SdkInfo of the most recent splash request, not one matched to
            // requestCode. adPlaceId and position only reach the log.
            mAdSplashListener.adDismissed(requestCode, true, mSplashSdkInfo);
        }
    }

    /**
     * Extra data handed to reward ads for server-side verification: the user and order ids.
     */
    protected Map<String, String> getCustomData() {
        Map<String, String> data = new HashMap<>();
        // Null or empty ids are left out, so with neither id set the result is an empty map, never
        // null. This class never assigns mUserId or mOrderId, so they stay null unless a subclass
        // sets them.
        if (!TextUtils.isEmpty(mUserId)) {
            data.put("userId", mUserId);
        }
        if (!TextUtils.isEmpty(mOrderId)) {
            data.put("orderId", mOrderId);
        }
        return data;
    }
}
