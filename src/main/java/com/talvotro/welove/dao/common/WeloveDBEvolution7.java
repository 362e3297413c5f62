/*
 * Adds an origin column, default 0, to the current space's chat feed table for schema version 7.
 * Before the ALTER it creates the table if it is missing, this time with every column from
 * versions 1 and 2 including order_id, plus all four indexes. A table created here therefore
 * matches one built by the earlier steps.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution7 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        chatEvolution(db);
    }

    private void chatEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        
        if (loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 7";
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        // Needed because ALTER TABLE fails on a missing table; an existing table is left as it is.
        makesureTablesExist(db, loveSpaceId);
        
        String tableName = "lovefeedlist_" + loveSpaceId;

        // Existing rows read origin as 0. SQLite rejects a duplicate column, so this statement
        // succeeds only once per table.
        String sql = "alter table " + tableName + " add COLUMN origin INTEGER DEFAULT 0;";
        db.execSQL(sql);
    }

    private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId) {
        String tableName = "lovefeedlist_" + loveSpaceId;

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (pk_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, fid NUMERIC, user_id"
                + " NUMERIC, cid TEXT, feed_type INTEGER, "
                + "sub_type INTEGER, attachment BLOB, content TEXT, "
                + "po_state INTEGER, ext_state INTEGER, play_state"
                + " INTEGER, time NUMERIC, l_time NUMERIC, data_version"
                + " NUMERIC DEFAULT 0, order_id INTEGER DEFAULT 0, UNIQUE(fid,"
                + "cid));";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_USER_INDEX ON " + tableName + " (user_id)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_IDS_INDEX ON " + tableName + " (cid,"
                + "fid)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_TIME_INDEX ON " + tableName + " (time)";
        db.execSQL(sql);

        // This index needs order_id, which the CREATE above includes; on an existing table it
        // depends on the column added in version 2.
        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_ORDER_ID_INDEX ON " + tableName + " (order_id)";
        db.execSQL(sql);
    }

}
