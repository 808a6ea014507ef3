package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ByteDance GroMore mediation SDK (com.bytedance.msdk.*): init reports success
 * (custom ADNs registered are initialised); a GM*Ad load with a non-empty ad unit id succeeds with a plain
 * "Ad" placeholder (eCPM StandInAd.PRICE), an empty id fails with an AdError.
 * <p>
 * Custom adapters (the GMCustom* bases): the real SDK learns from its platform which ADN adapter
 * class serves an ad unit; here the app or a test says so:
 * {@code registerCustomAdapter(adUnitId, new GMCustomServiceConfig("gdt", GdtRewardAdapter.class.getName(), "adnSlot", 1))}.
 * A later load of that unit builds the adapter by class name and calls its
 * {@code startLoad(context, slot, config)}, which calls {@code load(...)}; its callLoadSuccess/
 * callLoadFail/call*Show/Click/Closed/RewardVerify... reach the GM*Ad's load callback and
 * listener, and the GM*Ad's show calls the adapter's showAd. A client-bidding (type 1) adapter
 * that loads is told it won at its own price. An adapter can also be run alone:
 * {@code a.setSink((event, arg) -> ...); a.startLoad(ctx, slot, config)}; {@code a.getEvents()}
 * lists the calls it made ("loadSuccess", "loadFail", "show", "click", "close", "reward", "skip",
 * "complete", "videoError", "cache", "bidResult"...).
 * {@code registerCustomAdn(configClassName, new GMCustomInitConfig(appId))} has the ADN's
 * GMCustomAdapterConfiguration initialised (initializeADN) at init, or at once if init is done.
 */
public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";
    private static final Map<String, GMCustomServiceConfig> sAdapters = new HashMap<>();
    private static final Map<String, GMCustomInitConfig> sAdns = new LinkedHashMap<>();
    private static final Map<String, GMCustomAdapterConfiguration> sAdnConfigs = new HashMap<>();
    private static Context sContext;

    public static String getSdkVersion() {
        // This is a fixed string, while the real SDK reports its own version.
        return "standin-1.0";
    }

    public static synchronized void initialize(Context context, GMAdConfig config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "initialize appId = " + (config != null ? config.getAppId() : null));
        for (Map.Entry<String, GMCustomInitConfig> e : sAdns.entrySet()) {
            initAdn(e.getKey(), e.getValue());
        }
    }

    /** The device id the SDK offers as a fallback for OAID: here the Android id. */
    public static String getZbh(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized void registerCustomAdapter(String adUnitId, GMCustomServiceConfig config) {
        if (config == null) {
            sAdapters.remove(adUnitId);
        } else {
            sAdapters.put(adUnitId, config);
        }
    }

    public static synchronized GMCustomServiceConfig getCustomAdapter(String adUnitId) {
        return sAdapters.get(adUnitId);
    }

    public static synchronized void registerCustomAdn(String configClassName, GMCustomInitConfig initConfig) {
        sAdns.put(configClassName, initConfig);
        if (sContext != null) {
            initAdn(configClassName, initConfig);
        }
    }

    /** The ADN configuration built for configClassName, or null before init / when it failed. */
    public static synchronized GMCustomAdapterConfiguration getCustomAdn(String configClassName) {
        return sAdnConfigs.get(configClassName);
    }

    private static void initAdn(String className, GMCustomInitConfig initConfig) {
        try {
            GMCustomAdapterConfiguration c = (GMCustomAdapterConfiguration) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            sAdnConfigs.put(className, c);
            c.initializeADN(sContext, initConfig, new HashMap<>());
        } catch (Exception e) {
            Log.e(TAG, "custom adn " + className + " init failed: " + e);
        }
    }
}
