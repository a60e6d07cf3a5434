/*
 * Maps DeviceInfo objects to rows of four columns and back, and it is the primary key of the table
 * that is the MAC text. Each Property's ordinal is also its column's index in a cursor row. The
 * read methods add that ordinal to the row's offset, while statement bindings start at 1, so
 * deviceMac is bind index 2 and cursor index offset+1. The key is the MAC rather than a row id, so
 * an insert leaves the entity's key as it was.
 */
package com.quavotro.temperature.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavotro.temperature.entity.DeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO", keyed on the device's MAC address.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, String> {

    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments: ordinal, Java type, field name, whether this is the primary key, and column
         * name. Only DeviceMac is true.
         */
        public final static Property UserName = new Property(0, String.class, "userName", false, "USER_NAME");
        public final static Property DeviceMac = new Property(1, String.class, "deviceMac", true, "DEVICE_MAC");
        public final static Property Battery = new Property(2, int.class, "battery", false, "BATTERY");
        public final static Property Temp = new Property(3, float.class, "temp", false, "TEMP");
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BATTERY and TEMP are NOT NULL to match their primitive fields, and USER_NAME alone may
        // hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" + //
                "\"USER_NAME\" TEXT," + // 0: userName
                "\"DEVICE_MAC\" TEXT PRIMARY KEY NOT NULL ," + // 1: deviceMac
                "\"BATTERY\" INTEGER NOT NULL ," + // 2: battery
                "\"TEMP\" REAL NOT NULL );"); // 3: temp
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Clearing first means a null name or MAC stays unbound, and so is stored as NULL instead
        // of keeping a value from this statement's previous use.
        stmt.clearBindings();
        String userName = entity.getUserName();
        if (userName != null) {
            // Bind indices are 1-based: name 1, MAC 2, battery 3 and temperature 4.
            stmt.bindString(1, userName);
        }
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }
        stmt.bindLong(3, entity.getBattery());
        stmt.bindDouble(4, entity.getTemp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Wraps the platform statement so that both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is in column 1, so for a row at offset 0 it reads cursor column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order name, MAC, battery, temperature, which must match
        // DeviceInfo's constructor.
        return new DeviceInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceMac
                cursor.getInt(offset + 2), // battery
                cursor.getFloat(offset + 3) // temp
        );
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setUserName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL in the battery or temperature column would read as 0, but the NOT NULL columns
        // keep such values out.
        entity.setBattery(cursor.getInt(offset + 2));
        entity.setTemp(cursor.getFloat(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // An insert does not create a row-id key, so the entity's own MAC is returned unchanged.
        return entity.getDeviceMac();
    }

    @Override
    public String getKey(DeviceInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getDeviceMac() : null;
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // An entity with a null MAC has no key.
        return entity.getDeviceMac() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets this DAO update rows that already exist, matched by their MAC key.
        return true;
    }

}
