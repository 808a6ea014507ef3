/*
 * Each request method builds an anonymous Chain bound to the listener set at that moment and calls
 * start(), which walks the ad id's source list one source at a time. A source is skipped when it
 * is the disabled source or has no initialised SDK factory; otherwise a new factory gets a relay
 * listener and the request. A relay that hears a failure before anything loaded moves the chain to
 * the next source, while load, show and click go to the app listener and, except for dismissals
 * and reward events, to the static AdFactoryCallBack. The static flags and callback are shared by
 * every factory; listeners and context are read when a request starts, the disabled source each
 * time a source is picked.
 */
package com.vallaria.ad.confusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.vallaria.ad.bean.AdPlaceConfigBean;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.gromore.GroMoreAdFactory;
import com.vallaria.ad.main.IAdBannerListener;
import com.vallaria.ad.main.IAdBannerSdkListener;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.IAdInteractionListener;
import com.vallaria.ad.main.IAdRewardVideoListener;
import com.vallaria.ad.main.IAdRewardVideoSdkListener;
import com.vallaria.ad.main.IAdView;
import com.vallaria.ad.main.SplashAdapter;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.sigmob.SigmobFactory;
import com.vallaria.ad.tencent.TencentAdFactory;
import com.vallaria.ad.utils.CircleBarView;
import com.vallaria.ad.vivo.VivoAdFactory;
import com.vallaria.yoyoplat.util.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IAdFactory the app gets. A request for an ad id goes to the ad id's configured sources in
 * order, each through the SDK factory of that source; when one fails the next one is tried, and
 * only when none is left does the app's listener hear of the failure. Events of the source that
 * loaded are passed on to the app's listener and to the global AdFactoryCallBack.
 */
public class AdFactory implements IAdFactory {
    private static final String TAG = "AdFactory";
    /** While true no request goes out: each one fails at once. */
    public static boolean sDisableAdRequest;
    /** Whether SDKs ask the user before an app download starts. */
    public static boolean sShowDownloadPopup = true;
    /**
     * One callback for the whole process: setAdFactoryCallBack replaces it, null turns it off, and
     * it hears success, show and click but never failures.
     */
    private static AdFactoryCallBack sAdFactoryCallBack;
    /**
     * Seeded with the clock and incremented once per Chain, so request ids are unique across all
     * factories in this process.
     */
    private static final AtomicLong sRequestId = new AtomicLong(System.currentTimeMillis());

    /**
     * Context for express, interstitial and reward requests, and for banners when the listener has
     * no Activity; each Chain copies it, so setContext affects only later requests.
     */
    private Context mContext;
    private SplashAdapter mSplashListener;
    private IAdView mAdView;
    private IAdInteractionListener mInteractionListener;
    private IAdRewardVideoListener mRewardVideoListener;
    private IAdBannerListener mBannerListener;
    /**
     * Source id every chain of this factory skips; it is read in each next() call, so a change
     * also reaches fallbacks of requests already running.
     */
    private int mDisableAdSource;

    /**
     * Hears of every loaded, shown and clicked ad of any request.
     */
    public interface AdFactoryCallBack {
        void adSuccess(int adId, SdkInfo sdkInfo);

        void adClick(int adId, SdkInfo sdkInfo);

        void adShow(int adId, SdkInfo sdkInfo);
    }

    public static void setAdFactoryCallBack(AdFactoryCallBack callBack) {
        sAdFactoryCallBack = callBack;
    }

    public AdFactory(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The AdSdkInfo id of a source name, 0 for an unknown one.
     */
    public static int getSourceId(String source) {
        // A switch on a null string throws NullPointerException, so a name must be passed.
        switch (source) {
            case "BAIDU":
                return AdSdkInfo.BAIDU;
            case "TENCENT":
                return AdSdkInfo.TENCENT;
            case "TOU_TIAO":
                return AdSdkInfo.TOU_TIAO;
            case "YOYO_PLAT":
                return AdSdkInfo.YOYO_PLAT;
            case "KS":
                return AdSdkInfo.KS;
            case "GRO_MORE":
                return AdSdkInfo.GRO_MORE;
            case "SIGMOB":
                return AdSdkInfo.SIGMOB;
            case "MBRIDGE":
                return AdSdkInfo.MBRIDGE;
            case "VIVO":
                return AdSdkInfo.VIVO;
            default:
                return AdSdkInfo.EMPTY;
        }
    }

    /**
     * The SDK factory of a source, or null when that SDK has no factory or is not initialised.
     */
    private static EmptyAdFactory createFactory(int adSourceId, Context context) {
        // Only these four ids can produce a factory; every other id, including ones getSourceId
        // knows, gives null and Chain.next() skips it. Each call creates a new factory, so every
        // attempt has its own listener.
        AdSdkInfo sdk = AdSdkInfo.getInstance();
        switch (adSourceId) {
            case AdSdkInfo.GRO_MORE:
                return sdk.isHasGroMore() ? new GroMoreAdFactory(context) : null;
            case AdSdkInfo.SIGMOB:
                return sdk.isHasSigmob() ? new SigmobFactory(context) : null;
            case AdSdkInfo.VIVO:
                return sdk.isHasVivo() ? new VivoAdFactory(context) : null;
            case AdSdkInfo.TENCENT:
                return sdk.isHasTencent() ? new TencentAdFactory(context) : null;
            default:
                return null;
        }
    }

    private static void callBackSuccess(int adId, SdkInfo sdkInfo) {
        if (sAdFactoryCallBack != null) {
            sAdFactoryCallBack.adSuccess(adId, sdkInfo);
        }
    }

    private static void callBackShow(int adId, SdkInfo sdkInfo) {
        if (sAdFactoryCallBack != null) {
            sAdFactoryCallBack.adShow(adId, sdkInfo);
        }
    }

    private static void callBackClick(int adId, SdkInfo sdkInfo) {
        if (sAdFactoryCallBack != null) {
            sAdFactoryCallBack.adClick(adId, sdkInfo);
        }
    }

    /**
     * One request of one ad id, walking through its sources.
     */
    private abstract class Chain {
        final int adId;
        final int adType;
        final int requestPlace;
        /**
         * Taken once per chain and shared by every source attempt of this request.
         */
        final long requestId = sRequestId.incrementAndGet();
        final Context context;
        /**
         * Fetched once when the chain is built, so the attempts of this request walk one list.
         */
        final List<AdPlaceConfigBean.Source> sources;
        /**
         * Starts at -1 so the pre-increment in next() begins at 0; the attempt number passed on is
         * index + 1.
         */
        int index = -1;
        /**
         * Set by the relay listeners on load, ready or show; from then on failures no longer fall
         * back to another source.
         */
        boolean loaded;

        Chain(int adId, int adType, int requestPlace, Context context) {
            this.adId = adId;
            this.adType = adType;
            this.requestPlace = requestPlace;
            this.context = context;
            sources = YoYoAdManager.getAdSources(adId);
        }

        void start() {
            if (sDisableAdRequest) {
                // A fresh SdkInfo without placement id carries the ad id and type to the app's
                // failure callback; no source is tried.
                fail(new SdkInfo(null, adId, adType, requestPlace), "ad request disabled");
                return;
            }
            // This message reaches the app only if no source is usable at all.
            next(null, "no ad source for adId " + adId);
        }

        /**
         * Requests from the next usable source, or reports the failure when none is left.
         */
        void next(SdkInfo lastInfo, String msg) {
            // Example: with sources [GroMore (disabled), Sigmob, Tencent], index 0 is skipped,
            // Sigmob at index 1 is requested as attempt 2, and if it fails Tencent follows as
            // attempt 3.
            while (++index < sources.size()) {
                AdPlaceConfigBean.Source source = sources.get(index);
                if (source.getAdSourceId() == mDisableAdSource) {
                    continue;
                }
                EmptyAdFactory factory = createFactory(source.getAdSourceId(), context);
                if (factory == null) {
                    continue;
                }
                LogUtil.d(TAG, "request adId = " + adId + ", adType = " + adType + ", source = " + factory.getSource() + ", placementId = " + source.getPlacementId());
                // The app hears of each attempt before the SDK call, with the factory's SdkInfo
                // for this placement and the attempt number.
                started(factory.getAdSdkInfo(source.getPlacementId(), adId, adType, requestPlace), index + 1);
                load(factory, source.getPlacementId(), index + 1);
                // Only one source is in flight at a time; the next one starts from failed().
                return;
            }
            LogUtil.e(TAG, "fail adId = " + adId + ", adType = " + adType + ", msg = " + msg);
            // After every source was tried, the last source's SdkInfo and message reach the app;
            // with no attempt at all a bare SdkInfo is used.
            fail(lastInfo != null ? lastInfo : new SdkInfo(null, adId, adType, requestPlace), msg);
        }

        /**
         * A failure of the current source: before it loaded the next source is tried; later
         * ones (a show error) are only logged.
         */
        void failed(SdkInfo sdkInfo, String msg) {
            // Falling back here would load a second ad from another source after one had already
            // loaded.
            if (loaded) {
                LogUtil.e(TAG, "adId = " + adId + " failed after load: " + msg);
            } else {
                next(sdkInfo, msg);
            }
        }

        /**
         * Each request type fills in these three: started tells the app of an attempt, load wires
         * a relay listener and calls the SDK factory, fail reports the final failure.
         */
        abstract void started(SdkInfo sdkInfo, int requestTimes);

        abstract void load(EmptyAdFactory factory, String placementId, int requestTimes);

        abstract void fail(SdkInfo sdkInfo, String msg);
    }

    @Override
    public void setAdSplashListener(SplashAdapter listener) {
        mSplashListener = listener;
    }

    @Override
    public void setAdView(IAdView adView) {
        mAdView = adView;
    }

    @Override
    public void setAdInteractionListener(IAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    @Override
    public void setAdRewardVideoListener(IAdRewardVideoListener listener) {
        mRewardVideoListener = listener;
    }

    @Override
    public void setAdBannerListener(IAdBannerListener listener) {
        mBannerListener = listener;
    }

    @Override
    public void setDisableAdSource(int adSourceId) {
        mDisableAdSource = adSourceId;
    }

    @Override
    public void getSplash(Activity activity, int adId, int requestCode, ViewGroup container, View skipView, double ratio, long timeout, int showTimeout) {
        getSplash(activity, adId, requestCode, container, skipView, ratio, timeout, showTimeout, 0);
    }

    @Override
    public void getSplash(final Activity activity, int adId, final int requestCode, final ViewGroup container, final View skipView, final double ratio, final long timeout, final int showTimeout, int requestPlace) {
        // Captured now, so a later setAdSplashListener does not redirect this request.
        final SplashAdapter app = mSplashListener;
        // A main-thread handler per request; clearing it stops only this splash's countdown.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Splash passes the caller's Activity as context and uses adType 1.
        new Chain(adId, 1, requestPlace, activity) {
            // Lets dismiss() report adDismissed once, whether the countdown, the skip view or the
            // SDK ends the splash first.
            boolean dismissed;

            @Override
            void started(SdkInfo sdkInfo, int requestTimes) {
                if (app != null) {
                    app.startRequestAd(requestCode, sdkInfo, requestTimes);
                }
            }

            @Override
            void fail(SdkInfo sdkInfo, String msg) {
                if (app != null) {
                    app.adFail(requestCode, sdkInfo, msg);
                }
            }

            void dismiss(boolean isTimeEnd, SdkInfo sdkInfo) {
                if (dismissed) {
                    return;
                }
                dismissed = true;
                // Drops pending ticks so none fire after the splash ended.
                handler.removeCallbacksAndMessages(null);
                if (app != null) {
                    app.adDismissed(requestCode, isTimeEnd, sdkInfo);
                }
            }

            /**
             * Shows the skip view and ends the splash after showTimeout ms, ticking each second.
             */
            void countDown(final SdkInfo sdkInfo) {
                // With no positive showTimeout there is no skip view, tick or timed end; only the
                // SDK's own dismissal ends the splash.
                if (showTimeout <= 0) {
                    return;
                }
                if (skipView != null) {
                    skipView.setVisibility(View.VISIBLE);
                    // A skip click ends the splash with isTimeEnd false; expiry below passes true.
                    skipView.setOnClickListener(v -> dismiss(false, sdkInfo));
                }
                // Uptime, not wall-clock time, so clock changes don't shorten or stretch the
                // countdown.
                final long end = SystemClock.uptimeMillis() + showTimeout;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long left = end - SystemClock.uptimeMillis();
                        if (skipView instanceof CircleBarView) {
                            ((CircleBarView) skipView).setProgress(1f - (float) left / showTimeout);
                        }
                        if (left <= 0) {
                            dismiss(true, sdkInfo);
                            return;
                        }
                        if (app != null) {
                            app.adTick(requestCode, sdkInfo, skipView, left);
                        }
                        // Ticks once a second but never past the end: with 300 ms left the next
                        // run comes after 300 ms.
                        handler.postDelayed(this, Math.min(1000, left));
                    }
                });
            }

            @Override
            void load(EmptyAdFactory factory, String placementId, int requestTimes) {
                factory.setAdSplashListener(new SplashAdapter() {
                    @Override
                    public void adReady(int code, SdkInfo sdkInfo) {
                        // Marks the chain loaded so later failures don't switch sources.
                        loaded = true;
                        if (app != null) {
                            app.adReady(requestCode, sdkInfo);
                        }
                        callBackSuccess(adId, sdkInfo);
                    }

                    @Override
                    public boolean adReadyShow(int code, SdkInfo sdkInfo) {
                        // Without an app listener the SDK is told to go ahead and show.
                        return app == null || app.adReadyShow(requestCode, sdkInfo);
                    }

                    @Override
                    public void adShow(int code, SdkInfo sdkInfo) {
                        // Show also counts as loaded, in case the SDK reports show without ready.
                        loaded = true;
                        if (app != null) {
                            app.adShow(requestCode, sdkInfo);
                        }
                        callBackShow(adId, sdkInfo);
                        // Posted so the countdown starts on the main thread, where the handler and
                        // dismiss() run.
                        handler.post(() -> countDown(sdkInfo));
                    }

                    @Override
                    public void adClick(int code, SdkInfo sdkInfo) {
                        if (app != null) {
                            app.adClick(requestCode, sdkInfo);
                        }
                        callBackClick(adId, sdkInfo);
                    }

                    @Override
                    public void adDismissed(int code, boolean isTimeEnd, SdkInfo sdkInfo) {
                        // Posted to the same handler, so the dismissed flag is only touched on the
                        // main thread.
                        handler.post(() -> dismiss(isTimeEnd, sdkInfo));
                    }

                    @Override
                    public void adFail(int code, SdkInfo sdkInfo, String msg) {
                        // Before load this moves on to the next source; after it, the failure is
                        // only logged.
                        failed(sdkInfo, msg);
                    }
                });
                // timeout is narrowed from long to int for the SDK call.
                factory.getSplashAd(activity, adId, requestCode, requestId, placementId, container, skipView, ratio, true, (int) timeout, requestTimes, requestPlace);
            }
        }.start();
    }

    @Override
    public void getExpressAd(int adId, final int requestCode, final int adCount, final int width, int requestPlace) {
        // Captured now, as for splash, so later setAdView calls don't affect this request.
        final IAdView app = mAdView;
        // adType 2, with the factory's context as it is at request time.
        new Chain(adId, 2, requestPlace, mContext) {
            @Override
            void started(SdkInfo sdkInfo, int requestTimes) {
                if (app != null) {
                    app.startRequestAd(requestCode, sdkInfo, requestTimes);
                }
            }

            @Override
            void fail(SdkInfo sdkInfo, String msg) {
                if (app != null) {
                    app.adFail(sdkInfo, requestCode, requestId, msg);
                }
            }

            @Override
            void load(EmptyAdFactory factory, String placementId, int requestTimes) {
                factory.setAdView(new IAdView() {
                    // Empty because started() already told the app about this attempt, with its
                    // number.
                    @Override
                    public void startRequestAd(int code, SdkInfo sdkInfo, int times) {
                    }

                    @Override
                    public void adSuccess(SdkInfo sdkInfo, int code, long id, List<YoYoAd> adList) {
                        loaded = true;
                        if (app != null) {
                            // Passes on the id the SDK reports, while the final failure carries
                            // the chain's requestId.
                            app.adSuccess(sdkInfo, requestCode, id, adList);
                        }
                        callBackSuccess(adId, sdkInfo);
                    }

                    @Override
                    public void adFail(SdkInfo sdkInfo, int code, long id, String msg) {
                        failed(sdkInfo, msg);
                    }

                    @Override
                    public void adShow(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adShow(sdkInfo, requestCode, id);
                        }
                        // The global callback hears shows of every source that loaded, not only of
                        // the first one tried.
                        callBackShow(adId, sdkInfo);
                    }

                    @Override
                    public void onAdClick(SdkInfo sdkInfo, int code, long id, View clickView) {
                        if (app != null) {
                            app.onAdClick(sdkInfo, requestCode, id, clickView);
                        }
                        callBackClick(adId, sdkInfo);
                    }
                });
                factory.getExpressAd(adId, requestCode, requestId, placementId, adCount, width, requestTimes, requestPlace);
            }
        }.start();
    }

    @Override
    public void getInteraction(int adId, int requestCode, int requestPlace) {
        requestInteraction(adId, requestCode, requestPlace, false);
    }

    @Override
    public void getInteraction2(int adId, int requestCode, int requestPlace) {
        requestInteraction(adId, requestCode, requestPlace, true);
    }

    /**
     * @param fullScreen false for the image interstitial (type 4), true for the full-screen one (5)
     */
    private void requestInteraction(int adId, final int requestCode, int requestPlace, final boolean fullScreen) {
        final IAdInteractionListener app = mInteractionListener;
        // adType 5 for the full-screen interstitial, 4 otherwise; fullScreen also chooses the SDK
        // call below.
        new Chain(adId, fullScreen ? 5 : 4, requestPlace, mContext) {
            @Override
            void started(SdkInfo sdkInfo, int requestTimes) {
                if (app != null) {
                    app.startRequestAd(requestCode, sdkInfo, requestTimes);
                }
            }

            @Override
            void fail(SdkInfo sdkInfo, String msg) {
                if (app != null) {
                    app.adFail(sdkInfo, requestCode, msg);
                }
            }

            @Override
            void load(EmptyAdFactory factory, String placementId, int requestTimes) {
                factory.setAdInteractionListener(new IAdInteractionListener() {
                    @Override
                    public void startRequestAd(int code, SdkInfo sdkInfo, int times) {
                    }

                    @Override
                    public void adReady(SdkInfo sdkInfo, int code, YoYoAd ad) {
                        loaded = true;
                        if (app != null) {
                            app.adReady(sdkInfo, requestCode, ad);
                        }
                        callBackSuccess(adId, sdkInfo);
                    }

                    @Override
                    public void adShow(SdkInfo sdkInfo, int code) {
                        if (app != null) {
                            app.adShow(sdkInfo, requestCode);
                        }
                        callBackShow(adId, sdkInfo);
                    }

                    @Override
                    public void adClick(SdkInfo sdkInfo, int code) {
                        if (app != null) {
                            app.adClick(sdkInfo, requestCode);
                        }
                        callBackClick(adId, sdkInfo);
                    }

                    @Override
                    public void adDismissed(SdkInfo sdkInfo, int code) {
                        // Dismissal goes only to the app listener, not to the global callback.
                        if (app != null) {
                            app.adDismissed(sdkInfo, requestCode);
                        }
                    }

                    @Override
                    public void adFail(SdkInfo sdkInfo, int code, String msg) {
                        failed(sdkInfo, msg);
                    }
                });
                if (fullScreen) {
                    factory.getInteraction2(adId, requestCode, requestId, placementId, requestTimes, requestPlace);
                } else {
                    factory.getInteraction(adId, requestCode, requestId, placementId, requestTimes, requestPlace);
                }
            }
        }.start();
    }

    @Override
    public void getRewardVideo(int adId, final int requestCode, final String userId, final String orderId, final int width, final boolean isCachedCallback, int requestPlace) {
        final IAdRewardVideoListener app = mRewardVideoListener;
        // adType 6; the reward events skip, verify and close reach only the app listener.
        new Chain(adId, 6, requestPlace, mContext) {
            @Override
            void started(SdkInfo sdkInfo, int requestTimes) {
                if (app != null) {
                    app.startRequestAd(requestCode, sdkInfo, requestTimes);
                }
            }

            @Override
            void fail(SdkInfo sdkInfo, String msg) {
                if (app != null) {
                    app.adFail(sdkInfo, requestCode, msg);
                }
            }

            @Override
            void load(EmptyAdFactory factory, String placementId, int requestTimes) {
                factory.setAdRewardVideoListener(new IAdRewardVideoSdkListener() {
                    @Override
                    public void adSuccess(SdkInfo sdkInfo, int code, long id, YoYoAd ad) {
                        loaded = true;
                        if (app != null) {
                            app.adSuccess(sdkInfo, requestCode, ad);
                        }
                        callBackSuccess(adId, sdkInfo);
                    }

                    @Override
                    public void adFail(SdkInfo sdkInfo, int code, long id, String msg) {
                        failed(sdkInfo, msg);
                    }

                    @Override
                    public void adShow(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adShow(sdkInfo, requestCode);
                        }
                        callBackShow(adId, sdkInfo);
                    }

                    @Override
                    public void adClick(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adClick(sdkInfo, requestCode);
                        }
                        callBackClick(adId, sdkInfo);
                    }

                    @Override
                    public void adSkip(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adSkip(sdkInfo, requestCode);
                        }
                    }

                    @Override
                    public void adRewardVerify(SdkInfo sdkInfo, int code, long id, List<?> rewards) {
                        if (app != null) {
                            app.adRewardVerify(sdkInfo, requestCode, rewards);
                        }
                    }

                    @Override
                    public void adClose(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adClose(sdkInfo, requestCode);
                        }
                    }
                });
                // userId and orderId are stored on the factory as well as passed to
                // getRewardVideo.
                factory.mUserId = userId;
                factory.mOrderId = orderId;
                factory.getRewardVideo(adId, requestCode, requestId, placementId, userId, orderId, width, isCachedCallback, requestTimes, requestPlace);
            }
        }.start();
    }

    @Override
    public void getBanner(int adId, final int requestCode, final ViewGroup container, final int width, final int height, int requestPlace) {
        final IAdBannerListener app = mBannerListener;
        // A banner loads with the listener's Activity when it has one, else with mContext, and
        // uses adType 3.
        Activity activity = app != null ? app.getActivity() : null;
        new Chain(adId, 3, requestPlace, activity != null ? activity : mContext) {
            @Override
            void started(SdkInfo sdkInfo, int requestTimes) {
                if (app != null) {
                    app.startRequestAd(requestCode, sdkInfo, requestTimes);
                }
            }

            @Override
            void fail(SdkInfo sdkInfo, String msg) {
                if (app != null) {
                    app.adFail(sdkInfo, requestCode, msg);
                }
            }

            @Override
            void load(EmptyAdFactory factory, String placementId, int requestTimes) {
                factory.setAdBannerListener(new IAdBannerSdkListener() {
                    @Override
                    public void adSuccess(SdkInfo sdkInfo, int code, long id) {
                        // Marks the chain loaded so later failures don't switch sources.
                        loaded = true;
                        if (app != null) {
                            app.adSuccess(sdkInfo, requestCode);
                        }
                        callBackSuccess(adId, sdkInfo);
                    }

                    @Override
                    public void adFail(SdkInfo sdkInfo, int code, long id, String msg) {
                        failed(sdkInfo, msg);
                    }

                    @Override
                    public void adShow(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adShow(sdkInfo, requestCode);
                        }
                        callBackShow(adId, sdkInfo);
                    }

                    @Override
                    public void adClick(SdkInfo sdkInfo, int code, long id) {
                        if (app != null) {
                            app.adClick(sdkInfo, requestCode);
                        }
                        callBackClick(adId, sdkInfo);
                    }

                    @Override
                    public void adDismissed(SdkInfo sdkInfo, int code, long id) {
                        // Dismissal goes only to the app listener, not to the global callback.
                        if (app != null) {
                            app.adDismissed(sdkInfo, requestCode);
                        }
                    }
                });
                factory.getBanner(adId, requestCode, requestId, placementId, container, width, height, requestTimes, requestPlace);
            }
        }.start();
    }
}
