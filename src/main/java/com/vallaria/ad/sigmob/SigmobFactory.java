/*
 * Adapts the Sigmob WindAds SDK to this platform's ad factory for splash, native, interstitial and
 * rewarded video requests. Each request method builds an SdkInfo through getAdSdkInfo and records
 * its start time and retry count. It then creates the SDK request and ad object, attaches an
 * anonymous listener, and calls loadAd last. The listeners turn each SDK callback into
 * addStatistics records and calls on whichever inherited listener field is set, usually stamping
 * an end time on load success or failure. Interstitial and rewarded requests need mContext to be
 * an Activity, and they wrap the SDK ad in a SigmobYoYoAd that receives the same events.
 */
package com.vallaria.ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.vallaria.ad.bean.AdResult;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.EmptyAdFactory;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides only the request types Sigmob serves. Results reach callers through inherited listener
 * fields (mAdSplashListener, mAdView, mAdInteractionListener, mAdRewardVideoListener), and each is
 * null-checked before use.
 */
public class SigmobFactory extends EmptyAdFactory {
    /**
     * Returned by getSource to tag every result from this factory.
     */
    public static final String SOURCE_SIGMOB = "SIGMOB";
    /**
     * Holds the most recent splash ad. Each getSplashAd call overwrites it before loading, so
     * after overlapping requests it refers only to the last one.
     */
    private WindSplashAD mWindSplashAD;

    public SigmobFactory(Context context) {
        super(context);
    }

    @Override
    public String getSdkVersion() {
        // Reports the version of the linked WindAds SDK.
        return WindAds.getVersion();
    }

    /**
     * Loads a splash ad for placementId and shows it in adsParent once loaded, if the splash
     * listener allows it. skipContainer, ratio, requestId and timeoutMS are not read here.
     * requestCode and position are captured by the listener, so each callback reports against the
     * request that started it.
     */
    @Override
    public void getSplashAd(final Activity activity, final int position, final int requestCode, final long requestId, final String placementId, final ViewGroup adsParent, final View skipContainer, final double ratio, final boolean isNewStyle, final int timeoutMS,final int requestTimes,final int requestPlace) {
        final SdkInfo sdkInfo = getAdSdkInfo(placementId,position,1,requestPlace);
        // Start time and retry count are set before loading, so the load callbacks can stamp an
        // end time on the same SdkInfo.
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);


        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(placementId,null,null);
        splashAdRequest.setDisableAutoHideAd(true);
        // The fetch delay is 5 for the new style and 3 otherwise. It does not use
        // timeoutMS.
        splashAdRequest.setFetchDelay(isNewStyle ? 5 :3);
        // mWindSplashAD is one field shared by every splash request on this factory, so each
        // request keeps its own instance in splashAD for its load callback to show.
        final WindSplashAD[] splashAD = new WindSplashAD[1];
        // The new ad goes into both the shared field and this request's own array slot in one
        // statement, and loading only begins at the end of the method.
        mWindSplashAD = splashAD[0] = new WindSplashAD(splashAdRequest,new WindSplashADListener() {
            @Override
            public void onSplashAdShow(String s) {
                LogUtil.e("onSplashAdShow s = "+s);
                addStatistics(position,3);
                if (mAdSplashListener != null) {
                    mAdSplashListener.adShow(requestCode,sdkInfo);
                }
            }

            @Override
            public void onSplashAdLoadSuccess(String s) {
                LogUtil.e("onSplashAdSuccessLoad");
                // The end time is stamped before adReady, so the listener receives an SdkInfo that
                // already holds both timestamps.
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (mAdSplashListener != null) {
                    mAdSplashListener.adReady(requestCode,sdkInfo);
                }
                // adReady is always sent first, and then adReadyShow is asked whether to show. A
                // false answer returns without the statistic or the show. With no listener at all,
                // the ad is still shown.
                if (mAdSplashListener != null && !mAdSplashListener.adReadyShow(requestCode,sdkInfo)) return;
                addStatistics(position,11);
                // The splash is shown through the instance this callback belongs to.
                if (splashAD[0] != null) {
                    splashAD[0].show(adsParent);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String s) {
                LogUtil.e("onSplashAdFailToLoad s = "+s);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position,4);
                if (mAdSplashListener != null) {
                    // A null SDK error falls back to the callback name as the failure message.
                    mAdSplashListener.adFail(requestCode,sdkInfo,windAdError != null ? windAdError.toString() : "onSplashAdFailToLoad");
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                LogUtil.e("onSplashAdShowError s = "+s);
                // Show errors record the same statistic code as load failures. They end the splash
                // through splashDismiss instead of adFail, and only when a splash listener is set.
                addStatistics(position,4);
                if (mAdSplashListener != null) {
                    splashDismiss(requestCode,placementId,position);
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                LogUtil.e("onSplashAdClick s = "+s);
                addStatistics(position,5);
                // sdkInfo.adClick runs before the listener callback, and the statistic is recorded
                // before both.
                sdkInfo.adClick();
                if (mAdSplashListener != null) {
                    mAdSplashListener.adClick(requestCode,sdkInfo);
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                LogUtil.e("onSplashAdClose s = "+s);
                // Unlike skip and show error, close calls splashDismiss without checking for a
                // splash listener and records no statistic.
                splashDismiss(requestCode,placementId,position);
            }

            @Override
            public void onSplashAdSkip(String s) {
                LogUtil.e("onSplashAdSkip s = "+s);
                addStatistics(position,6);
                if (mAdSplashListener != null) {
                    splashDismiss(requestCode,placementId,position);
                }
            }
        });

        // Uses the field, which at this point still holds the instance created in this call.
        mWindSplashAD.loadAd();
    }


    /**
     * Requests count native ads and wraps each returned item in a SigmobYoYoAd. All wrappers share
     * one SdkInfo, so clicks and exposures from any of them update the same record. requestId is
     * not sent to the SDK. It is only echoed back in mAdView callbacks.
     */
    @Override
    public void getNativeAd(final int position, final int requestCode, final long requestId, final int count, final String placementId,final int requestTimes,final int requestPlace) {
        final SdkInfo sdkInfo = getAdSdkInfo(placementId,position,2,requestPlace);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);

        WindNativeAdRequest adRequest = new WindNativeAdRequest(placementId,null,count,null);
        final WindNativeUnifiedAd nativeAd = new WindNativeUnifiedAd(adRequest);

        nativeAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdError(WindAdError windAdError, String s) {
                LogUtil.e("getExpressAd onError");
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position,4);
                if (mAdView != null) {
                    mAdView.adFail(sdkInfo,requestCode,requestId,s);
                }
            }

            @Override
            public void onAdLoad(List<WindNativeAdData> list, String s) {
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                // A null or empty list is reported as a failure.
                if (list == null || list.size() <= 0) {
                    addStatistics(position,4);
                    if (mAdView != null) {
                        mAdView.adFail(sdkInfo,requestCode,requestId,"ad list is empty");
                    }
                    return;
                }

                // The result list keeps the SDK's order, with one wrapper per data item.
                int adSize = list.size();
                final List<YoYoAd> ads = new ArrayList<>(adSize);

                for (WindNativeAdData adData : list) {
                    SigmobYoYoAd ad = new SigmobYoYoAd(mContext,placementId);
                    // Every wrapper gets the same SdkInfo instance; none is created per ad here.
                    ad.setSdkInfo(sdkInfo);

                    // Only exposure and click events are forwarded. Error and detail show or
                    // dismiss events are ignored.
                    ad.setNativeADData(adData, new NativeADEventListener() {

                        @Override
                        public void onAdError(WindAdError windAdError) {

                        }

                        @Override
                        public void onAdDetailShow() {

                        }

                        @Override
                        public void onAdDetailDismiss() {

                        }

                        @Override
                        public void onAdExposed() {
                            // Each exposure from any ad in the batch records a statistic and calls
                            // adShow with the shared SdkInfo. For example, a batch of three ads
                            // each exposed once gives three adShow calls.
                            addStatistics(position,8);
                            if (mAdView != null) {
                                mAdView.adShow(sdkInfo,requestCode,requestId);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            addStatistics(position,3);
                            sdkInfo.adClick();
                            if (mAdView != null) {
                                mAdView.onAdClick(sdkInfo,requestCode,requestId,null);
                            }
                        }
                    });

                    ads.add(ad);
                }

                // When isMain is set, the list goes straight to mAdView. Otherwise it is stored in
                // the AdResult that map holds under the key sort, and no success callback is made
                // here.
                if (isMain){
                    if (mAdView != null) {
                        mAdView.adSuccess(sdkInfo,requestCode,requestId,ads);
                    }
                } else {
                    AdResult adResult = map.get(sort);
                    adResult.setList(ads);
                }
            }
        });

        nativeAd.loadAd();
    }
    @Override
    public void getInteraction(int position, int requestCode, long requestId, String placementId,final int requestTimes,final int requestPlace) {
        // Delegates unchanged to getInteraction2, so both entry points behave the same.
        getInteraction2(position,requestCode,requestId,placementId,requestTimes,requestPlace);
    }

    /**
     * Loads an interstitial and, on success, hands the caller a SigmobYoYoAd wrapping it; showing
     * happens later through that wrapper. Each later SDK event that is handled goes to both
     * mAdInteractionListener and the wrapper.
     */
    @Override
    public void getInteraction2(final int position, final int requestCode, final long requestId, final String placementId,final int requestTimes,final int requestPlace) {
        final SdkInfo sdkInfo = getAdSdkInfo(placementId,position,5,requestPlace);
        // The check returns before timing starts, so a rejected context leaves no start time on
        // sdkInfo.
        if (!(mContext instanceof Activity)) {
            if (mAdInteractionListener != null) {
                mAdInteractionListener.adFail(sdkInfo,requestCode,"must in activity");
            }
            return;
        }

        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);

        WindInterstitialAdRequest adRequest = new WindInterstitialAdRequest(placementId,null,null);
        final WindInterstitialAd interstitialAd = new WindInterstitialAd(adRequest);
        // The wrapper is created before loading so the failure callbacks can report through it,
        // even though it then never holds the SDK ad.
        final SigmobYoYoAd ad = new SigmobYoYoAd(mContext,placementId);
        ad.setSdkInfo(sdkInfo);

        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                // The SDK ad is attached to the wrapper only when a listener exists. With no
                // listener, the wrapper stays without it, but the statistic is still recorded.
                if (mAdInteractionListener != null) {
                    ad.setWindInterstitialAd(interstitialAd);
                    mAdInteractionListener.adReady(sdkInfo,requestCode,ad);
                }
                addStatistics(position,11);
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {

            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                LogUtil.e("onError "+"插屏广告数据返回失败");

                // A preload failure is handled like a load failure, and the listener and wrapper
                // get the same fixed message. The end time is stamped after the listener call, so
                // the listener sees sdkInfo without an end time.
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adFail(sdkInfo,requestCode,"插屏广告数据返回失败");
                }
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                ad.setAdFail(sdkInfo,requestCode,requestId,"插屏广告数据返回失败");
            }

            @Override
            public void onInterstitialAdPlayStart(String s) {
                if (ad != null) {
                    ad.setAdShow(sdkInfo,requestCode,requestId);
                }

                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adShow(sdkInfo,requestCode);
                }
                LogUtil.e("sigmob_onADShow");
            }

            @Override
            public void onInterstitialAdPlayEnd(String s) {

            }

            @Override
            public void onInterstitialAdClicked(String s) {


                // Click order is sdkInfo.adClick, then the listener, then the statistic, then the
                // wrapper.
                sdkInfo.adClick();
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adClick(sdkInfo,requestCode);
                }
                addStatistics(position,5);
                ad.setAdClicked(sdkInfo,requestCode,requestId,null);
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                LogUtil.e("sigmob_onADClose");
                // Closing reports adDismissed to both the listener and the wrapper, and records no
                // statistic.
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adDismissed(sdkInfo,requestCode);
                }
                ad.setAdDismissed(sdkInfo,requestCode,requestId);
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                LogUtil.e("onError "+"插屏广告加载错误");

                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adFail(sdkInfo,requestCode,"插屏广告加载错误");
                }
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                ad.setAdFail(sdkInfo,requestCode,requestId,"插屏广告加载错误");
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
                // A play error comes after a successful load, so a listener can receive adReady
                // and later adFail for the same requestCode.
                LogUtil.e("onError "+"插屏广告播放错误");

                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adFail(sdkInfo,requestCode,"插屏广告播放错误");
                }
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                ad.setAdFail(sdkInfo,requestCode,requestId,"插屏广告播放错误");
            }
        });


        interstitialAd.loadAd();
    }
    /**
     * Loads a rewarded video and delivers a SigmobYoYoAd wrapping it through adSuccess. It needs
     * an Activity context, like the interstitial path, and events are mirrored to
     * mAdRewardVideoListener and the wrapper.
     */
    @Override
    public void getRewardVideo(final int position, final int requestCode, final long requestId, final String placementId, String userId, String orderId, int width, final int requestTimes,final int requestPlace) {
        final SdkInfo sdkInfo = getAdSdkInfo(placementId,position,6,requestPlace);
        if (!(mContext instanceof Activity)) {
            if (mAdRewardVideoListener != null) {
                mAdRewardVideoListener.adFail(sdkInfo,requestCode,requestId,"must in activity");
            }
            return;
        }

        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);

        // userId is passed to the SDK request. orderId and width are accepted but not used
        // here.
        WindRewardAdRequest adRequest = new WindRewardAdRequest(placementId,userId,null);
        final WindRewardVideoAd rewardedVideoAd = new WindRewardVideoAd(adRequest);
        final SigmobYoYoAd ad = new SigmobYoYoAd(mContext,placementId);
        ad.setSdkInfo(sdkInfo);
        rewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            @Override
            public void onRewardAdLoadSuccess(String s) {
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                // As with interstitials, the SDK ad is set on the wrapper only when a rewarded
                // listener is present.
                if (mAdRewardVideoListener != null) {
                    ad.setWindRewardedVideoAd(rewardedVideoAd);
                    mAdRewardVideoListener.adSuccess(sdkInfo,requestCode,requestId,ad);
                }
                addStatistics(position,11);
            }

            @Override
            public void onRewardAdPreLoadSuccess(String s) {

            }

            @Override
            public void onRewardAdPreLoadFail(String s) {
                // The SDK message s is used as the failure text here, while load and play errors
                // use fixed messages.
                LogUtil.e("onError "+s);

                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adFail(sdkInfo,requestCode,requestId,s);
                }
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                ad.setAdFail(sdkInfo,requestCode,requestId,s);
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adShow(sdkInfo,requestCode,requestId);
                }
                LogUtil.e("sigmob_onADShow");
                // The wrapper learns of the show after the listener, the reverse of the
                // interstitial path.
                ad.setAdShow(sdkInfo,requestCode,requestId);
            }

            @Override
            public void onRewardAdPlayEnd(String s) {

            }

            @Override
            public void onRewardAdClicked(String s) {

                sdkInfo.adClick();
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adClick(sdkInfo,requestCode,requestId);
                }
                addStatistics(position,5);
                ad.setAdClicked(sdkInfo,requestCode,requestId,null);
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                LogUtil.e("onError "+"激励视频广告加载错误");

                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adFail(sdkInfo,requestCode,requestId,"激励视频广告加载错误");
                }
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                ad.setAdFail(sdkInfo,requestCode,requestId,"激励视频广告加载错误");
            }

            @Override
            public void onRewardAdClosed(String s) {
                // Close sends adClose to the rewarded listener, not adDismissed as in the
                // interstitial path.
                LogUtil.e("sigmob_onADClose");
                if(mAdRewardVideoListener!=null){
                    mAdRewardVideoListener.adClose(sdkInfo,requestCode,requestId);
                }
                ad.setAdDismissed(sdkInfo,requestCode,requestId);
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                // Rewards are granted only for a non-null info whose isComplete is true. Any other
                // reward callback is dropped with no statistic and no listener call.
                if (windRewardInfo == null || !windRewardInfo.isComplete()) {
                    return;
                }
                addStatistics(position,12);
                if (mAdRewardVideoListener != null) {
                    // The list passed to adRewardVerify is always a new empty list, and no details
                    // from windRewardInfo are forwarded.
                    mAdRewardVideoListener.adRewardVerify(sdkInfo,requestCode,requestId,new ArrayList<>());
                }
                if (ad != null) {
                    ad.setRewardVerify(sdkInfo,requestCode,requestId);
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                LogUtil.e("onError "+"激励视频广告播放错误");

                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adFail(sdkInfo,requestCode,requestId,"激励视频广告播放错误");
                }
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                ad.setAdFail(sdkInfo,requestCode,requestId,"激励视频广告播放错误");
            }

        });
        rewardedVideoAd.loadAd();
    }

    @Override
    public String getSource() {
        // The same constant serves every request type from this factory.
        return SOURCE_SIGMOB;
    }
}
