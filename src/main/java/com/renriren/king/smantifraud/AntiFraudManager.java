/*
 * Initializes the SmAntiFraud SDK on a throttled schedule, waits for its device id, then posts
 * AES-encrypted activation, login/register and call-check events through SmHttpClient and stores
 * the risk level each answer returns. State is shared through static fields and SPUtils keys:
 * lastInitSmTime, lastStartEventSmTime and lastEventSmTime limit how often init and requests run,
 * while riskLevel and smDeviceId keep the last server answer. A risk level named in the server
 * config turns off ad requests, and excAntiFraudIfNeeded runs the configured anti-fraud action for
 * shielded levels. Each request retries once, after syncing server time, when the status is 1206.
 */
package com.renriren.king.smantifraud;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.InitApp;
import com.renriren.king.antifraud.RiskConfigUtils;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.utils.ServerTimeUtils;
import com.renriren.king.utils.StartupHelper;
import com.ishumei.smantifraud.SmAntiFraud;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.utils.MD5Util;
import com.vallaria.yoyoplat.util.Aes;
import com.vallaria.yoyoplat.util.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntiFraudManager {

    /**
     * Stops init and initWithInterval from starting doInit again. It is set before doInit, cleared
     * on the early returns of initWithInterval and when doInit throws, and set to true by
     * callCheck for any level other than 5.
     */
    private static boolean initInProgress = false;
    /**
     * -1 means the level has not been loaded yet, so getRiskLevel reads the saved value. 0 stands
     * for unknown, and 1 to 5 follow parseRiskLevel.
     */
    private static int riskLevel = -1;
    /**
     * URL-encoded device id from the SDK callback. Only ids starting with "B" are stored, and
     * while it is empty reportLogin calls init first.
     */
    private static String deviceId;
    /**
     * Time of the last anti-fraud action. It starts at 0, so the first call to
     * excAntiFraudIfNeeded is never throttled.
     */
    private static long lastExcAntiFraudTime = 0L;

    /**
     * smInitInterval is in minutes; a value of zero or less only reports, once, that the config is
     * off. On the first run, with no lastInitSmTime saved, it calls callCheck instead of init, and
     * the server level then decides whether init runs.
     */
    public static void initWithInterval(Context context, long smInitInterval) {
        if (smInitInterval > 0) {
            if (!initInProgress) {
                initInProgress = true;
                final long initTime = SPUtils.getInstance().getLong("lastInitSmTime", 0L);
                // With no init on record the flag is released, because callCheck may call init
                // itself when the level comes back as 5.
                if (initTime == 0L) {
                    initInProgress = false;
                    callCheck(context, true);
                    return;
                }
                final long currentTimeMillis = System.currentTimeMillis();
                // Example: an interval of 30 gives 30 * 60 * 1000 = 1,800,000 ms. Math.abs also
                // counts a clock moved backwards as elapsed time.
                boolean shouldInit = Math.abs(currentTimeMillis - initTime) >= smInitInterval * 60 * 1000;
                if (!shouldInit) {
                    // Even inside the init interval, a request interval that has passed since the
                    // last request start forces an init. A request interval of 0 leaves shouldInit
                    // false.
                    final long requestTime = SPUtils.getInstance().getLong("lastStartEventSmTime", 0L);
                    if (requestTime > 0L) {
                        final long smRequestInterval = ServerTimeUtils.getInstance().getRequestInterval();
                        if (smRequestInterval > 0L) {
                            shouldInit = Math.abs(currentTimeMillis - requestTime) > smRequestInterval * 60 * 1000;
                        }
                    }
                    if (!shouldInit) {
                        Logger.debug("SmAntiFraudManager", "init 在初始化间隔内，不进行初始化, smInitInterval = " + smInitInterval);
                        initInProgress = false;
                        // isEventReported limits the not-init event to a single report.
                        if (!ReportUtils.isEventReported("report_shu_mei_not_init")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("reason", "在初始化间隔内");
                            ReportUtils.reportEvent("report_shu_mei_not_init", map);
                        }
                        return;
                    }
                }
                // initInProgress stays true here; doInit clears it only when it throws.
                doInit(context);
            }
        } else {
            if (!ReportUtils.isEventReported("report_shu_mei_not_init")) {
                Map<String, String> map = new HashMap<>();
                map.put("reason", "配置没有打开");
                ReportUtils.reportEvent("report_shu_mei_not_init", map);
            }
        }
    }

    /**
     * Runs doInit only while the flag is clear, and unlike initWithInterval it ignores all time
     * intervals.
     */
    public static void init(Context context) {
        if (!initInProgress) {
            initInProgress = true;
            doInit(context);
        }
    }

    /**
     * Creates the SDK with the organization, the package name as app id and the public key, then
     * saves lastInitSmTime. It then registers a callback that sends the first events once the
     * server device id arrives.
     */
    private static void doInit(final Context context) {
        if (StartupHelper.shouldIgnore()) {
            LogUtils.d("SmAntiFraudManager", "init is Ignore");
            return;
        }

        try {
            Logger.debug("SmAntiFraudManager", "== init == ");

            long curTime = System.currentTimeMillis();
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setOrganization("YOUR_SM_ORGANIZATION");
            option.setAppId(context.getPackageName());
            option.setPublicKey(
                    "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjEL"
                            + "MAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjExMjAxMDkw"
                            + "MDA5WhcNNDExMTI2MDkwMDA5WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00x"
                            + "FjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAw"
                            + "ggEKAoIBAQDQwIo5KvEos0kKwQRZdtTFMhN1jZk5vNcEKbxd9xHoey3qPx0u5q9B"
                            + "q0KUbP44UemDNCYG3NghiZrA/44ias+pLjMvcg5UzegRDB3rJXBG98n6fx0rlryD"
                            + "zeYKB7X0d/9qzEZDbbfyAQPrfz5skNrF5ssuU0X0sey+odh9VL1a1MmEEGEVEtmJ"
                            + "evD+OROzUhDl6JctO6LJVKDK46E9iq8gh2O+8n3DPTE2QsmubntrNWVzz5I6LbQl"
                            + "bn3mmLjrO9Yg6LQUaoJHcxYWwVJxuzk7GfdLXz49rxd5g41bmITqOFaSRA968aP9"
                            + "KBYc+0LbfEEv+pWkSZyHuSYuiKSKWz51AgMBAAGjUDBOMB0GA1UdDgQWBBRkWQ5L"
                            + "GQWI3D6Y4yJlY1NUB01G/zAfBgNVHSMEGDAWgBRkWQ5LGQWI3D6Y4yJlY1NUB01G"
                            + "/zAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBAtDg1e+fu9wOSNWpz"
                            + "whi4tL5rD/ZugjAGG/2kZ+Pt/CbXVZM3Kp43wZsdN8WiEJZnWn3jG1EcA6W8wAfh"
                            + "aBDql7QOkelyK1oJjp+I+dNfDMYbHmb9zye8x3Ktu/4DqHoG3CF5+ZCVPoEF/vFG"
                            + "ZPGrPNbsOYFQdalv+bNqdEsgOMLVvJGHlWVfjnBLXlLqFdVJ9L6LySVfQFXICExS"
                            + "A68ImY5CegaGQMyzidxsEpb6xMGhzBSIcGvXw1GZbQhzvWBaeuV5+UfMoy8OXfL5"
                            + "K0wh9V481P0O/H0g6A1Cb3zy7F7PQIcSIiclMBkv+grQVf8j9NTl/KwVcc+kY+pk"
                            + "P1nG");

            SmAntiFraud.create(context, option);
            // Saved right after create, so initWithInterval measures its interval from this
            // attempt even if no device id ever arrives.
            SPUtils.getInstance().put("lastInitSmTime", curTime);
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String deviceId) {
                    Logger.debug("SmAntiFraudManager", "onSuccess deviceId = " + deviceId);
                    // Ids that don't start with B are ignored: deviceId keeps its old value and no
                    // event is sent.
                    if (deviceId != null && deviceId.startsWith("B")) {
                        try {
                            // Encoded because the id is appended raw into the parameter string.
                            AntiFraudManager.deviceId = URLEncoder.encode(deviceId, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.debug("SmAntiFraudManager", "onSuccess URLEncoder = " + e);
                            AntiFraudManager.deviceId = deviceId.replaceAll("=", "%3D").replaceAll("?", "%3F").replaceAll("&", "%26").replaceAll(" ", "%20");
                        }

                        ReportUtils.reportEvent("report_shu_mei_get_device_id");

                        // If no event has ever succeeded (lastEventSmTime is 0), it sends
                        // activation plus a first login or register. Otherwise it sends only a
                        // login, and only once the request interval has passed.
                        final long time = SPUtils.getInstance().getLong("lastEventSmTime", 0L);
                        if (time == 0L) {
                            reportActive(InitApp.getAppContext(), AntiFraudManager.deviceId, true);
                            String openId = SPUtils.getInstance().getString("openId");
                            // A saved openId is reported as register via phoneOnePass; with no
                            // openId it is reported as login via phoneOneLogin.
                            if (!TextUtils.isEmpty(openId)) {
                                reportLogin(InitApp.getAppContext(), true, "register", "phoneOnePass", "", AntiFraudManager.deviceId, true);
                            } else {
                                reportLogin(InitApp.getAppContext(), true, "login", "phoneOneLogin", "", AntiFraudManager.deviceId, true);
                            }
                        } else {
                            final long smRequestInterval = ServerTimeUtils.getInstance().getRequestInterval();
                            // Example: with an interval of 60 minutes and the last success 90
                            // minutes ago, 5,400,000 > 3,600,000 ms, so a login is sent. An
                            // interval of 0 never sends one.
                            if (smRequestInterval > 0L
                                    && Math.abs(System.currentTimeMillis() - time)
                                    > smRequestInterval * 60 * 1000) {
                                reportLogin(InitApp.getAppContext(), true, "login", "phoneOneLogin", "", AntiFraudManager.deviceId, true);
                            } else {
                                Logger.debug("SmAntiFraudManager", "init 在请求间隔内，不进行初请求, smRequestInterval = " + smRequestInterval);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    Logger.debug("SmAntiFraudManager", "onError code = " + code);
                    Map<String, String> map = new HashMap<>();
                    map.put("errorCode", String.valueOf(code));
                    ReportUtils.reportEvent("report_shu_mei_get_device_id_failed", map);
                }
            });

            ReportUtils.reportEvent("report_shu_mei_init");

            Logger.debug("SmAntiFraudManager", "== init end == ");
        } catch (Exception e) {
            // Any failure while creating the SDK releases the flag, so a later init can try again.
            Logger.debug("SmAntiFraudManager", "init Exception = " + e);
            initInProgress = false;
        }
    }


    /**
     * With no device id yet, init starts the SDK (doing nothing if the flag is already set) and a
     * new callback sends the login once the id arrives. With an id, the login is sent at once.
     * Both paths call the 7-argument form with tryAgain true.
     */
    public static void reportLogin(final Context context, final boolean isSuccess, final String eventId, final String type, final String password) {
        Logger.debug("SmAntiFraudManager", "eventLogin isSuccess = " + isSuccess + ", eventId = " + eventId + ", type = " + type + "sDeviceId = " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            init(InitApp.getAppContext());
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String deviceId) {
                    Logger.debug("SmAntiFraudManager", "onSuccess deviceId = " + deviceId);
                    if (deviceId != null && deviceId.startsWith("B")) {
                        try {
                            AntiFraudManager.deviceId = URLEncoder.encode(deviceId, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.debug("SmAntiFraudManager", "onSuccess URLEncoder = " + e);
                            AntiFraudManager.deviceId = deviceId.replaceAll("=", "%3D").replaceAll("?", "%3F").replaceAll("&", "%26").replaceAll(" ", "%20");
                        }
                        ReportUtils.reportEvent("report_shu_mei_get_device_id");

                        // Activation goes out first only when lastActiveSmTime is 0.
                        final long activeTime = SPUtils.getInstance().getLong("lastActiveSmTime", 0L);
                        if (activeTime == 0L) {
                            reportActive(InitApp.getAppContext(), AntiFraudManager.deviceId, true);
                        }

                        reportLogin(context, isSuccess, eventId, type, password, AntiFraudManager.deviceId, true);
                    }
                }

                @Override
                public void onError(int code) {
                    Logger.debug("SmAntiFraudManager", "onError code = " + code);
                }
            });
        } else {
            reportLogin(context, isSuccess, eventId, type, password, deviceId, true);
        }
    }

    /**
     * Builds the parameter string, encrypts it with Aes.encode and posts it. The answer is handled
     * on the main thread and updates riskLevel, smDeviceId, isSmRegister and the success
     * timestamp.
     */
    public static void reportLogin(Context context, boolean isSuccess, final String eventId, final String type,
                                   String password, String deviceId, final boolean tryAgain) {
        Logger.debug("SmAntiFraudManager", "eventLogin isSuccess = " + isSuccess + ", eventId = " + eventId + ", type = " + type
                + "deviceId = " + deviceId);

        String openId = SPUtils.getInstance().getString("openId");
        boolean isSmRegister = true;
        String finalEventId = eventId;
        // A login from a user with an openId is sent as register until a request succeeds.
        // Example: eventId login, openId set and isSmRegister false give finalEventId register.
        if ("login".equals(eventId) && !TextUtils.isEmpty(openId)) {
            isSmRegister = SPUtils.getInstance().getBoolean("isSmRegister", false);
            if (!isSmRegister) {
                finalEventId = "register";
            }
        }

        // The device identifier is the real IMEI if there is one, else the Android id. OAID is
        // used for advertisingId only when both are empty.
        String imei = "";
        if (!TextUtils.isEmpty(SystemUtil.getRealIMEI(context))) {
            imei = SystemUtil.getRealIMEI(context);
        } else {
            imei = SystemUtil.getAndroidId(context);
        }
        StringBuilder buffer = BasePresenter.buildCommonParams(InitApp.getAppContext(), 2);
        buffer.append("&eventId=" + finalEventId);
        buffer.append("&deviceId=" + deviceId);
        buffer.append("&type=" + type);
        buffer.append("&appId=" + context.getPackageName());
        buffer.append("&os=" + "android");
        buffer.append("&advertisingId=" + (!TextUtils.isEmpty(imei) ? imei : InitApp.getInstance().getOAID()));
        // uid prefers the openId and falls back to the device identifier.
        buffer.append("&uid=" + (!TextUtils.isEmpty(openId) ? openId : imei));
        buffer.append("&guestId=" + imei);
        buffer.append("&countryCode=" + "0086");
        buffer.append("&valid=" + (isSuccess ? "1" : "0"));
        buffer.append("&apputm=cy_m");
        String nickName = SPUtils.getInstance().getString("wxNickName");
        if (!TextUtils.isEmpty(nickName)) {
            try {
                buffer.append("&nickName=" + URLEncoder.encode(nickName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.debug("SmAntiFraudManager", "nickName URLEncoder = " + e);
            }
        }
        if (!TextUtils.isEmpty(password)) {
            // Only a lowercase MD5 hash of the password is sent, and only when a password is
            // given.
            buffer.append("&hashPassword=" + MD5Util.getMD5LowerCase(password));
        }
        Logger.debug("SmAntiFraudManager", "eventLogin buffer = " + buffer.toString());
        Map<String, String> map = new HashMap<>();
        map.put("eventId", finalEventId);
        map.put("type", type);
        ReportUtils.reportEvent("report_shu_mei_start_request", map);
        //最近一次发送请求的时间
        SPUtils.getInstance().put("lastStartEventSmTime", System.currentTimeMillis());
        // True only when this call turned a login into register, so isSmRegister is saved only
        // after such a request succeeds. For other events isSmRegister stays at its default of
        // true.
        final boolean upgradedToRegister = !isSmRegister;
        final String requestEventId = finalEventId;
        SmHttpClient.get().create(SmService.class).postEvent(Aes.encode(buffer.toString(), "YOUR_AES_KEY"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp != null) {
                        // Status 1000 means success; any other status goes to the retry or failure
                        // branch.
                        if ("1000".equals(resp.getResp_status())) {
                            Map<String, String> resultParams = new HashMap<>();
                            if (resp.getSmResultBean() != null) {
                                String riskLevelValue = resp.getSmResultBean().getRiskLevel();
                                // Kept both in the field and in prefs, so getRiskLevel and later
                                // launches see it. Example: REJECT becomes 3.
                                int newRiskLevel = parseRiskLevel(riskLevelValue);
                                riskLevel = newRiskLevel;
                                SPUtils.getInstance().put("riskLevel", newRiskLevel);
                                disableAdIfNeeded(newRiskLevel);
                                resultParams.put("riskLevel", riskLevelValue);
                                resultParams.put("isCacheData", String.valueOf(resp.getSmResultBean().isCacheData()));
                            } else {
                                resultParams.put("riskLevel", "unknown");
                            }

                            resultParams.put("eventId", requestEventId);
                            resultParams.put("type", type);

                            ReportUtils.reportEvent("report_shu_mei_request_success", resultParams);

                            //最近一次发送请求的时间
                            SPUtils.getInstance().put("lastEventSmTime", System.currentTimeMillis());

                            // The server's device id, not the SDK's, is what getDeviceId returns
                            // later. If it differs from the saved id, that is reported before the
                            // saved id is overwritten.
                            String realDeviceId = resp.getSmResultBean() != null ? resp.getSmResultBean().getDeviceId() : null;
                            Logger.debug("SmAntiFraudManager", "eventLogin realDeviceId = " + realDeviceId);
                            if (!TextUtils.isEmpty(realDeviceId)) {
                                String preDeviceId = SPUtils.getInstance().getString("smDeviceId");
                                if (!TextUtils.isEmpty(preDeviceId)) {
                                    Map<String, String> extra = new HashMap<>();
                                    extra.put("idEquals", String.valueOf(preDeviceId.equals(realDeviceId)));
                                    ReportUtils.reportEvent("report_shu_mei_device_id_change_or_not", extra);
                                }

                                //记录设备id
                                SPUtils.getInstance().put("smDeviceId", realDeviceId);
                            }

                            if (upgradedToRegister) {
                                SPUtils.getInstance().put("isSmRegister", true);
                            }
                        } else {
                            // 1206: sync the server time and retry once
                            if (tryAgain && "1206".equals(resp.getResp_status())) {
                                // Server time is updated only with a positive value.
                                if (resp.getSmResultBean() != null && resp.getSmResultBean().getSystemTime() > 0L) {
                                    ServerTimeUtils.getInstance().setServerTime(resp.getSmResultBean().getSystemTime());
                                }

                                // The retry uses the current static deviceId and tryAgain false,
                                // so at most two requests go out and a second 1206 is reported as
                                // a failure.
                                reportLogin(context, isSuccess, requestEventId, type, password, AntiFraudManager.deviceId, false);
                            } else {
                                Map<String, String> resultParams = new HashMap<>();
                                resultParams.put("reason", resp != null ? "error code is " + resp.getResp_status() : "result is null");
                                resultParams.put("eventId", requestEventId);
                                resultParams.put("type", type);
                                ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                            }
                        }
                    } else {
                        Map<String, String> resultParams = new HashMap<>();
                        resultParams.put("reason", resp != null ? "error code is " + resp.getResp_status() : "result is null");
                        resultParams.put("eventId", requestEventId);
                        resultParams.put("type", type);
                        ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                    }
                }, throwable -> {
                    // Network and parsing errors report the throwable message as the reason and
                    // are not retried.
                    Map<String, String> resultParams = new HashMap<>();
                    resultParams.put("reason", throwable.getMessage());
                    resultParams.put("eventId", requestEventId);
                    resultParams.put("type", type);
                    ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                });
    }

    /**
     * Sends the activation event with the same identifiers as reportLogin, but without type,
     * validity, nickname or password. The answer is handled the same way and also updates
     * riskLevel and smDeviceId.
     */
    public static void reportActive(Context context, final String deviceId, final boolean tryAgain) {
        Logger.debug("SmAntiFraudManager", "eventActive deviceId = " + deviceId);

        String openId = SPUtils.getInstance().getString("openId");
        String imei = "";
        if (!TextUtils.isEmpty(SystemUtil.getRealIMEI(context))) {
            imei = SystemUtil.getRealIMEI(context);
        } else {
            imei = SystemUtil.getAndroidId(context);
        }
        StringBuilder buffer = BasePresenter.buildCommonParams(InitApp.getAppContext(), 2);
        buffer.append("&eventId=" + "activation");
        buffer.append("&deviceId=" + deviceId);
        buffer.append("&appId=" + context.getPackageName());
        buffer.append("&os=" + "android");
        buffer.append("&advertisingId=" + (!TextUtils.isEmpty(imei) ? imei : InitApp.getInstance().getOAID()));
        buffer.append("&uid=" + (!TextUtils.isEmpty(openId) ? openId : imei));
        buffer.append("&guestId=" + imei);
        buffer.append("&countryCode=" + "0086");
        buffer.append("&apputm=cy_m");
        Logger.debug("SmAntiFraudManager", "eventActive buffer = " + buffer.toString());
        Map<String, String> map = new HashMap<>();
        map.put("eventId", "activation");
        ReportUtils.reportEvent("report_shu_mei_start_request", map);
        //最近一次发送请求的时间
        SPUtils.getInstance().put("lastStartEventSmTime", System.currentTimeMillis());
        SmHttpClient.get().create(SmService.class).postEvent(Aes.encode(buffer.toString(), "YOUR_AES_KEY"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp != null) {
                        if ("1000".equals(resp.getResp_status())) {
                            Map<String, String> resultParams = new HashMap<>();
                            if (resp.getSmResultBean() != null) {
                                String riskLevelValue = resp.getSmResultBean().getRiskLevel();
                                int newRiskLevel = parseRiskLevel(riskLevelValue);
                                riskLevel = newRiskLevel;
                                SPUtils.getInstance().put("riskLevel", newRiskLevel);
                                disableAdIfNeeded(newRiskLevel);
                                resultParams.put("riskLevel", riskLevelValue);
                                // Here type comes from the event id in the server answer, not from
                                // a request argument.
                                resultParams.put("type", resp.getSmResultBean().getEventId());
                                resultParams.put("isCacheData", String.valueOf(resp.getSmResultBean().isCacheData()));

                                String realDeviceId = resp.getSmResultBean().getDeviceId();
                                Logger.debug("SmAntiFraudManager", "eventActive realDeviceId = " + realDeviceId);
                                if (!TextUtils.isEmpty(realDeviceId)) {
                                    String preDeviceId = SPUtils.getInstance().getString("smDeviceId");
                                    if (!TextUtils.isEmpty(preDeviceId)) {
                                        Map<String, String> extra = new HashMap<>();
                                        extra.put("idEquals", String.valueOf(preDeviceId.equals(realDeviceId)));
                                        ReportUtils.reportEvent("report_shu_mei_device_id_change_or_not", extra);
                                    }

                                    //记录设备id
                                    SPUtils.getInstance().put("smDeviceId", realDeviceId);
                                }
                            } else {
                                resultParams.put("riskLevel", "unknown");
                            }

                            ReportUtils.reportEvent("report_shu_mei_request_success", resultParams);

                            //最近一次发送请求的时间
                            SPUtils.getInstance().put("lastEventSmTime", System.currentTimeMillis());
                        } else {
                            // 1206: sync the server time and retry once
                            if (tryAgain && "1206".equals(resp.getResp_status())) {
                                if (resp.getSmResultBean() != null && resp.getSmResultBean().getSystemTime() > 0L) {
                                    ServerTimeUtils.getInstance().setServerTime(resp.getSmResultBean().getSystemTime());
                                }

                                // Second try with tryAgain false, so a further 1206 ends as a
                                // reported failure.
                                reportActive(context, deviceId, false);
                            } else {
                                Map<String, String> resultParams = new HashMap<>();
                                resultParams.put("reason", resp != null ? "error code is " + resp.getResp_status() : "result is null");
                                ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                            }
                        }
                    } else {
                        Map<String, String> resultParams = new HashMap<>();
                        resultParams.put("reason", resp != null ? "error code is " + resp.getResp_status() : "result is null");
                        ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                    }
                }, throwable -> {
                    Map<String, String> resultParams = new HashMap<>();
                    resultParams.put("reason", throwable.getMessage());
                    ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                });
    }

    /**
     * Asks the server for a risk level without a device id. Level 5 leads to init; any other level
     * blocks init by setting the flag.
     */
    public static void callCheck(Context context, final boolean tryAgain) {
        Logger.debug("SmAntiFraudManager", "callCheck tryAgain = " + tryAgain);

        int localRiskLevel = getRiskLevel();
        long currentTime = System.currentTimeMillis();
        // Levels 0 and 5 always send the query. Other levels send it only when a nonzero interval,
        // in minutes, has passed since the last call. Example: level 3, interval 10 and a last
        // call 4 minutes ago give 240,000 < 600,000 ms, so it returns.
        if (localRiskLevel != 5 && localRiskLevel != 0) {
            long smCallCheckInterval = ServerTimeUtils.getInstance().getCallCheckInterval();
            if (smCallCheckInterval == 0L
                    || Math.abs(currentTime - SPUtils.getInstance().getLong("lastStartCallCheckTime", 0L)) < smCallCheckInterval * 60 * 1000) {
                Logger.debug("SmAntiFraudManager", "callCheck 不需要重复请求， localRiskLevel = " + localRiskLevel);
                return;
            }
        }
        //最近一次发送call的时间
        SPUtils.getInstance().put("lastStartCallCheckTime", currentTime);

        // Only the common params, the app id and the utm tag are sent.
        StringBuilder buffer = BasePresenter.buildCommonParams(InitApp.getAppContext(), 2);
        buffer.append("&appId=" + context.getPackageName());
        buffer.append("&apputm=cy_m");
        Logger.debug("SmAntiFraudManager", "callCheck buffer = " + buffer.toString());
        Map<String, String> map = new HashMap<>();
        map.put("eventId", "call");
        ReportUtils.reportEvent("report_shu_mei_start_request", map);

        SmHttpClient.get().create(SmService.class).call(Aes.encode(buffer.toString(), "YOUR_AES_KEY"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp != null) {
                        if ("1000".equals(resp.getResp_status())) {
                            Map<String, String> resultParams = new HashMap<>();
                            if (resp.getCallResultBean() != null) {
                                int level = resp.getCallResultBean().getLevel();
                                // Unlike the event answers, this level arrives as a number and is
                                // stored as it is.
                                riskLevel = level;
                                SPUtils.getInstance().put("riskLevel", riskLevel);
                                disableAdIfNeeded(level);
                                // getRiskLevelName reads the field that was just set, so it names
                                // this level.
                                resultParams.put("riskLevel", getRiskLevelName());

                                if (level == 5) {
                                    //风控等级为None，进行初始化
                                    init(context);
                                } else {
                                    // Marks init as in progress, so init and initWithInterval do
                                    // nothing while the flag stays set.
                                    initInProgress = true;
                                }
                            } else {
                                resultParams.put("riskLevel", "unknown");
                            }
                            ReportUtils.reportEvent("report_shu_mei_request_success", resultParams);
                        } else {
                            // 1206: sync the server time and retry once
                            if (tryAgain && "1206".equals(resp.getResp_status())) {
                                if (resp.getCallResultBean() != null && resp.getCallResultBean().getSystemTime() > 0L) {
                                    ServerTimeUtils.getInstance().setServerTime(resp.getCallResultBean().getSystemTime());
                                }

                                // Second call with tryAgain false. It passes the same gate again,
                                // checked against the lastStartCallCheckTime that was just saved.
                                callCheck(context, false);
                            } else {
                                Map<String, String> resultParams = new HashMap<>();
                                resultParams.put("reason", resp != null ? "error code is " + resp.getResp_status() : "result is null");
                                ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                            }
                        }
                    } else {
                        Map<String, String> resultParams = new HashMap<>();
                        resultParams.put("reason", resp != null ? "error code is " + resp.getResp_status() : "result is null");
                        ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                    }
                }, throwable -> {
                    Map<String, String> resultParams = new HashMap<>();
                    resultParams.put("reason", throwable.getMessage());
                    ReportUtils.reportEvent("report_shu_mei_request_failed", resultParams);
                });
    }

    /**
     * Loads the saved level once. A missing key gives 0, after which the field is no longer -1 and
     * prefs are not read again.
     */
    public static int getRiskLevel() {
        if (riskLevel == -1) {
            riskLevel = SPUtils.getInstance().getInt("riskLevel", 0);
        }
        return riskLevel;
    }

    /**
     * Returns the id saved from the last successful server answer, not the SDK-encoded id held in
     * the field.
     */
    public static String getDeviceId() {
        return SPUtils.getInstance().getString("smDeviceId");
    }

    /**
     * Maps the server's text level to 1 through 5. Null, empty or unknown text gives 0.
     */
    private static int parseRiskLevel(String riskLevel) {
        int value = 0;
        if (!TextUtils.isEmpty(riskLevel)) {
            switch (riskLevel) {
                case "PASS":
                    value = 1;
                    break;
                case "REVIEW":
                    value = 2;
                    break;
                case "REJECT":
                    value = 3;
                    break;
                case "VERIFY":
                    value = 4;
                    break;
                case "NONE":
                    value = 5;
                    break;
                default:
                    break;
            }
        }
        return value;
    }

    /**
     * Reverse of parseRiskLevel; 0 and any other unlisted number give UNKNOWN.
     */
    public static String getRiskLevelName() {
        String riskLevelName = "UNKNOWN";
        int level = getRiskLevel();
        switch (level) {
            case 1:
                riskLevelName = "PASS";
                break;
            case 2:
                riskLevelName = "REVIEW";
                break;
            case 3:
                riskLevelName = "REJECT";
                break;
            case 4:
                riskLevelName = "VERIFY";
                break;
            case 5:
                riskLevelName = "NONE";
                break;
            default:
                break;
        }
        return riskLevelName;
    }

    /**
     * Only sets the ad-disabling flag and never clears it here, so once a listed level is seen the
     * flag stays true as far as this class goes.
     */
    private static void disableAdIfNeeded(int level) {
        List<Integer> disableRiskList = ServerTimeUtils.getInstance().getDisableRiskLevels();
        if (disableRiskList != null && disableRiskList.contains(level)) {
            Logger.debug("SmAntiFraudManager", "disableAd riskLevel = " + level);
            AdFactory.sDisableAdRequest = true;
        }
    }

    /**
     * Runs the configured anti-fraud action when the stored level is in the shield list, at most
     * once per minute.
     */
    public static void excAntiFraudIfNeeded() {
        if (StartupHelper.shouldIgnore()) {
            LogUtils.d("SmAntiFraudManager", "excAntiFraudIfNeed is Ignore");
            return;
        }

        final long currentTimeMillis = System.currentTimeMillis();
        // Example: a call 30 s after the last action gives 30,000 < 60,000 ms and returns. The
        // time is updated only when the action runs, so calls with a non-shielded level don't
        // restart the minute.
        if (Math.abs(currentTimeMillis - lastExcAntiFraudTime) < 1000 * 60) {
            LogUtils.d("SmAntiFraudManager", "excAntiFraudIfNeed 1分钟内不重复提醒 is Ignore");
            return;
        }
        int localRiskLevel = getRiskLevel();
        LogUtils.d("SmAntiFraudManager", "excAntiFraudIfNeed riskLevel = " + localRiskLevel);
        List<Integer> shieldAdRiskLevels = RiskConfigUtils.getInstance().getShieldAdRiskLevels();
        if (shieldAdRiskLevels != null && shieldAdRiskLevels.contains(localRiskLevel)) {
            lastExcAntiFraudTime = currentTimeMillis;
            int executionStrategy = RiskConfigUtils.getInstance().getExecutionStrategy();
            LogUtils.d("SmAntiFraudManager", "excAntiFraudIfNeed executionStrategy = " + executionStrategy);
            RiskConfigUtils.getInstance().executeAntiFraud(executionStrategy, "数美风控", RiskConfigUtils.getInstance().getPrompt());
        }
    }

    /**
     * True once init has begun, while initWithInterval is checking its intervals, or after
     * callCheck has seen a level other than 5.
     */
    public static boolean isInitInProgress() {
        return initInProgress;
    }
}
