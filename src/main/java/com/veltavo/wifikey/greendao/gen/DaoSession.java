/*
 * Builds one DAO per table for a single session. The constructor copies each config from
 * DaoMaster's map, gives the copy its own identity scope of the requested type, and builds the DAO
 * over it. It then registers the DAO under an entity class so that the session's generic calls can
 * find it. The getters return these same DAO instances for the life of the session.
 */
package com.veltavo.wifikey.greendao.gen;

import java.util.Map;

import com.veltavo.wifikey.greendao.entity.CleanGrayAppBrief;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.entity.WifiRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    private final CleanGrayAppInfoDao cleanGrayAppInfoDao;
    private final CleanedAppInfoDao cleanedAppInfoDao;
    private final WhiteListDao whiteListDao;
    private final WifiConfigDao wifiConfigDao;


    private final DaoConfig cleanedAppInfoDaoConfig;
    private final DaoConfig cleanGrayAppInfoDaoConfig;
    private final DaoConfig whiteListDaoConfig;
    private final DaoConfig wifiConfigDaoConfig;


    public DaoSession(Database db,
             IdentityScopeType type,
             Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so the scope belongs to this session only
        // and the master's shared config is left unchanged; a class missing from the map makes get
        // return null and clone() throw.
        cleanedAppInfoDaoConfig = daoConfigMap.get(CleanedAppInfoDao.class).clone();
        cleanedAppInfoDaoConfig.initIdentityScope(type);

        cleanGrayAppInfoDaoConfig = daoConfigMap.get(CleanGrayAppInfoDao.class).clone();
        cleanGrayAppInfoDaoConfig.initIdentityScope(type);

        whiteListDaoConfig = daoConfigMap.get(WhiteListDao.class).clone();
        whiteListDaoConfig.initIdentityScope(type);

        wifiConfigDaoConfig = daoConfigMap.get(WifiConfigDao.class).clone();
        wifiConfigDaoConfig.initIdentityScope(type);


        cleanedAppInfoDao = new CleanedAppInfoDao(cleanedAppInfoDaoConfig, this);
        cleanGrayAppInfoDao = new CleanGrayAppInfoDao(cleanGrayAppInfoDaoConfig, this);
        whiteListDao = new WhiteListDao(whiteListDaoConfig, this);
        wifiConfigDao = new WifiConfigDao(wifiConfigDaoConfig, this);


        // Objects passed to the session's generic methods are routed by entity class, so
        // CleanGrayAppBrief objects are handled by cleanedAppInfoDao.
        registerDao(CleanGrayAppBrief.class, cleanedAppInfoDao);
        registerDao(CleanGrayAppInfo.class, cleanGrayAppInfoDao);
        registerDao(WhiteListEntry.class, whiteListDao);
        registerDao(WifiRecord.class, wifiConfigDao);
    }

    public final CleanGrayAppInfoDao getCleanGrayAppInfoDao() {
        return cleanGrayAppInfoDao;
    }

    public final CleanedAppInfoDao getCleanedAppInfoDao() {
        return cleanedAppInfoDao;
    }

    public final WhiteListDao getWhiteListDao() {
        return whiteListDao;
    }

    public final WifiConfigDao getWifiConfigDao() {
        return wifiConfigDao;
    }


}
