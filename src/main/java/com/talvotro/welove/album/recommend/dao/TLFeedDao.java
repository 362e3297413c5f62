/*
 * Stores TLFeed objects in the SQLite table TLFEED through greenDAO's AbstractDao. The library
 * drives reads and writes and calls back here: bindValues copies entity fields into statement
 * parameters, and readKey and readEntity rebuild entities from cursor rows. createTable and
 * dropTable manage the schema, which has a unique index on CLIENT_ID, and updateKeyAfterInsert,
 * getKey and hasKey handle the _id row key. The 14 columns keep one order across Properties, the
 * CREATE TABLE text, the bind indexes and the cursor offsets, so all four must change together.
 */
package com.talvotro.welove.album.recommend.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvotro.welove.timeline.data.dao.TLFeed;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "TLFEED".
*/
public class TLFeedDao extends AbstractDao<TLFeed, Long> {

    public static final String TABLENAME = "TLFEED";

    /**
     * Properties of entity TLFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 13 in table column order. Each one is the cursor offset in
         * readEntity and one less than the bind index in bindValues. RowId is the only primary-key
         * property and maps to _id.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property FeedId = new Property(1, Long.class, "feedId", false, "FEED_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        /**
         * TlTime is a Long stored in an INTEGER column, so ordering by it in a query compares
         * numbers, not text.
         */
        public final static Property TlTime = new Property(3, Long.class, "tlTime", false, "TL_TIME");
        /**
         * ClientId is the column covered by the unique index created in createTable.
         */
        public final static Property ClientId = new Property(4, String.class, "clientId", false, "CLIENT_ID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ImageList = new Property(6, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property Place = new Property(7, String.class, "place", false, "PLACE");
        public final static Property Video = new Property(8, String.class, "video", false, "VIDEO");
        /**
         * The four Integer properties (ordinals 9 to 12) share INTEGER storage with the Long ones.
         * Only the Java type decides whether readEntity calls getInt or getLong.
         */
        public final static Property ExtraState = new Property(9, Integer.class, "extraState", false, "EXTRA_STATE");
        public final static Property FeedType = new Property(10, Integer.class, "feedType", false, "FEED_TYPE");
        public final static Property PostStatus = new Property(11, Integer.class, "postStatus", false, "POST_STATUS");
        public final static Property CommentCount = new Property(12, Integer.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property LovespaceId = new Property(13, Long.class, "lovespaceId", false, "LOVESPACE_ID");
    }


    public TLFeedDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning session to AbstractDao; the other constructor passes only the config.
     */
    public TLFeedDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The prefix applies to both the CREATE TABLE and the CREATE UNIQUE INDEX statements, so a
        // repeated call with ifNotExists true leaves existing objects alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLFEED\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"FEED_ID\" INTEGER," + // 1: feedId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"TL_TIME\" INTEGER," + // 3: tlTime
                "\"CLIENT_ID\" TEXT," + // 4: clientId
                "\"CONTENT\" TEXT," + // 5: content
                "\"IMAGE_LIST\" TEXT," + // 6: imageList
                "\"PLACE\" TEXT," + // 7: place
                "\"VIDEO\" TEXT," + // 8: video
                "\"EXTRA_STATE\" INTEGER," + // 9: extraState
                "\"FEED_TYPE\" INTEGER," + // 10: feedType
                "\"POST_STATUS\" INTEGER," + // 11: postStatus
                "\"COMMENT_COUNT\" INTEGER," + // 12: commentCount
                "\"LOVESPACE_ID\" INTEGER);"); // 13: lovespaceId
        // The unique index on the TEXT column CLIENT_ID makes a second insert with the same
        // non-null clientId fail. For example, two feeds with clientId "c1" cannot both be stored.
        // SQLite treats NULLs as distinct, so any number of rows may have no clientId.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TLFEED_CLIENT_ID ON \"TLFEED\"" +
                " (\"CLIENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Dropping the table also removes IDX_TLFEED_CLIENT_ID, since SQLite drops a table's
        // indexes with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLFEED\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(DatabaseStatement stmt, TLFeed entity) {
        // Null fields skip their bind, so clearing first is what makes them NULL. Without it, a
        // value left from an earlier bind on this statement at the same index would be written.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // Bind indexes are the ordinal plus one because SQLite parameters start at 1. For
            // example, lovespaceId (ordinal 13) binds at 14.
            stmt.bindLong(1, rowId);
        }
 
        Long feedId = entity.getFeedId();
        if (feedId != null) {
            stmt.bindLong(2, feedId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long tlTime = entity.getTlTime();
        if (tlTime != null) {
            stmt.bindLong(4, tlTime);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(5, clientId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(7, imageList);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(8, place);
        }
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(9, video);
        }
 
        Integer extraState = entity.getExtraState();
        if (extraState != null) {
            // The Integer is unboxed and widened to long for bindLong. The same applies to
            // feedType, postStatus and commentCount below.
            stmt.bindLong(10, extraState);
        }
 
        Integer feedType = entity.getFeedType();
        if (feedType != null) {
            stmt.bindLong(11, feedType);
        }
 
        Integer postStatus = entity.getPostStatus();
        if (postStatus != null) {
            stmt.bindLong(12, postStatus);
        }
 
        Integer commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(13, commentCount);
        }
 
        Long lovespaceId = entity.getLovespaceId();
        if (lovespaceId != null) {
            stmt.bindLong(14, lovespaceId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLFeed entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement. Both must bind
        // the same fields at the same indexes.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long feedId = entity.getFeedId();
        if (feedId != null) {
            stmt.bindLong(2, feedId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long tlTime = entity.getTlTime();
        if (tlTime != null) {
            stmt.bindLong(4, tlTime);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(5, clientId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(7, imageList);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(8, place);
        }
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(9, video);
        }
 
        Integer extraState = entity.getExtraState();
        if (extraState != null) {
            stmt.bindLong(10, extraState);
        }
 
        Integer feedType = entity.getFeedType();
        if (feedType != null) {
            stmt.bindLong(11, feedType);
        }
 
        Integer postStatus = entity.getPostStatus();
        if (postStatus != null) {
            stmt.bindLong(12, postStatus);
        }
 
        Integer commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(13, commentCount);
        }
 
        Long lovespaceId = entity.getLovespaceId();
        if (lovespaceId != null) {
            stmt.bindLong(14, lovespaceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this table's span in the cursor. With offset 0
        // this is column 0, and with offset 5 it is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public TLFeed readEntity(Cursor cursor, int offset) {
        // isNull is checked before every getter because getLong, getInt and getString give back a
        // value, not null, for a missing column. The check keeps NULL columns as null fields.
        // Argument order must match the TLFeed constructor, ordinals 0 to 13.
        TLFeed entity = new TLFeed(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // feedId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // tlTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // clientId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageList
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // place
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // video
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // extraState
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // feedType
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // postStatus
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // commentCount
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // lovespaceId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TLFeed entity, int offset) {
        // Overwrites every field of an existing entity using the same offset-to-field mapping as
        // the constructor path above, so none of its earlier values remain.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFeedId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTlTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setClientId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtraState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFeedType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPostStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCommentCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLovespaceId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TLFeed entity, long rowId) {
        // Copies the id SQLite assigned on insert into the entity and returns it as the key, so
        // getKey and hasKey see the new row afterwards.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TLFeed entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TLFeed entity) {
        // Calls entity.getRowId() directly, so it needs a non-null entity. It is true once a row
        // id is set, for example after an insert.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits AbstractDao to update and refresh TLFeed entities in place.
        return true;
    }
    
}
