/*
 * Lazily opens a single greenDAO session, using utilcode's Application so that callers pass no
 * context. The database is opened at the first getDaoSession call, not at getInstance.
 */
package com.vallaria.ad.utils;

import com.blankj.utilcode.util.Utils;
import com.vallaria.ad.greendao.DaoMaster;
import com.vallaria.ad.greendao.DaoSession;
import com.vallaria.yoyoplat.util.LogUtil;

/**
 * Opens the library's database "yoyo_ad.db" (stored ad-source configs) on first use.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "yoyo_ad.db";
    private static volatile GreenDaoManager instance;
    private DaoSession daoSession;

    public static GreenDaoManager getInstance() {
        if (instance == null) {
            synchronized (GreenDaoManager.class) {
                if (instance == null) {
                    instance = new GreenDaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The session, or null when the database cannot be opened.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // On failure the field stays null, so the next call tries to open the database again.
            try {
                // DevOpenHelper is greenDAO's development helper; on a schema version upgrade it
                // drops and recreates all tables, losing stored rows.
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Utils.getApp(), DB_NAME);
                daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            } catch (Exception e) {
                LogUtil.e("GreenDaoManager", "open " + DB_NAME + " failed: " + e);
            }
        }
        return daoSession;
    }
}
