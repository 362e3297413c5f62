/*
 * Maps TLUploadFeedQueue objects to rows of the TLUPLOAD_FEED_QUEUE SQLite table for greenDAO. All
 * methods follow one column order, the Properties ordinals: the columns of createTable, the
 * bindValues slots (ordinal + 1) and the readEntity columns (offset + ordinal). An insert binds
 * the fields, then updateKeyAfterInsert writes the row id SQLite assigned back into the entity. A
 * unique index on the text column CID allows only one stored row per non-null cid.
 */
package com.talvotro.welove.timeline.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvotro.welove.album.recommend.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "TLUPLOAD_FEED_QUEUE".
*/
public class TLUploadFeedQueueDao extends AbstractDao<TLUploadFeedQueue, Long> {

    public static final String TABLENAME = "TLUPLOAD_FEED_QUEUE";

    /**
     * Properties of entity TLUploadFeedQueue.
    */
    public static class Properties {
        /**
         * rowId is the primary key in "_id" at ordinal 0. The next five properties follow in
         * CREATE TABLE order up to cid at ordinal 5.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property LoveSpaceId = new Property(1, Long.class, "loveSpaceId", false, "LOVE_SPACE_ID");
        public final static Property TaskId = new Property(2, Long.class, "taskId", false, "TASK_ID");
        public final static Property TaskStatus = new Property(3, Integer.class, "taskStatus", false, "TASK_STATUS");
        public final static Property RetryTimes = new Property(4, Integer.class, "retryTimes", false, "RETRY_TIMES");
        public final static Property Cid = new Property(5, String.class, "cid", false, "CID");
    }


    public TLUploadFeedQueueDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TLUploadFeedQueueDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same "IF NOT EXISTS " prefix is put in front of both the table and the index
        // statement, so repeating createTable does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLUPLOAD_FEED_QUEUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"LOVE_SPACE_ID\" INTEGER," + // 1: loveSpaceId
                "\"TASK_ID\" INTEGER," + // 2: taskId
                "\"TASK_STATUS\" INTEGER," + // 3: taskStatus
                "\"RETRY_TIMES\" INTEGER," + // 4: retryTimes
                "\"CID\" TEXT);"); // 5: cid
        // Inserting a second row with a cid that is already stored fails with a constraint error.
        // Rows whose CID is NULL do not conflict with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TLUPLOAD_FEED_QUEUE_CID ON \"TLUPLOAD_FEED_QUEUE\"" +
                " (\"CID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLUPLOAD_FEED_QUEUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLUploadFeedQueue entity) {
        // The reused statement is cleared so that a null field is stored as SQL NULL rather than
        // the last entity's value.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // If rowId is null, slot 1 stays unbound and SQLite assigns the INTEGER PRIMARY KEY
            // itself.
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
            // taskStatus and retryTimes are Integer fields widened to long for bindLong. For
            // example, retryTimes 3 is stored in slot 5 as the integer 3.
            stmt.bindLong(4, taskStatus);
        }
 
        Integer retryTimes = entity.getRetryTimes();
        if (retryTimes != null) {
            stmt.bindLong(5, retryTimes);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            // cid (ordinal 5) is the only text column and goes into slot 6.
            stmt.bindString(6, cid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLUploadFeedQueue entity) {
        // Does the same binding as the DatabaseStatement overload, on Android's SQLiteStatement.
        // Slot numbers and null checks must stay in step with it.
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
        // Returns the _id at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TLUploadFeedQueue readEntity(Cursor cursor, int offset) {
        // Builds a new entity from six consecutive columns starting at offset. With offset 4, for
        // example, taskStatus (ordinal 3) comes from column 7, and cid (ordinal 5) comes from
        // column 9.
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
     
    @Override
    public void readEntity(Cursor cursor, TLUploadFeedQueue entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoveSpaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // The two Integer fields are read with getInt, while the Long fields are read with
        // getLong.
        entity.setTaskStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRetryTimes(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TLUploadFeedQueue entity, long rowId) {
        // Saves the id SQLite generated in the entity and returns it, so later updates and deletes
        // on this instance match its row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TLUploadFeedQueue entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }
    
    @Override    
    public boolean hasKey(TLUploadFeedQueue entity) {
        // Calls getRowId directly, so entity must be non-null. The result is true once a row id
        // has been set or assigned at insert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true. Both readEntity(cursor, entity, offset) and updateKeyAfterInsert change
        // the entity in place through its setters.
        return true;
    }
    
}
