/*
 * Sets up the greenDAO schema at version 2 for four tables. createAllTables creates every table,
 * the constructors register each DAO class so the base class holds one config per DAO, and
 * newSession passes those configs to a DaoSession. The SQLiteDatabase constructor wraps the handle
 * and delegates.
 */
package com.veltavo.wifikey.greendao.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public final class DaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db,
                                       boolean ifNotExists) {
        // ifNotExists is passed through to each DAO, and with false an existing table makes its
        // CREATE statement fail.
        CleanedAppInfoDao.createTable(db, ifNotExists);
        CleanGrayAppInfoDao.createTable(db, ifNotExists);
        WhiteListDao.createTable(db, ifNotExists);
        WifiConfigDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The same version 2 is passed in OpenHelper's constructor, so change both together.
        super(db, 2);
        // Each registration adds a DaoConfig to daoConfigMap, and DaoSession looks these up by
        // class; leaving one out makes that lookup return null and clone() throw.
        registerDaoClass(CleanedAppInfoDao.class);
        registerDaoClass(CleanGrayAppInfoDao.class);
        registerDaoClass(WhiteListDao.class);
        registerDaoClass(WifiConfigDao.class);
    }

    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
