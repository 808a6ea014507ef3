/*
 * Reports ad show and close events to the risk server. Both public methods share report, which
 * builds the common parameters plus app and ad fields, passes the string through NativeLib.e, and
 * sends the result on an IO thread, handling the reply on the main thread. Status 1000 hands the
 * returned punishment records to RiskConfigUtils; status 1206 with a server time resets the local
 * server time and sends once more.
 */
package com.renriren.king.antifraud;

import android.content.Context;

import com.android.nativelib.NativeLib;
import com.renriren.king.api.ApiService;
import com.renriren.king.api.RetrofitClient;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ServerTimeUtils;
import com.vallaria.ad.bean.SdkInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 向风控后台上报广告展示与关闭；返回的惩罚记录交给 RiskConfigUtils 执行
 */
public class AntiFraudReporter {
    private static final String TAG = "AntiFraudReporter";

    /**
     * @param retryOnTimeError 时间戳错误（1206）时校正服务器时间后重试一次
     */
    public static void reportAdShown(Context context, SdkInfo sdkInfo, boolean retryOnTimeError, int displayMode) {
        report(context, sdkInfo, retryOnTimeError, displayMode, false);
    }

    public static void reportAdDismissed(Context context, SdkInfo sdkInfo, boolean retryOnTimeError, int displayMode) {
        report(context, sdkInfo, retryOnTimeError, displayMode, true);
    }

    private static void report(Context context, SdkInfo sdkInfo, boolean retry, int displayMode, boolean close) {
        // Fields are appended in a fixed order after the common parameters, and the whole string
        // goes to NativeLib.e.
        StringBuilder buffer = BasePresenter.buildCommonParams(context);
        buffer.append("&appId=").append(context.getPackageName());
        buffer.append("&displayMode=").append(displayMode);
        // With a null sdkInfo only the app and display-mode fields are sent.
        if (sdkInfo != null) {
            buffer.append("&adType=").append(sdkInfo.getAdType());
            buffer.append("&adId=").append(sdkInfo.getUuAdId());
            buffer.append("&adSource=").append(sdkInfo.getSourceInt());
            buffer.append("&platformAdId=").append(sdkInfo.getAdPlaceId());
            buffer.append("&ecpm=").append(sdkInfo.getECPM());
        }
        String sign = NativeLib.e(context, buffer.toString(), 1);
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        (close ? api.adCloseReport(sign, "1") : api.adReport(sign, "1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    AdReportBean bean = resp.getAdReportBean();
                    // The bean is read before the status check so that the 1206 branch can use its
                    // system time.
                    if ("1000".equals(resp.getResp_status())) {
                        if (bean != null) {
                            RiskConfigUtils.getInstance().executePunishRecords(bean.getRiskPunishRecords(), true);
                        }
                    } else if (retry && "1206".equals(resp.getResp_status()) && bean != null && bean.getSystemTime() > 0) {
                        ServerTimeUtils.setServerTime(bean.getSystemTime());
                        // The retry passes false, so each event makes at most one extra request;
                        // for example, 1206 followed by 1206 again ends in the error log.
                        report(context, sdkInfo, false, displayMode, close);
                    } else {
                        Logger.error(TAG, "report failed, status = " + resp.getResp_status());
                    }
                }, throwable -> Logger.error(TAG, "report failed " + throwable));
    }
}
