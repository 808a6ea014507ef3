/*
 * Asks the attribution service for this install's attribution source and saves it through
 * ServerTimeUtils. The query string is built with the common parameters in mode 1, encrypted
 * through NativeLib with mode 3 and sent on the io scheduler, with the reply handled on the main
 * thread. A 1206 timestamp reply that carries a server time corrects the clock and retries once
 * with shouldCheckNum false; other outcomes end in a success or failure analytics event.
 */
package com.renriren.king.attribution;

import android.content.Context;

import com.android.nativelib.NativeLib;
import com.renriren.king.InitApp;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.utils.ServerTimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AttributionSourceManager {

    public static void reportAttributionSource(Context context, boolean shouldCheckNum) {
        ReportUtils.reportEvent("report_get_attribution_source_start_request");
        // Mode 1 is passed to buildCommonParams here, while the other reporters call it without a
        // mode.
        StringBuilder buffer = BasePresenter.buildCommonParams(context, 1);
        buffer.append("&appId=" + context.getPackageName());
        Logger.log("UserAttributeSourceUtils", "getUserAttributeSource buffer = " + buffer.toString());
        // Encryption goes through NativeLib with the application context rather than
        // BasePresenter.encryptParams.
        RetrofitClient.getRetrofit().create(AttributionApi.class).getAttributionSource(NativeLib.e(InitApp.getAppContext(), buffer.toString(), 3), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attributionSourceResp -> {
                    if (attributionSourceResp != null) {
                        Logger.log("UserAttributeSourceUtils", "getUserAttributeSource result = " + attributionSourceResp);
                        if ("1000".equals(attributionSourceResp.getResp_status())) {
                            AttributionSourceResp.AttributionSourceBean attributionSourceBean = attributionSourceResp.getAttributionSourceBean();
                            if (attributionSourceBean != null) {
                                // Only a source of 0 or more is saved; a negative one leaves the
                                // stored source unchanged while the request still counts as a
                                // success.
                                if (attributionSourceBean.getSource() >= 0) {
                                    ServerTimeUtils.getInstance();
                                    ServerTimeUtils.setAttributionSource(attributionSourceBean.getSource());
                                }
                                ReportUtils.reportEvent("report_get_attribution_source_request_success");
                            } else {
                                ReportUtils.reportEvent("report_get_attribution_source_failed");
                            }
                        } else if (shouldCheckNum && "1206".equals(attributionSourceResp.getResp_status())) {
                            // Without a positive systemTime there is nothing to correct with, so
                            // the failure is reported with a reason instead of retrying.
                            if (attributionSourceResp.getAttributionSourceBean() != null && attributionSourceResp.getAttributionSourceBean().getSystemTime() > 0) {
                                ServerTimeUtils.getInstance();
                                //修正系统时间
                                ServerTimeUtils.setServerTime(attributionSourceResp.getAttributionSourceBean().getSystemTime());
                                reportAttributionSource(context, false);
                            } else {
                                Map<String, String> errorMap = new HashMap<>();
                                errorMap.put("reason", "时间不对，且服务端未返回服务器时间");
                                ReportUtils.reportEvent("report_get_attribution_source_failed", errorMap);
                            }
                        } else {
                            Map<String, String> errorMap = new HashMap<>();
                            errorMap.put("reason", attributionSourceResp != null ? "error code is " + attributionSourceResp.getResp_status() : "result is null");
                            ReportUtils.reportEvent("report_get_attribution_source_failed", errorMap);
                        }
                    } else {
                        Map<String, String> errorMap = new HashMap<>();
                        errorMap.put("reason", attributionSourceResp != null ? "error code is " + attributionSourceResp.getResp_status() : "result is null");
                        ReportUtils.reportEvent("report_get_attribution_source_failed", errorMap);
                    }
                }, throwable -> {
                    // Transport errors only produce a failure event and a log line; nothing is
                    // retried.
                    Map<String, String> errorMap = new HashMap<>();
                    errorMap.put("reason", throwable.getMessage());
                    ReportUtils.reportEvent("report_get_attribution_source_failed", errorMap);

                    Logger.log("UserAttributeSourceUtils", "reportAdShow throwable = " + throwable);
                });
    }

}
