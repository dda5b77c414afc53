/*
 * Maps AppCacheEntity objects to rows of the SQLite table APP_CACHE_ENTITY through greenDAO's
 * AbstractDao, keyed by a long row id. The static createTable and dropTable build and remove the
 * table and its two indexes. bindValues writes an entity's six fields into a prepared statement,
 * and readKey and readEntity read them back from a cursor. The column order in Properties, the
 * CREATE TABLE text, the bind positions and the cursor offsets must all agree.
 */
package com.bravivio.android.base.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_CACHE_ENTITY".
*/
public class AppCacheEntityDao extends AbstractDao<AppCacheEntity, Long> {

    public static final String TABLENAME = "APP_CACHE_ENTITY";

    /**
     * Properties of entity AppCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id"; each ordinal equals the cursor
         * offset used in readEntity.
         */
        public final static Property CacheId = new Property(0, long.class, "cacheId", true, "_id");
        public final static Property CacheTag = new Property(1, String.class, "cacheTag", false, "CACHE_TAG");
        public final static Property CacheKey = new Property(2, String.class, "cacheKey", false, "CACHE_KEY");
        public final static Property CacheContent = new Property(3, String.class, "cacheContent", false, "CACHE_CONTENT");
        /**
         * Validate and Time are primitive longs, so their columns are NOT NULL and they are always
         * bound.
         */
        public final static Property Validate = new Property(4, long.class, "validate", false, "VALIDATE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }


    public AppCacheEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AppCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same clause goes on the table and on both indexes, so a repeated call with
        // ifNotExists true does not fail on any of them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CACHE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: cacheId
                "\"CACHE_TAG\" TEXT," + // 1: cacheTag
                "\"CACHE_KEY\" TEXT," + // 2: cacheKey
                "\"CACHE_CONTENT\" TEXT," + // 3: cacheContent
                "\"VALIDATE\" INTEGER NOT NULL ," + // 4: validate
                "\"TIME\" INTEGER NOT NULL );"); // 5: time
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_CACHE_ENTITY_CACHE_TAG " +
                "ON \"APP_CACHE_ENTITY\" (\"CACHE_TAG\" ASC);");
        // Indexes on CACHE_TAG and CACHE_KEY support queries that filter or sort by those columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_CACHE_ENTITY_CACHE_KEY " +
                "ON \"APP_CACHE_ENTITY\" (\"CACHE_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CACHE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCacheEntity entity) {
        // Clearing matters because a statement may still hold values from an earlier entity. A
        // null string is then simply not bound, which SQLite stores as NULL.
        stmt.clearBindings();
        // Bind positions are 1-based, so column ordinal n binds at position n+1. For example,
        // CACHE_TAG has ordinal 1 and binds at position 2.
        stmt.bindLong(1, entity.getCacheId());
 
        String cacheTag = entity.getCacheTag();
        if (cacheTag != null) {
            stmt.bindString(2, cacheTag);
        }
 
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(3, cacheKey);
        }
 
        String cacheContent = entity.getCacheContent();
        if (cacheContent != null) {
            stmt.bindString(4, cacheContent);
        }
        stmt.bindLong(5, entity.getValidate());
        stmt.bindLong(6, entity.getTime());
    }

    /**
     * Same binding as the DatabaseStatement variant, for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCacheEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCacheId());
 
        String cacheTag = entity.getCacheTag();
        if (cacheTag != null) {
            stmt.bindString(2, cacheTag);
        }
 
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(3, cacheKey);
        }
 
        String cacheContent = entity.getCacheContent();
        if (cacheContent != null) {
            stmt.bindString(4, cacheContent);
        }
        stmt.bindLong(5, entity.getValidate());
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is the first of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppCacheEntity readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so a NULL stays null instead of becoming a string.
        // Long columns are read directly, since the schema makes them NOT NULL.
        AppCacheEntity entity = new AppCacheEntity( //
            cursor.getLong(offset + 0), // cacheId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheTag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cacheContent
            cursor.getLong(offset + 4), // validate
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppCacheEntity entity, int offset) {
        // Refills an existing entity in place rather than creating a new one, reading the same
        // offsets as the constructor form.
        entity.setCacheId(cursor.getLong(offset + 0));
        entity.setCacheTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCacheContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValidate(cursor.getLong(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AppCacheEntity entity, long rowId) {
        // The row id returned by the insert becomes the entity's key; an insert returning 42 sets
        // cacheId to 42.
        entity.setCacheId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppCacheEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCacheId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppCacheEntity entity) {
        // Always throws; cacheId is a primitive long, so an entity cannot have a missing key to
        // test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update methods run for this entity.
        return true;
    }
    
}
