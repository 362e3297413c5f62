/*
 * Adds one table on the way to version 12.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade step to version 12: the image_upload table, the album photos waiting for their upload (ImageUploadDao).
 */
public class WeloveDBEvolution12 implements IWeloveDBEvolution {

    @Override
    public void evolution(SQLiteDatabase db) {
        // No key column is declared: rows differ by UNIQUE(cid). retry_times starts at 0, and pos
        // has no default.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.IMAGE_UPLOAD_TABLE_NAME
                + " (cid TEXT, album_id NUMERIC, album_name TEXT, image_path TEXT, pos INTEGER, "
                + "retry_times INTEGER DEFAULT 0, UNIQUE(cid))");
    }
}
