/*
 * Static helpers that read and write DeviceInfo rows through the greenDAO session from
 * DbManager.getInstance(). Each call fetches the DAO afresh and runs its own query or write, so
 * the class keeps no state and its methods can be called in any order.
 */
package com.quavotro.temperature.Db;

import android.text.TextUtils;

import com.quavotro.temperature.dao.DeviceInfoDao;
import com.quavotro.temperature.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DeviceInfoDaoManager {
    /**
     * With no where clause the query returns every stored device, or an empty list when the table
     * is empty.
     */
    public static List<DeviceInfo> getAllDeviceInfo() {
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        DeviceInfoDao deviceInfoDao = DbManager.getInstance().getDaoSession().getDeviceInfoDao();
        QueryBuilder<DeviceInfo> qb = deviceInfoDao.queryBuilder();
        deviceInfoList = qb.list();
        return deviceInfoList;
    }

    /**
     * Matches on the DeviceMac column. A null or empty mac returns false without querying, and one
     * or more matching rows count as existing.
     */
    public static boolean isExist(String mac) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(mac)) {
            DeviceInfoDao deviceInfoDao = DbManager.getInstance().getDaoSession().getDeviceInfoDao();
            QueryBuilder<DeviceInfo> qb = deviceInfoDao.queryBuilder();
            qb.where(DeviceInfoDao.Properties.DeviceMac.eq(mac));
            List<DeviceInfo> deviceList = qb.list();
            if (deviceList.size() > 0)
                return true;
        }
        return isExist;
    }

    public static boolean isExistByName(String name) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(name)) {
            DeviceInfoDao deviceInfoDao = DbManager.getInstance().getDaoSession().getDeviceInfoDao();
            QueryBuilder<DeviceInfo> qb = deviceInfoDao.queryBuilder();
            qb.where(DeviceInfoDao.Properties.UserName.eq(name));
            List<DeviceInfo> deviceList = qb.list();
            if (deviceList.size() > 0)
                return true;
        }
        return isExist;
    }

    public static void deleteDeviceInfo(DeviceInfo deviceInfo) {
        DeviceInfoDao deviceInfoDao = DbManager.getInstance().getDaoSession().getDeviceInfoDao();
        deviceInfoDao.delete(deviceInfo);
    }

    /**
     * insertOrReplace overwrites a row that clashes on a key instead of failing, so saving a
     * device that is already stored updates it.
     */
    public static void insertDeviceInfo(DeviceInfo deviceInfo){
        DeviceInfoDao deviceInfoDao = DbManager.getInstance().getDaoSession().getDeviceInfoDao();
        deviceInfoDao.insertOrReplace(deviceInfo);
    }
}
