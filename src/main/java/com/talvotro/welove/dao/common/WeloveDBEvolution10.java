/*
 * Adds one table on the way to version 10. IF NOT EXISTS lets the step run again without error.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade step to version 10: the badge_number table of BadgeNumberDAO, one count per love space, user, category and
 * type (the unique key that makes its CONFLICT_REPLACE writes upserts).
 */
public class WeloveDBEvolution10 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        // category and type have no default. A row written without them holds NULLs, which never
        // match in the unique key, so such rows are never replaced.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.BADGE_NUMBER_TABLE_NAME
                + " (love_space_id NUMERIC DEFAULT 0, user_id NUMERIC DEFAULT 0, category INTEGER, type INTEGER, "
                + "count INTEGER DEFAULT 0, display_mode INTEGER DEFAULT 0, "
                + "UNIQUE(love_space_id, user_id, category, type))");
    }
}
