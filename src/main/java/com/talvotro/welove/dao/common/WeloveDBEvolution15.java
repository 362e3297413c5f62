/*
 * Creates one shared timeline comment table plus indexes on love space, feed, user and comment
 * time. Unlike the per-space steps, it builds no table name from an ID and reads nothing from
 * UserSpaceData, so it has no zero-ID check; each row records its space in love_space_id instead.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

public class WeloveDBEvolution15 implements IWeloveDBEvolution {

    String dbTimelineCommentUploadTableName = "lovespace_tl_comment";
    
    @Override
    public void evolution(SQLiteDatabase db) {
        // UNIQUE(comment_id) keeps one row per comment ID; subject_cid defaults to 0.
        String sql = "CREATE TABLE IF NOT EXISTS " + dbTimelineCommentUploadTableName + "(comment_id NUMERIC, "
                + "feed_id NUMERIC, user_id NUMERIC, comment_time TEXT, "
                + "content TEXT, love_space_id NUMERIC, subject_cid NUMERIC DEFAULT 0, "
                + "user_name TEXT, master_name TEXT, UNIQUE(comment_id));";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS TIMELINE_COMMENT_LOVE_SPACE_ID_INDEX ON " + dbTimelineCommentUploadTableName + " (love_space_id)";
        db.execSQL(sql);
        
        sql = "CREATE INDEX IF NOT EXISTS COMMENT_FID_INDEX ON " + dbTimelineCommentUploadTableName + " (feed_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS COMMENT_USER_INDEX ON " + dbTimelineCommentUploadTableName + " (user_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS COMMENT_TIME_INDEX ON " + dbTimelineCommentUploadTableName + " (comment_time)";
        db.execSQL(sql);
    }

}
