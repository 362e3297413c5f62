/*
 * Opens one device-wide database at version 1. On first creation it builds a table and its indexes
 * for each listed model class from TableHelper's generated SQL. No upgrade step exists yet.
 */
package com.talvotro.welove.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.welove.model.TreeActionLog;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.UserTheme;

import java.util.Map;

/**
 * The database shared by all users of the device ("welove_common.db"): the tables of the model
 * classes TreeActionLog, UserTheme and UserEmotion, made by TableHelper from the classes'
 * fields; the rows carry their user_id.
 */
public class WeloveCommonDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "welove_common.db";
    private static final int DB_VERSION = 1;

    /**
     * This is also the creation order. A class added here gets its table only in a new database,
     * since onCreate runs only once.
     */
    private static final Class[] TABLE_CLASSES = {TreeActionLog.class, UserTheme.class, UserEmotion.class};

    public WeloveCommonDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableHelper tableHelper = new TableHelper();
        // Each class's table statements run before its index statements, which need the table to
        // exist.
        for (Class tableClass : TABLE_CLASSES) {
            tableHelper.initTables(tableClass);
            for (Map.Entry<String, String> table : tableHelper.getTableAndSql().entrySet()) {
                db.execSQL(table.getValue());
            }
            for (Map.Entry<String, String> index : tableHelper.getTableIndex().entrySet()) {
                db.execSQL(index.getValue());
            }
        }
    }

    /**
     * With this body empty, raising DB_VERSION only bumps the stored version; existing databases
     * keep their tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one so far
    }
}
