package com.vallaria.ad.main;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallaria.ad.bean.AdPlaceConfigBean;
import com.vallaria.ad.bean.AdSourceConfigListBean;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.contract.AdContract;
import com.vallaria.ad.utils.GreenDaoManager;
import com.vallaria.yoyoplat.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry of the ad library: init, fetching the ad configuration, and the IAdFactory.
 * <p>
 * The configuration is fetched with GET {configUrl}?appType=..&packageName=..&channel=.. and is
 * plain JSON:
 * {"adSources":[{"id":1,"adSourceId":12,"appId":"5001"}],
 *  "adPlaces":[{"adId":1001,"sources":[{"adSourceId":12,"placementId":"9001"},{"adSourceId":13,"placementId":"9002"}]}]}
 * adSources: the SDKs to initialise (adSourceId as in AdSdkInfo, appId at that SDK), stored in the
 * AdSourceConfigListBean table; adPlaces: per ad id its sources with placement ids, in the order
 * they are tried, stored in preferences.
 */
public class YoYoAdManager {
    private static final String TAG = "YoYoAdManager";
    private static final String SP_NAME = "yoyo_ad_config";
    private static final String KEY_AD_PLACES = "adPlaces";

    /** URL of the backend's ad-config path (a setting). */
    public static String CONFIG_URL = "https://adconfig.backend.example/yoyo-ad/config";
    /**
     * Set only by init. Without it getAdSources cannot read the stored ad places and returns empty
     * lists.
     */
    private static Application sApplication;
    private static String sAppType = "";
    private static String sChannel = "";
    /**
     * May be null. It is kept as given, not copied, and handed to AdSdkInfo.init on every
     * finishConfig.
     */
    private static Set<Integer> sDisableAdSourceIds;
    /**
     * Maps an ad id to its sources in try order. Null until a fetch succeeds or getAdSources loads
     * the stored copy. Written and read only under the class lock, which saveConfig and the static
     * synchronized getAdSources share.
     */
    private static Map<Integer, List<AdPlaceConfigBean.Source>> sAdPlaces;
    private static AdFactory sAdFactory;

    /**
     * Gson fills these by field name. A key missing from the JSON leaves its field null, and
     * saveConfig then keeps what is already stored for that part.
     */
    private static class ConfigResp {
        List<AdSourceConfigListBean> adSources;
        List<AdPlaceConfigBean> adPlaces;
    }

    /**
     * @param appType            which product asks, sent with the config request
     * @param debug              logs the library's steps
     * @param disableAdSourceIds AdSdkInfo ids of SDKs not to initialise, or null
     * @param channel            channel code, sent with the config request and handed to the SDKs
     */
    public static void init(Application application, String appType, boolean debug, Set<Integer> disableAdSourceIds, String channel) {
        sApplication = application;
        // Null becomes "" so the config query always carries the parameter, possibly empty.
        sAppType = appType == null ? "" : appType;
        sChannel = channel == null ? "" : channel;
        sDisableAdSourceIds = disableAdSourceIds;
        AdSdkInfo.getInstance().setChannelCode(sChannel);
        if (debug) {
            LogUtil.d(TAG, "init appType = " + sAppType + ", channel = " + sChannel);
        }
    }

    /**
     * Fetches and stores the configuration, then initialises the configured SDKs. When the fetch
     * fails the SDKs are initialised from the configuration stored last time.
     */
    public static void getConfig(Context context, final AdContract.View view) {
        // Before init this falls back to the context's application, and the query sends empty
        // appType and channel.
        final Application app = sApplication != null ? sApplication : (Application) context.getApplicationContext();
        // OkHttp runs its callbacks on a background thread. Every outcome is posted here, so SDK
        // init and the view callbacks always run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl url = HttpUrl.parse(CONFIG_URL);
        // HttpUrl.parse gives null for a malformed or non-http(s) URL. The SDKs are still
        // initialised, from the stored configuration.
        if (url == null) {
            finishConfig(app, view, "no ad config url");
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("appType", sAppType)
                .addQueryParameter("packageName", app.getPackageName())
                .addQueryParameter("channel", sChannel)
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> finishConfig(app, view, "ad config request failed: " + e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String error = null;
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        error = "ad config http " + response.code();
                    } else {
                        // An empty body makes Gson return null, which saveConfig ignores, so the
                        // call still ends as a success.
                        ConfigResp resp = new Gson().fromJson(response.body().string(), ConfigResp.class);
                        saveConfig(app, resp);
                    }
                } catch (Exception e) {
                    error = "ad config invalid: " + e;
                } finally {
                    // Closed on every path, so the connection is released even when reading or
                    // parsing throws.
                    response.close();
                }
                final String msg = error;
                // msg stays null only when the body was read and parsed, which finishConfig treats
                // as success.
                main.post(() -> finishConfig(app, view, msg));
            }
        });
    }

    private static void saveConfig(Context context, ConfigResp resp) {
        if (resp == null) {
            return;
        }
        // A list in the response replaces the whole table, so sources the server no longer sends
        // are dropped. If the database cannot be opened, the old rows stay.
        if (resp.adSources != null && GreenDaoManager.getInstance().getDaoSession() != null) {
            GreenDaoManager.getInstance().getDaoSession().getAdSourceConfigListBeanDao().deleteAll();
            GreenDaoManager.getInstance().getDaoSession().getAdSourceConfigListBeanDao().insertOrReplaceInTx(resp.adSources);
        }
        if (resp.adPlaces != null) {
            // apply() writes to disk asynchronously. The in-memory map is replaced right after, so
            // getAdSources sees the new places at once.
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_AD_PLACES, new Gson().toJson(resp.adPlaces)).apply();
            synchronized (YoYoAdManager.class) {
                sAdPlaces = toMap(resp.adPlaces);
            }
        }
    }

    /**
     * Initialises the SDKs and tells view the outcome; msg is null on success.
     */
    private static void finishConfig(Application app, AdContract.View view, String msg) {
        AdSdkInfo.getInstance().init(app, sDisableAdSourceIds);
        if (msg == null) {
            LogUtil.d(TAG, "getConfig success");
            if (view != null) {
                view.onAdSuccess();
            }
        } else {
            LogUtil.e(TAG, "getConfig " + msg);
            if (view != null) {
                view.onAdFail(msg);
            }
        }
    }

    /**
     * Null places and places without sources are skipped. If an adId repeats, the last place's
     * list wins.
     */
    private static Map<Integer, List<AdPlaceConfigBean.Source>> toMap(List<AdPlaceConfigBean> places) {
        Map<Integer, List<AdPlaceConfigBean.Source>> map = new HashMap<>();
        if (places != null) {
            for (AdPlaceConfigBean place : places) {
                if (place != null && place.getSources() != null) {
                    map.put(place.getAdId(), place.getSources());
                }
            }
        }
        return map;
    }

    /**
     * The sources of an ad id in the order they are tried; empty when it has none.
     */
    public static synchronized List<AdPlaceConfigBean.Source> getAdSources(int adId) {
        // Loaded from preferences at most once. Without init it stays null and is tried again on
        // the next call. With nothing stored it becomes an empty map.
        if (sAdPlaces == null && sApplication != null) {
            String json = sApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_AD_PLACES, "");
            List<AdPlaceConfigBean> places = TextUtils.isEmpty(json) ? null
                    : new Gson().<List<AdPlaceConfigBean>>fromJson(json, new TypeToken<List<AdPlaceConfigBean>>() {
            }.getType());
            sAdPlaces = toMap(places);
        }
        List<AdPlaceConfigBean.Source> sources = sAdPlaces == null ? null : sAdPlaces.get(adId);
        // When present, the cached list itself is returned, so changing it changes the
        // configuration in memory. Otherwise a new empty list is returned.
        return sources != null ? sources : new ArrayList<>();
    }

    /**
     * The factory the app requests ads from. It is one shared instance that works on the context
     * of the latest call, so listeners set by a later caller replace earlier ones.
     */
    public static synchronized IAdFactory getAdFactory(Context context) {
        // The first call builds the factory with this context; later calls only swap the context.
        if (sAdFactory == null) {
            sAdFactory = new AdFactory(context);
        } else {
            sAdFactory.setContext(context);
        }
        return sAdFactory;
    }
}
