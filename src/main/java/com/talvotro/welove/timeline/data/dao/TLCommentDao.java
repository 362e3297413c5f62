/*
 * Maps TLComment objects to rows of the TLCOMMENT SQLite table for greenDAO. The ordinals 0 to 10
 * in Properties set the single column order used throughout: createTable declares the columns in
 * it, both bindValues overloads fill statement slots ordinal + 1, and both readEntity methods read
 * column offset + ordinal. On insert, bindValues fills the statement and updateKeyAfterInsert
 * copies the new row id into the entity. createTable also puts a unique index on COMMENT_ID, so
 * the database rejects a second row that has the same commentId. Any column change has to be made
 * in Properties, createTable, both bindValues overloads and both readEntity methods at once.
 */
package com.talvotro.welove.timeline.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvotro.welove.album.recommend.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "TLCOMMENT".
*/
public class TLCommentDao extends AbstractDao<TLComment, Long> {

    public static final String TABLENAME = "TLCOMMENT";

    /**
     * Properties of entity TLComment.
    */
    public static class Properties {
        /**
         * rowId is the primary key, kept in "_id" at ordinal 0. The other ten properties follow in
         * the same order as the CREATE TABLE columns.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property CommentId = new Property(1, Long.class, "commentId", false, "COMMENT_ID");
        public final static Property FeedId = new Property(2, Long.class, "feedId", false, "FEED_ID");
        public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");
        public final static Property CommentTime = new Property(4, String.class, "commentTime", false, "COMMENT_TIME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property LoveSpaceId = new Property(6, Long.class, "loveSpaceId", false, "LOVE_SPACE_ID");
        public final static Property SubjectCid = new Property(7, Long.class, "subjectCid", false, "SUBJECT_CID");
        public final static Property UserName = new Property(8, String.class, "userName", false, "USER_NAME");
        public final static Property MasterName = new Property(9, String.class, "masterName", false, "MASTER_NAME");
        /**
         * newAdd is the only Integer property. It is stored in an INTEGER column, bound with
         * bindLong and read back with getInt.
         */
        public final static Property NewAdd = new Property(10, Integer.class, "newAdd", false, "NEW_ADD");
    }


    public TLCommentDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TLCommentDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " is put in front of both the table and the index statement, so calling
        // createTable again on an existing schema does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLCOMMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"COMMENT_ID\" INTEGER," + // 1: commentId
                "\"FEED_ID\" INTEGER," + // 2: feedId
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"COMMENT_TIME\" TEXT," + // 4: commentTime
                "\"CONTENT\" TEXT," + // 5: content
                "\"LOVE_SPACE_ID\" INTEGER," + // 6: loveSpaceId
                "\"SUBJECT_CID\" INTEGER," + // 7: subjectCid
                "\"USER_NAME\" TEXT," + // 8: userName
                "\"MASTER_NAME\" TEXT," + // 9: masterName
                "\"NEW_ADD\" INTEGER);"); // 10: newAdd
        // Under this unique index, a plain insert of a row whose COMMENT_ID is already stored
        // fails with a constraint error. SQLite allows several rows with a NULL COMMENT_ID,
        // because NULLs never count as equal in a unique index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TLCOMMENT_COMMENT_ID ON \"TLCOMMENT\"" +
                " (\"COMMENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLCOMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLComment entity) {
        // Old bindings are cleared because greenDAO reuses the compiled statement. Any field below
        // that is null then stays unbound and is stored as SQL NULL, not as the value from the
        // previous entity.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // If rowId is null, slot 1 stays empty and SQLite assigns a new id to the INTEGER
            // PRIMARY KEY column.
            stmt.bindLong(1, rowId);
        }
 
        Long commentId = entity.getCommentId();
        if (commentId != null) {
            // commentId is the column covered by the unique index. Two entities that share a
            // non-null commentId cannot both be inserted.
            stmt.bindLong(2, commentId);
        }
 
        Long feedId = entity.getFeedId();
        if (feedId != null) {
            stmt.bindLong(3, feedId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }
 
        String commentTime = entity.getCommentTime();
        if (commentTime != null) {
            // The string slots (5, 6, 9 and 10) use bindString and the numeric ones use bindLong.
            // Each slot number is the Properties ordinal plus one; for example, commentTime
            // (ordinal 4) goes to slot 5.
            stmt.bindString(5, commentTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Long loveSpaceId = entity.getLoveSpaceId();
        if (loveSpaceId != null) {
            stmt.bindLong(7, loveSpaceId);
        }
 
        Long subjectCid = entity.getSubjectCid();
        if (subjectCid != null) {
            stmt.bindLong(8, subjectCid);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }
 
        String masterName = entity.getMasterName();
        if (masterName != null) {
            stmt.bindString(10, masterName);
        }
 
        Integer newAdd = entity.getNewAdd();
        if (newAdd != null) {
            // The Integer newAdd is widened to long for bindLong. A value of 1 is therefore stored
            // as integer 1 in NEW_ADD.
            stmt.bindLong(11, newAdd);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLComment entity) {
        // Does the same binding on Android's SQLiteStatement instead of greenDAO's
        // DatabaseStatement. Every slot number and null check must match the other overload, or
        // the two insert paths would write different rows.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindLong(2, commentId);
        }
 
        Long feedId = entity.getFeedId();
        if (feedId != null) {
            stmt.bindLong(3, feedId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }
 
        String commentTime = entity.getCommentTime();
        if (commentTime != null) {
            stmt.bindString(5, commentTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Long loveSpaceId = entity.getLoveSpaceId();
        if (loveSpaceId != null) {
            stmt.bindLong(7, loveSpaceId);
        }
 
        Long subjectCid = entity.getSubjectCid();
        if (subjectCid != null) {
            stmt.bindLong(8, subjectCid);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }
 
        String masterName = entity.getMasterName();
        if (masterName != null) {
            stmt.bindString(10, masterName);
        }
 
        Integer newAdd = entity.getNewAdd();
        if (newAdd != null) {
            stmt.bindLong(11, newAdd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset + 0. A NULL yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TLComment readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eleven consecutive columns starting at offset, with each column
        // checked for NULL first. With offset 2, for example, content (ordinal 5) is read from
        // column 7, and newAdd (ordinal 10) is read from column 12.
        TLComment entity = new TLComment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // commentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // feedId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // loveSpaceId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // subjectCid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // masterName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // newAdd
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TLComment entity, int offset) {
        // Writes all eleven fields of the given instance from the cursor. A NULL column replaces
        // any earlier value with null.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFeedId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCommentTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoveSpaceId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSubjectCid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMasterName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // newAdd is read with getInt to match its Integer field, while the other numeric columns
        // are read with getLong.
        entity.setNewAdd(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TLComment entity, long rowId) {
        // Puts the id SQLite generated into the entity and returns it. After this, getKey and
        // hasKey report the stored row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TLComment entity) {
        // A null entity gives a null key here, with no exception.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }
    
    @Override    
    public boolean hasKey(TLComment entity) {
        // entity must not be null here, because getRowId is called on it directly.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that the entity can be changed in place through its
        // setters, which this class uses in readEntity(cursor, entity, offset) and
        // updateKeyAfterInsert.
        return true;
    }
    
}
