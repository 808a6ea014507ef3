package com.renriren.king.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.renriren.king.bean.ConfigBean;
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

    private ConfigBean config;

    public static ServerTimeUtils getInstance() {
        return INSTANCE;
    }

    public static void setServerTime(long serverTime) {
        if (serverTime > 0) {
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
    public int getActivityType() {
        return SPUtils.getInstance(SP_NAME).getInt("attributionSource", -1);
    }

    /**
     * 本地保存的服务端配置（JSON，键 config），没有时返回 null
     */
    public synchronized ConfigBean getConfig() {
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
        return SPUtils.getInstance(SP_NAME).getLong("smRequestInterval", 60L);
    }

    /** 数美 call 检查间隔（分钟），0 表示不再检查 */
    public long getCallCheckInterval() {
        return SPUtils.getInstance(SP_NAME).getLong("smCallCheckInterval", 60L);
    }

    /** 风控配置刷新间隔（毫秒） */
    public long getConfigInterval(Context context) {
        return SPUtils.getInstance(SP_NAME).getLong("riskConfigInterval", 10 * 60 * 1000L);
    }

    /** 命中后停止广告请求的风险等级（风控配置的 shieldAdRiskLevel） */
    public List<Integer> getDisableRiskLevels() {
        List<Integer> levels = com.renriren.king.antifraud.RiskConfigUtils.getInstance().getShieldAdRiskLevels();
        return levels != null ? levels : Collections.emptyList();
    }
}
