/*
 * Sets up process-wide state when the application starts. It counts started activities to tell
 * foreground from background, and it registers a screen on, off and unlock receiver. It restores
 * saved game info and risk punish records. It also runs one-time setup of the ad, analytics, web
 * core, WeChat and OAID SDKs. That setup is gated first on network consent and then on running in
 * the main process. The static fields appContext, instance, startedActivityCount, x5Initialized
 * and sIWXAPI are shared with the rest of the app. onCreate fills appContext and instance before
 * anything that reads them through getAppContext or getInstance.
 */
package com.renriren.king;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.renriren.king.JsAndroidTrans.CocosCallAndroid;
import com.renriren.king.antifraud.RiskPunishRecordBean;
import com.renriren.king.antifraud.RiskConfigUtils;
import com.renriren.king.attribution.AdAttributionManager;
import com.renriren.king.attribution.AdShowReporter;
import com.renriren.king.attribution.AttributionSourceManager;
import com.renriren.king.config.AppConfig;
import com.renriren.king.bean.GameInfoBean;
import com.renriren.king.log.Logger;
import com.renriren.king.game.GameInfoHolder;
import com.renriren.king.external.reward.RewardDialogHelper;
import com.renriren.king.sdk.SdkInitializer;
import com.renriren.king.utils.DelayHelper;
import com.renriren.king.utils.ExitDialogUtils;
import com.renriren.king.utils.ReceiverUtils;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.utils.ServerTimeUtils;
import com.renriren.king.utils.StartupHelper;
import com.dollkey.hdownload.util.HRxBus;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.contract.AdContract;
import com.vallaria.ad.main.YoYoAdManager;

import java.util.HashMap;
import java.util.List;

public class InitApp extends Application {
    /**
     * Holds the application context; it is null until onCreate has run.
     */
    private static Context appContext;
    private static InitApp instance;

    /**
     * Null until initBackgroundListener creates it, so isBackground counts a null value as
     * background.
     */
    protected static ObservableInt startedActivityCount;// 在前台Activity数量
    /**
     * Only ever set to true, by the X5 view-init callback, and never reset.
     */
    private static boolean x5Initialized;// x5内核是否初始化完成
    /**
     * Wall-clock millis recorded when the started-activity count last dropped to zero.
     */
    private long backgroundTime = 0L;
    /**
     * Becomes true only once init actually proceeds, so a call refused for lack of network consent
     * can be repeated later.
     */
    private boolean initialized = false;
    private LifecycleCallbacks lifecycleCallbacks;
    /**
     * Cached OAID, filled lazily from preferences by getOAID or by setOAID.
     */
    private String oaid;
    /**
     * True once the OAID lookup has ended, whether it found an ID or gave up.
     */
    private boolean oaidFinished = false;
    /**
     * Created once by initWXAPI and shared app-wide.
     */
    public static IWXAPI sIWXAPI;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are assigned first because init, the receivers and the lifecycle
        // callbacks all reach the context through getAppContext.
        instance = this;
        appContext = getApplicationContext();
        // Activity counting is registered before init, so foreground tracking works even when init
        // returns early without network consent.
        initBackgroundListener();
        boolean isNativeOpen = SPUtils.getInstance().getBoolean("isNativeOpen", false);
        Logger.info("InitApp", "isNativeOpen = " + isNativeOpen);
        int startupDelay = StartupHelper.getStartupDelay();
        // Only a positive delay is forwarded; zero or negative leaves ServerTimeUtils at its own
        // default.
        if (startupDelay > 0) {
            ServerTimeUtils.setStartupDelay(startupDelay);
        }
        // When canUseNetwork is false, init logs and returns with initialized still false, so it
        // can be called again later with true.
        init(AppConfig.canUseNetwork());
        // Runs on every start, whether or not init did any work.
        ReportUtils.init();
    }

    public static InitApp getInstance() {
        return instance;
    }

    /**
     * Idempotent after its first successful run. A refused call leaves no trace, and a later call
     * with true performs the full setup.
     */
    public void init(boolean canUseNetwork) {
        if (initialized) {
            Logger.info("InitApp", "is init");
            return;
        }
        if (!canUseNetwork) {
            Logger.info("InitApp", "not canUseNetwork");
            return;
        }
        // Set before any SDK call, so a later call returns at once even if a step below throws
        // partway through.
        initialized = true;
        // Any other process of the app skips all of this block and only reaches initUmeng.
        if (isMainProcess(this)) {
            int attributionSource = ServerTimeUtils.getInstance().getAttributionSource();
            // On API 24 and up the OAID is fetched asynchronously and attribution is reported from
            // its callback. Below that, no OAID is requested and attribution is reported at once
            // when the source is -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A retry budget of 6 allows up to 7 lookups, 500 ms apart, while the supplier
                // keeps returning an empty ID.
                initOaid(this, 6, attributionSource);
            } else if (attributionSource == -1) {
                AttributionSourceManager.reportAttributionSource(this, true);
            }
            String token = SPUtils.getInstance().getString("token", "");
            // Risk config is fetched only when a saved token exists.
            if (!TextUtils.isEmpty(token)) {
                RiskConfigUtils.getInstance().fetchConfig(appContext, null);
            }
            initX5();
            initWXAPI(appContext);
            initYoYoAd();
            ReportUtils.reportEvent("report_application_start");
            CocosCallAndroid.noting();
            registerScreenReceiver();
            String gameInfoJson = SPUtils.getInstance("notification").getString("GameInfoBean");
            // Restores the last saved GameInfoBean. A parse failure is swallowed and leaves the
            // holder's current value untouched.
            if (!TextUtils.isEmpty(gameInfoJson)) {
                GameInfoBean gameInfoBean = null;
                try {
                    gameInfoBean = GsonUtils.fromJson(gameInfoJson, GameInfoBean.class);
                } catch (Exception e) {
                }
                if (gameInfoBean != null) {
                    GameInfoHolder.currentGameInfo = gameInfoBean;
                }
            }
            // Runs whether or not a bean was restored.
            GameInfoHolder.init();
            SdkInitializer.init(this);
            checkAntiFraud();
            if (!TextUtils.isEmpty("")) {
                initAppLog();
                AdAttributionManager.enabled = true;
                initAdCallback();
            }
        }
        // Reached in every process, after the main-process setup.
        initUmeng(appContext);
    }

    /**
     * Compares the process name of the current pid against the package name. It returns false when
     * the process list is null, when the pid is absent, or on any exception, so init then treats
     * the process as non-main.
     */
    public static boolean isMainProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                    if (appProcess != null && appProcess.pid == pid) {
                        return context.getApplicationInfo().packageName.equals(appProcess.processName);
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("InitApp", "isMainProcess Exception " + e);
        }
        return false;
    }

    public static void initWXAPI(Context context) {
        // Static and created once; later calls with any context reuse the first instance.
        if (sIWXAPI == null) {
            sIWXAPI = WXAPIFactory.createWXAPI(context, "", true);
            sIWXAPI.registerApp("");
        }
    }

    /**
     * Initializes the YoYo ad manager, then requests its config. Both result callbacks only log.
     */
    private void initYoYoAd() {
        YoYoAdManager.init(this, "idiom", false, null, "");
        YoYoAdManager.getConfig(this, new AdContract.View() {
            @Override
            public void onAdSuccess() {
                Logger.info("InitApp", "");
            }

            @Override
            public void onAdFail(String msg) {
                Logger.info("InitApp", "");
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initUmeng(Context context) {
        UMConfigure.init(context, "", "", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Umeng logging follows the app's own Logger switch; page tracking is set to automatic
        // collection.
        if (Logger.enabled) {
            UMConfigure.setLogEnabled(true);
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * The TBS settings map is applied before initX5Environment so the environment init sees those
     * options.
     */
    private void initX5() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logger.info("InitApp", "X5WebView onViewInitFinished is " + isX5Core);
                // The flag serves callers that ask later through isInitX5. The "initX5" bus event
                // carries isX5Core to subscribers already waiting.
                x5Initialized = true;
                HRxBus.getInstance().post("initX5", isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.info("InitApp", "X5WebView onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public static boolean isInitX5() {
        return x5Initialized;
    }

    public static boolean isBackground() {
        // Background means no activity is currently started; activities that are only paused still
        // count as foreground.
        return startedActivityCount == null || startedActivityCount.get() == 0;
    }


    private void initBackgroundListener() {
        // The null check keeps the lifecycle callbacks from being registered twice if this method
        // runs again.
        if (startedActivityCount == null) {
            startedActivityCount = new ObservableInt(0);
            Logger.debug("InitApp", "initBackRunning variable = " + startedActivityCount);
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new LifecycleCallbacks();
                registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            startedActivityCount.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                }
            });
        }
    }

    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.info("InitApp", activity.getClass().getSimpleName() + ",Created taskId = " + activity.getTaskId());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Lifecycle callbacks run on the main thread, so this read, increment and set is not
            // interleaved with onActivityStopped.
            int value = startedActivityCount.get();
            value += 1;
            Logger.debug("InitApp", "onActivityStarted activity = " + activity + ", value = " + value);
            startedActivityCount.set(value);
            // Example: A starts (1), B starts (2), then A stops (1). Switching screens never
            // reaches 0, so value 1 here marks coming back from background.
            if (value == 1) {
                Logger.debug("InitApp", "");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.debug("InitApp", "onActivityResumed activity = " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Mirrors onActivityStarted; the count drops only for activities that were started.
            int value = startedActivityCount.get();
            value -= 1;
            Logger.debug("InitApp", "onActivityStopped activity = " + activity + ", value = " + value);
            startedActivityCount.set(value);
            // Zero means the last visible activity stopped. The background time is stamped, game
            // info is updated and a reward dialog may be shown.
            if (value == 0) {
                Logger.debug("InitApp", "");
                backgroundTime = System.currentTimeMillis();
                GameInfoHolder.update("");
                RewardDialogHelper.showIfNeeded(getAppContext(), "");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.info("InitApp", activity.getClass().getSimpleName() + ",Destroyed");
        }
    }

    /**
     * Listens for screen on, screen off and user unlock to track how long the screen was off.
     */
    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        ReceiverUtils.registerReceiver(appContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug("InitApp", "Broadcast action = " + action);
                switch (action) {
                    case Intent.ACTION_USER_PRESENT://亮屏后进入系统
                        // Example: lock time 1,000,000 and unlock at 1,060,000 give a screen-off
                        // duration of 60,000 ms. The lock time is then cleared to 0.
                        long unlockTime = System.currentTimeMillis();
                        ExitDialogUtils.setScreenOffDuration(unlockTime - ExitDialogUtils.getLockTime());
                        ExitDialogUtils.setLockTime(0L);

                        GameInfoHolder.update("");
                        RewardDialogHelper.showIfNeeded(getAppContext(), "");
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        // Screen on clears only the off time. The lock time is kept until the user
                        // actually unlocks.
                        ExitDialogUtils.setScreenOffTime(0L);
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        // One timestamp feeds both fields, so a later unlock measures from the
                        // moment the screen went off.
                        long screenOffTime = System.currentTimeMillis();
                        ExitDialogUtils.setScreenOffTime(screenOffTime);
                        ExitDialogUtils.setLockTime(screenOffTime);

                        GameInfoHolder.update("");
                        // The pending reward dialog is dropped while the screen is off.
                        RewardDialogHelper.dispose();
                        break;
                }
            }
        }, intentFilter);
    }

    /**
     * Each attempt initializes the MSA library and registers a listener; results arrive only
     * through OnSupport. retry counts the attempts that remain after this one.
     */
    private void initOaid(Context context, int retry, int attributionSource) {
        try {
            JLibrary.InitEntry(context);
            int errorCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Logger.info("InitApp", "OnSupport isSupport = " + isSupport + ", idSupplier = " + idSupplier);
                    Logger.info("InitApp", "initOaid OnSupport isSupport = " + isSupport + ", idSupplier = " + idSupplier);
                    if (idSupplier != null) {
                        String oaid = idSupplier.getOAID();
                        Logger.info("InitApp", "initOaid =1= OAID = " + oaid);
                        // If the supplier gives an empty OAID, GMMediationAdSdk.getZbh is tried
                        // before the lookup counts as failed.
                        if (TextUtils.isEmpty(oaid)) {
                            oaid = GMMediationAdSdk.getZbh(context);
                        }
                        Logger.info("InitApp", "initOaid =2= OAID = " + oaid);
                        // On success the ID is stored and the lookup is marked finished.
                        // Attribution is reported here only when no source was saved (-1).
                        if (!TextUtils.isEmpty(oaid)) {
                            setOAID(oaid);
                            setIsFinishGetOaid(true);

                            //oaid获取成功，进行数据上报
                            if (attributionSource == -1) {
                                AttributionSourceManager.reportAttributionSource(context, true);
                            }
                        } else {
                            // An empty result schedules another attempt 500 ms later with retry
                            // reduced by one. With retry at 0 the lookup is marked finished
                            // without an ID.
                            if (retry > 0) {
                                DelayHelper.delay(500L).subscribe(l -> retryOaid(context, retry, attributionSource, l));
                            } else {
                                setIsFinishGetOaid(true);
                            }
                        }
                    } else {
                        // A null supplier ends the lookup at once, with no retries.
                        setIsFinishGetOaid(true);
                    }
                }

                private void retryOaid(Context context, int retry, int attributionSource, Long l) throws Exception {
                    initOaid(context, retry - 1, attributionSource);
                }
            });
            // The error code is only logged; none of these branches changes the flow.
            Logger.debug("InitApp", "InitSdk errorCode = " + errorCode);
            if (errorCode == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT) {
                Logger.debug("InitApp", "获取OAID：不支持的设备");
            } else if (errorCode == 1008613) {
                Logger.debug("InitApp", "获取OAID：加载配置文件出错");
            } else if (errorCode == 1008611) {
                Logger.debug("InitApp", "获取OAID：不支持的设备厂商");
            } else if (errorCode == 1008614) {
                Logger.debug("InitApp", "获取OAID：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (errorCode == 1008615) {
                Logger.debug("InitApp", "获取OAID：反射调用出错");
            }
            Logger.debug("InitApp", "获取OAID：获取成功");
        } catch (Throwable e) {
            // Throwable is caught so a failing SDK or missing library cannot crash startup. The
            // finished flag then stays false unless the callback had already run.
            Logger.info("InitApp", "initOaid Exception " + e);
        }
    }

    public String getOAID() {
        // Loaded from preferences only on the first read; after that the in-memory value is
        // returned.
        if (oaid == null) {
            oaid = SPUtils.getInstance().getString("_OAID_", "");
        }
        return oaid;
    }

    /**
     * Keeps memory, preferences and the ad SDK's copy of the OAID in step.
     */
    public void setOAID(String oaid) {
        this.oaid = oaid;
        SPUtils.getInstance().put("_OAID_", this.oaid);
        AdSdkInfo.getInstance().setOAID(appContext, oaid);
    }

    public boolean isFinishGetOaid() {
        return oaidFinished;
    }

    public void setIsFinishGetOaid(boolean isFinish) {
        this.oaidFinished = isFinish;
    }

    /**
     * Re-applies punish records saved by an earlier run, passing false to executePunishRecords.
     * Any parse or execution error is silently ignored.
     */
    private void checkAntiFraud() {
        try {
            String riskPunishRecordsJson = SPUtils.getInstance().getString("riskPunishRecordBeans", "");
            LogUtils.d("InitApp", "excAntiFraudIfNeed json is " + riskPunishRecordsJson);
            if (!TextUtils.isEmpty(riskPunishRecordsJson)) {
                List<RiskPunishRecordBean> riskPunishRecordBeanList = GsonUtils.fromJson(riskPunishRecordsJson, new TypeToken<List<RiskPunishRecordBean>>() {
                }.getType());
                RiskConfigUtils.getInstance().executePunishRecords(riskPunishRecordBeanList, false);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Registers one global callback with the ad factory. Every show bumps the persisted
     * adShowTimes counter and sends a generic active report. When sdkInfo is present, it also
     * sends a per-type report and an ad-show report.
     */
    private void initAdCallback() {
        AdFactory.setAdFactoryCallBack(new AdFactory.AdFactoryCallBack() {
            @Override
            public void adSuccess(int adId, SdkInfo sdkInfo) {
                AdAttributionManager.reportActiveIfNeed(getAppContext(), 100102);
            }

            @Override
            public void adClick(int adId, SdkInfo sdkInfo) {
            }

            @Override
            public void adShow(int adId, SdkInfo sdkInfo) {
                int showTimes = SPUtils.getInstance().getInt("adShowTimes", 0);
                showTimes = showTimes + 1;
                SPUtils.getInstance().put("adShowTimes", showTimes);
                AdAttributionManager.reportActiveIfNeed(getAppContext(), 100103);
                if (sdkInfo != null) {
                    int adType = sdkInfo.getAdType();
                    LogUtils.d("InitApp","AD_TYPE_REWARD_VIDEO adType = " + adType + " noticeType =  " + sdkInfo.getNoticeType());
                    // Types 1, 4/5 and 6 each map to their own report code; other types get no
                    // extra report.
                    switch (adType) {
                        case 1:
                            AdAttributionManager.reportActiveIfNeed(getAppContext(), 100107);
                            break;
                        case 4:
                        case 5:
                            AdAttributionManager.reportActiveIfNeed(getAppContext(), 100113);
                            break;
                        case 6:
                            AdAttributionManager.reportActiveIfNeed(getAppContext(), 100116);
                            break;
                    }
                    AdShowReporter.reportAdShow(getAppContext(), sdkInfo, true, 2);
                }
            }
        });
    }

    /**
     * Encryption is switched on before AppLog.init, so it applies from the first upload; autoStart
     * begins tracking at init.
     */
    private void initAppLog() {
        String BYTE_DANCE_APPID = "";
        Logger.info("InitApp", "AppLog init appid = " + BYTE_DANCE_APPID + ", channel = njdy_vivo");
        final InitConfig config = new InitConfig(BYTE_DANCE_APPID, "");
        config.setUriConfig(0);
        /** 设置为true可以开启AppLog的加密传输。 */
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(this, config);
    }
}
