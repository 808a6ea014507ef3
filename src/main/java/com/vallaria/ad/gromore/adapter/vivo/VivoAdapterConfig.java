/*
 * Initialises the vivo ad SDK at most once per process for the GroMore custom-adapter framework
 * and passes the outcome on to every caller. initializeADN forwards to the static init. On
 * non-vivo devices init does nothing. If an earlier outcome is cached, it answers at once.
 * Otherwise it queues the callback, and only the first call made while no init is running starts
 * VivoAdManager.init. That SDK callback records the outcome, clears the running flag and notifies
 * every queued callback, so all three static fields are shared by every instance and caller.
 */
package com.vallaria.ad.gromore.adapter.vivo;

import android.content.Context;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.yoyoplat.util.LogUtil;
import com.vallaria.yoyoplat.util.PropertyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VivoAdapterConfig extends GMCustomAdapterConfiguration {
    /**
     * Log tag shared by all the vivo adapters in this package.
     */
    public static String TAG = "adapter_v";
    /**
     * Callbacks waiting for the SDK outcome, notified in the order they were added; new entries
     * are only added while no outcome is recorded.
     */
    private static List<VInitCallback> sVInitCallbackList = new ArrayList<>();
    /**
     * Null while no outcome exists; true or false once the SDK has answered. After that, every
     * later init call answers from this value and never reaches the SDK again.
     */
    private static Boolean sIsSuceess;
    /**
     * True from the start of the SDK init until one of its callbacks runs, so concurrent callers
     * queue instead of starting a second init.
     */
    private static boolean sIniting;

    @Override
    public String getAdapterSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        // Fixed string reported to the framework as the network SDK version; it does not read
        // anything from the SDK itself.
        return "5.5.4.1";
    }

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> localExtra) {
        // Without a config there is no app id, so the SDK is not initialised and callInitSuccess
        // is never sent.
        if (gmCustomInitConfig == null) {
            return;
        }
        VivoAdapterConfig.init(gmCustomInitConfig.getAppId(), new VInitCallback() {
            @Override
            public void suceess() {
                callInitSuccess();
            }

            // A failed init is not reported to the framework; only success reaches
            // callInitSuccess.
            @Override
            public void failed(VivoAdError vivoAdError) {
            }
        });
    }

    public static void init(String appId, VInitCallback vInitCallback) {
        // On devices where RomUtils.isVivo() is false the SDK is never initialised, and the callback is
        // neither called nor queued.
        if (!RomUtils.isVivo()){
            LogUtil.d(TAG, "initializeADN 非vivo手机不初始化vivo广告");
            return;
        }
        // A failure is cached as false, so a failed init is not retried in this process, and later
        // callers receive failed(null) with no error object.
        if (sIsSuceess != null) {
            if (vInitCallback != null) {
                if (sIsSuceess) {
                    vInitCallback.suceess();
                } else {
                    vInitCallback.failed(null);
                }
            }
            return;
        }
        // The callback is queued before the running check, so a caller arriving during an init
        // still hears the result.
        if (vInitCallback != null) {
            sVInitCallbackList.add(vInitCallback);
        }
        if (sIniting == true) {
            return;
        }
        // Set before the SDK call, so any call that arrives while the SDK is starting returns at
        // the check above.
        sIniting = true;
        long startTime = System.currentTimeMillis();
        LogUtil.d(TAG, "Config start AppId = " + appId);
        VAdConfig adConfig = new VAdConfig.Builder()
                .setMediaId(appId)//申请得到的mediaid,用来识别媒体
                .setDebug(PropertyUtils.isLogEnabled())//debug可以查看日志。线上版本可以不用设置。
                .build();
        // Uses AdSdkInfo.sApplication rather than the context passed to initializeADN, so that
        // field must hold the application before init runs.
        VivoAdManager.getInstance().init(AdSdkInfo.sApplication, adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                // The outcome is stored and the running flag cleared before the loop. A callback
                // that calls init again then takes the cached branch instead of adding to the list
                // while it is being iterated.
                sIsSuceess = true;
                sIniting = false;
                LogUtil.d(TAG, "Config suceess");
                Iterator<VInitCallback> it = sVInitCallbackList.iterator();
                while (it.hasNext()) {
                    VInitCallback next = it.next();
                    next.suceess();
                }
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                LogUtil.e(TAG, "Config failed: " + vivoAdError.toString());
                // The failure is recorded permanently, in the same way as success above.
                sIsSuceess = false;
                sIniting = false;
                Iterator<VInitCallback> it = sVInitCallbackList.iterator();
                while (it.hasNext()) {
                    VInitCallback next = it.next();
                    next.failed(vivoAdError);
                }
            }
        });
        // Measures only the time until VivoAdManager.init returns, not until a callback reports
        // the outcome.
        LogUtil.d(TAG, "Config int use =" + (System.currentTimeMillis() - startTime));
    }
}
