/*
 * Adapts the mediation SDK's splash, native and express, interstitial, reward video and banner ads
 * to the EmptyAdFactory callback contract. Each get method builds an SdkInfo, stamps the request
 * start time, builds an ad slot from the caller's arguments and the screen size captured at
 * construction, and starts an asynchronous load. The load callbacks stamp the end time, record
 * statistic codes through addStatistics and forward results to the inherited listener for that ad
 * kind. The inherited isMain flag decides whether native and banner results are delivered or
 * attached at once or stored in map under sort, and it gates reward success callbacks.
 */
package com.vallaria.ad.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.vallaria.ad.activity.AdActivity;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.confusion.EmptyAdFactory;
import com.vallaria.ad.confusion.YYBannerAd;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.utils.DensityUtil;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroMoreAdFactory extends EmptyAdFactory {

    private final String TAG = "GroMoreAdFactory";

    /**
     * Screen size in pixels, read once in the constructor. Splash uses it for the image size,
     * falling back to 1080 by 1920 when a value is not positive, and native falls back to mWidth
     * when no view width is given.
     */
    private int mWidth, mHeight;
    /**
     * Loader for the most recent native request; each geNativeAd call replaces it.
     */
    private GMUnifiedNativeAd mTTAdNative;
    /**
     * Wrappers from the latest native load that returned ads, released in destroy. The list is
     * replaced on each non-empty load, and a load that returns no ads leaves the previous list in
     * place.
     */
    private List<YoYoAd> mNativeAdList;

    /**
     * Wrapper for the last interstitial from getInteraction2 that reached the cached callback and
     * reported ready; released in destroy.
     */
    private GroMoreYoYoAd mFullVideoAd;
    private GroMoreYoYoAd mInteractionAd;
    /**
     * Wrapper for the last reward video, built by whichever load callback isCachedCallback
     * selects; released in destroy.
     */
    private GroMoreYoYoAd mRewardVideoAd;

    /**
     * Passes the context to the base factory and takes a snapshot of the screen size. A later
     * rotation or resize is not reflected in mWidth or mHeight.
     */
    public GroMoreAdFactory(Context context) {
        super(context);
        LogUtil.d(TAG, "create");
        mWidth = ScreenUtils.getScreenWidth();
        mHeight = ScreenUtils.getScreenHeight();
    }

    /**
     * Reports the version string straight from TTMediationAdSdk.
     */
    @Override
    public String getSdkVersion() {
        return TTMediationAdSdk.getSdkVersion();
    }

    /**
     * Overload without an Activity: it forwards null, so the full overload reports adFail with
     * "activity is null" and never loads an ad.
     */
    @Override
    public void getSplashAd(final int position, final int requestCode, long requestId, String adPlaceId, ViewGroup adsParent, View view, double screenHeight, boolean isNewStyle, int timeoutMS, int requestTimes, int requestPlace) {
        getSplashAd(null, position, requestCode, requestId, adPlaceId, adsParent, view, screenHeight, isNewStyle, timeoutMS, requestTimes, requestPlace);
    }

    /**
     * Loads a splash ad and shows it in adsParent once loaded, unless the splash listener's
     * adReadyShow returns false. screenHeight is multiplied by the snapshot screen height, so it
     * acts as a fraction of the screen.
     */
    @Override
    public void getSplashAd(Activity activity, final int position, final int requestCode, final long requestId, final String adPlaceId, ViewGroup adsParent, View view, double screenHeight, boolean isNewStyle, int timeoutMS, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getSplashAd activity = " + activity + ", position = " + position + ", adPlaceId = " + adPlaceId + ", mWidth = " + mWidth + ", mHeight = " + mHeight);
        // A non-positive timeout is replaced by a default: 5000 ms for the new style and 3000 ms
        // otherwise. For example, timeoutMS = 0 with isNewStyle = false gives 3 * 1000 = 3000.
        if (timeoutMS <= 0){
            timeoutMS = (isNewStyle ?  5 : 3) * 1000;
        }
        // The SdkInfo is built and stamped before the activity check, so even the null-activity
        // failure carries its request start time and request count.
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 1, requestPlace);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);
        if (activity==null){
            if (mAdSplashListener != null){
                mAdSplashListener.adFail(requestCode, sdkInfo, "activity is null");
            }
            return;
        }

        // The listener is attached before loadAd, so show, click, skip and dismiss events from
        // this ad instance reach the callbacks below.
        final GMSplashAd splashAd = new GMSplashAd(activity, adPlaceId);
        splashAd.setAdSplashListener(new GMSplashAdListener() {

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "getSplashAd onAdClicked");
                addStatistics(position, 5);

                if (mAdSplashListener != null) {
                    mAdSplashListener.adClick(requestCode, sdkInfo);
                }
            }

            @Override
            public void onAdShow() {
                // Copies the ECPM, network platform name, network placement id and bidding type of
                // the displayed ad into sdkInfo before adShow, so the listener sees them. When
                // getShowEcpm returns null, those fields keep their earlier values.
                addStatistics(position, 3);
                if (splashAd!=null) {
                    LogUtil.d(TAG, "getSplashAd ad load infos: " + splashAd.getAdLoadInfoList());
                    GMAdEcpmInfo info = splashAd.getShowEcpm();
                    LogUtil.d(TAG, "SplashAd position = " + position + ", GMAdEcpmInfo = " + info);
                    if (info != null) {
                        sdkInfo.setECPM(info.getPreEcpm());
                        sdkInfo.setGromoreSource(info.getAdNetworkPlatformName());
                        sdkInfo.setGromoreAdPlaceId(info.getAdNetworkRitId());
                        sdkInfo.setGromoreBiddingType(info.getReqBiddingType());
                    }
                }

                if (mAdSplashListener != null) {
                    mAdSplashListener.adShow(requestCode, sdkInfo);
                }
            }

            @Override
            public void onAdShowFail(AdError e) {
                // A show failure goes to adFail with the SDK message, or with "onAdShowFail" when
                // there is no error object. No statistic is recorded here, unlike the load failure
                // paths.
                LogUtil.d(TAG, "getSplashAd onAdShowFail");
                if (mAdSplashListener != null) {
                    mAdSplashListener.adFail(requestCode, sdkInfo, e != null ? e.message : "onAdShowFail");
                }
            }

            @Override
            public void onAdSkip() {
                // Skip and dismiss take the same path: both record code 6 and call the inherited
                // splashDismiss, so the listener cannot tell them apart.
                LogUtil.d(TAG, "getSplashAd onAdSkip");
                addStatistics(position, 6);
                splashDismiss(requestCode, adPlaceId, position);
            }

            @Override
            public void onAdDismiss() {
                LogUtil.d(TAG, "getSplashAd onAdDismiss");
                addStatistics(position, 6);
                splashDismiss(requestCode, adPlaceId, position);
            }
        });

        // A zero snapshot falls back to 1080 wide and 1920 high. Otherwise the height is mHeight
        // scaled by screenHeight and truncated, e.g. 2400 * 0.85 gives 2040.
        int adWidth = mWidth > 0 ? mWidth : 1080;
        int adHeight = mHeight > 0 ? ((int) (mHeight * screenHeight)) : 1920;
        LogUtil.d(TAG, "getSplashAd  width = " + adWidth + ", height = " + adHeight);

        // The download type follows the shared AdFactory.sShowDownloadPopup flag at the moment of
        // the request. requestId and position ride on the slot as extra objects.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(adWidth, adHeight)
                .setSplashButtonType(1)
                .setDownloadType(AdFactory.sShowDownloadPopup ? 1 : 0)
                .setSplashPreLoad(true)
                .setTimeOut(timeoutMS)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setExtraObject("requestId", requestId)
                .setExtraObject("positionId", position)
                .build();
        // Load failure and timeout end the request the same way: both stamp the end time, record
        // code 4 and call adFail. Success instead hands control to adReadyShow and showAd.
        splashAd.loadAd(adSlot, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                LogUtil.e(TAG, "getSplashAd load splash ad error : " + adError.code + ", " +adError.message );
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdSplashListener != null){
                    mAdSplashListener.adFail(requestCode, sdkInfo, adError !=null?adError.message:"unknown");
                }

            }

            @Override
            public void onSplashAdLoadSuccess() {
                // adReadyShow acts as a veto. When a listener exists and returns false, the loaded
                // ad is neither shown nor reported ready, and no end time is stamped. With no
                // listener, the ad is shown anyway.
                if(mAdSplashListener != null && !mAdSplashListener.adReadyShow(requestCode, sdkInfo)){
                    LogUtil.e(TAG, "getSplashAd 不需要展示");
                    return;
                }
                if(splashAd != null){
                    // showAd runs before the end time is stamped and before adReady, so adReady
                    // fires after the ad has already been placed in adsParent.
                    splashAd.showAd(adsParent);
                    LogUtil.e(TAG, "getSplashAd adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId()
                            + "   adNetworkRitId：" + splashAd.getAdNetworkRitId() + "   preEcpm: "
                            + splashAd.getPreEcpm());
                    sdkInfo.setRequestEndTime(System.currentTimeMillis());
                    if (splashAd != null) {
                        LogUtil.d(TAG, "getSplashAd ad load infos: " + splashAd.getAdLoadInfoList());
                    }
                    if (mAdSplashListener != null){
                        mAdSplashListener.adReady(requestCode, sdkInfo);
                    }
                }
                LogUtil.e(TAG, "getSplashAd load splash ad success ");

            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout is reported as a failure with a fixed message. It is recorded under
                // the same code 4 as a load error.
                LogUtil.i(TAG, "getSplashAd 开屏广告加载超时.......");
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdSplashListener != null){
                    mAdSplashListener.adFail(requestCode, sdkInfo, "开屏广告加载超时");
                }
            }

        });

    }

    /**
     * Express ads are native loads with style type 1 and image height 0. The caller's width is
     * used when it is zero or more.
     */
    @Override
    public void getExpressAd(int position, int requestCode, long requestId, String adPlaceId, int adCount, int width, int requestTimes, int requestPlace) {
        geNativeAd(position, requestCode, requestId, adPlaceId, adCount, width, 1, requestTimes, requestPlace);
    }

    /**
     * Loads with style type 2 and width -1, so geNativeAd uses the snapshot screen width and a
     * fixed image height of 340. Loading goes ahead after the error-level log line.
     */
    @Override
    public void getNativeAd2(int position, int requestCode, long requestId, int adCount, String adPlaceId, int requestTimes, int requestPlace) {
        LogUtil.e(TAG, "yoyo ad GroMore fail not support NativeAd2");
        geNativeAd(position, requestCode, requestId, adPlaceId, adCount, -1, 2, requestTimes, requestPlace);
    }

    /**
     * Shared native loader for style types 1 and 2. It creates one SdkInfo for the batch and one
     * per returned ad, and wraps each ad in a GroMoreYoYoAd with its own show and click listener.
     * The resulting list goes to mAdView when isMain is set, or into map under sort otherwise.
     */
    public void geNativeAd(final int position, final int requestCode, long requestId, final String adPlaceId, int adCount, int viewWidth, final int type, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getExpressAd position = " + position + ", adPlaceId = " + adPlaceId);
        // Only a negative viewWidth selects the screen width; 0 is kept as a width. The pixel
        // width is converted to dp for the slot, while the raw pixel value travels as the
        // nativeAdWidth extra.
        int nativeAdWidth = viewWidth >= 0 ? viewWidth : mWidth;
        mTTAdNative = new GMUnifiedNativeAd(mContext, adPlaceId);
        // At most three ads are requested per load: adCount 5 asks for 3, and adCount 2 asks for
        // 2.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setAdStyleType(type)
                .setImageAdSize(DensityUtil.px2dp(mContext,nativeAdWidth), type == 1 ? 0 : 340)
                .setAdCount(Math.min(adCount, 3))
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setDownloadType(AdFactory.sShowDownloadPopup ? 1 : 0)
                .setExtraObject("requestId", requestId)
                .setExtraObject("positionId", position)
                .setExtraObject("nativeAdWidth", nativeAdWidth)
                .setBidNotify(true)
                .build();
        // The batch SdkInfo is what adSuccess and adFail receive. The per-ad SdkInfo objects built
        // in onAdLoaded copy its request count and start time.
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 2, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        final long requestStartTime = System.currentTimeMillis();
        sdkInfo.setRequestStartTime(requestStartTime);
        mTTAdNative.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(final List<GMNativeAd> ads) {
                LogUtil.d(TAG, "onAdLoaded position = " + position + ", adPlaceId = " + adPlaceId);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                // An empty list takes the no-ad branch, which records code 4 and reports "no ad"
                // to mAdView.
                int len = ads.size();
                if (len > 0) {
                    // The list is rebuilt for every non-empty load, so destroy releases only the
                    // wrappers in the current list.
                    mNativeAdList = new ArrayList<>(len);

                    for (final GMNativeAd nad : ads) {
                        // Each ad gets its own SdkInfo, so the ECPM and source written on show
                        // belong to that ad alone. Its end time is the moment its wrapper is
                        // built, just after the batch end time.
                        final SdkInfo adSdkInfo = getAdSdkInfo(adPlaceId, position, 2, requestPlace);
                        adSdkInfo.setRequestTimes(requestTimes);
                        adSdkInfo.setRequestStartTime(requestStartTime);
                        adSdkInfo.setRequestEndTime(System.currentTimeMillis());
                        // The last argument is true only for style type 1.
                        final GroMoreYoYoAd groMoreYoYoAd = new GroMoreYoYoAd(mContext, nad, adPlaceId, type==1);
                        groMoreYoYoAd.setSdkInfo(adSdkInfo);
                        // The listener closes over this ad's wrapper and SdkInfo, so each ad
                        // reports its own click and show to both mAdView and its wrapper.
                        nad.setNativeAdListener(new GMNativeAdListener() {

                            @Override
                            public void onAdClick() {
                                LogUtil.d(TAG, "onAdClick position = " + position + ", adPlaceId = " + adPlaceId);
                                addStatistics(position, 5);
                                if (mAdView != null) {
                                    mAdView.onAdClick(adSdkInfo, requestCode, requestId, null);
                                }
                                if (groMoreYoYoAd != null) {
                                    groMoreYoYoAd.setAdClicked(adSdkInfo, requestCode, requestId, null);
                                }
                            }

                            @Override
                            public void onAdShow() {
                                LogUtil.d(TAG, "onAdShow position = " + position + ", adPlaceId = " + adPlaceId);
                                addStatistics(position, 3);
                                // ECPM details are copied into the per-ad SdkInfo before
                                // mAdView.adShow and the wrapper's setAdShow run, so both receive
                                // them.
                                if (nad!=null) {
                                    GMAdEcpmInfo info = nad.getShowEcpm();
                                    LogUtil.d(TAG, "NativeAd position = " + position + ", GMAdEcpmInfo = " + info);
                                    if (info != null) {
                                        adSdkInfo.setECPM(info.getPreEcpm());
                                        adSdkInfo.setGromoreSource(info.getAdNetworkPlatformName());
                                        adSdkInfo.setGromoreAdPlaceId(info.getAdNetworkRitId());
                                        adSdkInfo.setGromoreBiddingType(info.getReqBiddingType());
                                    }
                                }

                                if (mAdView != null){
                                    mAdView.adShow(adSdkInfo, requestCode, requestId);
                                }

                                if (groMoreYoYoAd != null) {
                                    groMoreYoYoAd.setAdShow(adSdkInfo, requestCode, requestId);
                                }
                            }
                        });
                        mNativeAdList.add(groMoreYoYoAd);
                    }

                    // Main requests deliver the whole list through mAdView and record code 11.
                    // Other requests set the list on the entry stored in map under sort and call
                    // no listener, so that entry must already exist.
                    if (isMain){
                        LogUtil.e(TAG, "yoyo ad GroMore success main");
                        if (mAdView!=null){
                            mAdView.adSuccess(sdkInfo, requestCode, requestId, mNativeAdList);
                        }
                        addStatistics(position, 11);
                    } else {
                        LogUtil.e(TAG, "yoyo ad GroMore success");
                        map.get(sort).setList(mNativeAdList);
                    }
                }else {
                    LogUtil.e(TAG, "yoyo ad GroMore fail no ad");
                    addStatistics(position, 4);
                    if (mAdView!=null){
                        mAdView.adFail(sdkInfo, requestCode, requestId, "no ad");
                    }
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // Load failure records code 4 and sends mAdView the SDK message, or "adError is
                // null" when there is no error object. No wrappers are created.
                String msg = adError!=null?adError.message:"adError is null";
                LogUtil.e(TAG, "yoyo ad GroMore fail " + msg);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdView!=null) {
                    mAdView.adFail(sdkInfo, requestCode, requestId, msg);
                }
            }
        });
    }


    @Override
    public void getInteraction(int position, int requestCode, long requestId, String adPlaceId, int requestTimes, int requestPlace) {
        // Delegates straight to getInteraction2 after logging, so both entry points load the same
        // full-screen interstitial.
        LogUtil.d(TAG, "getInteraction position = " + position + ", adPlaceId = " + adPlaceId + ", mContext = " + mContext);
        getInteraction2(position, requestCode, requestId, adPlaceId, requestTimes, requestPlace);
    }

    /**
     * Loads a full-screen interstitial and reports it through mAdInteractionListener. Success is
     * decided only in the cached callback, where the ad must also report isReady; the earlier load
     * callback only logs.
     */
    @Override
    public void getInteraction2(final int position, final int requestCode, final long requestId, final String adPlaceId, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getInteraction2 position = " + position + ", adPlaceId = " + adPlaceId);
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 5, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        Activity activity;
        // A live Activity context is used directly. A finishing Activity or a non-Activity context
        // is wrapped in a new AdActivity, since the ad object here is built from an Activity.
        if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
            activity = (Activity) mContext;
        } else {
            activity = new AdActivity(mContext);
        }
        final GMInterstitialFullAd ttInterstitialFullAd = new GMInterstitialFullAd(activity, adPlaceId);

        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(mUserId)
                .setOrientation(1)
                .setDownloadType(AdFactory.sShowDownloadPopup ? 1 : 0)
                .setExtraObject("requestId", requestId)
                .setExtraObject("positionId", position)
                .setBidNotify(true)
                .build();

        ttInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                // Failure records code 4 and passes the SDK message, or "adError is null", to
                // adFail.
                String errorMsg = adError!=null?adError.message:"adError is null";
                LogUtil.e(TAG, "getInteraction2 onError " + errorMsg);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdInteractionListener != null){
                    mAdInteractionListener.adFail(sdkInfo, requestCode, errorMsg);
                }
            }

            @Override
            public void onInterstitialFullAdLoad() {
                LogUtil.e(TAG, "getInteraction2 onFullVideoAdLoad");
            }

            @Override
            public void onInterstitialFullCached() {
                LogUtil.e(TAG, "getInteraction2 onFullVideoCached");
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                // The isReady check covers a cached callback for an ad that cannot be shown. That
                // case records code 4 and reports "not ready" as a failure.
                if (ttInterstitialFullAd != null && ttInterstitialFullAd.isReady()) {
                    // The wrapper is stored in mFullVideoAd even when no listener is set, so
                    // destroy still releases it. The listener, request code and SdkInfo are
                    // attached only when mAdInteractionListener exists.
                    mFullVideoAd = new GroMoreYoYoAd(ttInterstitialFullAd, adPlaceId);
                    // ECPM is read here at cache time, not at show time as in the splash and
                    // native paths.
                    GMAdEcpmInfo info = ttInterstitialFullAd.getShowEcpm();
                    if (info != null){
                        LogUtil.d(TAG, "getInteraction2 setEcpm position = " + position + ", preEcpm = " + info.getPreEcpm());
                        mFullVideoAd.setEcpm(info.getPreEcpm());
                    }
                    if (mAdInteractionListener != null){
                        mFullVideoAd.setAdInteractionListener(mAdInteractionListener);
                        mFullVideoAd.setRequestCode(requestCode);
                        mFullVideoAd.setSdkInfo(sdkInfo);
                        mAdInteractionListener.adReady(sdkInfo, requestCode, mFullVideoAd);
                    }
                }else {
                    LogUtil.e(TAG, "getInteraction2 onFullVideoCached but not ready ");
                    addStatistics(position, 4);
                    if (mAdInteractionListener != null){
                        mAdInteractionListener.adFail(sdkInfo, requestCode, "not ready");
                    }
                }
            }
        });
    }

    @Override
    public void getRewardVideo(int position, int requestCode, long requestId, String adPlaceId, String userId, String orderId, int width, int requestTimes, int requestPlace) {
        // This overload passes isCachedCallback = true, so success waits until the video is
        // cached.
        getRewardVideo(position, requestCode, requestId, adPlaceId, userId, orderId, width, true, requestTimes, requestPlace);
    }

    /**
     * Loads a reward video. isCachedCallback picks which callback builds the wrapper: true waits
     * for onRewardVideoCached, false builds it in onRewardVideoAdLoad, and the other callback then
     * does nothing. Only main requests call adSuccess and record code 11; a non-main request keeps
     * the wrapper in mRewardVideoAd without notifying anyone.
     */
    @Override
    public void getRewardVideo(final int position, final int requestCode, final long requestId, final String adPlaceId, final String userId, final String orderId, int width, final boolean isCachedCallback, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getRewardVideo position = " + position + ", adPlaceId = " + adPlaceId);
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 6, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        Activity activity;
        if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
            activity = (Activity) mContext;
        } else {
            activity = new AdActivity(mContext);
        }
        final GMRewardAd rewardAd = new GMRewardAd(activity, adPlaceId);
        //透传 adRequestId 和 adSource
        Map<String, String> customData = getCustomData();
        // A null map from getCustomData is replaced by a new empty map, so the two keys below are
        // always present. When a map is returned, the keys are written into it, overriding any
        // earlier values under those names.
        if (customData == null){
            customData = new HashMap<>();
        }
        customData.put("adRequestId", sdkInfo.getRequestIdStr());
        customData.put("adSource", String.valueOf(AdSdkInfo.GRO_MORE));
        Map<String, String>  extraMap = new HashMap<>();
        // The whole map is serialized to one JSON string with Gson and sent as the single
        // gromoreExtra entry, so any keys from getCustomData travel inside that string.
        extraMap.put("gromoreExtra", GsonUtils.toJson(customData));

        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(mUserId)//用户id
                .setCustomData(extraMap)
                .setOrientation(1)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setDownloadType(AdFactory.sShowDownloadPopup ? 1 : 0)
                .setExtraObject("requestId", requestId)
                .setExtraObject("positionId", position)
                .setBidNotify(true)
                .build();


        rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // The message joins code and text with an underscore: code 40001 with text "no
                // fill" gives "40001_no fill". Unlike the other load failures here, no statistic
                // is recorded.
                String msg = adError!=null?adError.code +"_"+adError.message:"adError is null";
                LogUtil.e(TAG, "getRewardVideo onRewardVideoLoadFail " + msg);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (mAdRewardVideoListener != null){
                    mAdRewardVideoListener.adFail(sdkInfo, requestCode, requestId, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                LogUtil.e(TAG, "getRewardVideo onRewardVideoAdLoad");
                // Runs only when isCachedCallback is false, so the wrapper is created as soon as
                // the ad loads, before its video is cached.
                if (!isCachedCallback && rewardAd != null) {
                    sdkInfo.setRequestEndTime(System.currentTimeMillis());
                    mRewardVideoAd = new GroMoreYoYoAd(rewardAd, adPlaceId);
                    mRewardVideoAd.setSdkInfo(sdkInfo);
                    mRewardVideoAd.setRequestCode(requestCode);
                    mRewardVideoAd.setAdRewardVideoListener(mAdRewardVideoListener);

                    // A non-main request gets no adSuccess callback and no statistic here, only
                    // the stored wrapper.
                    if (isMain) {
                        if (mAdRewardVideoListener != null){
                            mAdRewardVideoListener.adSuccess(sdkInfo, requestCode, requestId, mRewardVideoAd);
                        }
                        addStatistics(position, 11);
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.e(TAG, "getRewardVideo onRewardVideoCached");
                // Mirrors onRewardVideoAdLoad for isCachedCallback = true. Keep both branches in
                // step when changing how the wrapper is set up.
                if (isCachedCallback && rewardAd != null) {
                    sdkInfo.setRequestEndTime(System.currentTimeMillis());
                    mRewardVideoAd = new GroMoreYoYoAd(rewardAd, adPlaceId);
                    mRewardVideoAd.setSdkInfo(sdkInfo);
                    mRewardVideoAd.setRequestCode(requestCode);
                    mRewardVideoAd.setAdRewardVideoListener(mAdRewardVideoListener);

                    if (isMain) {
                        if (mAdRewardVideoListener != null){
                            mAdRewardVideoListener.adSuccess(sdkInfo, requestCode, requestId, mRewardVideoAd);
                        }
                        addStatistics(position, 11);
                    }

                }
            }
        });

    }

    @Override
    public void getBanner(int position, final int requestCode, final long requestId, final String adPlaceId, final ViewGroup adsParent, int width, int height, int requestTimes, int requestPlace) {
        // Forwards with an empty icon string.
        getBanner(position, requestCode, requestId, adPlaceId, adsParent, width, height, "", requestTimes, requestPlace);
    }

    /**
     * Loads a banner and, for main requests, places its view in adsParent. Click, show and close
     * events map directly onto mAdBannerListener, with no statistics recorded for clicks or shows,
     * while open and leave-application events are ignored.
     */
    @Override
    public void getBanner(final int position, final int requestCode, final long requestId, final String adPlaceId, final ViewGroup adsParent, int width, int height, String icon, int requestTimes, int requestPlace) {
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 3, requestPlace);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);
        Activity activity;
        if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
            activity = (Activity) mContext;
        } else {
            activity = new AdActivity(mContext);
        }
        final GMBannerAd bannerViewAd = new GMBannerAd(activity, adPlaceId);
        bannerViewAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdClicked() {
                if (mAdBannerListener !=null){
                    mAdBannerListener.adClick(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onAdShow() {
                if (mAdBannerListener !=null){
                    mAdBannerListener.adShow(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                if (mAdBannerListener !=null){
                    mAdBannerListener.adDismissed(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onAdShowFail(AdError adError) {
                // A show failure records code 4 and stamps a new end time, overwriting the one set
                // at load.
                addStatistics(position, 4);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (mAdBannerListener !=null){
                    mAdBannerListener.adFail(sdkInfo, requestCode, requestId, adError!=null?adError.message:"onAdShowFail");
                }
            }
        });

        GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption();

        // Zero or negative sizes fall back to 320 by 100; for example, width 0 and height 250 give
        // 320 by 250. The slot also sets a refresh time of 30 and allows a close button.
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(width > 0 ? width : 320, height > 0 ? height : 100)
                .setRefreshTime(30)
                .setAllowShowCloseBtn(true)
                .setGMAdSlotGDTOption(gdtOptionBuilder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setMuted(true)
                .build();

        bannerViewAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // The end time is stamped on load for both main and non-main requests.
                sdkInfo.setRequestEndTime(System.currentTimeMillis());

                // The main request replaces everything in adsParent with the banner view and makes
                // it visible. A non-main request records a YYBannerAd holding adsParent and the
                // banner view in its AdResult, and adds no view.
                if (isMain){
                    addStatistics(position, 11);
                    adsParent.removeAllViews();
                    adsParent.addView(bannerViewAd.getBannerView());
                    adsParent.setVisibility(View.VISIBLE);
                } else {
                    // As in the native path, map must already hold an entry under sort.
                    map.get(sort).setYYBannerAd(new YYBannerAd(adsParent, bannerViewAd.getBannerView()));
                }

                // adSuccess fires for main and non-main requests alike, after the view has been
                // attached or stored.
                if (mAdBannerListener !=null){
                    mAdBannerListener.adSuccess(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                // Load failure mirrors onAdShowFail: code 4, an end time, and adFail with the SDK
                // message or "onAdFailedToLoad".
                addStatistics(position, 4);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (mAdBannerListener !=null){
                    mAdBannerListener.adFail(sdkInfo, requestCode, requestId, adError!=null?adError.message:"onAdFailedToLoad");
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then each held wrapper is released. All releases share one try
        // block, so an exception from one skips the releases after it and is only printed.
        super.destroy();
        try {
            if (mInteractionAd != null) {
                mInteractionAd.release();
            }
            if (mNativeAdList != null && mNativeAdList.size() > 0){
                for (YoYoAd nativeAd : mNativeAdList){
                    nativeAd.release();
                }
            }
            if (mFullVideoAd != null) {
                mFullVideoAd.release();
            }
            if (mRewardVideoAd != null) {
                mRewardVideoAd.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSource() {
        // Fixed source name reported for this factory.
        return "GRO_MORE";
    }
}
