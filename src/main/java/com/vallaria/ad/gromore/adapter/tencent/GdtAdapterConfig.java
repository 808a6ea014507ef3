/*
 * Starts the Tencent ad SDK for GroMore's custom adapter framework by copying the init config's
 * app id into a source-config bean and handing it to the shared AdSdkInfo helper, then reports
 * success. It also reports the SDK versions. A single static ReportCallback slot lets adapters
 * forward load failures to whoever registered last, and nothing is forwarded before
 * setReportCallback is called.
 */
package com.vallaria.ad.gromore.adapter.tencent;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.qq.e.comm.managers.status.SDKStatus;
import com.vallaria.ad.bean.AdSourceConfigListBean;
import com.vallaria.ad.confusion.AdSdkInfo;

import java.util.Map;

public class GdtAdapterConfig extends GMCustomAdapterConfiguration {

    /**
     * Log tag shared by the Tencent adapters, including the full-video adapter.
     */
    public static String TAG = "adapter_gdt";

    /**
     * When true, the full-video adapter replaces a non-positive client-bidding eCPM with 10000.
     */
    public static boolean TEST_MODE = false;

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map) {

        // A null config returns without calling callInitSuccess, so no init result is reported.
        if (gmCustomInitConfig == null) {
            return;
        }

        // Only the app id is filled into the bean.
        AdSourceConfigListBean adSourceConfigListBean = new AdSourceConfigListBean();
        adSourceConfigListBean.setAppId(gmCustomInitConfig.getAppId());

        AdSdkInfo.getInstance().initGDTAdSdk(context, adSourceConfigListBean);

        // Reported once the helper call returns.
        callInitSuccess();
    }

    @Override
    public String getNetworkSdkVersion() {

        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public String getAdapterSdkVersion() {

        return "1.0.0";
    }

    /**
     * One static slot: each set replaces the previous callback, and setting null turns reporting
     * off.
     */
    private static ReportCallback sReportCallback;

    public interface ReportCallback{
        void adFailed(int position_id, int error_code, String message);
    }


    public static void setReportCallback(ReportCallback callback){

        sReportCallback = callback;
    }

    /**
     * Forwards to the registered callback, or does nothing when none is set.
     */
    public static void adFailed(int position_id, int error_code, String message){

        if(sReportCallback != null){
            sReportCallback.adFailed(position_id, error_code, message);
        }
    }
}
