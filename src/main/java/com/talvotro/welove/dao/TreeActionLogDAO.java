/*
 * Saves, deletes and reads TreeActionLog rows in the common database. The table name comes from
 * the model class's simple name, passed through formatVariable2JsonStyle. Each public method opens
 * the writable database, does one operation and closes it. Reads go through parse, which builds
 * objects from the user_id, time and op_type columns and closes both the cursor and the database.
 */
package com.talvotro.welove.dao;

import android.database.Cursor;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dao.helper.TableHelper;
import com.talvotro.welove.dao.helper.WeloveCommonDBOpenHelper;
import com.talvotro.welove.model.TreeActionLog;
import com.talvotro.welove.network.IntrospectionUtils;

import java.util.ArrayList;

public class TreeActionLogDAO {

    /**
     * Built once per DAO from the application context holder and used by every method.
     */
    private WeloveCommonDBOpenHelper commonOpenHelper;

    public TreeActionLogDAO() {
        commonOpenHelper = new WeloveCommonDBOpenHelper(AppContextHolder.getInstance().getContext());
    }

    public long removeAll() {
        // A null where clause deletes every row; the return value is the number of rows removed.
        long result = commonOpenHelper.getWritableDatabase().delete(IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null, null);
        commonOpenHelper.getWritableDatabase().close();
        return result;
    }

    public long save(TreeActionLog treeActionLog) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long result = commonOpenHelper.getWritableDatabase().insert(IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), "", TableHelper.getValues(treeActionLog));
        commonOpenHelper.getWritableDatabase().close();
        return result;
    }

    public ArrayList<TreeActionLog> findAllByUserId(long userId) {
        // ORDER BY and LIMIT are written into the selection because SQLite adds the selection
        // after WHERE. The result is at most 28 of the user's rows, sorted by time descending.
        Cursor cursor = commonOpenHelper.getWritableDatabase().query(false, IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null, " user_id=? order by time desc LIMIT 28", new String[]{String.valueOf(userId)}, null, null, null, null);
        ArrayList<TreeActionLog> treeActionLogs = new ArrayList<TreeActionLog>();
        // With no rows, an empty list is returned without going through parse.
        if (!cursor.moveToFirst()) {
            // release db
            commonOpenHelper.getWritableDatabase().close();
            return treeActionLogs;
        }
        // parse moves to the first row again, so the cursor position here does not matter.
        return parse(cursor);
    }

    public ArrayList<TreeActionLog> findAll() {
        Cursor cursor = commonOpenHelper.getWritableDatabase().query(false, IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null, null, null, null, null, " time desc", null);
        ArrayList<TreeActionLog> treeActionLogs = new ArrayList<TreeActionLog>();
        if (!cursor.moveToFirst()) {
            // release db
            commonOpenHelper.getWritableDatabase().close();
            return treeActionLogs;
        }
        return parse(cursor);
    }


    /**
     * Reads the row the cursor is on without moving it. Columns are found by name, so the column
     * order in the table does not matter.
     */
    private TreeActionLog parseSingle(Cursor cursor) {
        TreeActionLog treeActionLog = new TreeActionLog();
        treeActionLog.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        treeActionLog.setTime(cursor.getString(cursor.getColumnIndex("time")));
        treeActionLog.setOpType(cursor.getInt(cursor.getColumnIndex("op_type")));
        return treeActionLog;
    }

    private ArrayList<TreeActionLog> parse(Cursor cursor) {
        // Repeats the empty check so parse is correct even for a cursor that has not been
        // positioned; it returns an empty list, never null.
        if (!cursor.moveToFirst()) {
            //release cursor
            cursor.close();
            //release db
            commonOpenHelper.getWritableDatabase().close();

            return new ArrayList<TreeActionLog>();
        }
        ArrayList<TreeActionLog> TreeActionLogs = new ArrayList<TreeActionLog>();
        TreeActionLogs.add(parseSingle(cursor));
        // For three rows, the first is added above, and moveToNext returns rows two and three,
        // then returns false. A single row skips the loop.
        if (!cursor.isLast()) {
            while (cursor.moveToNext()) {
                TreeActionLogs.add(parseSingle(cursor));
            }
        }
        cursor.close();

        //release db
        commonOpenHelper.getWritableDatabase().close();
        return TreeActionLogs;
    }

    /**
     * The table name used by every query comes from this class, so a subclass that overrides it
     * changes the table.
     */
    protected Class<TreeActionLog> getModelClass() {
        return TreeActionLog.class;
    }

}
