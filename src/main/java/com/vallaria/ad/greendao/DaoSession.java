/*
 * Gives one unit of work over the database. It copies the registered DAO configuration, gives the
 * copy its own identity scope of the requested type, and builds the one DAO on it.
 */
package com.vallaria.ad.greendao;

import com.vallaria.ad.bean.AdSourceConfigListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adSourceConfigListBeanDaoConfig;

    private final AdSourceConfigListBeanDao adSourceConfigListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's cache apart from other sessions built from the same map;
        // if the DAO class was never registered in DaoMaster, get returns null and this line
        // throws.
        adSourceConfigListBeanDaoConfig = daoConfigMap.get(AdSourceConfigListBeanDao.class).clone();
        adSourceConfigListBeanDaoConfig.initIdentityScope(type);

        adSourceConfigListBeanDao = new AdSourceConfigListBeanDao(adSourceConfigListBeanDaoConfig, this);

        registerDao(AdSourceConfigListBean.class, adSourceConfigListBeanDao);
    }

    public void clear() {
        // Drops the cached entities, so later loads read the rows again.
        adSourceConfigListBeanDaoConfig.clearIdentityScope();
    }

    public AdSourceConfigListBeanDao getAdSourceConfigListBeanDao() {
        return adSourceConfigListBeanDao;
    }
}
