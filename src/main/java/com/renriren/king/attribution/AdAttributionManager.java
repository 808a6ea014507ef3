/*
 * Decides whether and when to send activation and next-day retention events to the attribution
 * service, and sends them. reportActiveIfNeed and reportSecondDayActiveIfNeed both pass through
 * canReport, look up a per-event time in eventTimeCache backed by the "AdAttribution" SPUtils
 * store under "eventTime_<type>", then store the current time and call report. report encrypts the
 * parameters, posts them with RxJava on the io scheduler and handles the reply on the main thread,
 * setting the shared activation time (store key eventTime_1001) when the server confirms a match.
 * That activation time drives both the retention windows and the three-day cut-off in canReport,
 * and enabled must be set true by outside code before anything is sent.
 */
package com.renriren.king.attribution;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.config.AppConfig;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.utils.ServerTimeUtils;
import com.vallaria.yoyoplat.util.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AdAttributionManager {

    private static final String TAG = "AdAttributionManger";

    /**
     * Activation time in epoch milliseconds, loaded lazily from the store key "eventTime_1001";
     * null means not yet loaded and 0 means no activation recorded. getActiveTime uses it as the
     * base for most retention types, and canReport uses it for the three-day limit.
     */
    private static Long sEventActiveTime;
    private static Long sSecondDayTime;
    private static Long sReportTime;
    /**
     * In-memory mirror of the per-event "eventTime_<type>" store values. A positive value marks an
     * event as already sent, or for retention types as given up on, so repeat calls return early
     * without reading the store.
     */
    private static Map<Integer, Long> eventTimeCache = new HashMap<>();

    /**
     * Master switch checked first in canReport after the network check; it starts false so nothing
     * is sent until other code sets it, and canReport sets it back to false once the activation is
     * more than three days old.
     */
    public static boolean enabled = false;

    /**
     * @param context
     * @param eventType      事件类型
     * @param shouldCheckNum 是否需要检查 时间戳准确性与 重试次数
     */
    public static void report(Context context, int eventType, boolean shouldCheckNum) {
        LogUtils.d(TAG, "report eventType = " + getEventTypeName(eventType));
        // The query string starts from the shared common parameters and gets the event type,
        // package name and os appended; the whole buffer is encrypted with mode 3 just before
        // sending.
        StringBuilder buffer = BasePresenter.buildCommonParams(context);
        buffer.append("&eventType=" + eventType);
        buffer.append("&appId=" + context.getPackageName());
        buffer.append("&os=android");
        LogUtils.d(TAG, "report buffer = " + buffer.toString());

        // One map serves the start, success and failure analytics events of this request, so a
        // "reason" added in a failure branch is sent along with the same eventType label.
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("eventType", getEventTypeName(eventType));
        ReportUtils.reportEvent("report_ad_attribution_start_request", errorMap);

        // Network work runs on the io scheduler and the callbacks on the main thread, so
        // sEventActiveTime and the store are written from the main thread.
        RetrofitClient.getRetrofit().create(AttributionApi.class).reportAttribution(BasePresenter.encryptParams(buffer, 3), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adAttributionResp -> {
                    if (adAttributionResp != null) {
                        LogUtils.d(TAG, "report result = " + adAttributionResp);
                        if ("1000".equals(adAttributionResp.getResp_status())) {
                            ReportUtils.reportEvent("report_ad_attribution_request_success", errorMap);
                            // Only activation types 100101 to 100106 may set the activation time,
                            // and only when the server marks the report as matched. The first such
                            // reply wins: once sEventActiveTime is non-zero it is kept, so a later
                            // matched activation does not shift the retention windows.
                            if (eventType >= 100101 && eventType <= 100106 && adAttributionResp.getAdAttributionResultBean() != null && adAttributionResp.getAdAttributionResultBean().isMatchReport()) {
                                LogUtils.d(TAG, "report sEventActiveTime = " + sEventActiveTime);
                                if (sEventActiveTime == null || sEventActiveTime == 0) {
                                    sEventActiveTime = System.currentTimeMillis();
                                    SPUtils.getInstance("AdAttribution").put("eventTime_" + 1001, sEventActiveTime);
                                }
                            }
                        } else if ("1005".equals(adAttributionResp.getResp_status())) {//设备不存在，按激活成功处理
                            // Per the comment above, a 1005 reply is counted as a failed request
                            // in analytics yet otherwise handled like success, so it can still set
                            // the activation time.
                            ReportUtils.reportEvent("report_ad_attribution_request_failed", errorMap);
                            if (eventType >= 100101 && eventType <= 100106 && adAttributionResp.getAdAttributionResultBean() != null && adAttributionResp.getAdAttributionResultBean().isMatchReport()) {
                                LogUtils.d(TAG, "report sEventActiveTime = " + sEventActiveTime);
                                if (sEventActiveTime == null || sEventActiveTime == 0) {
                                    sEventActiveTime = System.currentTimeMillis();
                                    SPUtils.getInstance("AdAttribution").put("eventTime_" + 1001, sEventActiveTime);
                                }
                            }
                        } else if (shouldCheckNum && "1206".equals(adAttributionResp.getResp_status())) {//时间戳不对
                            // When the reply carries a positive systemTime it becomes the
                            // corrected clock. The request is then resent once with shouldCheckNum
                            // false, so a second 1206 falls to the generic failure branch instead
                            // of retrying again.
                            if (adAttributionResp.getAdAttributionResultBean() != null && adAttributionResp.getAdAttributionResultBean().getSystemTime() > 0) {
                                ServerTimeUtils.getInstance();
                                //修正系统时间
                                ServerTimeUtils.setServerTime(adAttributionResp.getAdAttributionResultBean().getSystemTime());
                            }
                            report(context, eventType, false);
                        } else {
                            errorMap.put("reason", adAttributionResp != null ? "error code is " + adAttributionResp.getResp_status() : "result is null");
                            ReportUtils.reportEvent("report_ad_attribution_request_failed", errorMap);
                        }
                    } else {
                        errorMap.put("reason", adAttributionResp != null ? "error code is " + adAttributionResp.getResp_status() : "result is null");
                        ReportUtils.reportEvent("report_ad_attribution_request_failed", errorMap);
                    }
                }, throwable -> {
                    errorMap.put("reason", throwable.getMessage());
                    ReportUtils.reportEvent("report_ad_attribution_request_failed", errorMap);
                    // On a transport error the stored time for this event is reset to 0, so the
                    // store no longer marks it as sent.
                    SPUtils.getInstance("AdAttribution").put("eventTime_" + eventType, 0L);
                });
    }

    /**
     * 是否需要上报激活字段
     *
     * @param context
     * @param eventType
     */
    public static void reportActiveIfNeed(Context context, int eventType) {

        if (!canReport()) {
            LogUtils.d(TAG, "reportActiveIfNeed 不需要上报 eventType = " + getEventTypeName(eventType));
            return;
        }

        // The cache is checked first; on a miss the stored value (0 when absent) is read and
        // cached so later calls skip the store.
        Long activeTime = eventTimeCache.get(eventType);
        if (activeTime == null) {
            activeTime = SPUtils.getInstance("AdAttribution").getLong("eventTime_" + eventType, 0L);
            eventTimeCache.put(eventType, activeTime);
        }
        // A positive time means this activation was already sent. The branches below then chain
        // the events tied to it: retention checks for 100101 and 100104, and a repeat-exposure
        // activation plus a retention check for 100109, 100111, 100113 and 100116. Each chained
        // call returns early once its own time is stored, so repeating them on every entry sends
        // nothing twice.
        if (activeTime != null && activeTime > 0) {
            LogUtils.d(TAG, "reportActiveIfNeed 已经上报过 eventType = " + getEventTypeName(eventType));

            if (eventType == 100101) {
                //第二天的次留
                reportSecondDayActiveIfNeed(context, 100202);
                reportSecondDayActiveIfNeed(context, 100205);
            } else if (eventType == 100104) {
                //第二天的次留
                reportSecondDayActiveIfNeed(context, 100201);
                reportSecondDayActiveIfNeed(context, 100204);
            } else if (eventType == 100109) {
                //激活上报
                reportActiveIfNeed(context, 100110);
                //第二天的
                reportSecondDayActiveIfNeed(context, 100207);
            } else if (eventType == 100111) {
                //激活上报
                reportActiveIfNeed(context, 100112);
                //第二天的
                reportSecondDayActiveIfNeed(context, 100208);
            } else if (eventType == 100113) {
                //激活上报
                reportActiveIfNeed(context, 100114);
                //第二天的
                reportSecondDayActiveIfNeed(context, 100208);
            } else if (eventType == 100116) {
                //激活再次曝光
                reportActiveIfNeed(context, 100117);
                //第二天的次留
                reportSecondDayActiveIfNeed(context, 100209);
            }
            // Returning here keeps an already-sent activation from being reported again.
            return;
        }

        // For a first-time 100101 whose activation time is already known, all four retention types
        // tied to it are checked before the new report, including 100203 and 100206, which the
        // already-sent path above does not check.
        if (eventType == 100101) {
            if (sEventActiveTime == null) {
                sEventActiveTime = SPUtils.getInstance("AdAttribution").getLong("eventTime_" + 1001, 0L);
            }
            if (sEventActiveTime != null && sEventActiveTime > 0) {
                //第二天的次留
                reportSecondDayActiveIfNeed(context, 100202);
                reportSecondDayActiveIfNeed(context, 100205);

                reportSecondDayActiveIfNeed(context, 100203);
                reportSecondDayActiveIfNeed(context, 100206);
            }
        }

        // Without a connection nothing is stored, so the next call tries again. With one, the time
        // is stored before the request leaves, marking the event sent while the reply is still
        // pending; a transport error in report sets the stored value back to 0.
        if (NetworkUtils.isConnected()) {
            long currentTimeMillis = System.currentTimeMillis();
            SPUtils.getInstance("AdAttribution").put("eventTime_" + eventType, currentTimeMillis);
            report(context, eventType, true);
            eventTimeCache.put(eventType, currentTimeMillis);
        } else {
            LogUtils.d(TAG, "reportActiveIfNeed 无网络 eventType = " + getEventTypeName(eventType));
        }

    }

    /**
     * 次留
     *
     * @param context
     * @param eventType
     */
    public static void reportSecondDayActiveIfNeed(Context context, int eventType) {

        if (!canReport()) {
            LogUtils.d(TAG, "reportSecondDayActiveIfNeed 不需要上报 eventType = " + getEventTypeName(eventType));
            return;
        }

        // A positive time means this retention event was already sent, or was given up on after
        // its window closed.
        Long activeTime = eventTimeCache.get(eventType);
        if (activeTime == null) {
            activeTime = SPUtils.getInstance("AdAttribution").getLong("eventTime_" + eventType, 0L);
        }
        if (activeTime != null && activeTime > 0) {
            LogUtils.d(TAG, "reportSecondDayActiveIfNeed 已经上报过 eventType = " + getEventTypeName(eventType));
            return;
        }
        eventTimeCache.put(eventType, activeTime);

        // The base time comes from getActiveTime; 0 means the matching activation is not known
        // yet, so nothing is decided or stored and a later call can try again.
        activeTime = getActiveTime(eventType);
        if (activeTime == 0) {
            LogUtils.d(TAG, "reportSecondDayActiveIfNeed 激活还未上报不报次留 eventType = " + getEventTypeName(eventType));
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d(TAG, "activeTime = " + activeTime + ", currentTimeMillis = " + currentTimeMillis);
        // 这些类型按自然日判断次留，其余按 24 小时判断
        if (eventType == 100201
                || eventType == 100202
                || eventType == 100203
                || eventType == 100207
                || eventType == 100208) {

            // A base time that is still today means wait. One older than the previous calendar day
            // stores now as the event time, so the event is never checked again. Example:
            // activation at 23:00 and a call at 00:30 the next day passes after only 90 minutes.
            if (TimeUtils.isToday(activeTime)) {
                LogUtils.d(TAG, "reportSecondDayActiveIfNeed 还在一天内不报次留 eventType = " + getEventTypeName(eventType));
                return;
            } else if (!TimeUtils.isSecondDay(activeTime)) {
                LogUtils.d(TAG, "reportSecondDayActiveIfNeed 大于2天不报次留 eventType = " + getEventTypeName(eventType));
                // The skip time is written to the store as well as to the cache.
                SPUtils.getInstance("AdAttribution").put("eventTime_" + eventType, currentTimeMillis);
                eventTimeCache.put(eventType, currentTimeMillis);
                return;
            }
        } else {

            // The rolling window needs more than 24 and at most 48 hours since the base time.
            // Example: activation at 10:00; a call at 09:00 next day (23 h) waits, one at 11:00
            // (25 h) reports, and one at 11:00 two days later (49 h) stores now and gives up.
            // 48*60*60*1000 = 172,800,000 fits in an int, so the constants do not overflow.
            if (Math.abs(currentTimeMillis - activeTime) < 24 * 60 * 60 * 1000) {
                LogUtils.d(TAG, "reportSecondDayActiveIfNeed 还在一天内不报次留 eventType = " + getEventTypeName(eventType));
                return;
            }

            if (Math.abs(currentTimeMillis - activeTime) > 48 * 60 * 60 * 1000) {
                LogUtils.d(TAG, "reportSecondDayActiveIfNeed 大于2天不报次留 eventType = " + getEventTypeName(eventType));
                SPUtils.getInstance("AdAttribution").put("eventTime_" + eventType, currentTimeMillis);
                eventTimeCache.put(eventType, currentTimeMillis);
                return;
            }
        }

        // As with activation, the time is stored before sending and only when connected, so an
        // offline call inside the window can be retried later.
        if (NetworkUtils.isConnected()) {
            SPUtils.getInstance("AdAttribution").put("eventTime_" + eventType, currentTimeMillis);
            eventTimeCache.put(eventType, currentTimeMillis);
            report(context, eventType, true);
        } else {
            LogUtils.d(TAG, "reportSecondDayActiveIfNeed 无网络 eventType = " + getEventTypeName(eventType));
        }
    }

    /**
     * Returns the base time for a retention type: 100201 and 100204 measure from the 100104
     * activation, read through the cache and store like any event time, while every other type
     * uses sEventActiveTime loaded from key eventTime_1001. The result is 0 when that base is
     * unknown.
     */
    private static long getActiveTime(int eventType) {
        if (eventType == 100201 || eventType == 100204) {
            Long activeTime = eventTimeCache.get(100104);
            if (activeTime == null) {
                activeTime = SPUtils.getInstance("AdAttribution").getLong("eventTime_" + 100104, 0L);
                eventTimeCache.put(100104, activeTime);
            }
            return activeTime;
        }

        if (sEventActiveTime == null) {
            sEventActiveTime = SPUtils.getInstance("AdAttribution").getLong("eventTime_" + 1001, 0L);
        }
        return sEventActiveTime;
    }

    private static String getEventTypeName(int eventType) {
        // The numeric text is the fallback label, so codes without a case, such as 100207 to
        // 100209, are logged and reported by number.
        String eventTypeName = String.valueOf(eventType);
        switch (eventType) {
            case 1001:
                eventTypeName = "激活";
                break;
            case 1002:
                eventTypeName = "次留";
                break;
            case 1003:
                eventTypeName = "关键行为";
                break;
            case 100101:
                eventTypeName = "激活_应用外第一次在前台";
                break;
            case 100102:
                eventTypeName = "激活_第一次请求广告";
                break;
            case 100103:
                eventTypeName = "激活_第一次展示广告";
                break;
            case 100104:
                eventTypeName = "激活_应用启动";
                break;
            case 100105:
                eventTypeName = "激活_走完自有权限";
                break;
            case 100106:
                eventTypeName = "激活_走完系统权限";
                break;
            case 100107:
                eventTypeName = "激活_开屏曝光";
                break;
            case 100108:
                eventTypeName = "激活_插屏曝光";
                break;
            case 100109:
                eventTypeName = "激活_应用外原生首次曝光";
                break;
            case 100110:
                eventTypeName = "激活_应用外原生再次曝光";
                break;
            case 100111:
                eventTypeName = "激活_应用外插屏首次曝光";
                break;
            case 100112:
                eventTypeName = "激活_应用外插屏再次曝光";
                break;
            case 100113:
                eventTypeName = "激活_应用内插屏首次曝光";
                break;
            case 100114:
                eventTypeName = "激活_应用内插屏再次曝光";
                break;
            case 100115:
                eventTypeName = "激活_进程启动";
                break;
            case 100116:
                eventTypeName = "激活_激励视频曝光";
                break;
            case 100117:
                eventTypeName = "激活_激励视频再次曝光";
                break;
            case 100201:
                eventTypeName = "次留_T+1天应用内应用在前台";
                break;
            case 100202:
                eventTypeName = "次留_T+1天应用外应用在前台";
                break;
            case 100203:
                eventTypeName = "次留_T+1天应用后台活跃";
                break;
            case 100204:
                eventTypeName = "次留_24H后应用内应用在前台";
                break;
            case 100205:
                eventTypeName = "次留_24H后应用外应用在前台";
                break;
            case 100206:
                eventTypeName = "次留_24H后应用后台活跃";
                break;
        }
        return eventTypeName;
    }

    /**
     * Gate for every report: AppConfig must allow network use, enabled must be true, and the
     * activation time, when known, must be no more than three days old. Crossing the three-day
     * limit also sets enabled to false, so later calls stop at the cheaper check. With no
     * activation recorded (0) the age check is skipped.
     */
    public static boolean canReport() {
        if (!AppConfig.canUseNetwork()) {
            LogUtils.e(TAG, "not isCanUseNetWork");
            return false;
        }

        if (!enabled){
            return false;
        }

        if (sEventActiveTime == null) {
            sEventActiveTime = SPUtils.getInstance("AdAttribution").getLong("eventTime_" + 1001, 0L);
        }

        if (sEventActiveTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // 3*24*60*60*1000 = 259,200,000 ms, still within int range. Math.abs makes a stored
            // time more than three days ahead of the device clock fail the check as well.
            if (Math.abs(currentTimeMillis - sEventActiveTime) > 3 * 24 * 60 * 60 * 1000) {
                enabled = false;
                return false;
            }
        }

        return true;
    }
}
