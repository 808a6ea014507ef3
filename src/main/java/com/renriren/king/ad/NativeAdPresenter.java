/*
 * Requests native express ads from the SDK factory and forwards the results to one
 * NativeAdListener. The constructor picks a context, falling back to the application context, and
 * registers an IAdView on the factory. That view reports request starts, shows and clicks, turns
 * an empty result into a failure, and attaches a download callback to each returned ad that starts
 * DownLoadNormalService and shows toasts. The requestAd overloads default width to -1 and type to
 * 0, record adId and requestCode, pass type to setDisableAdSource and then call getExpressAd; the
 * listener must therefore be registered, as the constructor does, before a request.
 */
package com.renriren.king.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.bean.AdConfigBean;
import com.renriren.king.log.Logger;
import com.dollkey.hdownload.serv.DownLoadNormalService;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.IAdView;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.utils.SafeHandler;

import java.util.List;

/**
 * Implements Handler.Callback so it can back its SafeHandler; handleMessage consumes no message.
 */
public class NativeAdPresenter implements Handler.Callback {
    private final String TAG = "NativeAdPresenter";
    IAdFactory adFactory;
    public int adId;
    private Context context;
    private SafeHandler handler = new SafeHandler(this);
    private NativeAdListeners.NativeAdListener listener;
    /**
     * Set by requestAd and only printed next to the SDK's code in adSuccess; results are not
     * filtered by it.
     */
    private int requestCode;

    public NativeAdPresenter(Context context, NativeAdListeners.NativeAdListener nativeAdListener) {
        this.listener = nativeAdListener;
        // A null context falls back to the application context, so download services can still be
        // started.
        if (context != null) {
            this.context = context;
        } else {
            this.context = InitApp.getAppContext();
        }
        // Runs in the constructor so the view listener is on the factory before any requestAd
        // call.
        setupAdView();
    }

    private void setupAdView() {
        if (adFactory == null) {
            // The factory is always taken from the application context, not from the context
            // passed in.
            adFactory = YoYoAdManager.getAdFactory(InitApp.getAppContext());
        }
        if (adFactory != null) {
            adFactory.setAdView(new IAdView() {
                @Override
                public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                    if (listener != null) {
                        listener.onAdRequestStarted(requestCode, sdkInfo, requestTimes);
                    }
                }

                @Override
                public void adSuccess(SdkInfo sdkInfo, int requestCode2, long requestId, List<YoYoAd> adList) {
                    Logger.debug(TAG, "adSuccess requestCode = " + requestCode2 + ", mRequestCode = " + requestCode + " , adList = " + adList);
                    // A null or empty list is reported as a failure with the fixed message "ad
                    // list is null".
                    if (adList == null || adList.size() <= 0) {
                        if (listener != null) {
                            listener.onAdLoadResult(sdkInfo, false, null, "ad list is null", requestId);
                            return;
                        }
                        return;
                    }
                    // Without a listener the ads are ignored and no download callbacks are
                    // attached.
                    if (listener != null) {
                        for (YoYoAd yoYoAd : adList) {
                            // One-element arrays let the anonymous callback below change these
                            // per-ad flags.
                            final boolean[] isDownloaded = {false};
                            final boolean[] isStartDownLoad = {false};
                            yoYoAd.setDownloadCallBack(new YoYoAd.DownloadCallBack() {
                                @Override
                                public void startDownload(String apkUrl, String packName, String title, long fileSize) {
                                    Logger.warn(TAG, "startDownload url = " + apkUrl);
                                    // The download service is started only for a non-empty URL,
                                    // with the URL, title and package name under the extras "apk",
                                    // "title" and "packname".
                                    if (!TextUtils.isEmpty(apkUrl) && context != null) {
                                        context.startService(new Intent(context, DownLoadNormalService.class).putExtra("apk", apkUrl).putExtra("title", title).putExtra("packname", packName));
                                    }
                                }

                                @Override
                                public void onStartDownload() {
                                    Logger.debug(TAG, "onStartDownload");
                                    isStartDownLoad[0] = true;
                                    ToastUtils.showShort(R.string.text_start_download);
                                }

                                @Override
                                public void onDownloadFinished() {
                                    isDownloaded[0] = true;
                                    Logger.debug(TAG, "onDownloadFinished");
                                    ToastUtils.showShort(R.string.text_download_finish);
                                }

                                @Override
                                public void onDownloadPaused() {
                                    Logger.debug(TAG, "onDownloadPaused");
                                    ToastUtils.showShort(R.string.text_pause_download);
                                }

                                @Override
                                public void onInstalled() {
                                    Logger.debug(TAG, "onInstalled");
                                    ToastUtils.showShort(R.string.text_install_finish);
                                }

                                @Override
                                public void onDownloadFailed() {
                                    Logger.debug(TAG, "onDownloadFailed");
                                    ToastUtils.showShort(R.string.text_download_failed);
                                }
                            });
                        }
                        // Delivered only after every ad in the list has its download callback.
                        listener.onAdLoadResult(sdkInfo, true, adList, null, requestId);
                    }
                }

                @Override
                public void adFail(SdkInfo sdkInfo, int code, long requestId, String errMsg) {
                    Logger.debug(TAG, "adFail err = " + errMsg);
                    if (listener != null) {
                        listener.onAdLoadResult(sdkInfo, false, null, errMsg, requestId);
                    }
                }

                @Override
                public void adShow(SdkInfo sdkInfo, int requestCode, long requestId) {
                    Logger.debug(TAG, "adShow info = " + sdkInfo + ", requestCode = " + requestCode);
                    if (listener != null) {
                        listener.onAdShown(sdkInfo, requestCode, requestId);
                    }
                }

                @Override
                public void onAdClick(SdkInfo sdkInfo, int requestCode, long requestId, View clickView) {
                    Logger.debug(TAG, "onAdClick");
                    if (listener != null) {
                        listener.onAdClicked(sdkInfo);
                    }
                }
            });
        }
    }

    public void requestAd(AdConfigBean adConfigBean, int requestCode, int adNum) {
        // A width of -1 is passed when none is given.
        requestAd(adConfigBean, requestCode, adNum, -1);
    }

    public void requestAd(AdConfigBean adConfigBean, int requestCode, int adNum, int width) {
        // Type 0 is passed to setDisableAdSource when none is given.
        requestAd(adConfigBean, requestCode, adNum, width, 0);
    }

    public void requestAd(AdConfigBean adConfigBean, int requestCode, int adNum, int width, int type) {
        // With no factory the request is skipped and the listener is never called; otherwise a
        // null adConfigBean throws NullPointerException.
        if (adFactory != null) {
            this.adId = adConfigBean.getAdId();
            this.requestCode = requestCode;
            Logger.debug(TAG, "requestAd adPos = " + this.adId + ", adNum = " + adNum + ", requestCode = " + requestCode + ", width = " + width);
            // The disable setting is applied before each request, so every call sets it again.
            adFactory.setDisableAdSource(type);
            adFactory.getExpressAd(this.adId, requestCode, adNum, width, adConfigBean.getAdPlacement());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
