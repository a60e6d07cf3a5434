/*
 * Stores and reads temperature readings, each tagged with a device address, a date and a time,
 * through the greenDAO session from the DbManager singleton. A single reading is written only when
 * no reading with the same address, date and time is stored yet. A batch is written in one
 * transaction with no such check. Reads filter by address and one date sorted by time, or by
 * address and a date range, grouping the rows per date in a map.
 */
package com.quavotro.temperature.Db;

import android.text.TextUtils;
import android.util.Log;

import com.quavotro.temperature.dao.HistoryTempDao;
import com.quavotro.temperature.entity.HistoryTemp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class HistoryTempDaoManager {
    private static final String TAG = "HistoryTempDaoManager";

    /**
     * The three where calls are joined with AND, so the count covers only rows matching address,
     * date and time together. Inserting only on a zero count keeps one row per device per
     * timestamp.
     */
    public void insertTemp(HistoryTemp temp) {
        HistoryTempDao historyTempDao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
        QueryBuilder<HistoryTemp> qb = historyTempDao.queryBuilder();
        String address = temp.getAddress();
        String date = temp.getDate();
        String time = temp.getTime();
        qb.where(HistoryTempDao.Properties.Address.eq(address));
        qb.where(HistoryTempDao.Properties.Date.eq(date));
        qb.where(HistoryTempDao.Properties.Time.eq(time));
        long count = qb.count();
        if (count == 0) {
            historyTempDao.insert(temp);
        }
    }

    /**
     * The whole batch goes in one transaction and skips the duplicate check of the single insert,
     * so repeated readings are stored again. An empty list does nothing, and the elapsed
     * milliseconds are logged.
     */
    public static void insertTemp(List<HistoryTemp> historyTempList) {
        if (!historyTempList.isEmpty()) {
            long start = System.currentTimeMillis();
            HistoryTempDao historyTempDao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
            historyTempDao.insertInTx(historyTempList);
            Log.i(TAG, "insertTemp: " + (System.currentTimeMillis() - start));
        }
    }

    public static ArrayList<HistoryTemp> getHistoryTemp(String date, String mac) {
        ArrayList<HistoryTemp> temperatureList = new ArrayList<>();
        if (TextUtils.isEmpty(mac))
            return temperatureList;
        HistoryTempDao historyTempDao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
        QueryBuilder<HistoryTemp> qb = historyTempDao.queryBuilder();
        // Rows must match both the date and the address, and they come back in ascending time
        // order.
        qb.where(HistoryTempDao.Properties.Date.eq(date),
                HistoryTempDao.Properties.Address.eq(mac)).orderAsc(HistoryTempDao.Properties.Time);

        temperatureList = (ArrayList<HistoryTemp>) qb.list();
        return temperatureList;
    }

    public static ArrayList<HistoryTemp> getAllHistoryTemp(String date, String mac) {
        ArrayList<HistoryTemp> temperatureList = new ArrayList<>();
        if (TextUtils.isEmpty(mac))
            return temperatureList;
        HistoryTempDao historyTempDao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
        QueryBuilder<HistoryTemp> qb = historyTempDao.queryBuilder();
        temperatureList = (ArrayList<HistoryTemp>) qb.list();
        return temperatureList;
    }

    public static HashMap<String, ArrayList<HistoryTemp>> getHistoryTemp(String startDate,
                                                                         String endDate,
                                                                         String mac) {
        ArrayList<HistoryTemp> temperatureList = new ArrayList<>();
        HashMap<String, ArrayList<HistoryTemp>> dataList = new HashMap<>();
        if (TextUtils.isEmpty(mac))
            return dataList;
        HistoryTempDao historyTempDao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
        QueryBuilder<HistoryTemp> qb = historyTempDao.queryBuilder();
        // BETWEEN includes both bounds, so rows dated startDate or endDate are kept. The dates are
        // strings, so the range follows calendar order only when the date format sorts that way as
        // text.
        qb.where(HistoryTempDao.Properties.Address.eq(mac),
                HistoryTempDao.Properties.Date.between(startDate, endDate));

        temperatureList = (ArrayList<HistoryTemp>) qb.list();
        ArrayList<HistoryTemp> data = new ArrayList<>();
        // Groups rows by their date string: rows r1 and r2 dated d1 and r3 dated d2 give {d1: [r1,
        // r2], d2: [r3]}. HashMap keys have no set order, and each list keeps the query's row
        // order.
        for (HistoryTemp temp : temperatureList) {
            String date = temp.getDate();
            if (dataList.containsKey(date)) {
                data = dataList.get(date);
                data.add(temp);
            } else {
                data = new ArrayList<>();
                data.add(temp);
                dataList.put(date, data);
            }
        }
        return dataList;
    }

    /**
     * An empty or null address returns false before any query. Otherwise the address, date and
     * time match used by the single insert decides.
     */
    public static boolean isExist(HistoryTemp data) {
        boolean isExist = false;
        String address = data.getAddress();
        if (TextUtils.isEmpty(address))
            return isExist;
        HistoryTempDao historyTempDao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
        QueryBuilder<HistoryTemp> qb = historyTempDao.queryBuilder();
        qb.where(HistoryTempDao.Properties.Date.eq(data.getDate()));
        qb.where(HistoryTempDao.Properties.Time.eq(data.getTime()));
        qb.where(HistoryTempDao.Properties.Address.eq(data.getAddress()));
        List<HistoryTemp> accountList = qb.list();
        if (accountList.size() > 0) {
            isExist = true;
        }
        return isExist;
    }
}
