/*
 * Creates three per-space timeline tables for schema version 3, each suffixed with the current
 * love space ID: feeds, comments, and a basic table of newest and oldest feed times plus header
 * info. The ID must be nonzero or the upgrade throws before any table is created. The basic table
 * is seeded with one row, and its uniqueness on id keeps reruns from adding a second row.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution3 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        timelineEvolution(db);
    }

    private void timelineEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

        if(loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 3";
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        // Does nothing in this version; no earlier table has to exist first.
        makesureTablesExist(db, loveSpaceId);

        String bt = "tl_feed_table_"+loveSpaceId;
        String ct = "tl_comment_table_"+loveSpaceId;
        String tt = "tl_basic_table_"+loveSpaceId;

        // Feeds are unique by client_id; feed_id is TEXT here, while the comment table below
        // stores feed_id as NUMERIC.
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

        sql = "CREATE TABLE IF NOT EXISTS "+tt+"(id INTEGER, "
                +"feed_newest_time TEXT, "
                +"feed_oldest_time TEXT, "
                +"head_info TEXT, "
                +"UNIQUE(id))";
        db.execSQL(sql);

        // INSERT OR IGNORE skips the row when id 1 already exists, so the three fields start as
        // null only when the row is first created.
        sql = "INSERT OR IGNORE INTO " + tt + " " +
                "(id, feed_newest_time, feed_oldest_time, head_info" +
                ") values (1, null, null, null)";
        db.execSQL(sql);
    }


    private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId){
        // no tables need to exist before this upgrade
    }

}
