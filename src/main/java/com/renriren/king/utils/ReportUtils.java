/*
 * Sends analytics events through MobclickAgent, queuing those reported before init() and replaying
 * them in arrival order once init() runs. The pending list also guards the initialized flag, so an
 * event either joins the queue before init() drains it or is sent directly after. Every accepted
 * event id goes into a process-wide set read by isEventReported, whether it was sent, queued or
 * dropped. Ad events carry string parameters copied from SdkInfo.
 */
package com.renriren.king.utils;

import android.content.Context;

import com.renriren.king.InitApp;
import com.renriren.king.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.ad.bean.SdkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 埋点上报（友盟）。init 之前的事件先排队，init 后补发。
 */
public class ReportUtils {
    private static final String TAG = "ReportUtils";
    /**
     * Caps the pre-init queue: once 200 events wait, later ones are dropped, though their ids
     * still count as reported.
     */
    private static final int MAX_PENDING = 200;
    private static final Set<String> reportedEvents = Collections.synchronizedSet(new HashSet<>());
    /**
     * Each entry is {eventId, params copy or null}; init() casts the two slots back in that order.
     */
    private static final List<Object[]> pending = new ArrayList<>();
    private static boolean initialized;

    public static void init() {
        List<Object[]> events;
        // The flag flip and the drain share one lock, and sending happens after the lock is
        // released, so queued events are sent outside it.
        synchronized (pending) {
            initialized = true;
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] event : events) {
            send((String) event[0], (Map<String, String>) event[1]);
        }
    }

    public static void reportEvent(String eventId) {
        reportEvent(eventId, null);
    }

    public static void reportEvent(String eventId, Map<String, String> params) {
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        // Recorded before the init check, so queued and dropped events also count as reported.
        reportedEvents.add(eventId);
        synchronized (pending) {
            if (!initialized) {
                if (pending.size() < MAX_PENDING) {
                    // The map is copied so later changes by the caller don't alter the queued
                    // event.
                    pending.add(new Object[]{eventId, params == null ? null : new HashMap<>(params)});
                }
                return;
            }
        }
        send(eventId, params);
    }

    /**
     * 是否在本进程中上报过该事件
     */
    public static boolean isEventReported(String eventId) {
        return reportedEvents.contains(eventId);
    }

    public static void reportAdEvent(String eventId, int adId, SdkInfo sdkInfo) {
        reportEvent(eventId, adParams(adId, sdkInfo));
    }

    public static void reportAdEvent(String eventId, int adId, SdkInfo sdkInfo, boolean success, String errorMsg) {
        Map<String, String> params = adParams(adId, sdkInfo);
        params.put("success", String.valueOf(success));
        if (errorMsg != null && !errorMsg.isEmpty()) {
            params.put("errorMsg", errorMsg);
        }
        reportEvent(eventId, params);
    }

    /**
     * Every value is a String made by String.valueOf, so a null ECPM is sent as "null"; without
     * sdkInfo only adId is set.
     */
    private static Map<String, String> adParams(int adId, SdkInfo sdkInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("adId", String.valueOf(adId));
        if (sdkInfo != null) {
            params.put("adType", String.valueOf(sdkInfo.getAdType()));
            params.put("adSource", String.valueOf(sdkInfo.getSourceInt()));
            params.put("platformAdId", String.valueOf(sdkInfo.getAdPlaceId()));
            params.put("ecpm", String.valueOf(sdkInfo.getECPM()));
        }
        return params;
    }

    public static void setUserId(String userId) {
        try {
            // Throwable is caught, so an SDK error during sign-in is logged instead of reaching
            // the caller.
            MobclickAgent.onProfileSignIn(userId);
        } catch (Throwable e) {
            Logger.error(TAG, "setUserId " + e);
        }
    }

    public static void clearUser() {
        try {
            MobclickAgent.onProfileSignOff();
        } catch (Throwable e) {
            Logger.error(TAG, "clearUser " + e);
        }
    }

    private static void send(String eventId, Map<String, String> params) {
        Logger.debug(TAG, "event " + eventId + " " + params);
        Context context = InitApp.getAppContext();
        // With no application context the event is logged but not sent, and it is not queued
        // again.
        if (context == null) {
            return;
        }
        try {
            // An empty map takes the id-only overload, the same as null.
            if (params == null || params.isEmpty()) {
                MobclickAgent.onEvent(context, eventId);
            } else {
                MobclickAgent.onEvent(context, eventId, params);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "report " + eventId + " failed: " + e);
        }
    }
}
