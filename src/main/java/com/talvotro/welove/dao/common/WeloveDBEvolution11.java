/*
 * Adds the media send queue and its cid index. Both statements use IF NOT EXISTS, so a rerun adds
 * nothing.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade step to version 11: the uploadmediaqueue table, the chat photos and videos waiting for their upload before
 * their feed moves to uploadfeedqueue (ChatMediaSendDao).
 */
public class WeloveDBEvolution11 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        // task_id grows with each insert and UNIQUE(cid) keeps one task per cid. send_state starts
        // at 0, while feed_type has no default.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.CHAT_MEDIA_UPLOAD_QUEUE_TABLE_NAME
                + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, feed_type INTEGER, "
                + "send_state INTEGER DEFAULT 0, UNIQUE(cid))");
        db.execSQL("CREATE INDEX IF NOT EXISTS UPLOAD_MEDIA_QUEUE_CID_INDEX ON "
                + WeloveDBOpenHelper.CHAT_MEDIA_UPLOAD_QUEUE_TABLE_NAME + " (cid)");
    }
}
