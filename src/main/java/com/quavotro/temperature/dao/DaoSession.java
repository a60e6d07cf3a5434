/*
 * Sets up one greenDAO session over a database: each of the two DAOs gets its own copy of the
 * shared config with an identity scope of the requested type, then is registered by entity class
 * with the base session. Getters hand out the DAOs, and clear() empties both identity scopes.
 */
package com.quavotro.temperature.dao;

import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.entity.HistoryTemp;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAO objects and entities.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig historyTempDaoConfig;

    private final DeviceInfoDao deviceInfoDao;
    private final HistoryTempDao historyTempDao;

    /**
     * Both DAO classes must be keys in the map; a missing one makes get return null and clone
     * throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope out of the map's shared config.
        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        historyTempDaoConfig = daoConfigMap.get(HistoryTempDao.class).clone();
        historyTempDaoConfig.initIdentityScope(type);

        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        historyTempDao = new HistoryTempDao(historyTempDaoConfig, this);

        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(HistoryTemp.class, historyTempDao);
    }
    
    public void clear() {
        deviceInfoDaoConfig.clearIdentityScope();
        historyTempDaoConfig.clearIdentityScope();
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public HistoryTempDao getHistoryTempDao() {
        return historyTempDao;
    }

}
