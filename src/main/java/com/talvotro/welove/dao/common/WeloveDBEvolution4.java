/*
 * Creates the per-space upload task queue for home feeds in schema version 4, with indexes on cid
 * and task_status. The love space ID is read and checked as in the other steps; a zero ID throws
 * before anything is created.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

public class WeloveDBEvolution4 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        homeFeedTaskEvolution(db);
    }

    private void homeFeedTaskEvolution(SQLiteDatabase db) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

        if(loveSpaceId == 0) {
            String tip = "love space ID = 0 when upgrade to db-version 4";
            RemoteLog.traceCritical(tip, true, true);
            throw new WeloveDBUpgradeException(tip);
        }

        makesureTablesExist(db, loveSpaceId);

        String sql;
        String tableName = "uploadfeedqueue_"+loveSpaceId;

        // task_id grows automatically with each inserted task. UNIQUE(cid) allows at most one
        // queued task per cid, so inserting a second task for the same cid fails unless the insert
        // resolves the conflict.
        sql = "CREATE TABLE IF NOT EXISTS "+tableName+" ("+
                "task_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "cid TEXT, "+
                "task_status INTEGER, "+
                "retry_time INTEGER, "+
                "UNIQUE(cid));";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS UPLOAD_FEED_QUEUE_CID_INDEX ON "+tableName+" (cid)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS UPLOAD_FEED_QUEUE_STATUS_INDEX ON "+tableName+" (task_status)";
        db.execSQL(sql);
    }

    private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId){
        // no tables need to exist before this upgrade
    }

}
