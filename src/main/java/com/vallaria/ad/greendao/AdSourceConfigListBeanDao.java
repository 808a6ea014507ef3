/*
 * Maps AdSourceConfigListBean entities to rows of one SQLite table with three columns: the
 * optional primary key, the source id and the app id. Writing goes through bindValues, which fills
 * statement parameters 1 to 3 in column order. Reading goes through readEntity, which takes cursor
 * columns from a given offset in that same order. The Properties ordinals, the createTable column
 * list and both of these methods must keep one order. After an insert the new row id is written
 * back into the entity, so hasKey then treats it as stored.
 */
package com.vallaria.ad.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallaria.ad.bean.AdSourceConfigListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_SOURCE_CONFIG_LIST_BEAN", in the form greenDAO's generator writes.
 */
public class AdSourceConfigListBeanDao extends AbstractDao<AdSourceConfigListBean, Long> {

    public static final String TABLENAME = "AD_SOURCE_CONFIG_LIST_BEAN";

    /**
     * Properties of entity AdSourceConfigListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and statement parameter 1; the fourth argument marks
         * this column as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdSourceId = new Property(1, int.class, "adSourceId", false, "AD_SOURCE_ID");
        public final static Property AppId = new Property(2, String.class, "appId", false, "APP_ID");
    }

    public AdSourceConfigListBeanDao(DaoConfig config) {
        super(config);
    }

    public AdSourceConfigListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's rowid, and a row inserted without an id
        // gets one automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_SOURCE_CONFIG_LIST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AD_SOURCE_ID\" INTEGER NOT NULL ," + // 1: adSourceId
                "\"APP_ID\" TEXT);"); // 2: appId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_SOURCE_CONFIG_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdSourceConfigListBean entity) {
        // The statement is reused across entities and SQLite keeps old bindings until cleared, so
        // without this an entity with a null id or appId would be written with the previous
        // entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // adSourceId is a primitive int and the column is NOT NULL, so it is always bound.
        stmt.bindLong(2, entity.getAdSourceId());
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdSourceConfigListBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdSourceId());
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL key as null rather than turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdSourceConfigListBean readEntity(Cursor cursor, int offset) {
        return new AdSourceConfigListBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // adSourceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // appId
        );
    }

    @Override
    public void readEntity(Cursor cursor, AdSourceConfigListBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check here, because the column is declared NOT NULL.
        entity.setAdSourceId(cursor.getInt(offset + 1));
        entity.setAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdSourceConfigListBean entity, long rowId) {
        // Receives the row id SQLite assigned; for example, inserting an entity with a null id
        // into a table whose highest _id is 4 normally gives rowId 5, which is stored into the
        // entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdSourceConfigListBean entity) {
        // Unlike hasKey, this accepts a null entity and returns null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdSourceConfigListBean entity) {
        // A null id means the entity has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
