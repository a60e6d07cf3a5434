/*
 * Opens temperature.db through the schema's helper and keeps one session on it for the whole
 * process. Callers reach it through getInstance, which returns null until init has run.
 */
package com.quavotro.temperature.Db;

import android.content.Context;

import com.quavotro.temperature.dao.DaoMaster;
import com.quavotro.temperature.dao.DaoSession;

/**
 * Holds the one database of the app and its session. init runs once, from MyApplication.
 */
public class DbManager {
    private static final String DB_NAME = "temperature.db";
    private static DbManager instance;
    private final DaoSession daoSession;

    private DbManager(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
        // On first open the helper creates the tables, and every DAO taken from this session
        // shares this one writable connection.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static void init(Context context) {
        instance = new DbManager(context);
    }

    public static DbManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
