/*
 * Keeps the latest game info in a static field and saves it as JSON in the 'notification' store.
 * init restores from storage only when memory is empty, and setGameInfo replaces the memory copy
 * without saving. update writes the memory copy to storage.
 */
package com.renriren.king.game;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.bean.GameInfoBean;
import com.renriren.king.log.Logger;

/**
 * 保存游戏上报的当前游戏信息，并在切到后台、锁屏等时机写入本地（"notification" 中的 "GameInfoBean"）。
 */
public class GameInfoHolder {
    private static final String TAG = "GameInfoHolder";
    private static final String SP_NAME = "notification";
    private static final String KEY = "GameInfoBean";

    public static GameInfoBean currentGameInfo;

    /** 内存中还没有时从本地读取 */
    public static void init() {
        if (currentGameInfo == null) {
            String json = SPUtils.getInstance(SP_NAME).getString(KEY);
            // An empty or missing entry leaves currentGameInfo null; bad JSON is logged and also
            // leaves it null.
            if (!TextUtils.isEmpty(json)) {
                try {
                    currentGameInfo = GsonUtils.fromJson(json, GameInfoBean.class);
                } catch (Exception e) {
                    Logger.error(TAG, "init Exception " + e);
                }
            }
        }
    }

    public static void setGameInfo(GameInfoBean gameInfo) {
        currentGameInfo = gameInfo;
    }

    /** 保存当前游戏信息 */
    public static void update(String triggerType) {
        Logger.debug(TAG, "update triggerType = " + triggerType + ", gameInfo = " + currentGameInfo);
        // A null memory value writes nothing, so the earlier saved copy stays.
        if (currentGameInfo != null) {
            SPUtils.getInstance(SP_NAME).put(KEY, GsonUtils.toJson(currentGameInfo));
        }
    }
}
