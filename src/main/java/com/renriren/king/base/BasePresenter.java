/*
 * Builds the device, app and user fields sent with server requests, either as a map for JSON
 * bodies or as a 'k=v&k=v' string that encryptParams hands to NativeLib.e. Both forms come from
 * one private builder, so they carry the same keys in the same order.
 */
package com.renriren.king.base;

import android.content.Context;
import android.os.Build;

import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.InitApp;
import com.renriren.king.utils.ServerTimeUtils;
import com.vallaria.yoyoplat.util.SystemUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求公共参数：type 1 带登录用户（uid、token），type 2 只有设备与应用信息（调用方自带 uid）。
 */
public class BasePresenter {

    private static Map<String, Object> commonParams(Context context, int type) {
        // LinkedHashMap keeps insertion order, so the query string always runs uid, token (type 1
        // only), then imei through timestamp in this fixed sequence.
        Map<String, Object> map = new LinkedHashMap<>();
        // Any type other than 1 leaves out the stored uid and token; when those keys are missing
        // from storage they read as empty strings.
        if (type == 1) {
            SPUtils sp = SPUtils.getInstance();
            map.put("uid", sp.getString("uid", ""));
            map.put("token", sp.getString("token", ""));
        }
        map.put("imei", SystemUtil.getIMEI(context));
        map.put("androidId", SystemUtil.getAndroidId(context));
        // Falls back to an empty string while the app instance is not yet set.
        map.put("oaid", InitApp.getInstance() != null ? InitApp.getInstance().getOAID() : "");
        map.put("versionCode", getVersionCode());
        map.put("versionName", AppUtils.getAppVersionName());
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("androidVersion", Build.VERSION.SDK_INT);
        map.put("timestamp", ServerTimeUtils.getServerTime());
        return map;
    }

    /** JSON 请求体用的公共参数 */
    public static Map<String, Object> getCommonParams(Context context) {
        return commonParams(context, 1);
    }

    public static StringBuilder buildCommonParams(Context context) {
        return buildCommonParams(context, 1);
    }

    /** 公共参数的查询串 "k=v&k=v"，供 NativeLib.e 签名 */
    public static StringBuilder buildCommonParams(Context context, int type) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : commonParams(context, type).entrySet()) {
            // The separator goes before every entry but the first, e.g. {a=1, b=null} gives
            // 'a=1&b='; values are appended as they are, without URL encoding.
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb;
    }

    public static String encryptParams(StringBuilder params, int version) {
        return NativeLib.e(InitApp.getAppContext(), params.toString(), version);
    }

    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }
}
