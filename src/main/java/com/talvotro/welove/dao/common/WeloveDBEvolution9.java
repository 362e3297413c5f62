/*
 * Adds one table on the way to version 9.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade step to version 9: the alarm_check table, the wake-up checks AlarmCheckDao keeps until they reach the server.
 */
public class WeloveDBEvolution9 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        // Each row gets a growing task_id and nothing else is unique, so equal type and click_time
        // pairs may repeat. retry_times starts at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.ALARM_CHECK_TABLE_NAME
                + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, click_time NUMERIC, "
                + "retry_times INTEGER DEFAULT 0)");
    }
}
