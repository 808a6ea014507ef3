/*
 * Starts the ad SDKs used by the app from ad-source config rows, read through GreenDaoManager or,
 * when that table is empty, from a hard-coded list chosen by package name. One shared instance
 * from getInstance holds the state. init walks each row and skips rows without an app id. It keeps
 * disabled TOU_TIAO and GRO_MORE rows for later and hands every other row to per-source setup by
 * its source id. Each SDK is only touched when hasJar finds its class, and success is kept in
 * per-source boolean flags that the isHas getters return. Several setups finish later, on a
 * background thread or in an SDK callback, so their flags can change after init returns; the
 * IfNeed methods start a source on demand from the stored id or row.
 */
package com.vallaria.ad.confusion;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vallaria.ad.R;
import com.vallaria.ad.baidu.BaiduNativeCPUAd;
import com.vallaria.ad.bean.AdSourceConfigListBean;
import com.vallaria.ad.gromore.GroMoreAdManagerHolder;
import com.vallaria.ad.gromore.adapter.vivo.VivoAdapterConfig;
import com.vallaria.ad.utils.GreenDaoManager;
import com.vallaria.ad.utils.SPUtils;
import com.vallaria.ad.utils.StringUtil;
import com.vallaria.yoyoplat.sdk.YYSdk;
import com.vallaria.yoyoplat.util.LogUtil;
import com.vallaria.yoyoplat.util.PropertyUtils;
import com.vallaria.yoyoplat.util.StringUtils;
import com.vallaria.yoyoplat.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Source ids below are compared with AdSourceConfigListBean.getAdSourceId() in the switch of init,
 * so a row whose id has no constant here falls to the default branch and is ignored.
 */
public class AdSdkInfo {
    static final int EMPTY = 0;
    public static final int BAIDU = 1;
    public static final int TENCENT = 2;
    public static final int TOU_TIAO = 3;
    public static final int YOYO_PLAT = 6;
    public static final String REWARD_K = "BF6B78B8755814B6AC535EEDC2F0CB6BA9DE57688A7944331DF198D7BCD8E4F2769B777E27AE77FE838654EB81F132B1";
    public static final int KS = 10;
    public static final int GRO_MORE = 12;
    public static final int SIGMOB = 13;
    public static final int MBRIDGE = 14;
    public static final int VIVO = 15;
    private boolean hasBaidu;
    private boolean hasTencent;
    private boolean hasTouTiao;
    /**
     * Told the result of the TOU_TIAO ad SDK start from its init callback; may be null, in which
     * case the result is only logged.
     */
    private TTInitCallback mTTInitCallback;
    /**
     * 是否开始初始化广点通
     */
    private boolean startInitTencent;
    /**
     * 是否开始初始化头条
     */
    private boolean startInitTouTiao;
    /**
     * Written at the very start of every init call, before the database check, so it is set even
     * when no SDK ends up being started.
     */
    public static Application sApplication;
    private boolean hasGdt;
    private boolean hasTuiA;
    private boolean hasYoyo;
    private boolean hasYoyoPlat;
    private boolean hasKaiJia;
    /**
     * Static so that the delayed KS task and any later initKsIfNeed call read the id taken from
     * the KS row; stays null until init sees such a row.
     */
    private static String mKsAppId;
    //是否有广告接入
    private boolean hasAd;
    private boolean hasADX;
    private String mGdtAppId;
    private boolean hasKS;
    private boolean hasGroMore;
    private boolean channelSwitch;
    private String mChannel;
    /**
     * Filled only when a GRO_MORE row is in the disabled set, so initGroMoreIfNeed can start that
     * source later; otherwise it stays null.
     */
    private static AdSourceConfigListBean sGroMoreAdSource;
    /**
     * Filled only when a TOU_TIAO row is in the disabled set, for a later initToutiaoIfNeed;
     * otherwise it stays null.
     */
    private static AdSourceConfigListBean sTouTiaoAdSource;
    /**
     * Becomes true only after DPSdk reports a successful start, so a failed attempt leaves
     * initTouTiaoDps free to try again on its next call.
     */
    private boolean mIsInitTTDps;
    /**
     * Told the DPSdk start result, kept apart from mTTInitCallback, which hears the ad SDK result.
     */
    private TTInitCallback mToutiaoCallback;
    private boolean hasSigmob;
    private boolean hasMbridge;
    private final String VERSION_NAME = "1.0.3";
    private String mSubChannel;
    private boolean hasVivo;

    /**
     * Remembered from the last two-argument init so the one-argument init can reuse it; before any
     * such call it is null and nothing is disabled.
     */
    private Set<Integer> mDisableAdSourceIdSet;

    public AdSdkInfo() {
    }

    private static AdSdkInfo instance;

    /**
     * Builds the instance on first use under the class lock; the second null check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static AdSdkInfo getInstance() {
        if (instance == null) {
            synchronized (AdSdkInfo.class) {
                if (instance == null) {
                    instance = new AdSdkInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the full init again with the disabled set kept from an earlier two-argument call, or
     * null if there was none.
     */
    public void init(Application context) {
        init(context, mDisableAdSourceIdSet);
    }

    /**
     * Reads all config rows, adds local defaults when none are stored, then starts each enabled
     * source in list order; it does no per-source work and keeps the previous hasAd value when the
     * DAO session is missing.
     */
    public void init(final Application context, Set<Integer> disableAdSourceIdSet) {
        sApplication = context;
        mDisableAdSourceIdSet = disableAdSourceIdSet;
        long startTime = System.currentTimeMillis();
        LogUtil.e("SplashActivity", "yoyo init ad " + startTime);
        // Without a DAO session no config can be read, so the method stops here before any SDK or
        // flag is touched.
        if (GreenDaoManager.getInstance().getDaoSession() == null) {
            return;
        }
        List<AdSourceConfigListBean> adSourceConfigListBeans = GreenDaoManager.getInstance().getDaoSession().getAdSourceConfigListBeanDao().loadAll();
        LogUtil.e("SplashActivity init", " adSourceConfigListBeans = " + adSourceConfigListBeans.toString());
        // An empty table falls back to the package-name defaults; initLocalAdConfig appends into
        // this same list so the loop below walks those rows, and for a package it does not know
        // the list stays empty and the loop does nothing.
        if (adSourceConfigListBeans == null || adSourceConfigListBeans.size() == 0) {
            LogUtil.e("SplashActivity init", " adSourceConfigListBeans is empty");
            if (adSourceConfigListBeans == null) {
                adSourceConfigListBeans = new ArrayList<>();
            }
            initLocalAdConfig(context, adSourceConfigListBeans);
        }
        LogUtil.e("SplashActivity init", "init " + (System.currentTimeMillis() - startTime));
        // Rows are handled in list order, which matters because GRO_MORE setup also starts
        // TOU_TIAO and the shared startInitTouTiao flag makes whichever comes second return early.
        for (AdSourceConfigListBean bean : adSourceConfigListBeans) {
            LogUtil.e("SplashActivity init", "getAdSourceId = " + bean.getAdSourceId());
            // A row with an empty app id is skipped before the disabled check, so it is neither
            // started nor stored for later.
            if (!StringUtil.isNull(bean.getAppId())) {
                // 屏蔽的广告源不初始化，只记录头条和GroMore的配置
                if (disableAdSourceIdSet != null && disableAdSourceIdSet.size() > 0 && disableAdSourceIdSet.contains(bean.getAdSourceId())) {
                    LogUtil.e("SplashActivity init", "disableAdSourceId " + bean.getAdSourceId());
                    if (bean.getAdSourceId() == AdSdkInfo.TOU_TIAO) {
                        sTouTiaoAdSource = bean;
                    } else if (bean.getAdSourceId() == AdSdkInfo.GRO_MORE) {
                        sGroMoreAdSource = bean;
                    }
                    continue;
                }
                switch (bean.getAdSourceId()) {
                    case AdSdkInfo.BAIDU:
                        LogUtil.e(" init BAIDU, appid = " + bean.getAppId());
                        // hasJar keeps the BDAdConfig code from running when those classes are
                        // absent from the build; this branch has no try, so an exception from
                        // BAIDU setup leaves init and the rows after it are not handled.
                        if (hasJar("com.baidu.mobads.sdk.api.BDAdConfig")) {
                            BDAdConfig baiduConfig = new BDAdConfig.Builder()
                                    .setAppsid(bean.getAppId())
                                    .build(context);
                            baiduConfig.init();
                            MobadsPermissionSettings.setPermissionReadDeviceID(true);
                            MobadsPermissionSettings.setPermissionLocation(true);
                            MobadsPermissionSettings.setPermissionStorage(true);
                            MobadsPermissionSettings.setPermissionAppList(true);
                            BaiduNativeCPUAd.APP_ID = bean.getAppId();
                            hasBaidu = true;
                            LogUtil.e(" init BAIDU");
                        } else {
                            LogUtil.e("not have BAIDU");
                        }
                        break;
                    case AdSdkInfo.TENCENT:
                        initGDTAdSdk(context, bean);
                        break;
                    case AdSdkInfo.TOU_TIAO:
                        initToutiao(context, bean);
                        break;
                    case AdSdkInfo.YOYO_PLAT:
                        // Any Throwable from YYSdk is caught so the loop goes on with the next
                        // row, leaving hasYoyoPlat false.
                        if (hasJar("com.vallaria.yoyoplat.sdk.YYSdk")) {
                            try {
                                YYSdk.getInstance().init(context, bean.getAppId());
                                LogUtil.e(" init YOYO_PLAT");
                                hasYoyoPlat = true;
                            } catch (Throwable e) {
                                hasYoyoPlat = false;
                                e.printStackTrace();
                            }
                        }
                        break;
                    case AdSdkInfo.KS:
                        // KS is only set up on API 23 (M) or newer; on older devices the row is
                        // ignored and hasKS stays false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasJar("com.kwad.sdk.api.KsAdSDK")) {
                                mKsAppId = bean.getAppId();
                                // The task sleeps 30 s (30 * 1000 ms) on a cached executor thread
                                // and only then calls initKsIfNeed, so hasKS is still false when
                                // init returns unless setHasKS set it earlier.
                                ThreadUtils.getCachedExecutor().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // An interrupted sleep is swallowed and the KS start
                                            // goes ahead at once.
                                            Thread.sleep(30 * 1000);
                                        } catch (Exception ignored) {

                                        }
                                        initKsIfNeed(context);
                                    }
                                });

                            }
                        }
                        break;
                    case AdSdkInfo.GRO_MORE:
                        initGroMore(context, bean);
                        break;
                    case AdSdkInfo.SIGMOB:
                        if (hasJar("com.sigmob.windad.WindAds")) {
                            // The adult and personalization options are applied to the shared
                            // WindAds object at once, even when the app id has no underscore and
                            // no start is scheduled.
                            final WindAds ads = WindAds.sharedAds();
                            ads.setAdult(true);
                            ads.setPersonalizedAdvertisingOn(false);
                            String appId = bean.getAppId();
                            // The app id field packs id and key as id_key; for example "123_abc"
                            // gives id "123" and key "abc", and a value with no "_" skips the
                            // start.
                            if (!StringUtils.isNull(appId) && appId.contains("_")) {
                                String[] split = appId.split("_");
                                final String _appId = split[0];
                                final String _appKey = split[1];
                                // After a 10 s wait on a background thread, a WindAds that already
                                // reports isInit is only marked as present; otherwise it is
                                // started with the split id and key, and hasSigmob is written from
                                // that thread.
                                ThreadUtils.getCachedExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(10 * 1000);
                                        } catch (Exception e) {

                                        }
                                        if (ads.isInit()) {
                                            hasSigmob = true;
                                            LogUtil.e(" init SIGMOB isInit");
                                        } else {
                                            LogUtil.e(" init SIGMOB startWithOptions");
                                            WindAdOptions windAdOptions = new WindAdOptions(_appId, _appKey);
                                            hasSigmob = ads.startWithOptions(context, windAdOptions);
                                        }
                                        LogUtil.e(" init SIGMOB hasSigmob = " + hasSigmob);
                                    }
                                });
                            }
                            // Runs before the delayed task has done anything, so this logs
                            // hasSigmob as it stood before this row's start attempt.
                            LogUtil.e(" init SIGMOB hasSigmob = " + hasSigmob);
                        }
                        break;
                    case AdSdkInfo.MBRIDGE:
                        if (hasJar("com.mbridge.msdk.MBridgeSDK")) {
                            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                            String appId = bean.getAppId();
                            // Same id_key packing as the SIGMOB row: the part before the first
                            // underscore is the app id and the next part is the app key.
                            if (!StringUtils.isNull(appId) && appId.contains("_")) {
                                String[] split = appId.split("_");
                                String mbridgeAppId = split[0];
                                String appKey = split[1];
                                Map<String, String> configurationMap = sdk.getMBConfigurationMap(mbridgeAppId, appKey);
                                // hasMbridge follows the SDK's callback, so it may change after
                                // init has already returned.
                                sdk.init(configurationMap, context, new SDKInitStatusListener() {
                                    @Override
                                    public void onInitSuccess() {
                                        LogUtil.e("SDKInitStatus", "onInitSuccess");
                                        hasMbridge = true;
                                    }

                                    @Override
                                    public void onInitFail(String message) {
                                        LogUtil.e("SDKInitStatusFail", message);
                                        hasMbridge = false;
                                    }
                                });
                            }
                        }
                        break;
                    case AdSdkInfo.VIVO:
                        if (hasJar("com.vivo.mobilead.manager.VInitCallback")) {
                            // hasVivo is set from the callback's success or failure and may change
                            // after init has returned.
                            VivoAdapterConfig.init(bean.getAppId(), new VInitCallback() {
                                @Override
                                public void suceess() {
                                    hasVivo = true;
                                }

                                @Override
                                public void failed(VivoAdError vivoAdError) {
                                    hasVivo = false;
                                }
                            });
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        // Worked out once, at the end of init, from the flags set by then; flags that change later
        // in delayed tasks or SDK callbacks do not update hasAd.
        hasAd = hasBaidu || hasGdt || hasTouTiao || hasYoyoPlat || hasYoyo || hasTencent || hasTuiA
                || hasKS || hasGroMore || hasSigmob || hasMbridge || hasVivo;

        LogUtil.e("SplashActivity init", " hasTouTiao " + hasTouTiao);
        LogUtil.e("SplashActivity init", " hasTencent " + hasTencent);
        LogUtil.e("SplashActivity init", " hasYoyoPlat " + hasYoyoPlat);
        LogUtil.e("SplashActivity init", " hasKS " + hasKS);

        LogUtil.e("SplashActivity init", "init  1 " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Appends hard-coded rows for a few known package names, each with a source id, app id and row
     * id; any other package adds nothing, and the rows exist only in this list, since nothing here
     * writes them to the database.
     */
    private void initLocalAdConfig(Context context, List<AdSourceConfigListBean> adSourceConfigListBeans) {
        String packageName = context.getPackageName();
        if ("com.sdgj.manage".equals(packageName)) {
            AdSourceConfigListBean bean11  = new AdSourceConfigListBean();
            bean11.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean11.setAppId("YOUR_TOUTIAO_APP_ID_1");
            bean11.setId(59L);
            adSourceConfigListBeans.add(bean11);
        } else if ("com.renriren.king".equals(packageName)) {
            AdSourceConfigListBean bean11  = new AdSourceConfigListBean();
            bean11.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean11.setAppId("YOUR_TOUTIAO_APP_ID_2");
            bean11.setId(55L);
            adSourceConfigListBeans.add(bean11);
            AdSourceConfigListBean bean6  = new AdSourceConfigListBean();
            bean6.setAdSourceId(AdSdkInfo.YOYO_PLAT);
            bean6.setAppId("YOUR_YOYO_PLAT_APP_ID");
            bean6.setId(49L);
            adSourceConfigListBeans.add(bean6);
        }  else if ("com.speedandroid.server.ctsion".equals(packageName)) {
            AdSourceConfigListBean bean8  = new AdSourceConfigListBean();
            bean8.setAdSourceId(AdSdkInfo.TENCENT);
            bean8.setAppId("YOUR_GDT_APP_ID_1");
            bean8.setId(98L);
            adSourceConfigListBeans.add(bean8);
            AdSourceConfigListBean bean1  = new AdSourceConfigListBean();
            bean1.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean1.setAppId("YOUR_TOUTIAO_APP_ID_3");
            bean1.setId(97L);
            adSourceConfigListBeans.add(bean1);
            AdSourceConfigListBean bean  = new AdSourceConfigListBean();
            bean.setAdSourceId(AdSdkInfo.BAIDU);
            bean.setAppId("YOUR_BAIDU_APP_ID_1");
            bean.setId(100L);
            adSourceConfigListBeans.add(bean);
            AdSourceConfigListBean bean5  = new AdSourceConfigListBean();
            bean5.setAdSourceId(AdSdkInfo.GRO_MORE);
            bean5.setAppId("YOUR_TOUTIAO_APP_ID_3");
            bean5.setId(99L);
            adSourceConfigListBeans.add(bean5);
            AdSourceConfigListBean bean2  = new AdSourceConfigListBean();
            bean2.setAdSourceId(AdSdkInfo.KS);
            bean2.setAppId("YOUR_KS_APP_ID");
            bean2.setId(101L);
            adSourceConfigListBeans.add(bean2);
            AdSourceConfigListBean bean7  = new AdSourceConfigListBean();
            bean7.setAdSourceId(AdSdkInfo.VIVO);
            bean7.setAppId("YOUR_VIVO_APP_ID");
            bean7.setId(116L);
            adSourceConfigListBeans.add(bean7);
        } else if ("cn.yoyandroidomf.ckctssqkbql.fty".equals(packageName)) {
            AdSourceConfigListBean bean  = new AdSourceConfigListBean();
            bean.setAdSourceId(AdSdkInfo.GRO_MORE);
            bean.setAppId("YOUR_TOUTIAO_APP_ID_4");
            bean.setId(123L);
            adSourceConfigListBeans.add(bean);
            AdSourceConfigListBean bean2  = new AdSourceConfigListBean();
            bean2.setAdSourceId(AdSdkInfo.BAIDU);
            bean2.setAppId("YOUR_BAIDU_APP_ID_2");
            bean2.setId(124L);
            adSourceConfigListBeans.add(bean2);
            AdSourceConfigListBean bean3  = new AdSourceConfigListBean();
            bean3.setAdSourceId(AdSdkInfo.TENCENT);
            bean3.setAppId("YOUR_GDT_APP_ID_2");
            bean3.setId(125L);
            adSourceConfigListBeans.add(bean3);
            AdSourceConfigListBean bean4  = new AdSourceConfigListBean();
            bean4.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean4.setAppId("YOUR_TOUTIAO_APP_ID_4");
            bean4.setId(126L);
            adSourceConfigListBeans.add(bean4);
        } else if ("cn.yoyandroidomf.ckctssqmqds.fsy".equals(packageName)) {
            AdSourceConfigListBean bean  = new AdSourceConfigListBean();
            bean.setAdSourceId(AdSdkInfo.GRO_MORE);
            bean.setAppId("YOUR_TOUTIAO_APP_ID_5");
            bean.setId(135L);
            adSourceConfigListBeans.add(bean);
            AdSourceConfigListBean bean2  = new AdSourceConfigListBean();
            bean2.setAdSourceId(AdSdkInfo.BAIDU);
            bean2.setAppId("YOUR_BAIDU_APP_ID_3");
            bean2.setId(136L);
            adSourceConfigListBeans.add(bean2);
            AdSourceConfigListBean bean3  = new AdSourceConfigListBean();
            bean3.setAdSourceId(AdSdkInfo.TENCENT);
            bean3.setAppId("YOUR_GDT_APP_ID_3");
            bean3.setId(138L);
            adSourceConfigListBeans.add(bean3);
            AdSourceConfigListBean bean4  = new AdSourceConfigListBean();
            bean4.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean4.setAppId("YOUR_TOUTIAO_APP_ID_5");
            bean4.setId(137L);
            adSourceConfigListBeans.add(bean4);
        } else if ("cn.yoyandroidomf.ckctssqjrql.fby".equals(packageName)) {
            AdSourceConfigListBean bean  = new AdSourceConfigListBean();
            bean.setAdSourceId(AdSdkInfo.GRO_MORE);
            bean.setAppId("YOUR_TOUTIAO_APP_ID_6");
            bean.setId(146L);
            adSourceConfigListBeans.add(bean);
            AdSourceConfigListBean bean2  = new AdSourceConfigListBean();
            bean2.setAdSourceId(AdSdkInfo.BAIDU);
            bean2.setAppId("YOUR_BAIDU_APP_ID_4");
            bean2.setId(148L);
            adSourceConfigListBeans.add(bean2);
            AdSourceConfigListBean bean3  = new AdSourceConfigListBean();
            bean3.setAdSourceId(AdSdkInfo.TENCENT);
            bean3.setAppId("YOUR_GDT_APP_ID_4");
            bean3.setId(149L);
            adSourceConfigListBeans.add(bean3);
            AdSourceConfigListBean bean4  = new AdSourceConfigListBean();
            bean4.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean4.setAppId("YOUR_TOUTIAO_APP_ID_6");
            bean4.setId(147L);
            adSourceConfigListBeans.add(bean4);
        } else if ("com.yhtl.video.cgnr".equals(packageName)) {
            AdSourceConfigListBean bean  = new AdSourceConfigListBean();
            bean.setAdSourceId(AdSdkInfo.GRO_MORE);
            bean.setAppId("YOUR_TOUTIAO_APP_ID_7");
            bean.setId(184L);
            adSourceConfigListBeans.add(bean);
            AdSourceConfigListBean bean2  = new AdSourceConfigListBean();
            bean2.setAdSourceId(AdSdkInfo.BAIDU);
            bean2.setAppId("YOUR_BAIDU_APP_ID_5");
            bean2.setId(188L);
            adSourceConfigListBeans.add(bean2);
            AdSourceConfigListBean bean3  = new AdSourceConfigListBean();
            bean3.setAdSourceId(AdSdkInfo.TENCENT);
            bean3.setAppId("YOUR_GDT_APP_ID_5");
            bean3.setId(187L);
            adSourceConfigListBeans.add(bean3);
            AdSourceConfigListBean bean4  = new AdSourceConfigListBean();
            bean4.setAdSourceId(AdSdkInfo.TOU_TIAO);
            bean4.setAppId("YOUR_TOUTIAO_APP_ID_7");
            bean4.setId(185L);
            adSourceConfigListBeans.add(bean4);
        }
    }

    /**
     * Starts TOU_TIAO later only when it is not up yet and init kept a disabled TOU_TIAO row; with
     * no stored row it does nothing.
     */
    public void initToutiaoIfNeed(Context context) {
        if (!isHasTouTiao()) {
            if (sTouTiaoAdSource != null) {
                initToutiao(context, sTouTiaoAdSource);
            }
        }
    }

    /**
     * A non-empty app id saved through SPUtils wins over the row's own id, so a stored id
     * overrides both database and local config.
     */
    private void initToutiao(Context context, AdSourceConfigListBean bean) {
        if (bean != null) {
            String appid = SPUtils.getTouTiaoAppId();
            if (TextUtils.isEmpty(appid)) {
                appid = bean.getAppId();
            }
            initToutiao(context, appid);
        }
    }

    /**
     * Once a start is under way, repeat calls return here; the flag is cleared only when
     * TTAdManagerHolder.init throws, not in the fail callback, so after a fail callback this
     * method does not start TOU_TIAO again.
     */
    private void initToutiao(Context context, String appId) {
        if (startInitTouTiao) {
            return;
        }
        if (hasJar("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            // When TTAdManagerHolder says it is already started, the flag is set right away, no
            // callback is fired, and DPSdk setup follows with the same app id.
            if (TTAdManagerHolder.hasInit() || TTAdManagerHolder.isInitSuccess()) {
                LogUtil.e("SplashActivity init", "init TOU_TIAO isInitSuccess");
                hasTouTiao = true;
                initTouTiaoDps(context, appId);
            } else {
                try {
                    startInitTouTiao = true;
                    LogUtil.e("SplashActivity init", "init TOU_TIAO appId = " + appId);
                    // On success hasTouTiao is set before mTTInitCallback fires, so a listener
                    // that reads isHasTouTiao sees true, and then DPSdk setup runs with the same
                    // app id.
                    TTAdManagerHolder.init(context, appId, new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            LogUtil.e("SplashActivity init", "init TOU_TIAO success");
                            hasTouTiao = true;
                            if (mTTInitCallback != null) {
                                mTTInitCallback.success();
                            }
                            initTouTiaoDps(context, appId);
                        }

                        @Override
                        public void fail(int code, String msg) {
                            hasTouTiao = false;
                            LogUtil.e("SplashActivity init", "init TOU_TIAO fail：" + msg);
                            if (mTTInitCallback != null) {
                                mTTInitCallback.fail(code, msg);
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    startInitTouTiao = false;
                    hasTouTiao = false;
                    LogUtil.e("SplashActivity init", "init" + " TOU_TIAO exception: " + throwable);
                }
            }
        } else {
            LogUtil.e("SplashActivity init", "not has TOU_TIAO jar");
        }
    }

    /**
     * Unlike the two-argument overload, this does not check isHasGroMore and calls initGroMore
     * straight away with the stored row, which does nothing when that row is null.
     */
    public void initGroMoreIfNeed(Context context) {
        initGroMore(context, sGroMoreAdSource);
    }


    public void initGroMoreIfNeed(Context context, AdSourceConfigListBean bean) {
        if (!isHasGroMore()) {
            if (bean != null) {
                initGroMore(context, bean);
            }
        }
    }

    /**
     * Needs the GMMediationAdSdk class; the id comes from SPUtils or the row, TOU_TIAO is started
     * with that same id first, and GroMoreAdManagerHolder then gets the app label and the channel
     * codes from setChannelCode and setSubChannelCode, null if they were never called.
     */
    private void initGroMore(Context context, AdSourceConfigListBean bean) {
        if (bean != null) {
            // 如果穿山甲加载到了
            if (hasJar("com.bytedance.msdk.api.v2.GMMediationAdSdk")) {
                String appid = SPUtils.getTouTiaoAppId();
                if (TextUtils.isEmpty(appid)) {
                    appid = bean.getAppId();
                }
                initToutiao(context, appid);
                GroMoreAdManagerHolder.init(context, appid, context.getString(R.string.app_name), mChannel, mSubChannel);
                // hasGroMore is copied from GroMoreAdManagerHolder.sInit once, right after its
                // init call; later changes to sInit are not seen by isHasGroMore.
                hasGroMore = GroMoreAdManagerHolder.sInit;
                LogUtil.e(" init GRO_MORE hasGroMore = " + hasGroMore);
            }
        }
    }

    /**
     * Probes by class name with Class.forName, which also runs that class's static initializer;
     * only ClassNotFoundException counts as absent, and other errors from loading reach the
     * caller.
     */
    private boolean hasJar(String jar) {
        try {
            Class.forName(jar);
            return true;
        } catch (ClassNotFoundException ignored) {

        }
        return false;
    }

    public boolean isHasBaidu() {
        return hasBaidu;
    }

    public boolean isHasTencent() {
        return hasTencent;
    }

    public boolean isHasTouTiao() {
        return hasTouTiao;
    }

    public boolean isHasGdt() {
        return hasGdt;
    }

    public boolean isHasTuiA() {
        return hasTuiA;
    }

    public boolean isHasYoyo() {
        return hasYoyo;
    }

    public boolean isHasYoyoPlat() {
        return hasYoyoPlat;
    }

    // 是否有广告接入
    public boolean isHasAd() {
        return hasAd;
    }

    public String getGdtAppId() {
        return mGdtAppId;
    }

    public boolean isHasKS() {
        return hasKS;
    }


    /**
     * Setting this true makes initKsIfNeed skip its start; setting it false lets the next call try
     * again.
     */
    public void setHasKS(boolean hasKS) {
        this.hasKS = hasKS;
    }

    public boolean isHasGroMore() {
        return hasGroMore;
    }

    public String getChannelCode() {
        return mChannel;
    }

    /**
     * Must be called before GRO_MORE setup for the value to reach GroMoreAdManagerHolder, which
     * reads it only at that point.
     */
    public void setChannelCode(String channel) {
        mChannel = channel;
    }

    public boolean isChannelSwitch() {
        return channelSwitch;
    }

    public void setChannelSwitch(boolean channelSwitch) {
        this.channelSwitch = channelSwitch;
    }

    /**
     * Needs the app id kept by init from a KS row; hasKS turns true as soon as KsAdSDK.init
     * returns without throwing, while an Exception leaves it false so a later call can try again,
     * and the delayed task in init may call this from a background thread.
     */
    public void initKsIfNeed(Context context) {
        if (!isHasKS()) {
            if (!TextUtils.isEmpty(mKsAppId) && hasJar("com.kwad.sdk.api.KsAdSDK")) {
                try {
                    LogUtil.e(" init KS start");
                    KsAdSDK.init(context, new SdkConfig.Builder()
                            .appId(mKsAppId)
                            .appName(getAppName(context))
                            .showNotification(true)
                            .debug(PropertyUtils.isLogEnabled())
                            .build());
                    hasKS = true;
                    LogUtil.e(" init KS :" + mKsAppId);
                } catch (Exception e) {
                    hasKS = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up this package's ApplicationInfo and returns its label, or an empty string when the
     * package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName;

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            appName = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "";
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appName = "";
        return appName;
    }

    public boolean isStartInitTouTiao() {
        return startInitTouTiao;
    }

    /**
     * Must be set before the TOU_TIAO start finishes; a result that has already arrived is not
     * replayed to a callback set later.
     */
    public void setTTInitCallback(TTInitCallback ttInitCallback) {
        mTTInitCallback = ttInitCallback;
    }

    public boolean isHasKaiJia() {
        return hasKaiJia;
    }

    public boolean isHasSigmob() {
        return hasSigmob;
    }

    public boolean isHasMbridge() {
        return hasMbridge;
    }

    public boolean isHasVivo() {
        return hasVivo;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * Like setChannelCode, it only takes effect on GRO_MORE setups that run after this call.
     */
    public void setSubChannelCode(String subChannel) {
        mSubChannel = subChannel;
    }

    /**
     * startInitTencent blocks every later call once a start has returned without throwing; a
     * Throwable resets both flags, so the next call retries, and mGdtAppId is only stored after
     * GDTAdSdk.init succeeds.
     */
    public void initGDTAdSdk(Context context, AdSourceConfigListBean bean) {
        // 初始化广点通
        if (!startInitTencent) {
            if (hasJar("com.qq.e.comm.managers.GDTAdSdk")) {
                try {
                    startInitTencent = true;
                    LogUtil.e(" init TENCENT");
                    GDTAdSdk.init(context, bean.getAppId());
                    mGdtAppId = bean.getAppId();
                    hasTencent = true;
                } catch (Throwable e) {
                    hasTencent = false;
                    startInitTencent = false;
                    e.printStackTrace();
                }
            }
        }

    }

    public void setTouTiaoCallback(TTInitCallback callback) {
        mToutiaoCallback = callback;
    }

    /**
     * Starts DPSdk only when its class is present, it is not already started, and an asset named
     * after the app id exists; for example app id "5001" needs assets/SDK_Setting_5001.json.
     */
    private void initTouTiaoDps(Context context, String appId) {
        try {
            if (!mIsInitTTDps) {
                if (hasJar("com.bytedance.sdk.dp.DPSdk")) {
                    if (!DPSdk.isInitSuccess()) {
                        String configName = "SDK_Setting_" + appId + ".json";
                        boolean hasConfig = false;
                        // The asset is opened only to prove it exists and is closed in finally at
                        // once; a missing asset throws IOException, which leaves hasConfig false.
                        InputStream in = null;
                        try {
                            in = context.getAssets().open(configName);
                            hasConfig = in != null;
                        } catch (IOException ignored) {

                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                            } catch (IOException ignored) {
                            }
                        }
                        if (hasConfig) {
                            DPSdk.init(context, configName, new DPSdkConfig.Builder()
                                    .initListener(new DPSdkConfig.InitListener() {
                                        @Override
                                        public void onInitComplete(boolean success, String msg) {
                                            LogUtil.e("initTouTiaoDps", "onInitComplete b = " + success + ", msg = " + msg);
                                            if (success) {
                                                if (mToutiaoCallback != null) {
                                                    mToutiaoCallback.success();
                                                }
                                                mIsInitTTDps = true;
                                            } else {
                                                if (mToutiaoCallback != null) {
                                                    // A DPSdk failure always reaches the callback as
                                                    // code 0 with message "0"; the real message is only
                                                    // in the log line above.
                                                    mToutiaoCallback.fail(0, "0");
                                                }
                                            }
                                        }
                                    }).build());
                            LogUtil.e("DPSdk init");
                        } else {
                            LogUtil.e("DPSdk not has config");
                        }
                    } else {
                        LogUtil.e(" DPSdk isInitSuccess");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(" DPSdk init Exception = " + e);
        }
    }

    /**
     * Accepts the value and ignores it, so calls have no effect on any SDK.
     */
    public void setOAID(Context context,String oaId) {
//        do nothing
    }

    /**
     * Used for both the TOU_TIAO ad SDK start (mTTInitCallback) and the DPSdk start
     * (mToutiaoCallback); each start reports success or fail, and init reports nothing when a
     * start throws.
     */
    public interface TTInitCallback {
        void success();

        void fail(int code, String msg);
    }
}
