/*
 * Creates and versions the SQLite schema that CrashStore and StartStore share: crashtable, with a
 * column per crash field plus the counters crashed_num, max_upload_num and ct, and starttable,
 * holding a post text and its own max_upload_num. An upgrade drops both tables and rebuilds them,
 * so stored rows do not survive a version change.
 */
package com.testin.agent.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.testin.agent.report.ErrorReporter;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets onUpgrade reuse this method after its drops; a SQLException is
            // reported, not thrown.
            db.execSQL("CREATE TABLE IF NOT EXISTS crashtable (_id integer primary key autoincrement, type varchar(4), time varchar(64), tag varchar(32), dei text, pro varchar(32), mach text, oti text, msg text," +
                    " nwt varchar(64), act varchar(64), et text, log text, csc text, cpun varchar(32), uuid varchar(128), crashed_num integer, max_upload_num integer, ct integer);");
            db.execSQL("CREATE TABLE IF NOT EXISTS starttable (_id integer primary key autoincrement, post text, max_upload_num integer);");
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS crashtable");
            db.execSQL("DROP TABLE IF EXISTS starttable");
            onCreate(db);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }
}
