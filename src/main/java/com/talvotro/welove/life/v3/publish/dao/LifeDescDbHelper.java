/*
 * Opens the single local SQLite database that both description stores share, built lazily on the
 * first get() from the context AppContextHolder holds. onCreate builds the two tables. onUpgrade
 * runs when DB_VERSION grows and drops and recreates both tables, so every saved description is
 * lost on a version bump.
 */
package com.talvotro.welove.life.v3.publish.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.welove.app.AppContextHolder;

/**
 * 发帖说明草稿的本地数据库。
 */
class LifeDescDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "life_publish_desc.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_BOTTOM = "life_bottom_desc";
    static final String TABLE_CONTENT = "life_content_desc";

    private static volatile LifeDescDbHelper instance;

    /**
     * Double-checked locking: volatile makes the instance written inside the lock visible to
     * threads that test it without locking, and the second null check keeps two racing threads
     * from each building a helper.
     */
    static LifeDescDbHelper get() {
        if (instance == null) {
            synchronized (LifeDescDbHelper.class) {
                if (instance == null) {
                    instance = new LifeDescDbHelper(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private LifeDescDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOTTOM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, "
                + "space_id INTEGER, category INTEGER, content TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CONTENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, "
                + "space_id INTEGER, category INTEGER, content_desc_id INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOTTOM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENT);
        onCreate(db);
    }
}
