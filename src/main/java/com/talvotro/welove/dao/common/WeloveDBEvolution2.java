/*
 * Adds an order_id column, default 0, and an index on it to the current space's chat feed table
 * for schema version 2. It first reruns the version 1 step so the table exists before the ALTER,
 * since ALTER TABLE fails on a missing table.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution2 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        chatEvolution(db);
    }

    private void chatEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        
        if (loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 2";
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        makesureTablesExist(db, loveSpaceId);
        
        String tableName = "lovefeedlist_" + loveSpaceId;

        // SQLite rejects adding a column that already exists, so this statement succeeds only once
        // per table.
        String sql = "alter table " + tableName + " add COLUMN order_id INTEGER DEFAULT 0;";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS LOVE_FEED_ORDER_ID_INDEX ON " + tableName + " (order_id)";
        db.execSQL(sql);
    }
    
    
    private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId) {
        // re-runs the version 1 step so the chat table exists before it is altered
        new WeloveDBEvolution1().evolution(db);
    }
}
