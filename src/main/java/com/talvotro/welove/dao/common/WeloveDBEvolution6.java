/*
 * Creates a second upload task queue, for timeline feeds, per love space in schema version 6. It
 * has the same columns and constraints as the version 4 home feed queue. A zero love space ID
 * throws before anything is created.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution6 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        homeFeedTaskEvolution(db);
    }

    private void homeFeedTaskEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

        if(loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 6";
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        makesureTablesExist(db, loveSpaceId);

        String sql;
        String tableName = "tluploadfeedqueue_"+loveSpaceId;

        sql = "CREATE TABLE IF NOT EXISTS "+tableName+" ("+
                "task_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "cid TEXT, "+
                "task_status INTEGER, "+
                "retry_time INTEGER, "+
                "UNIQUE(cid));";
        db.execSQL(sql);

        // The TL_ prefix keeps these index names apart from version 4's. SQLite index names are
        // unique across the whole schema, and with IF NOT EXISTS a clashing name would leave this
        // table unindexed without any error.
        sql = "CREATE INDEX IF NOT EXISTS TL_UPLOAD_FEED_QUEUE_CID_INDEX ON "+tableName+" (cid)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS TL_UPLOAD_FEED_QUEUE_STATUS_INDEX ON "+tableName+" (task_status)";
        db.execSQL(sql);
    }

    private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId){
        // no tables need to exist before this upgrade
    }
    
}
