/*
 * Keeps a clock offset to the server, reads and writes values in the server_config store through
 * SPUtils, and holds the app's ConfigBean. getConfig() first may start a throttled POST for fresh
 * config, then returns the in-memory copy, loading it from stored JSON while none is held. The
 * request's success callback swaps the in-memory copy under the instance lock and rewrites the
 * stored JSON, so later getConfig() calls see the new value. Static members hold the clock state;
 * instance members hold the config and last fetch time of the shared INSTANCE.
 */
package com.renriren.king.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renriren.king.InitApp;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.ConfigBean;
import com.renriren.king.bean.Response;
import com.renriren.king.config.AppConfig;
import com.renriren.king.log.Logger;

import java.util.Collections;
import java.util.List;

/**
 * 服务器时间校正与本地保存的服务端配置。
 * 时间均为毫秒；风控相关间隔以分钟为单位。
 */
public class ServerTimeUtils {
    /** 两次拉取配置之间的最短间隔（毫秒） */
    public static final long MIN_REQUEST_INTERVAL = 10 * 1000L;
    private static final String SP_NAME = "server_config";
    private static final ServerTimeUtils INSTANCE = new ServerTimeUtils();

    /** 服务器时间与本机时间之差 */
    private static volatile long timeOffset;
    /** 本次进程启动耗时（毫秒） */
    private static int startupDelay;

    /** 服务端配置（红包配置等）的接口 */
    private static final String CONFIG_PATH = "south-farm/config/getAppConfig";

    private ConfigBean config;
    private long lastFetchTime;

    public static ServerTimeUtils getInstance() {
        return INSTANCE;
    }

    public static void setServerTime(long serverTime) {
        // Non-positive times are ignored and the previous offset stays; until one is set the
        // offset is 0 and getServerTime() equals local time.
        if (serverTime > 0) {
            // Example: server 1,000,500 while local reads 1,000,000 gives an offset of 500, which
            // getServerTime() adds to each later local reading.
            timeOffset = serverTime - System.currentTimeMillis();
        }
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static void setStartupDelay(int delay) {
        startupDelay = delay;
        Logger.info("ServerTimeUtils", "startupDelay = " + delay);
    }

    public static void setAttributionSource(int source) {
        SPUtils.getInstance(SP_NAME).put("attributionSource", source);
    }

    /**
     * 用户来源（归因类型），-1 表示尚未获取
     */
    public int getAttributionSource() {
        return SPUtils.getInstance(SP_NAME).getInt("attributionSource", -1);
    }

    /**
     * 本地保存的服务端配置（JSON，键 config），没有时返回 null；同时按间隔从服务器刷新
     */
    public synchronized ConfigBean getConfig() {
        // The fetch check runs before the null check, so any call may start a request, at most one
        // per MIN_REQUEST_INTERVAL.
        fetchConfig();
        // Stored JSON is read only while no copy is in memory; a parse failure leaves config null,
        // so the next call reads and parses again.
        if (config == null) {
            String json = SPUtils.getInstance(SP_NAME).getString("config");
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = new Gson().fromJson(json, ConfigBean.class);
                } catch (Exception e) {
                    Logger.error("ServerTimeUtils", "config parse failed " + e);
                }
            }
        }
        return config;
    }

    /** 数美事件请求间隔（分钟），0 表示关闭 */
    public long getRequestInterval() {
        // 60 is the default until a value is stored under the key.
        return SPUtils.getInstance(SP_NAME).getLong("smRequestInterval", 60L);
    }

    /** 数美 call 检查间隔（分钟），0 表示不再检查 */
    public long getCallCheckInterval() {
        return SPUtils.getInstance(SP_NAME).getLong("smCallCheckInterval", 60L);
    }

    /** 风控配置刷新间隔（毫秒） */
    public long getConfigInterval(Context context) {
        // The default is 10 minutes, 600,000 ms.
        return SPUtils.getInstance(SP_NAME).getLong("riskConfigInterval", 10 * 60 * 1000L);
    }

    /** 命中后停止广告请求的风险等级（风控配置的 shieldAdRiskLevel） */
    public List<Integer> getDisableRiskLevels() {
        List<Integer> levels = com.renriren.king.antifraud.RiskConfigUtils.getInstance().getShieldAdRiskLevels();
        // A null list from the risk config becomes an empty list, so callers need no null check.
        return levels != null ? levels : Collections.emptyList();
    }

    /** 距上次拉取超过 MIN_REQUEST_INTERVAL 时，从服务器拉取配置并保存到本地 */
    private void fetchConfig() {
        long now = System.currentTimeMillis();
        // Also skipped whenever AppConfig says the network can't be used.
        if (now - lastFetchTime < MIN_REQUEST_INTERVAL || !AppConfig.canUseNetwork()) {
            return;
        }
        // Stamped before the request, so a failed or slow request still blocks the next attempt
        // for the full 10 seconds.
        lastFetchTime = now;
        // The common parameters are encrypted into the sign value with crypt version 1, matching
        // the cryptVersion=1 query parameter.
        String sign = BasePresenter.encryptParams(BasePresenter.buildCommonParams(InitApp.getAppContext()), 1);
        String url = AppConfig.BASE_URL + CONFIG_PATH + "?sign=" + sign + "&cryptVersion=1";
        HttpUtils.request("POST", url, "", "", true, String.class, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Response<ConfigBean> resp = new Gson().fromJson(response, new TypeToken<Response<ConfigBean>>() {
                    }.getType());
                    // A response without data leaves both the memory copy and the stored JSON
                    // unchanged.
                    if (resp != null && resp.getData() != null) {
                        // Locks the outer instance, the same lock getConfig() holds, so the new
                        // value is visible to later getConfig() calls.
                        synchronized (ServerTimeUtils.this) {
                            config = resp.getData();
                        }
                        // The stored JSON is re-serialized from the parsed bean, not the raw
                        // response, so only ConfigBean's fields are kept.
                        SPUtils.getInstance(SP_NAME).put("config", new Gson().toJson(resp.getData()));
                    }
                } catch (Exception e) {
                    Logger.error("ServerTimeUtils", "config parse failed " + e);
                }
            }

            @Override
            public void onFailure(int code, Exception error) {
                Logger.error("ServerTimeUtils", "config fetch failed " + code + " " + error);
            }
        });
    }
}
