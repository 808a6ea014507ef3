/*
 * Keeps one shared risk-control configuration in memory, refreshes it from the server, caches it
 * as JSON in SPUtils, and turns strategy or error codes into warning screens, exit screens,
 * third-party checks or an ad stop. A fetch goes fetchConfigIfNeed → fetchRemoteConfig →
 * sendConfigRequest → onConfigResponse or onConfigError, with isFinish under lock acting as a busy
 * flag so overlapping fetches fail at once. A success within the server-given interval skips the
 * network, and the stored JSON is loaded before a remote request so the getters have values while
 * it runs. A failed first attempt is retried once without the interval check. The getters read
 * riskConfigBean and fall back to null, 0 or "".
 */
package com.renriren.king.antifraud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.InitApp;
import com.renriren.king.activity.AccountExceptionActivity;
import com.renriren.king.activity.TipExitAppActivity;
import com.renriren.king.activity.TipWarringActivity;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.api.ApiService;
import com.renriren.king.api.RetrofitClient;
import com.renriren.king.smantifraud.AntiFraudManager;
import com.renriren.king.utils.ServerTimeUtils;
import com.dollkey.hdownload.util.HRxBus;
import com.google.gson.reflect.TypeToken;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.utils.TimeUtils;
import com.vallaria.yoyoplat.util.GsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * @des 风控信息相关帮助类
 * 管理风险控制信息的获取与本地缓存、策略执行等功能
 */
public class RiskConfigUtils {
    /** 本地配置存储键 */
    private final String localConfigKey;
    /** 后台返回的配置信息 */
    private RiskConfigBean riskConfigBean;
    /** 线程同步锁 */
    private Object lock;
    /** 是否成功获取到云控 */
    private boolean isSuccess;
    /** 请求是否完成 */
    private boolean isFinish;
    /** 上次请求时间 */
    private long lastRequestTime;
    /** 上次成功获取云控时间 */
    private long lastSuccessTime;
    /** 是否在加载本地数据 */
    private boolean isLoadingLocal;

    /**
     * 单例模式相关类，线程安全初始化
     */
    public static RiskConfigUtils getInstance() {
        // The instance is created when SingletonHolder is first loaded, which happens on the first
        // call here, and the same object is returned afterwards.
        return SingletonHolder.instance;
    }

    /**
     * onFailure is also called for calls that are rejected without any request, either because a
     * fetch is in flight or because the last attempt was too recent, so it does not by itself mean
     * the server was reached.
     */
    public interface RiskConfigCallback {
        /**
         * 获取配置成功回调
         */
        void onSuccess();

        /**
         * 获取配置失败回调
         */
        void onFailure();
    }


    private static class SingletonHolder {
        private static RiskConfigUtils instance = new RiskConfigUtils();
    }

    /**
     * 构造函数，初始化成员变量
     */
    public RiskConfigUtils() {
        // SPUtils key under which the last successful server config is stored as JSON and read
        // back by loadLocalConfig.
        localConfigKey = "sm_config_local";
        lock = new Object();
        // isFinish true means no request is in flight. fetchRemoteConfig sets it to false, and
        // only the response and error handlers set it back.
        isFinish = true;
        isSuccess = false;
        isLoadingLocal = false;
    }

    /**
     * 从远程获取风控配置
     */
    public void fetchConfig(Context context,RiskConfigCallback callback) {
        // The public entry point always applies both the success-interval short-circuit and the
        // minimum request spacing.
        fetchConfigIfNeed(context,true, callback);
    }

    /**
     * 根据需要获取风控配置
     *
     * @param checkInterval 是否检查请求间隔
     */
    public void fetchConfigIfNeed(Context context,boolean checkInterval, RiskConfigCallback callback) {
        LogUtils.d("RiskConfigUtils", "getConfigRemoteIfNeed mFinish = " + isFinish + ", mIsSuccess = " + isSuccess);
        synchronized (lock) {
            // An in-flight request makes this call fail immediately instead of waiting for that
            // request's result.
            if (!isFinish) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
        }
        long curTime = System.currentTimeMillis();
        // Example: if getConfigInterval returns 600000 and the last success was 120000 ms ago, no
        // request is sent and onSuccess reports the cached bean. Math.abs keeps the distance
        // positive if the clock moved backwards.
        if (checkInterval && isSuccess && Math.abs(curTime - lastSuccessTime) < ServerTimeUtils.getInstance().getConfigInterval(context)) {
            LogUtils.d("RiskConfigUtils", "getConfigRemoteIfNeed not need request");
            synchronized (lock) {
                isFinish = true;
            }
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Restoring the stored config before the network call gives the getters and the
        // third-party init values even if the request later fails.
        if (riskConfigBean == null) {
            loadLocalConfig(context);
        }
        fetchRemoteConfig(context,checkInterval, callback);
    }

    /**
     * 从远程获取风险配置，并执行成功或失败回调
     */
    private void fetchRemoteConfig(Context context,boolean checkInterval, RiskConfigCallback callback) {
        synchronized (lock) {
            if (!isFinish) {
                LogUtils.d("RiskConfigUtils", "getConfigRemote not finish");
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
        }

        long curTime = System.currentTimeMillis();
        // Spacing is measured from the last attempt, not the last success. Because of <=, a gap
        // exactly equal to MIN_REQUEST_INTERVAL is also rejected. Passing checkInterval false
        // skips this check.
        if (checkInterval) {
            long distance = Math.abs(curTime - lastRequestTime);
            if (distance <= ServerTimeUtils.MIN_REQUEST_INTERVAL) {
                LogUtils.d("RiskConfigUtils", "getConfigRemote too fast");
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
        }

        synchronized (lock) {
            // The flag is set before the request goes out, so any fetch that arrives meanwhile
            // gets onFailure until a handler clears it.
            isFinish = false;
        }

        // Only the first attempt updates lastRequestTime. The single retry in the handlers calls
        // sendConfigRequest directly and leaves it unchanged.
        lastRequestTime = curTime;
        sendConfigRequest(context,checkInterval,callback);
    }

    /**
     * 发送配置请求
     */
    private void sendConfigRequest(Context context,boolean checkInterval, RiskConfigCallback callback) {
        LogUtils.d("RiskConfigUtils", "requestRemoteConfig start ");
        // The common parameters are built as one string, passed through NativeLib.e with the
        // application context and 1, and sent as the sign query value with cryptVersion "1".
        StringBuilder requestData = BasePresenter.buildCommonParams(context);
        RetrofitClient.getRetrofit().create(ApiService.class)
                .getRiskConfig(NativeLib.e(InitApp.getAppContext(), requestData.toString(), 1), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(riskConfigResp -> onConfigResponse(context, callback, checkInterval, riskConfigResp),
                        throwable -> onConfigError(checkInterval, context, callback, throwable));
    }

    /**
     * 配置响应处理
     */
    private void onConfigResponse(Context context, RiskConfigCallback callback, boolean checkInterval, RiskConfigResp riskConfigResp) throws Exception {
        // A response counts as success only if it carries a non-null bean. A null or empty
        // response goes down the same retry path as a transport error.
        if (riskConfigResp != null && riskConfigResp.getRiskConfigBean() != null) {
            riskConfigBean = riskConfigResp.getRiskConfigBean();
            LogUtils.d("RiskConfigUtils", "requestRemoteConfig onSuccess " + riskConfigBean);
            // lastSuccessTime feeds the interval short-circuit in fetchConfigIfNeed, and isSuccess
            // enables it.
            lastSuccessTime = System.currentTimeMillis();
            isSuccess = true;
            synchronized (lock) {
                isFinish = true;
            }
            // 保存到本地
            SPUtils.getInstance().put(localConfigKey, GsonUtils.toJson(riskConfigBean));
            if (riskConfigBean.getRiskThirdPartyConfig() != null) {
                // Each successful fetch starts AntiFraudManager again with the initialization
                // interval from the new config, when the config has a third-party section.
                AntiFraudManager.initWithInterval(context, riskConfigBean.getRiskThirdPartyConfig().getInitializationInterval());
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // Retry policy: a first call (checkInterval true) tries once more with false, and that
            // second attempt ends the fetch. Example: an empty response, then an error on the
            // retry, sets isFinish true and calls onFailure once. isFinish stays false during the
            // retry.
            if (checkInterval) {
                sendConfigRequest(context, false, callback);
            } else {
                synchronized (lock) {
                    isFinish = true;
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * 配置错误处理
     */
    private void onConfigError(boolean checkInterval, Context context, RiskConfigCallback callback, Throwable throwable) throws Exception {
        LogUtils.d("RiskConfigUtils", "requestRemoteConfig onFailed " + throwable);
        // Transport errors follow the same retry-once rule as empty responses.
        if (checkInterval) {
            sendConfigRequest(context, false, callback);
        } else {
            synchronized (lock) {
                isFinish = true;
            }
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 加载本地配置数据
     */
    public void loadLocalConfig(Context context) {
        LogUtils.d("RiskConfigUtils", "loadLocalData mRiskThirdPartyConfigBean = " + riskConfigBean + ", mIsLoadLocalDataIng = " + isLoadingLocal);
        // isLoadingLocal is set here and never cleared in this class, so stored JSON is read at
        // most once per instance, whether or not parsing succeeds.
        if (riskConfigBean == null && !isLoadingLocal) {
            isLoadingLocal = true;
            String json = SPUtils.getInstance().getString(localConfigKey);
            LogUtils.e("RiskConfigUtils", "loadLocalData json =  " + json);
            // A missing or empty stored value leaves riskConfigBean null. A parse exception is
            // only logged.
            if (!TextUtils.isEmpty(json)) {
                try {
                    riskConfigBean = GsonUtils.fromJson(json, new TypeToken<RiskConfigBean>() {
                    }.getType());
                    if (riskConfigBean != null && riskConfigBean.getRiskThirdPartyConfig() != null) {
                        AntiFraudManager.initWithInterval(context, riskConfigBean.getRiskThirdPartyConfig().getInitializationInterval());
                    }
                } catch (Exception e) {
                    LogUtils.e("RiskConfigUtils", "getConfigBean Exception " + e);
                }
            }
        }
    }

    /**
     * 获取屏蔽广告的风险等级列表
     */
    public List<Integer> getShieldAdRiskLevels() {
        // With no config this returns null, not an empty list, so callers must check for null.
        if (riskConfigBean != null && riskConfigBean.getRiskThirdPartyConfig() != null) {
            return riskConfigBean.getRiskThirdPartyConfig().getShieldAdRiskLevel();
        }
        return null;
    }

    /**
     * 获取执行策略
     */
    public int getExecutionStrategy() {
        // The fallback 0 matches no case in executeAntiFraud, so acting on it does nothing.
        if (riskConfigBean != null && riskConfigBean.getRiskThirdPartyConfig() != null) {
            return riskConfigBean.getRiskThirdPartyConfig().getExecutionStrategy();
        }
        return 0;
    }

    /**
     * 获取提示信息
     */
    public String getPrompt() {
        if (riskConfigBean != null && riskConfigBean.getRiskThirdPartyConfig() != null) {
            return riskConfigBean.getRiskThirdPartyConfig().getPrompt();
        }
        return "";
    }

    /**
     * 执行反欺诈策略
     */
    public void executeAntiFraud(int executionStrategy, String msg, String hint) {
        LogUtils.d("RiskConfigUtils", "excAntiFraud executionStrategy = " + executionStrategy + ", msg = " + msg);
        // Codes 1 and 2 open the warning or the exit screen with hint as "tips", 4 runs the
        // third-party check, 7 stops ad requests, and any other value is ignored. msg is only
        // logged. FLAG_ACTIVITY_NEW_TASK is needed because the screens are started from the
        // application context, and start failures are swallowed.
        switch (executionStrategy) {
            case 1: // 警告
                try {
                    Intent intent = new Intent(InitApp.getAppContext(), TipWarringActivity.class);
                    intent.putExtra("tips", hint);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InitApp.getAppContext().startActivity(intent);
                } catch (Exception ignore) {
                }
                break;
            case 2: // 退出
                try {
                    Intent intent = new Intent(InitApp.getAppContext(), TipExitAppActivity.class);
                    intent.putExtra("tips", hint);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InitApp.getAppContext().startActivity(intent);
                } catch (Exception ignore) {
                }
                break;
            case 4:
                // If the SDK is still initializing, excAntiFraudIfNeeded is called. Otherwise
                // callCheck is called with true.
                if (AntiFraudManager.isInitInProgress()) {
                    AntiFraudManager.excAntiFraudIfNeeded();
                } else {
                    AntiFraudManager.callCheck(InitApp.getAppContext(), true);
                }
                break;
            case 7: // 停止所有广告
                // Nothing in this class sets the static flag back to false.
                AdFactory.sDisableAdRequest = true;
                break;
        }
    }


    /**
     * 执行惩罚记录策略
     */
    public void executePunishRecords(List<RiskPunishRecordBean> riskPunishRecordBeans, boolean isSaveLocal) {
        LogUtils.d("RiskConfigUtils", "excAntiFraudIfNeed riskPunishRecordBeans is " + riskPunishRecordBeans + ", needSave = " + isSaveLocal);
        // A null or empty list runs no strategy, and with isSaveLocal it clears the stored records
        // to "".
        if (riskPunishRecordBeans != null && riskPunishRecordBeans.size() > 0) {
            // 排序
            Collections.sort(riskPunishRecordBeans, (o1, o2) -> compareBySort(o1, o2));
            for (RiskPunishRecordBean riskPunishRecordBean : riskPunishRecordBeans) {
                if (riskPunishRecordBean != null && riskPunishRecordBean.getType() > 0) {
                    long punishTime = riskPunishRecordBean.getPunishTime();
                    long cutOffTime = riskPunishRecordBean.getCutOffTime();
                    // A record is active when punishTime is not positive or the server time is
                    // still before cutOffTime. Example: cutOffTime 1000 with server time 900 runs
                    // the record, while server time 1000 skips it and checks the next one.
                    if (punishTime <= 0 || ServerTimeUtils.getServerTime() < cutOffTime) { // 是否在惩罚周期内
                        executeAntiFraud(riskPunishRecordBean.getType(), riskPunishRecordBean.getId() + "", riskPunishRecordBean.getPrompt());
                        // Only the first active record with a positive type is executed per call.
                        // Its id is passed as msg, which executeAntiFraud only logs.
                        break;
                    }
                }
            }
            if (isSaveLocal) {
                try {
                    SPUtils.getInstance().put("riskPunishRecordBeans", GsonUtils.toJson(riskPunishRecordBeans));
                } catch (Exception ignore) {
                }
            }
        } else {
            try {
                if (isSaveLocal) {
                    SPUtils.getInstance().put("riskPunishRecordBeans", "");
                }
            } catch (Exception ignore) {
            }

        }
    }

    /**
     * 按sort排序
     */
    private static int compareBySort(RiskPunishRecordBean o1, RiskPunishRecordBean o2) {
        // Orders records by ascending sort: a negative result puts o1 first.
        return o1.getSort() - o2.getSort();
    }

    /**
     * Returns true when the code is handled here. Code 2002 clears the stored "userInfo", posts
     * "logout" on HRxBus and opens the account exception screen. Codes 2008 and 2014 open the exit
     * screen. Any other code returns false with no side effects.
     */
    public boolean handleErrorCode(int code, long cutOffTime) {
        LogUtils.d("RiskConfigUtils", "isShowTips code is " + code + ", cutOffTime = " + cutOffTime);
        if (code == 2002) {
            SPUtils.getInstance().put("userInfo", "");
            HRxBus.getInstance().post("logout");
            Intent intent = new Intent(InitApp.getAppContext(), AccountExceptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                InitApp.getAppContext().startActivity(intent);
            } catch (Exception ignore) {
            }
            return true;
        } else if (code == 2008 || code == 2014) {
            Intent intent = new Intent(InitApp.getAppContext(), TipExitAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The tips extra is added only for a positive cutOffTime, formatted by
            // TimeUtils.getDate with the given pattern. A formatting failure leaves the screen
            // without tips.
            if (cutOffTime > 0) {
                try {
                    intent.putExtra("tips", "" + TimeUtils.getDate(cutOffTime, "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception ignore) {
                }
            }

            try {
                InitApp.getAppContext().startActivity(intent);
            } catch (Exception ignore) {
            }
            return true;
        }
        return false;
    }
}
