/*
 * Requests ads through the SDK factory and keeps successful results in a shared static cache for
 * up to fifteen minutes. loadAds wraps the caller's callback in one that stores good load results,
 * tracks a loading flag per key, consumes the cache entry when an ad is shown and reports shows
 * and dismissals to AntiFraudReporter; it then passes the wrapped callback to dispatchAdRequest.
 * dispatchAdRequest replays a cached list if one is fresh; otherwise it routes by ad type to a
 * request method. Each request method registers a listener on the factory that turns SDK events
 * into AdCallback calls tagged with adId and type, then starts the request. The maps are static
 * and shared by every caller; cacheLock guards adCache and cacheTimes.
 */
package com.renriren.king.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renriren.king.antifraud.AntiFraudReporter;
import com.renriren.king.bean.AdConfigBean;
import com.renriren.king.log.Logger;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.IAdBannerListener;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.IAdInteractionListener;
import com.vallaria.ad.main.IAdRewardVideoListener;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告请求与缓存工具类
 * 负责请求广告并将成功结果存入缓存
 */
public class AdCacheLoader {

    public static final String TAG = AdCacheLoader.class.getSimpleName();

    /** 广告缓存有效期：15 分钟 */
    public static final long AD_CACHE_EXPIRE_TIME = 15 * 60 * 1000;

    /**
     * Guards adCache and cacheTimes only; loadingStates is written without it.
     */
    private static final Object cacheLock = new Object();

    /**
     * Events reported for one ad request; every method also carries adId and adType so a single
     * callback can tell requests apart.
     */
    public interface AdCallback {
        /**
         * isCached is true when dispatchAdRequest served the ads from the cache, and false when a
         * live request was started.
         */
        void onAdStateChanged(int adId, int adType, boolean isCached);
        /**
         * ads is null on every failure and also on banner success; requestId is 0 for cache hits
         * and for interaction and reward video loads.
         */
        void onAdLoadResult(boolean isSuccess, List<YoYoAd> ads, SdkInfo sdkInfo, String errMsg, long requestId, int adId, int adType);
        void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int adType);
        void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int adId, int adType);
        void onAdClicked(SdkInfo sdkInfo, int adId, int adType);
        void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int adType);
        void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType);
    }

    /**
     * Keyed "adType_adId", for example "2_1001". adCache and cacheTimes must always gain
     * and lose the same keys together, or a time could outlive its list.
     */
    private static Map<String, List<YoYoAd>> adCache = new HashMap<>();
    /**
     * Store time in milliseconds from System.currentTimeMillis, set by putCache in the same locked
     * block as the list.
     */
    private static Map<String, Long> cacheTimes = new HashMap<>();
    /**
     * Keyed "type_adId" with the raw type (4 is not mapped to 3): set true by the wrapped
     * onAdStateChanged and false by the wrapped onAdLoadResult.
     */
    private static Map<String, Boolean> loadingStates = new HashMap<>();
    private static Map<Integer, Disposable> disposables = new HashMap<>();

    /**
     * Stores a non-empty list and its timestamp under one lock. A null or empty list is ignored,
     * so a failed load never evicts a good cached entry, and a list already stored under the key
     * (served from the cache) keeps its first timestamp.
     */
    private static void putCache(int adId, int adType, List<YoYoAd> ads) {
        if (ads != null && ads.size() > 0) {
            // The key puts the type first and the ad id second, the reverse of the parameter order;
            // lookups must build it the same way.
            String key = adType + "_" + adId;
            synchronized (cacheLock) {
                // The check compares references, so a different list object with equal contents
                // still replaces the entry and gets a new timestamp.
                if (adCache.get(key) != ads) {
                    adCache.put(key, ads);
                    cacheTimes.put(key, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Reads without removing, using the fifteen-minute window.
     */
    public static List<YoYoAd> getCachedAds(int adId, int adType) {
        return getCachedAds(adId, adType, false, AD_CACHE_EXPIRE_TIME);
    }

    /**
     * Same window; consume true removes the entry as it is returned.
     */
    public static List<YoYoAd> getCachedAds(int adId, int adType, boolean consume) {
        return getCachedAds(adId, adType, consume, AD_CACHE_EXPIRE_TIME);
    }

    /**
     * Returns the cached list when it is younger than maxAgeMs, otherwise null. An expired entry
     * is evicted as a side effect. The key is "adType_adId", built the same way as in
     * putCache.
     */
    public static List<YoYoAd> getCachedAds(int adId, int adType, boolean consume, long maxAgeMs) {
        String key = adType + "_" + adId;
        // The stored time is read once under the lock; another thread may still change the entry
        // before the synchronized blocks below.
        Long storedAt;
        synchronized (cacheLock) {
            storedAt = cacheTimes.get(key);
        }
        if (storedAt != null) {
            // Math.abs keeps the age positive if the clock moved backwards. With maxAgeMs 900,000
            // (15 minutes), an entry stored 600,000 ms ago is returned and one stored 960,000 ms
            // ago is evicted.
            long age = Math.abs(System.currentTimeMillis() - storedAt);
            if (age < maxAgeMs) {
                synchronized (cacheLock) {
                    // Consuming removes both the time and the list in one locked block, so a
                    // second caller asking for the same key gets null.
                    if (consume) {
                        cacheTimes.remove(key);
                        return adCache.remove(key);
                    }
                    return adCache.get(key);
                }
            }
            // Expired: both maps drop the key together so no stale time remains.
            synchronized (cacheLock) {
                cacheTimes.remove(key);
                adCache.remove(key);
            }
        }
        // Reached when the key has no timestamp: never stored, already consumed or just evicted.
        return null;
    }

    /**
     * No container is passed, which only matters for banner requests (type 7).
     */
    public static void loadAds(Context context, AdConfigBean config, int adType, int optionType, AdCallback callback) {
        loadAds(context, config, adType, optionType, null, callback);
    }

    public static void loadAds(Context context, AdConfigBean config, int adType, int optionType, ViewGroup container, AdCallback callback) {
        // Decorates the caller's callback; every event is forwarded to it when it is not null,
        // after the cache and bookkeeping steps below.
        AdCallback wrapped = new AdCallback() {
            @Override
            public void onAdStateChanged(int adId, int dynamicAdType, boolean isCached) {
                // Called both on a cache replay and after a live request is started, so the key is
                // marked loading in either case.
                loadingStates.put(dynamicAdType + "_" + adId, true);
                if (callback != null) {
                    callback.onAdStateChanged(adId, dynamicAdType, isCached);
                }
            }

            @Override
            public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int dynamicAdType) {
                if (callback != null) {
                    callback.onAdRequestStarted(sdkInfo, requestCode, requestTimes, adId, dynamicAdType);
                }
            }

            @Override
            public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int adId, int dynamicAdType) {
                // Only a zero start time is overwritten, so a repeated show keeps the first time
                // stamped.
                if (sdkInfo != null && sdkInfo.getShowStartTime() == 0L) {
                    sdkInfo.setShowStartTime(System.currentTimeMillis());
                }
                // Consumes the cache entry for this ad once it is shown, so the same ad objects
                // are not served from the cache again. Type 4 ads are kept under type 3's key.
                getCachedAds(adId, dynamicAdType == 4 ? 3 : dynamicAdType, true);
                if (callback != null) {
                    callback.onAdShown(sdkInfo, requestCode, requestId, adId, dynamicAdType);
                }
                // Reported after the caller has been told about the show.
                AntiFraudReporter.reportAdShown(context, sdkInfo, true, 2);
            }

            @Override
            public void onAdClicked(SdkInfo sdkInfo, int adId, int dynamicAdType) {
                if (callback != null) {
                    callback.onAdClicked(sdkInfo, adId, dynamicAdType);
                }
            }

            @Override
            public void onAdLoadResult(boolean success, List<YoYoAd> adList, SdkInfo sdkInfo, String error, long requestId, int adId, int dynamicAdType) {
                // Logged for every result, success or not, with the error text only when it is
                // non-empty.
                Logger.warn(TAG, "===Clean Ad Complete=== isSuccess = " + success
                        + (TextUtils.isEmpty(error) ? "" : ", errMsg = " + error)
                        + ", adType = " + dynamicAdType + ", adId = " + adId);
                // Only a successful non-empty list is cached; a banner success carries a null list
                // and is never cached.
                if (success && adList != null && adList.size() > 0) {
                    // Types 3 and 4 share one cache entry under key "3_adId"; for example adId
                    // 1001 with type 4 is stored as "3_1001".
                    int cacheKey = dynamicAdType == 4 ? 3 : dynamicAdType;
                    putCache(adId, cacheKey, adList);
                }
                // Cleared after putCache, so the list is already in the cache when the caller
                // receives the result.
                loadingStates.put(dynamicAdType + "_" + adId, false);
                if (callback != null) {
                    // Forwarded on failure too, with the error text from the request path.
                    callback.onAdLoadResult(success, adList, sdkInfo, error, requestId, adId, dynamicAdType);
                }
            }

            @Override
            public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int dynamicAdType) {
                if (callback != null) {
                    callback.onAdDismissed(sdkInfo, requestCode, adId, dynamicAdType);
                }
                // Reported after the caller's dismissal handler has run.
                AntiFraudReporter.reportAdDismissed(context, sdkInfo, true, 2);
            }

            @Override
            public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int dynamicAdType) {
                if (callback != null) {
                    callback.onAdRewarded(sdkInfo, requestCode, adId, dynamicAdType);
                }
            }
        };
        // The wrapped callback goes to dispatch, so every path below reaches the caching logic
        // above.
        dispatchAdRequest(context, config, adType, optionType, container, wrapped);
    }

    /**
     * A null config logs and returns without calling the callback, so the caller gets no result at
     * all.
     */
    public static void dispatchAdRequest(Context context, AdConfigBean config, int dispatchAdType, int optionType, ViewGroup container, AdCallback callback) {
        if (config == null) {
            Logger.warn(TAG, "===Clean Ad Request=== adConfigBean == null");
            return;
        }
        int adId = config.getAdId();
        // Looks up with the dispatch type as given and without consuming; the entry is only
        // consumed later in the wrapped onAdShown.
        List<YoYoAd> cached = getCachedAds(adId, dispatchAdType);
        if (cached == null || cached.size() == 0) {
            // Routing by type: 2 native, 3 to 5 interaction, 6 reward video, 7 banner.
            if (dispatchAdType == 2) {
                requestNativeAd(context, config, dispatchAdType, optionType, callback);
            } else if (dispatchAdType == 3 || dispatchAdType == 4 || dispatchAdType == 5) {
                requestInteractionAd(context, config, dispatchAdType, callback);
            } else if (dispatchAdType == 6) {
                requestRewardVideoAd(context, config, dispatchAdType, callback);
            } else if (dispatchAdType == 7) {
                requestBannerAd(context, config, dispatchAdType, container, callback);
            } else {
                // Any other type only logs; the callback gets no state change or result.
                Logger.warn(TAG, "===Clean Ad Request=== requestAd fail, other ad type");
            }
        } else {
            Logger.warn(TAG, "===Clean Ad Request===not need requestAd ");
            // The first ad's SdkInfo is marked cached and passed along; if that ad or its SdkInfo
            // is null, the result carries a null SdkInfo.
            YoYoAd ad = cached.get(0);
            SdkInfo sdkInfo = null;
            if (ad != null && (sdkInfo = ad.getSdkInfo()) != null) {
                sdkInfo.setCached(true);
            }
            if (callback != null) {
                // The cache path reports the state change before the load result, the same order a
                // live request produces, with a request id of 0.
                callback.onAdStateChanged(adId, dispatchAdType, true);
                callback.onAdLoadResult(true, cached, sdkInfo, null, 0L, adId, dispatchAdType);
            }
        }
    }

    /**
     * Builds a new NativeAdPresenter for each request; its constructor registers the listener on
     * the factory before requestAd runs.
     */
    public static void requestNativeAd(Context context, AdConfigBean config, int dispatchAdType, int optionType, AdCallback callback) {
        int adId = config.getAdId();
        NativeAdPresenter presenter = new NativeAdPresenter(context, new NativeAdListeners.NativeAdListener() {
            @Override
            public void onAdLoadResult(SdkInfo sdkInfo, boolean success, List<YoYoAd> adList, String error, long requestId) {
                if (callback != null) {
                    callback.onAdLoadResult(success, adList, sdkInfo, error, requestId, adId, dispatchAdType);
                }
            }

            @Override
            public void onAdClicked(SdkInfo sdkInfo) {
                if (callback != null) {
                    callback.onAdClicked(sdkInfo, adId, dispatchAdType);
                }
            }

            @Override
            public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId) {
                if (callback != null) {
                    callback.onAdShown(sdkInfo, requestCode, requestId, adId, dispatchAdType);
                }
            }

            @Override
            public void onAdRequestStarted(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                if (callback != null) {
                    callback.onAdRequestStarted(sdkInfo, requestCode, requestTimes, adId, dispatchAdType);
                }
            }
        });
        // Request code 1 is fixed and optionType is passed as the number of ads; the presenter's
        // overloads add width -1 and type 0.
        presenter.requestAd(config, 1, optionType);
        if (callback != null) {
            // Reported after the request is started; a result delivered synchronously inside
            // requestAd would arrive before this state change.
            callback.onAdStateChanged(adId, dispatchAdType, false);
        }
    }

    /**
     * If the factory is null nothing is requested and the callback receives nothing.
     */
    private static void requestInteractionAd(Context context, AdConfigBean config, int dispatchAdType, AdCallback callback) {
        int adId = config.getAdId();
        IAdFactory adFactory = YoYoAdManager.getAdFactory(context);
        if (adFactory != null) {
            adFactory.setAdInteractionListener(new IAdInteractionListener() {
                @Override
                public void adReady(SdkInfo sdkInfo, int requestCode, YoYoAd ad) {
                    if (ad != null) {
                        // The single ad is wrapped in an immutable one-element list so it matches
                        // the list-based load result.
                        List<YoYoAd> list = Collections.singletonList(ad);
                        if (callback != null) {
                            callback.onAdLoadResult(true, list, sdkInfo, "", 0L, adId, dispatchAdType);
                        }
                    } else if (callback != null) {
                        // A ready event without an ad is turned into a failed load with a fixed
                        // message.
                        callback.onAdLoadResult(false, null, sdkInfo, "ad list is null", 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void adShow(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdShown(sdkInfo, requestCode, 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void adClick(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdClicked(sdkInfo, adId, dispatchAdType);
                    }
                }

                @Override
                public void adDismissed(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdDismissed(sdkInfo, requestCode, adId, dispatchAdType);
                    }
                }

                @Override
                public void adFail(SdkInfo sdkInfo, int requestCode, String errorMsg) {
                    if (callback != null) {
                        callback.onAdLoadResult(false, null, sdkInfo, errorMsg, 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                    if (callback != null) {
                        callback.onAdRequestStarted(sdkInfo, requestCode, requestTimes, adId, dispatchAdType);
                    }
                }
            });
            // The request code mixes the ad id with the callback's hash; for example adId 1001 and
            // hash 5000 give 6001. Integer addition wraps on overflow.
            int requestCode = adId + (callback != null ? callback.hashCode() : 0);
            // Type 3 uses getInteraction; types 4 and 5 use getInteraction2.
            if (dispatchAdType == 3) {
                adFactory.getInteraction(adId, requestCode, config.getAdPlacement());
            } else {
                adFactory.getInteraction2(adId, requestCode, config.getAdPlacement());
            }
            if (callback != null) {
                callback.onAdStateChanged(adId, dispatchAdType, false);
            }
        }
    }

    private static void requestRewardVideoAd(Context context, AdConfigBean config, int dispatchAdType, AdCallback callback) {
        int adId = config.getAdId();
        IAdFactory adFactory = YoYoAdManager.getAdFactory(context);
        if (adFactory != null) {
            // A reward video has its own listener, which also reports reward verification; the
            // skip event is ignored.
            adFactory.setAdRewardVideoListener(new IAdRewardVideoListener() {
                @Override
                public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                    if (callback != null) {
                        callback.onAdRequestStarted(sdkInfo, requestCode, requestTimes, adId, dispatchAdType);
                    }
                }

                @Override
                public void adSuccess(SdkInfo sdkInfo, int requestCode, YoYoAd ad) {
                    if (ad != null) {
                        List<YoYoAd> list = Collections.singletonList(ad);
                        if (callback != null) {
                            callback.onAdLoadResult(true, list, sdkInfo, "", 0L, adId, dispatchAdType);
                        }
                    } else if (callback != null) {
                        // A success event with a null ad becomes a failed load with the fixed
                        // message "ad list is null".
                        callback.onAdLoadResult(false, null, sdkInfo, "ad list is null", 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void adClose(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdDismissed(sdkInfo, requestCode, adId, dispatchAdType);
                    }
                }

                @Override
                public void adSkip(SdkInfo sdkInfo, int requestCode) {
                }

                @Override
                public void adFail(SdkInfo sdkInfo, int requestCode, String errorMsg) {
                    if (callback != null) {
                        callback.onAdLoadResult(false, null, sdkInfo, errorMsg, 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void adShow(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdShown(sdkInfo, requestCode, 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void adRewardVerify(SdkInfo sdkInfo, int requestCode, List<?> rewards) {
                    if (callback != null) {
                        // The reward list from the SDK is not forwarded; only the event is
                        // reported.
                        callback.onAdRewarded(sdkInfo, requestCode, adId, dispatchAdType);
                    }
                }

                @Override
                public void adClick(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdClicked(sdkInfo, adId, dispatchAdType);
                    }
                }
            });
            // Uses the same request code formula as the interaction path: adId plus the callback's
            // hash code.
            adFactory.getRewardVideo(adId, adId + (callback != null ? callback.hashCode() : 0), "", "", 5, false, config.getAdPlacement());
            if (callback != null) {
                callback.onAdStateChanged(adId, dispatchAdType, false);
            }
        }
    }

    /**
     * A banner reports success without an ad list; the caller's container is where the factory is
     * asked to place it.
     */
    public static void requestBannerAd(Context context, AdConfigBean config, int dispatchAdType, ViewGroup container, AdCallback callback) {
        int adId = config.getAdId();
        IAdFactory adFactory = YoYoAdManager.getAdFactory(context);
        if (adFactory != null) {
            adFactory.setAdBannerListener(new IAdBannerListener() {
                @Override
                public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                    if (callback != null) {
                        callback.onAdRequestStarted(sdkInfo, requestCode, requestTimes, adId, dispatchAdType);
                    }
                }

                @Override
                public void adSuccess(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        // The request code is passed in the requestId slot, and the null list
                        // means the wrapped callback does not cache anything.
                        callback.onAdLoadResult(true, null, sdkInfo, "", requestCode, adId, dispatchAdType);
                    }
                }

                @Override
                public void adFail(SdkInfo sdkInfo, int requestCode, String errorMsg) {
                    if (callback != null) {
                        callback.onAdLoadResult(false, null, sdkInfo, errorMsg, 0L, adId, dispatchAdType);
                    }
                }

                @Override
                public void adDislikeSelected(SdkInfo sdkInfo, int requestCode, String errorMsg) {
                }

                @Override
                public void adClick(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdClicked(sdkInfo, adId, dispatchAdType);
                    }
                }

                @Override
                public void adDismissed(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        callback.onAdDismissed(sdkInfo, requestCode, adId, dispatchAdType);
                    }
                }

                @Override
                public Activity getActivity() {
                    // The factory gets an Activity only when the context is one; an application
                    // context yields null.
                    if (context instanceof Activity) {
                        return (Activity) context;
                    }
                    return null;
                }

                @Override
                public void adShow(SdkInfo sdkInfo, int requestCode) {
                    if (callback != null) {
                        // requestCode is passed both as the request code and as the request id.
                        callback.onAdShown(sdkInfo, requestCode, requestCode, adId, dispatchAdType);
                    }
                }
            });
            // The ad id itself serves as the request code, with a size of 320 by 100.
            adFactory.getBanner(adId, adId, container, 320, 100, config.getAdPlacement());
        }
        // Unlike the other request methods, this state change is reported even when no factory was
        // found and nothing was requested.
        if (callback != null) {
            callback.onAdStateChanged(adId, dispatchAdType, false);
        }
    }
}
