/*
 * Connects the vivo unified ad SDK to the app's ad-factory layer for splash, native express,
 * interstitial video and reward video ads. Each request builds an SdkInfo record through
 * getAdSdkInfo, stamps its start time and request count, builds AdParams from the placement id,
 * creates the SDK ad object with an anonymous listener and calls loadAd. SDK callbacks arrive
 * later: they stamp the end time, copy a positive price into the ECPM, record statistics, and
 * forward events to the listener fields inherited from the base factory and to a VivoYoYoAd
 * wrapper. Image interstitial and self-rendered native requests fail at once without contacting
 * the SDK. The SDK objects and wrappers live in fields, so a new request of the same type replaces
 * what earlier callbacks will read.
 */
package com.vallaria.ad.vivo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vallaria.ad.R;
import com.vallaria.ad.activity.AdActivity;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.EmptyAdFactory;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.utils.ActivityManager;
import com.vallaria.yoyoplat.util.DisplayUtil;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VivoAdFactory extends EmptyAdFactory {

    private final String TAG = "VAdFactoty";

    /**
     * Holds the reward ad from the latest getRewardVideo call. Its callbacks read this field
     * rather than a local, so they always see the newest ad object.
     */
    private UnifiedVivoRewardVideoAd mVivoRewardVideoAd;
    /**
     * Assigned before loadAd in getSplashAd, so the splash callbacks find it non-null unless
     * something later clears it.
     */
    private UnifiedVivoSplashAd mVivoSplashAd;
    private UnifiedVivoInterstitialAd mVivoInterstitialAd;
    /**
     * Full display width in pixels measured once at construction. It stays 0 when no WindowManager
     * is available.
     */
    private int mWidth;

    /**
     * Wrappers for the latest native, interstitial and reward results. Callbacks forward show,
     * click, close and reward events to them only after they have been created by a ready or
     * cached callback.
     */
    private VivoYoYoAd mNativeYoYoAd = null;
    private VivoYoYoAd mNewInteractionYoYoAd = null;
    private VivoYoYoAd mRewardYoYoAd = null;

    /**
     * The superclass constructor runs first. The width measurement is then skipped entirely if the
     * context returns no WindowManager.
     */
    public VivoAdFactory(Context context) {
        super(context);
        LogUtil.d(TAG, "create");
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics exists only from API 17. It gives the whole physical display. The
            // older getMetrics may leave out areas taken by system bars, so the width it reports
            // can be smaller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            } else {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            mWidth = dm.widthPixels;
        }
    }

    /**
     * Passes a null Activity to the full overload. That overload fails every null-activity
     * request, so this path always ends in adFail with "activity is null" when a splash listener
     * is set.
     */
    @Override
    public void getSplashAd(final int position, int requestCode, final long requestId, final String adPlaceId, final ViewGroup adsParent, View skipView, double ratio, boolean isNewStyle, int timeoutMS, int requestTimes, int requestPlace) {
        getSplashAd(null, position, requestCode, requestId, adPlaceId, adsParent, skipView, ratio, isNewStyle, timeoutMS, requestTimes, requestPlace);
    }

    @Override
    public void getSplashAd(Activity activity, final int position, final int requestCode, long requestId, final String adPlaceId, final ViewGroup adsParent, View skipView, double ratio, boolean isNewStyle, int timeoutMS, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getSplashAd activity = " + activity + ", position = " + position + ", adPlaceId = " + adPlaceId);
        // A positive timeoutMS wins; otherwise the timeout is 5000 ms with the new style and
        // 3000 ms without it. For example, timeoutMS 0 and isNewStyle false gives
        // 3000.
        int outTime = 0;
        if (timeoutMS > 0) {
            outTime = timeoutMS;
        } else if (isNewStyle) {
            outTime = 5000;
        } else {
            outTime = 3000;
        }

        // Each request method passes its own constant type to getAdSdkInfo: 1 here, 2 for native,
        // 4 and 5 for the two interstitials, 6 for reward video.
        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 1, requestPlace);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());
        sdkInfo.setRequestTimes(requestTimes);
        // The check comes after the SdkInfo is stamped, so the failure report still carries the
        // start time and request count.
        if (activity == null) {
            if (mAdSplashListener != null) {
                mAdSplashListener.adFail(requestCode, sdkInfo, "activity is null");
            }
            return;
        }

        LogUtil.d(TAG, "Splash load adid = " + adPlaceId);
        AdParams.Builder builder = new AdParams.Builder(adPlaceId);
        builder.setFetchTimeout(outTime);
        // Title and description come from the app's string resources, so those resources must
        // exist in the module that builds this factory.
        builder.setAppTitle(mContext.getString(R.string.app_name));
        builder.setAppDesc(mContext.getString(R.string.app_desc));
        builder.setSplashOrientation(1);

        mVivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtil.d(TAG, "Splash onAdFailed " + error);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdSplashListener != null) {
                    // A null SDK error is reported with the message "unknown" rather than passing
                    // null on.
                    mAdSplashListener.adFail(requestCode, sdkInfo, error != null ? error.getMsg() : "unknown");
                }
            }

            @Override
            public void onAdReady(View view) {
                LogUtil.d(TAG, "Splash onAdReady");
                // The splash listener may veto display. With no listener, display defaults to
                // true. A veto leaves the view unattached, sets no end time and sends no adReady.
                boolean isShow = true;
                if (mAdSplashListener != null) {
                    isShow = mAdSplashListener.adReadyShow(requestCode, sdkInfo);
                }
                if (!isShow) {
                    LogUtil.e(TAG, "getSplashAd 不需要展示");
                    return;
                }

                if (mVivoSplashAd != null) {
                    // The SDK's view is added to the caller's container only after the veto check.
                    // The end time is stamped after attaching, so it includes the add.
                    adsParent.addView(view);
                    sdkInfo.setRequestEndTime(System.currentTimeMillis());
                    if (mAdSplashListener != null) {
                        mAdSplashListener.adReady(requestCode, sdkInfo);
                    }
                }
                LogUtil.e(TAG, "getSplashAd load splash ad success ");
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "getSplashAd onAdShow");
                addStatistics(position, 3);
                // The price is copied only when positive. A price of 0 or less leaves whatever
                // ECPM the SdkInfo already had.
                if (mVivoSplashAd != null && mVivoSplashAd.getPrice() > 0) {
                    sdkInfo.setECPM(String.valueOf(mVivoSplashAd.getPrice()));
                }
                if (mAdSplashListener != null) {
                    mAdSplashListener.adShow(requestCode, sdkInfo);
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "getSplashAd onAdClicked");
                addStatistics(position, 5);
                if (mAdSplashListener != null) {
                    mAdSplashListener.adClick(requestCode, sdkInfo);
                }
            }

            @Override
            public void onAdSkip() {
                LogUtil.d(TAG, "getSplashAd onAdSkip");
                addStatistics(position, 6);
                // Skip and timeout both record the same statistic and share splashDismiss, so the
                // caller sees one kind of dismissal for both.
                splashDismiss(requestCode, adPlaceId, position);
            }

            // A countdown that runs to its end closes the splash through the shared dismiss path,
            // as a skip does.
            @Override
            public void onAdTimeOver() {
                LogUtil.d(TAG, "Splash onAdTimeOver");
                addStatistics(position, 6);
                splashDismiss(requestCode, adPlaceId, position);
            }
        }, builder.build());
        // Loading starts only after the listener and params are set. Every result arrives through
        // the callbacks above, not from this call.
        mVivoSplashAd.loadAd();
    }

    @Override
    public void getExpressAd(final int position, final int requestCode, final long requestId, final String adPlaceId, int adCount, int width, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getExpressAd position = " + position + ", adPlaceId = " + adPlaceId + ", width = " + width);

        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 2, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        // The start time is kept in a final local so onAdReady can stamp the same value again on
        // the shared SdkInfo.
        final long requestStartTime = System.currentTimeMillis();
        sdkInfo.setRequestStartTime(requestStartTime);

        // The SDK needs an Activity. mContext is used if it is one; otherwise the current activity
        // from ActivityManager is used. If neither exists, the request fails with "must activity"
        // before any SDK call.
        Activity activity;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = ActivityManager.getInstance().getCurrentActivity();
            if (activity == null) {
                addStatistics(position, 4);
                if (mAdView != null) {
                    mAdView.adFail(sdkInfo,requestCode, requestId, "must activity");
                }
                LogUtil.d(TAG, "Native 不是activity");
                return;
            }
        }
        AdParams.Builder builder = new AdParams.Builder(adPlaceId);
        builder.setVideoPolicy(1);
        // The width argument is in pixels and is converted with DisplayUtil.px2dp before it goes
        // to the SDK. A width of 0 or less leaves the SDK's own default width.
        if (width > 0) {
            builder.setNativeExpressWidth(DisplayUtil.px2dp(mContext,width));
        }

        new UnifiedVivoNativeExpressAd(activity, builder.build(), new UnifiedVivoNativeExpressAdListener() {

            @Override
            public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(TAG, "Native onAdReady");

                // Each ready callback builds a new wrapper and overwrites the field. Later show
                // and click callbacks from any request reach only the newest wrapper.
                mNativeYoYoAd = new VivoYoYoAd(vivoNativeExpressView);
                mNativeYoYoAd.setSdkInfo(sdkInfo);
                List<YoYoAd> list = new ArrayList<>();
                list.add(mNativeYoYoAd);

                // These re-stamp the request count and start time with the captured values before
                // setting the end time, so the record holds all three together.
                sdkInfo.setRequestTimes(requestTimes);
                sdkInfo.setRequestStartTime(requestStartTime);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (vivoNativeExpressView.getPrice() > 0) {
                    sdkInfo.setECPM(String.valueOf(vivoNativeExpressView.getPrice()));
                }
                // isMain is inherited. When it is true, the list goes straight to mAdView and a
                // statistic is recorded. Otherwise the list is parked in the inherited map under
                // the inherited sort key, and nothing is reported to mAdView here.
                if (isMain) {
                    LogUtil.e(TAG, "yoyo ad GroMore success main");

                    if (mAdView != null) {
                        mAdView.adSuccess(sdkInfo, requestCode, requestId, list);
                    }
                    addStatistics(position, 11);
                } else {
                    LogUtil.e(TAG, "yoyo ad GroMore success");

                    // This needs an entry for sort already present in map; a missing entry throws
                    // NullPointerException inside the SDK callback.
                    map.get(sort).setList(list);
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                // A close is only logged; neither mAdView nor the wrapper is told.
                LogUtil.d(TAG, "Native onAdClose");
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(TAG, "onAdClick position = " + position + ", adPlaceId = " + adPlaceId);
                addStatistics(position, 5);
                if (mAdView != null) {
                    // Clicks go to both the view listener and the wrapper, each guarded by its own
                    // null check. Either can receive the click without the other.
                    mAdView.onAdClick(sdkInfo, requestCode, requestId, null);
                }
                if (mNativeYoYoAd != null) {
                    mNativeYoYoAd.setAdClicked(sdkInfo, requestCode, requestId, null);
                }
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.d(TAG, "onAdShow position = " + position + ", adPlaceId = " + adPlaceId);
                addStatistics(position, 3);
                if (mAdView != null) {
                    mAdView.adShow(sdkInfo, requestCode, requestId);
                }
                if (mNativeYoYoAd != null) {
                    mNativeYoYoAd.setAdShow(sdkInfo, requestCode, requestId);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d(TAG, "Native onAdFailed " + vivoAdError);
                addStatistics(position, 4);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (mAdView != null) {
                    // String.valueOf turns a null error into the text "null" instead of throwing.
                    mAdView.adFail(sdkInfo, requestCode, requestId, String.valueOf(vivoAdError));
                }
            }
        }).loadAd();
    }

    @Override
    public void getNativeAd2(int position, int requestCode, long requestId, int adCount, final String adPlaceId, int requestTimes, int requestPlace) {
        LogUtil.e(TAG, "yoyo ad GroMore fail not support NativeAd2");
        if (mAdView != null) {
            SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 2, requestPlace);
            mAdView.adFail(sdkInfo, requestCode, requestId, "不支持自渲染");
        }
    }

    @Override
    public void getInteraction(final int position, final int requestCode, final long requestId, final String adPlaceId, int requestTimes, int requestPlace) {
        LogUtil.d(TAG, "getInteraction position = " + position + ", adPlaceId = " + adPlaceId + ", mContext = " + mContext);
        if (mAdInteractionListener != null) {
            SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 4, requestPlace);
            mAdInteractionListener.adFail(sdkInfo, requestCode, "不支持图片插屏");
        }
    }

    @Override
    public void getInteraction2(final int position, final int requestCode, final long requestId, final String adPlaceId, int requestTimes, int requestPlace) {

        LogUtil.d(TAG, "getInteraction2 position = " + position + ", adPlaceId = " + adPlaceId);

        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 5, requestPlace);
        sdkInfo.setRequestTimes(requestTimes);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());

        Activity activity = null;
        // A finishing Activity is not used as the host. In that case, or when mContext is not an
        // Activity, an AdActivity built from the context is passed to the SDK instead.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            activity = (Activity) mContext;
        } else {
            activity = new AdActivity(mContext);
        }

        AdParams.Builder builder = new AdParams.Builder(adPlaceId);

        // onAdReady below only logs. Readiness reaches the caller through the media listener's
        // onVideoCached, so the ad counts as ready only once its video is cached.
        mVivoInterstitialAd = new UnifiedVivoInterstitialAd(activity, builder.build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.d(TAG, "FullVideo onAdReady");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtil.d(TAG, "FullVideo onAdFailed " + error);
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                addStatistics(position, 4);
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adFail(sdkInfo,requestCode, String.valueOf(error));
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "FullVideo onAdClick");
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adClick(sdkInfo, requestCode);
                }
                // Click, show and close events reach the wrapper only after onVideoCached has
                // created it. The interaction listener gets them either way.
                if(mNewInteractionYoYoAd!=null){
                    mNewInteractionYoYoAd.setAdClicked(sdkInfo, requestCode, requestId, null);
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "FullVideo onAdShow");
                LogUtil.d(TAG, "getInteraction2 onInterstitialShow");
                // As with splash, a positive price becomes the ECPM at show time and overwrites
                // any value stored earlier.
                if (mVivoInterstitialAd != null && mVivoInterstitialAd.getPrice() > 0) {
                    sdkInfo.setECPM(String.valueOf(mVivoInterstitialAd.getPrice()));
                }
                if(mNewInteractionYoYoAd!=null){
                    mNewInteractionYoYoAd.setAdShow(sdkInfo, requestCode, requestId);
                }
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adShow(sdkInfo, requestCode);
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.d(TAG, "FullVideo onAdClose");
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.adDismissed(sdkInfo, requestCode);
                }
                if(mNewInteractionYoYoAd!=null){
                    mNewInteractionYoYoAd.setAdDismissed(sdkInfo, requestCode, requestId);
                }
            }
        });
        // Of the media callbacks, only onVideoCached acts; the rest are empty.
        mVivoInterstitialAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {

            }

            @Override
            public void onVideoCompletion() {

            }

            @Override
            public void onVideoCached() {
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                // The field is normally set before loadAd. The else branch reports "not ready" and
                // records a statistic when it has been cleared.
                if (mVivoInterstitialAd != null) {

                    // The wrapper is built from the interstitial object and the placement id. Its
                    // ECPM is set only when the price is positive; with a price of 0 the wrapper
                    // keeps whatever ECPM it starts with.
                    mNewInteractionYoYoAd = new VivoYoYoAd(mVivoInterstitialAd, adPlaceId);
                    mNewInteractionYoYoAd.setSdkInfo(sdkInfo);
                    int ecpm = mVivoInterstitialAd.getPrice();
                    if (ecpm > 0) {
                        mNewInteractionYoYoAd.setEcpm(String.valueOf(mVivoInterstitialAd.getPrice()));
                    }
                    if (mAdInteractionListener != null) {
                        // The caller receives the wrapper with adReady and shows the ad through it
                        // later.
                        mAdInteractionListener.adReady(sdkInfo, requestCode, mNewInteractionYoYoAd);
                    }
                } else {
                    LogUtil.e(TAG, "getInteraction2 onFullVideoCached but not ready ");
                    addStatistics(position, 4);
                    if (mAdInteractionListener != null) {
                        mAdInteractionListener.adFail(sdkInfo, requestCode, "not ready");
                    }
                }
            }

            @Override
            public void onVideoPlay() {

            }
        });
        mVivoInterstitialAd.loadAd();
    }

    @Override
    public void getRewardVideo(int position, int requestCode, long requestId, String adPlaceId, String userId, String orderId, int width, int requestTimes, int requestPlace) {
        // Defaults isCachedCallback to false, so the ad is delivered from onAdReady without
        // waiting for the video cache.
        getRewardVideo(position, requestCode, requestId, adPlaceId, userId, orderId, width, false, requestTimes, requestPlace);
    }

    @Override
    public void getRewardVideo(final int position, final int requestCode, final long requestId, final String adPlaceId, String userId, String orderId, int width, final boolean isCachedCallback, int requestTimes, int requestPlace) {

        LogUtil.d(TAG, "getRewardVideo position = " + position + ", adPlaceId = " + adPlaceId);

        final SdkInfo sdkInfo = getAdSdkInfo(adPlaceId, position, 6, requestPlace);
        // requestTimes is recorded as the request count; width is not used in this method.
        sdkInfo.setRequestTimes(requestTimes);
        sdkInfo.setRequestStartTime(System.currentTimeMillis());

        AdParams.Builder builder = new AdParams.Builder(adPlaceId);
        // Unlike the native and interstitial paths, the reward ad is created directly with
        // mContext and no Activity lookup.
        mVivoRewardVideoAd = new UnifiedVivoRewardVideoAd(mContext, builder.build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.d(TAG, "Reward onAdReady");

                // Without the cached callback the ad is delivered as soon as it is ready
                if (!isCachedCallback && mVivoRewardVideoAd != null) {

                    sdkInfo.setRequestEndTime(System.currentTimeMillis());

                    // A fresh wrapper replaces any earlier one, so later events from the same
                    // request go to this instance.
                    mRewardYoYoAd = new VivoYoYoAd(mVivoRewardVideoAd, adPlaceId);
                    mRewardYoYoAd.setSdkInfo(sdkInfo);

                    // When isMain is false, the wrapper is built and stored but no success is
                    // reported from this callback.
                    if (isMain) {
                        if (mAdRewardVideoListener != null) {
                            mAdRewardVideoListener.adSuccess(sdkInfo, requestCode, requestId, mRewardYoYoAd);
                        }

                        addStatistics(position, 11);
                    }
                }
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtil.e(TAG, "Reward onError " + error);
                // On failure the end time is stamped and the message is forwarded. No wrapper
                // exists yet at this point, so only the listener hears of it.
                sdkInfo.setRequestEndTime(System.currentTimeMillis());
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adFail(sdkInfo, requestCode, requestId, String.valueOf(error));
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "Reward onAdClick");
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adClick(sdkInfo, requestCode, requestId);
                }
                if(mRewardYoYoAd!=null){
                    mRewardYoYoAd.setAdClicked(sdkInfo,requestCode,requestId,null);
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "Reward onAdShow");
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adShow(sdkInfo, requestCode, requestId);
                }
                if(mRewardYoYoAd!=null){
                    mRewardYoYoAd.setAdShow(sdkInfo,requestCode,requestId);
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.d(TAG, "Reward onAdClose");
                if (mAdRewardVideoListener != null) {
                    mAdRewardVideoListener.adClose(sdkInfo, requestCode, requestId);
                }
                if(mRewardYoYoAd!=null){
                    mRewardYoYoAd.setAdDismissed(sdkInfo,requestCode,requestId);
                }
            }

            @Override
            public void onRewardVerify() {
                LogUtil.d(TAG, "Reward onRewardVerify");
                LogUtil.e(TAG, "getRewardVideo onRewardVerify");

                if (mAdRewardVideoListener != null) {
                    // The reward callback carries no payload from the SDK, so the listener
                    // receives an empty list.
                    mAdRewardVideoListener.adRewardVerify(sdkInfo, requestCode, requestId, new ArrayList<>());
                }
                if(mRewardYoYoAd!=null){
                    mRewardYoYoAd.setRewardVerify(sdkInfo,requestCode,requestId);
                }
            }
        });
        mVivoRewardVideoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoError(VivoAdError error) {
                // Playback errors go only to the wrapper, not to the reward listener. Before a
                // wrapper exists they are just logged.
                LogUtil.d(TAG, "Reward onVideoError " + error);
                if (mRewardYoYoAd!=null){
                    mRewardYoYoAd.setAdFail(sdkInfo, requestCode, requestId, "onVideoError()");
                }
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.d(TAG, "Reward onVideoCached");
            }

            @Override
            public void onVideoCached() {
                LogUtil.d(TAG, "Reward onVideoCached");

                // With the cached callback the ad is delivered only once the video is cached
                if (isCachedCallback && mVivoRewardVideoAd != null) {

                    sdkInfo.setRequestEndTime(System.currentTimeMillis());

                    // Uses the same wrapper-building steps as onAdReady. The isCachedCallback flag
                    // makes sure only one of the two paths delivers for a given request.
                    mRewardYoYoAd = new VivoYoYoAd(mVivoRewardVideoAd, adPlaceId);
                    mRewardYoYoAd.setSdkInfo(sdkInfo);

                    if (isMain) {
                        if (mAdRewardVideoListener != null) {
                            mAdRewardVideoListener.adSuccess(sdkInfo, requestCode, requestId, mRewardYoYoAd);
                        }

                        addStatistics(position, 11);
                    }
                }
            }

        });
        mVivoRewardVideoAd.loadAd();
    }

    @Override
    public void destroy() {
        // Only delegates to the base factory; this class does nothing of its own here.
        super.destroy();
    }

    @Override
    public String getSdkVersion() {
        // Returns a fixed version string; it is not read from the SDK at runtime.
        return "5.5.4.1";
    }

    @Override
    public String getSource() {
        // Fixed source label that identifies results from this factory.
        return "VIVO";
    }
}
