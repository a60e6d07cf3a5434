/*
 * Maps HistoryTemp readings to and from rows of the HISTORY_TEMP SQLite table for greenDAO's
 * AbstractDao. One column order runs through the whole class: the Properties ordinals, the columns
 * in createTable, bind positions 1 to 5 and cursor offsets 0 to 4 must all line up. An insert
 * binds id only when it is set, so a null id lets AUTOINCREMENT choose one, and
 * updateKeyAfterInsert writes that key back into the entity. Reads turn SQL NULL into null for the
 * four object columns.
 */
package com.quavotro.temperature.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavotro.temperature.entity.HistoryTemp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_TEMP".
 */
public class HistoryTempDao extends AbstractDao<HistoryTemp, Long> {

    public static final String TABLENAME = "HISTORY_TEMP";

    /**
     * Properties of entity HistoryTemp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are the ordinal, the Java type, the field name, the primary-key flag and the
         * column name; each ordinal equals the cursor offset and the bind position minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        /**
         * A primitive float, to match the REAL NOT NULL column, so it can never be null.
         */
        public final static Property Temp = new Property(4, float.class, "temp", false, "TEMP");
    }

    public HistoryTempDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, a repeated call does nothing instead of failing because the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_TEMP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"DATE\" TEXT," + // 2: date
                "\"TIME\" TEXT," + // 3: time
                "\"TEMP\" REAL NOT NULL );"); // 4: temp
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryTemp entity) {
        // Statements are reused, so a value bound for the previous entity would stay in any slot
        // skipped below; clearing resets every slot to NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, and INTEGER PRIMARY KEY AUTOINCREMENT then assigns the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        // Always bound because the column is NOT NULL; the float is widened to a double.
        stmt.bindDouble(5, entity.getTemp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryTemp entity) {
        // Wraps the raw SQLiteStatement so that both overloads share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so it is 0 unless other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryTemp readEntity(Cursor cursor, int offset) {
        // No null check for temp, since the TEMP column is declared NOT NULL.
        return new HistoryTemp( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
                cursor.getFloat(offset + 4) // temp
        );
    }

    @Override
    public void readEntity(Cursor cursor, HistoryTemp entity, int offset) {
        // Refills an existing instance in place, using the same mapping as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemp(cursor.getFloat(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryTemp entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value, so it becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryTemp entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistoryTemp entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
