/*
 * Adds two columns to the chat feed table.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade step to version 13: chat feeds keep their create time (id) and their read flag or version (read).
 */
public class WeloveDBEvolution13 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        // ADD COLUMN has no IF NOT EXISTS form, so a second run fails on the duplicate column.
        // Existing rows read 0 in both columns.
        db.execSQL("ALTER TABLE " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME + " ADD COLUMN id NUMERIC DEFAULT 0");
        db.execSQL("ALTER TABLE " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME + " ADD COLUMN read INTEGER DEFAULT 0");
    }
}
