/*
 * Adds three columns to the chat send queue.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade step to version 14: the chat send queue holds read receipts beside feeds: each task has a type (0 feed,
 * 1 read receipt), a stage, and for a receipt the cids it marks read.
 */
public class WeloveDBEvolution14 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        // Rows already queued read task_type 0, stage 0 and a null read_cids, so they stay feed
        // tasks. Running the step twice fails on the duplicate column.
        db.execSQL("ALTER TABLE " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + " ADD COLUMN task_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + " ADD COLUMN stage INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + " ADD COLUMN read_cids TEXT");
    }
}
