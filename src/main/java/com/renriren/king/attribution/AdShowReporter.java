/*
 * Sends one ad-impression report to the attribution service per call, built from the SdkInfo of
 * the shown ad plus the display mode. The same values go into an encrypted query string and into a
 * map carried by the start, success and failure analytics events. The request runs on the io
 * scheduler with the reply handled on the main thread; a 1206 timestamp reply with a server time
 * corrects the clock and retries once, and other replies are only logged or counted. The static
 * fields record whether any reported ad had a placement and when a 1210 or 1211 reply was last
 * seen.
 */
package com.renriren.king.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.utils.ServerTimeUtils;
import com.vallaria.ad.bean.SdkInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AdShowReporter {

    private static final String TAG = AdShowReporter.class.getSimpleName();

    /**
     * Set only by 1210 and 1211 replies, and only when more than a minute has passed since its
     * previous value.
     */
    public static long lastUpdateTime;
    /**
     * Becomes true the first time an ad with a positive request place is reported; nothing here
     * sets it back to false.
     */
    public static boolean hasPlacement = false;

    public static void reportAdShow(Context context, SdkInfo sdkInfo, boolean shouldCheckNum, int displayMode) {
        StringBuilder buffer = BasePresenter.buildCommonParams(context);
        buffer.append("&appId=" + context.getPackageName());
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("displayMode", String.valueOf(displayMode));
        buffer.append("&displayMode=" + displayMode);
        // With a null sdkInfo only the common parameters, appId and displayMode are sent.
        if (sdkInfo != null) {
            buffer.append("&adType=" + AdTypeNames.getAdTypeName(sdkInfo.getAdType()));
            buffer.append("&adId=" + sdkInfo.getUuAdId());
            // GroMore values take precedence: a GroMore source of 0 or an empty GroMore place ID
            // falls back to the plain SDK source or place ID.
            if (sdkInfo.getGromoreSourceInt() != 0) {
                buffer.append("&adSource=" + sdkInfo.getGromoreSourceInt());
                errorMap.put("adSource", String.valueOf(sdkInfo.getGromoreSourceInt()));
            } else {
                buffer.append("&adSource=" + sdkInfo.getSourceInt());
                errorMap.put("adSource", String.valueOf(sdkInfo.getSourceInt()));
            }
            if (!TextUtils.isEmpty(sdkInfo.getGromoreAdPlaceId())) {
                buffer.append("&platformAdId=" + sdkInfo.getGromoreAdPlaceId());
                errorMap.put("platformAdId", sdkInfo.getGromoreAdPlaceId());
            } else {
                buffer.append("&platformAdId=" + sdkInfo.getAdPlaceId());
                errorMap.put("platformAdId", sdkInfo.getAdPlaceId());
            }
            String ecpm = sdkInfo.getECPM();
            if (!TextUtils.isEmpty(ecpm)) {
                buffer.append("&ecpm=" + ecpm);
                errorMap.put("ecpm", ecpm);
            }
            // A request place of 0 or less is sent as placement 100.
            if (sdkInfo.getRequestPlace() > 0) {
                buffer.append("&adPlacement=" + sdkInfo.getRequestPlace());
                errorMap.put("adPlacement", String.valueOf(sdkInfo.getRequestPlace()));
                hasPlacement = true;
            } else {
                buffer.append("&adPlacement=" + 100);
                errorMap.put("adPlacement", String.valueOf(100));
            }

            // biddingType is sent only when it is 0 or more.
            if (sdkInfo.getGromoreBiddingType() >= 0) {
                buffer.append("&biddingType=" + sdkInfo.getGromoreBiddingType());
            }
            errorMap.put("adType", String.valueOf(sdkInfo.getAdType()));
            errorMap.put("adId", String.valueOf(sdkInfo.getUuAdId()));
            errorMap.put("apiVersion", String.valueOf(1));
            buffer.append("&apiVersion=" + 1);
        }
        errorMap.put("isMonitor", String.valueOf(true));
        LogUtils.d(TAG, "reportAdShow buffer = " + buffer.toString());

        ReportUtils.reportEvent("report_ad_show_attribution_start_request", errorMap);
        // The buffer is encrypted with mode 3, as in the activation report.
        RetrofitClient.getRetrofit().create(AttributionApi.class).reportAd(BasePresenter.encryptParams(buffer, 3), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adReportResp -> {
                    if (adReportResp != null) {
                        LogUtils.d(TAG, "reportAdShow result = " + adReportResp);
                        if ("1000".equals(adReportResp.getResp_status())) {
                            ReportUtils.reportEvent("report_ad_show_attribution_request_success", errorMap);
                            updateEcpm(adReportResp);
                        } else if (shouldCheckNum && "1206".equals(adReportResp.getResp_status())) {//时间戳不对
                            // The retry happens only when the reply carries a positive systemTime;
                            // without it the callback ends with no further analytics event. The
                            // retry passes shouldCheckNum false, so a second 1206 goes to the
                            // generic failure branch.
                            if (adReportResp.getAdReportBean() != null && adReportResp.getAdReportBean().getSystemTime() > 0) {
                                ServerTimeUtils.getInstance();
                                //修正系统时间
                                ServerTimeUtils.setServerTime(adReportResp.getAdReportBean().getSystemTime());
                                reportAdShow(context, sdkInfo, false, displayMode);
                            }
                        } else if ("1210".equals(adReportResp.getResp_status()) || "1211".equals(adReportResp.getResp_status())) {
                            // The time moves only when more than one minute has passed since it
                            // was last set, so a burst of these replies keeps the first time.
                            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) > 1 * 60 * 1000) {
                                lastUpdateTime = System.currentTimeMillis();
                            }
                            updateEcpm(adReportResp);
                        } else {
                            errorMap.put("reason", adReportResp != null ? "error code is " + adReportResp.getResp_status() : "result is null");
                            ReportUtils.reportEvent("report_ad_show_attribution_request_failed", errorMap);
                        }
                    } else {
                        errorMap.put("reason", adReportResp != null ? "error code is " + adReportResp.getResp_status() : "result is null");
                        ReportUtils.reportEvent("report_ad_show_attribution_request_failed", errorMap);
                    }
                }, throwable -> {
                    errorMap.put("reason", throwable.getMessage());
                    ReportUtils.reportEvent("report_ad_show_attribution_request_failed", errorMap);

                    LogUtils.d(TAG, "reportAdShow throwable = " + throwable);
                });

    }

    /**
     * 记录上报结果日志
     *
     * @param adReportResp
     */
    private static void updateEcpm(AdReportResp adReportResp) {
        // updateEcpm only logs the response.
        LogUtils.d(TAG, "updateEcpm adReportResp = " + adReportResp);
    }
}
