/*
 * Brings the per-space timeline feed and comment tables up to schema version 5 by adding indexes
 * on user, feed ID, time and comment count. It first creates both tables if they are missing, with
 * the same columns as version 3. It then drops leftover tables whose names end in 0, and only
 * after that builds the indexes. The zero-ID check runs before all of this, so the current space's
 * tables never carry the 0 suffix and are not touched by the drops.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution5 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        chatEvolution(db);
    }

    private void chatEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        
        if (loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 4";
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        makesureTablesExist(db, loveSpaceId);
        // The index statements below need the tables created just above; the drops remove only
        // tables with the _0 suffix, never bt or ct.
        dropTables(db);

        String sql;

        String bt = "tl_feed_table_"+loveSpaceId;
        String ct = "tl_comment_table_"+loveSpaceId;

        sql = "CREATE INDEX IF NOT EXISTS TIMELINE_FEED_USER_INDEX ON "+bt+" (user_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS TIMELINE_FEED_FID_INDEX ON "+bt+" (feed_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS TIMELINE_TIME_INDEX ON "+bt+" (tl_time)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS COMMENT_COUNT_INDEX ON "+bt+" (comment_count)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS COMMENT_FID_INDEX ON "+ct+" (feed_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS COMMENT_USER_INDEX ON "+ct+" (user_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS COMMENT_TIME_INDEX ON "+ct+" (comment_time)";
        db.execSQL(sql);

    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves existing tables and their rows unchanged. The columns
     * match version 3, including user_id, tl_time and comment_count, which the indexes below refer
     * to.
     */
    private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId) {
        String bt = "tl_feed_table_"+loveSpaceId;
        String ct = "tl_comment_table_"+loveSpaceId;
        String sql = "CREATE TABLE IF NOT EXISTS "+bt+"("
                +"client_id TEXT, "
                +"feed_id TEXT, "
                +"user_id NUMERIC, "
                +"content TEXT, "
                +"image_list TEXT, "
                +"tl_time NUMERIC, "
                +"place TEXT, "
                +"feed_type INTEGER, "
                +"post_status INTEGER, "
                +"comment_count INTEGER, "
                +"UNIQUE(client_id))";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS "+ct+"("
                +"comment_id NUMERIC, "
                +"feed_id NUMERIC, "
                +"user_id NUMERIC, "
                +"comment_time TEXT, "
                +"content TEXT, "
                +"UNIQUE(comment_id));";
        db.execSQL(sql);
    }

    /**
     * Each DROP uses IF EXISTS, so a database without these tables passes through unchanged.
     */
    private void dropTables(SQLiteDatabase db) {
        String sql;

        sql = "DROP TABLE IF EXISTS lovefeedlist_0";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS tl_feed_table_0";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS tl_comment_table_0";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS tl_basic_table_0";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS uploadfeedqueue_0";
        db.execSQL(sql);
    }
}
