/*
 * Builds one greenDAO session over the given database, holding a single DAO for AppCacheEntity
 * that is created and registered in the constructor.
 */
package com.bravivio.android.base.entity.dao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The base library's DAOs over one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final AppCacheEntityDao appCacheEntityDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, AppCacheEntityDao.class);
        // With no identity scope, each load returns a new entity object rather than one cached by
        // key.
        config.initIdentityScope(IdentityScopeType.None);
        appCacheEntityDao = new AppCacheEntityDao(config, this);
        registerDao(AppCacheEntity.class, appCacheEntityDao);
    }

    public AppCacheEntityDao getAppCacheEntityDao() {
        return appCacheEntityDao;
    }
}
