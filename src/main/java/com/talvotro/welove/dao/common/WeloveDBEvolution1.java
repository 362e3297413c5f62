/*
 * Creates the per-love-space chat feed table and its three indexes for schema version 1. The table
 * is named after the current love space ID from UserSpaceData. evolution only delegates to
 * chatEvolution, which checks the ID first and stops the upgrade if it is zero. Every statement
 * uses IF NOT EXISTS, so a second run on the same database changes nothing; the version 2 step
 * relies on this when it calls this class again.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution1 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        chatEvolution(db);
        
    }

    private void chatEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        
        // A zero ID is reported together with the current user ID and turned into
        // WeloveDBUpgradeException, so no table named with a 0 suffix is created here.
        if (loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 1 for userId: " + UserSpaceData.getInstance().getCurUserId();
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        // For a love space ID of 42 this gives lovefeedlist_42.
        String tableName = "lovefeedlist_" + loveSpaceId;

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "pk_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fid NUMERIC, " +
                "user_id NUMERIC, " +
                "cid TEXT, " +
                "feed_type INTEGER, " +
                "sub_type INTEGER, " +
                "attachment BLOB, " +
                "content TEXT, " +
                "po_state INTEGER, " +
                "ext_state INTEGER, " +
                "play_state INTEGER, " +
                "time NUMERIC, " +
                "l_time NUMERIC, " +
                "data_version NUMERIC DEFAULT 0, " +
                "UNIQUE(fid,cid));";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_USER_INDEX ON " + tableName + " (user_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_IDS_INDEX ON " + tableName + " (cid,fid)";
        db.execSQL(sql);
        
        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_TIME_INDEX ON " + tableName + " (time)";
        db.execSQL(sql);
    }
}
