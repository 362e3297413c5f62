/*
 * Maps TLUploadFeedQueue entities to rows of the TLUPLOAD_FEED_QUEUE SQLite table for greenDAO's
 * AbstractDao, which calls the methods below. Each Properties entry fixes the position of one
 * column, and that position is used everywhere. createTable lays the columns out in the same
 * order, bindValues binds field n at parameter n+1, and readEntity reads field n at cursor column
 * offset+n. The key is rowId, stored in _id, and the id created by an insert is written back into
 * the entity. Adding or moving a column means changing all of these places together.
 */
package com.talvotro.welove.album.recommend.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvotro.welove.timeline.data.dao.TLUploadFeedQueue;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TLUploadFeedQueueDao extends AbstractDao<TLUploadFeedQueue, Long> {

    public static final String TABLENAME = "TLUPLOAD_FEED_QUEUE";

    /**
     * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a column
     * name. The ordinal must match the column's place in createTable and the indexes used when
     * binding and reading.
     */
    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property LoveSpaceId = new Property(1, Long.class, "loveSpaceId", false, "LOVE_SPACE_ID");
        public final static Property TaskId = new Property(2, Long.class, "taskId", false, "TASK_ID");
        public final static Property TaskStatus = new Property(3, Integer.class, "taskStatus", false, "TASK_STATUS");
        public final static Property RetryTimes = new Property(4, Integer.class, "retryTimes", false, "RETRY_TIMES");
        public final static Property Cid = new Property(5, String.class, "cid", false, "CID");
    }

    public TLUploadFeedQueueDao(DaoConfig config) {
        super(config);
    }
    
    public TLUploadFeedQueueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same guard is used for both the table and the index. With ifNotExists true, running
        // this against an existing schema does nothing; with false, execSQL fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the row id and assigns one
        // whenever an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TLUPLOAD_FEED_QUEUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"LOVE_SPACE_ID\" INTEGER," + // 1: loveSpaceId
                "\"TASK_ID\" INTEGER," + // 2: taskId
                "\"TASK_STATUS\" INTEGER," + // 3: taskStatus
                "\"RETRY_TIMES\" INTEGER," + // 4: retryTimes
                "\"CID\" TEXT);"); // 5: cid
        // A second row with the same non-null cid cannot be inserted. SQLite treats NULLs in a
        // unique index as distinct, so any number of rows may have no cid.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TLUPLOAD_FEED_QUEUE_CID" +
                " ON \"TLUPLOAD_FEED_QUEUE\"" +
                " (\"CID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLUPLOAD_FEED_QUEUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLUploadFeedQueue entity) {
        // The statement may be reused for many entities, so bindings from the previous entity are
        // cleared first. A null field is then simply left unbound and is stored as NULL instead of
        // the previous value.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // Parameter indexes start at 1, one above the property ordinal: rowId (ordinal 0)
            // binds at 1 and cid (ordinal 5) binds at 6.
            stmt.bindLong(1, rowId);
        }
 
        Long loveSpaceId = entity.getLoveSpaceId();
        if (loveSpaceId != null) {
            stmt.bindLong(2, loveSpaceId);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(3, taskId);
        }
 
        Integer taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindLong(4, taskStatus);
        }
 
        Integer retryTimes = entity.getRetryTimes();
        if (retryTimes != null) {
            stmt.bindLong(5, retryTimes);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(6, cid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLUploadFeedQueue entity) {
        // Performs the same binding as the Database variant above, for the platform
        // SQLiteStatement. The two methods must stay identical.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long loveSpaceId = entity.getLoveSpaceId();
        if (loveSpaceId != null) {
            stmt.bindLong(2, loveSpaceId);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(3, taskId);
        }
 
        Integer taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindLong(4, taskStatus);
        }
 
        Integer retryTimes = entity.getRetryTimes();
        if (retryTimes != null) {
            stmt.bindLong(5, retryTimes);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(6, cid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block of columns. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TLUploadFeedQueue readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 3, rowId is
        // read from column 3 and cid from column 8. A NULL column becomes a null field, not 0 or
        // an empty string.
        TLUploadFeedQueue entity = new TLUploadFeedQueue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // loveSpaceId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // taskStatus
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // retryTimes
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // cid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TLUploadFeedQueue entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoveSpaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTaskStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRetryTimes(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TLUploadFeedQueue entity, long rowId) {
        // Called after an insert with the id SQLite assigned. Storing it lets hasKey and getKey
        // treat the entity as saved.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TLUploadFeedQueue entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TLUploadFeedQueue entity) {
        // Unlike getKey, this needs a non-null entity. A null rowId means the row has not been
        // inserted yet.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on these entities.
        return true;
    }
    
}
