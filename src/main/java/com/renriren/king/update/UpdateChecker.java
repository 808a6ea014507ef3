/*
 * Asks the game server for the latest version and reports to a listener on the main thread. check
 * posts the common parameters as a JSON body on an IO thread. onResult sets hasUpdate by comparing
 * the server's versionCode with the installed one. Errors reach the listener with hasUpdate false,
 * no data and version 0.
 */
package com.renriren.king.update;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.renriren.king.api.ApiService;
import com.renriren.king.api.RetrofitClient;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.UpdateBean;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ServerTimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 向游戏服务器查询最新版本，服务端版本号大于本应用版本号即为有更新。
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private final UpdateCheckListener listener;

    public interface UpdateCheckListener {
        /**
         * @param hasUpdate   有新版本
         * @param updateBean  服务端版本信息，请求失败时为 null
         * @param versionCode 服务端版本号
         * @param msg         失败原因
         * @param showDialog  check 时传入的 showDialog
         */
        void checkVersionStatus(boolean hasUpdate, UpdateBean.RespDataBean updateBean, long versionCode, String msg, boolean showDialog);
    }

    /**
     * The context is not kept; only the listener is stored.
     */
    public UpdateChecker(Context context, UpdateCheckListener listener) {
        this.listener = listener;
    }

    /** 结果在主线程回调 */
    public void check(Context context, boolean showDialog) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                GsonUtils.toJson(BasePresenter.getCommonParams(context)));
        RetrofitClient.getRetrofit().create(ApiService.class)
                .appVersionUpdate(body, ServerTimeUtils.getServerTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> onResult(bean, showDialog), throwable -> {
                    Logger.error(TAG, "check throwable = " + throwable);
                    // getMessage may be null, and String.valueOf turns that into the text 'null'.
                    listener.checkVersionStatus(false, null, 0, String.valueOf(throwable.getMessage()), showDialog);
                });
    }

    private void onResult(UpdateBean bean, boolean showDialog) {
        UpdateBean.RespDataBean data = bean != null ? bean.getResp_data() : null;
        long versionCode = data != null ? data.getVersionCode() : 0;
        // The test is strictly greater: server 12 against installed 12 gives false, and 13 gives
        // true. A missing resp_data gives 0, and so false.
        boolean hasUpdate = versionCode > BasePresenter.getVersionCode();
        Logger.info(TAG, "check versionCode = " + versionCode + ", hasUpdate = " + hasUpdate);
        // The message is 'no version info' when resp_data is missing; otherwise it is empty.
        listener.checkVersionStatus(hasUpdate, data, versionCode, data == null ? "no version info" : "", showDialog);
    }
}
