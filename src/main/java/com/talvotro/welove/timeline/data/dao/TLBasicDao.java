/*
 * Maps TLBasic objects to rows of the TLBASIC SQLite table for greenDAO. The ordinals in
 * Properties fix each field's column position, and that order is shared by several methods:
 * createTable lists the columns in it, both bindValues overloads bind slot ordinal + 1, and both
 * readEntity methods read column offset + ordinal. An insert goes through bindValues and then
 * updateKeyAfterInsert, which copies the row id SQLite chose back into the entity. getKey and
 * hasKey then give that id to the base class. Adding or moving a column means changing all of
 * these methods together.
 */
package com.talvotro.welove.timeline.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvotro.welove.album.recommend.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "TLBASIC".
*/
public class TLBasicDao extends AbstractDao<TLBasic, Long> {

    public static final String TABLENAME = "TLBASIC";

    /**
     * Properties of entity TLBasic.
    */
    public static class Properties {
        /**
         * The true argument marks rowId as the primary key, stored in the "_id" column. Its
         * ordinal 0 gives bind slot 1 and cursor column offset + 0.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property LoveSpaceId = new Property(1, Long.class, "loveSpaceId", false, "LOVE_SPACE_ID");
        public final static Property FeedNewestTime = new Property(2, String.class, "feedNewestTime", false, "FEED_NEWEST_TIME");
        public final static Property FeedOldestTime = new Property(3, String.class, "feedOldestTime", false, "FEED_OLDEST_TIME");
        public final static Property HeadInfo = new Property(4, String.class, "headInfo", false, "HEAD_INFO");
    }


    public TLBasicDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TLBasicDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix is "IF NOT EXISTS ", so running createTable on a
        // database that already has the table does nothing instead of failing. The same prefix
        // also guards the index statement below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLBASIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"LOVE_SPACE_ID\" INTEGER," + // 1: loveSpaceId
                "\"FEED_NEWEST_TIME\" TEXT," + // 2: feedNewestTime
                "\"FEED_OLDEST_TIME\" TEXT," + // 3: feedOldestTime
                "\"HEAD_INFO\" TEXT);"); // 4: headInfo
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TLBASIC__id ON \"TLBASIC\" (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the statement becomes DROP TABLE IF EXISTS "TLBASIC", which also
        // succeeds on a database where the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLBASIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLBasic entity) {
        // greenDAO reuses a compiled statement across entities, so earlier bindings are cleared
        // first. A null field is then left unbound and is written as SQL NULL, instead of keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // A null rowId stays unbound. On insert, SQLite then picks a fresh id for the INTEGER
            // PRIMARY KEY column.
            stmt.bindLong(1, rowId);
        }
 
        Long loveSpaceId = entity.getLoveSpaceId();
        if (loveSpaceId != null) {
            stmt.bindLong(2, loveSpaceId);
        }
 
        String feedNewestTime = entity.getFeedNewestTime();
        if (feedNewestTime != null) {
            // Each slot is the field's Properties ordinal plus one. For example, feedNewestTime
            // (ordinal 2) goes to slot 3, and headInfo (ordinal 4) goes to slot 5.
            stmt.bindString(3, feedNewestTime);
        }
 
        String feedOldestTime = entity.getFeedOldestTime();
        if (feedOldestTime != null) {
            stmt.bindString(4, feedOldestTime);
        }
 
        String headInfo = entity.getHeadInfo();
        if (headInfo != null) {
            stmt.bindString(5, headInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLBasic entity) {
        // Does the same binding as the DatabaseStatement overload, but on Android's
        // SQLiteStatement. Slot numbers and null checks must stay identical in both.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long loveSpaceId = entity.getLoveSpaceId();
        if (loveSpaceId != null) {
            stmt.bindLong(2, loveSpaceId);
        }
 
        String feedNewestTime = entity.getFeedNewestTime();
        if (feedNewestTime != null) {
            stmt.bindString(3, feedNewestTime);
        }
 
        String feedOldestTime = entity.getFeedOldestTime();
        if (feedOldestTime != null) {
            stmt.bindString(4, feedOldestTime);
        }
 
        String headInfo = entity.getHeadInfo();
        if (headInfo != null) {
            stmt.bindString(5, headInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row. With offset 0 the key is
        // column 0, and a NULL _id gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TLBasic readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL turns into a null field. With offset
        // 3, for example, headInfo (ordinal 4) is read from column 7.
        TLBasic entity = new TLBasic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // loveSpaceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // feedNewestTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // feedOldestTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // headInfo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TLBasic entity, int offset) {
        // Overwrites every field of an existing instance instead of building a new one. A NULL
        // column sets its field to null.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoveSpaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFeedNewestTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeedOldestTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TLBasic entity, long rowId) {
        // Stores the id SQLite assigned in the entity and returns it, so later updates and deletes
        // on this instance target the same row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TLBasic entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }
    
    @Override    
    public boolean hasKey(TLBasic entity) {
        // Unlike getKey, this calls a method on entity, so entity must not be null. It is true
        // once an id was set by hand or assigned at insert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true. Both readEntity(cursor, entity, offset) and updateKeyAfterInsert rely on
        // setters on the entity, and those setters exist for every column.
        return true;
    }
    
}
