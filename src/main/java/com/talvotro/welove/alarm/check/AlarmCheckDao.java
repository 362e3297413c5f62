/*
 * Stores and reads alarm_check rows through a SQLite helper built from the app-wide context. Each
 * method opens its own database handle, does one insert, delete, update or full-table read, and
 * closes the handle in a finally block, so no connection is held between calls. Errors are logged
 * and turned into a false or null return instead of being thrown. insert writes the generated row
 * id back into the passed object, which gives callers the task_id that delete and updateRetryTimes
 * match on.
 */
package com.talvotro.welove.alarm.check;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AlarmCheckDao {

    private Context context;

    private WeloveDBOpenHelper dbHelper;

    private final String[] columns = {
            "task_id",
            "type",
            "click_time",
            "retry_times"
    };


    /**
     * The context comes from the app-wide holder, so callers need not pass one; each DAO instance
     * builds its own helper.
     */
    public AlarmCheckDao() {
        context = AppContextHolder.getInstance().getContext();
        dbHelper = new WeloveDBOpenHelper(context);
    }


    public boolean insert(AlarmCheck process) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", process.getType());
            values.put("click_time", process.getClickTime());
            values.put("retry_times", process.getRetryTimes());

            // insertOrThrow throws on failure instead of returning -1, so a failed insert reaches
            // the catch and yields false; task_id is not put, so the table assigns it.
            long processId = db.insertOrThrow("alarm_check", null, values);
            // Only a positive row id is copied back, and the cast to int assumes ids stay within
            // int range.
            if (processId > 0) {
                process.setTaskId((int) processId);
            }
        } catch (Exception e) {
            Log.e("AlarmCheckDao", "", e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns true even when no row has this id; only an exception gives false.
     */
    public boolean delete(int taskId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("alarm_check", "task_id = ?", new String[]{String.valueOf(taskId)});
        } catch (Exception e) {
            Log.e("AlarmCheckDao", "", e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Overwrites retry_times for the matching row and returns true even if no row has that
     * task_id.
     */
    public boolean updateRetryTimes(int taskId, int retryTimes) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("retry_times", retryTimes);
            db.update("alarm_check", values, "task_id = ?", new String[]{String.valueOf(taskId)});

        } catch (Exception e) {
            Log.e("AlarmCheckDao", "", e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns null both for an empty table and on error, never an empty list, so callers must
     * check for null.
     */
    public List<AlarmCheck> queryAll() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from alarm_check", null);
            if (cursor.getCount() > 0) {
                // The list is sized to the row count, since every row becomes one element.
                List<AlarmCheck> processList = new ArrayList<AlarmCheck>(cursor.getCount());
                while (cursor.moveToNext()) {
                    AlarmCheck process = fromCursor(cursor);
                    processList.add(process);
                }
                return processList;
            }
        } catch (Exception e) {
            Log.e("AlarmCheckDao", "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter;
     * getColumnIndex gives -1 for a column that is absent.
     */
    private AlarmCheck fromCursor(Cursor cursor) {
        AlarmCheck alarmCheck = new AlarmCheck();
        alarmCheck.setTaskId(cursor.getInt(cursor.getColumnIndex("task_id")));
        alarmCheck.setType(cursor.getInt(cursor.getColumnIndex("type")));
        alarmCheck.setClickTime(cursor.getLong(cursor.getColumnIndex("click_time")));
        alarmCheck.setRetryTimes(cursor.getInt(cursor.getColumnIndex("retry_times")));
        return alarmCheck;
    }

}
