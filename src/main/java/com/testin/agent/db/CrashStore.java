/*
 * Stores crash records as rows of crashtable in a SQLite database, turning each CrashRecord into
 * columns and back through toValues and fromCursor. Rows with tag 11 are merged by msg and et:
 * saveOrIncrement raises the ct of a matching row instead of inserting, then trimOldest drops the
 * earliest such row while the sum of ct is over the configured crash limit. insertAndTrim caps the
 * number of tag-10 rows before it inserts. The upload-count methods raise max_upload_num and purge
 * any row that has reached the configured record limit. Each public method is synchronized on the
 * instance and gets its own handle from the shared DbHelper.
 */
package com.testin.agent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.report.ErrorReporter;
import com.testin.agent.config.AgentConfig;

import java.util.ArrayList;
import java.util.List;

public class CrashStore {
    /**
     * Set by open, which the constructor calls, so it is non-null once the object exists.
     */
    private DbHelper dbHelper = null;
    private Context context;

    public CrashStore(Context ctx) {
        this.context = ctx;
        this.open();
    }

    /**
     * Reads the row the cursor is on by column name, so any query selecting these columns works
     * whatever their order; the caller must position the cursor first.
     */
    private CrashRecord fromCursor(Cursor c) {
        CrashRecord record = new CrashRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setType(c.getString(c.getColumnIndex("type")));
        record.setTime(c.getString(c.getColumnIndex("time")));
        record.setTag(c.getString(c.getColumnIndex("tag")));
        record.setDei(c.getString(c.getColumnIndex("dei")));
        record.setPro(c.getString(c.getColumnIndex("pro")));
        record.setMach(c.getString(c.getColumnIndex("mach")));
        record.setOti(c.getString(c.getColumnIndex("oti")));
        record.setMsg(c.getString(c.getColumnIndex("msg")));
        record.setNwt(c.getString(c.getColumnIndex("nwt")));
        record.setAct(c.getString(c.getColumnIndex("act")));
        record.setEt(c.getString(c.getColumnIndex("et")));
        record.setLog(c.getString(c.getColumnIndex("log")));
        record.setCsc(c.getString(c.getColumnIndex("csc")));
        record.setCpun(c.getString(c.getColumnIndex("cpun")));
        record.setUuid(c.getString(c.getColumnIndex("uuid")));
        record.setCrashedNum(c.getInt(c.getColumnIndex("crashed_num")));
        record.setMaxUploadNum(c.getInt(c.getColumnIndex("max_upload_num")));
        record.setCt(c.getInt(c.getColumnIndex("ct")));
        return record;
    }

    /**
     * _id is left out so SQLite assigns it, and ct is written as 1 whatever the record holds, so a
     * new row counts one occurrence that saveOrIncrement later raises.
     */
    private ContentValues toValues(CrashRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("time", record.getTime());
        values.put("tag", record.getTag());
        values.put("dei", record.getDei());
        values.put("pro", record.getPro());
        values.put("mach", record.getMach());
        values.put("oti", record.getOti());
        values.put("msg", record.getMsg());
        values.put("nwt", record.getNwt());
        values.put("act", record.getAct());
        values.put("et", record.getEt());
        values.put("log", record.getLog());
        values.put("csc", record.getCsc());
        values.put("cpun", record.getCpun());
        values.put("uuid", record.getUuid());
        values.put("crashed_num", record.getCrashedNum());
        values.put("max_upload_num", record.getMaxUploadNum());
        values.put("ct", 1);
        return values;
    }

    // Drops the oldest tag 11 row once the summed count exceeds the configured limit.
    private void trimOldest() {
        // getTotalCount opens and closes its own handle, so the writable database is fetched again
        // below. With a limit of 20, a sum of 21 goes on to delete one row, while a sum of 20
        // returns here.
        if (this.getTotalCount() <= AgentConfig.getCrashLimit(this.context)) {
            return;
        }
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Only the first row, the one with the earliest time, is deleted per call; since its ct
        // may be above 1, the sum can fall by more than one, and if it still exceeds the limit it
        // stays over until the next save.
        Cursor c = db.rawQuery("SELECT * FROM crashtable where tag=11 ORDER BY time ASC", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Column 0 of SELECT * is _id.
            db.execSQL("Delete From crashtable where _id=" + c.getInt(0));
        }
        if (c != null) {
            c.close();
        }
    }

    public void open() {
        if (this.dbHelper == null) {
            this.dbHelper = new DbHelper(this.context, "TestinAgent.db", 14);
        }
    }

    /**
     * Returns true only when a new row is inserted; raising ct on an existing row returns false,
     * as does any exception, which is reported rather than thrown. String.valueOf turns a null msg
     * or et into the text "null" before matching.
     */
    public synchronized boolean saveOrIncrement(CrashRecord record) {
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean result = false;
        ContentValues values = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            c = db.rawQuery("SELECT _id FROM crashtable where tag=11 and msg=? and et=?",
                    new String[]{String.valueOf(record.getMsg()), String.valueOf(record.getEt())});
            if (c.getCount() > 0) {
                c.moveToFirst();
                // The matched row takes the new record's time, so it reflects the latest
                // occurrence, and its ct rises by one.
                db.execSQL("update crashtable set ct=ct+1 , time=" + record.getTime() + " where _id=" + c.getInt(0));
            } else {
                values = this.toValues(record);
                result = db.insert("crashtable", null, values) != -1L;
            }
            // Runs after either branch so the limit check sees the sum including this save.
            this.trimOldest();
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (values != null) {
                values.clear();
            }
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Sums ct over tag-11 rows; returns 0 when the query fails, after reporting the error.
     */
    public synchronized int getTotalCount() {
        SQLiteDatabase db = null;
        Cursor c = null;
        int count = 0;
        try {
            db = this.dbHelper.getWritableDatabase();
            c = db.rawQuery("SELECT sum(ct) FROM crashtable where tag=11", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                // SQLite names an unaliased aggregate column by its expression text, so the column
                // is found as "sum(ct)".
                count = c.getInt(c.getColumnIndex("sum(ct)"));
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * When the number of tag-10 rows equals the configured record limit, deletes the first one the
     * query returns, then inserts the record whatever its own tag. Returns true when insert gives
     * a row id other than -1.
     */
    public synchronized boolean insertAndTrim(CrashRecord record) {
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean result = false;
        ContentValues values = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            c = db.rawQuery("SELECT * FROM crashtable where tag=10", null);
            c.moveToFirst();
            // Equality, not greater-than: with a limit of 5 and five tag-10 rows one is removed
            // and the insert brings the table back to five, if the new record is also tag 10.
            if (c.getCount() == AgentConfig.getCrashRecordLimit(this.context)) {
                db.execSQL("Delete From crashtable where _id=" + c.getInt(0));
            }
            values = this.toValues(record);
            result = db.insert("crashtable", null, values) != -1L;
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (values != null) {
                values.clear();
            }
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns the tag-11 rows in query order; the list is empty when there are none or the query
     * fails.
     */
    public synchronized List listCrashes() {
        SQLiteDatabase db = null;
        Cursor c = null;
        List records = new ArrayList();
        try {
            db = this.dbHelper.getWritableDatabase();
            c = db.rawQuery("SELECT * FROM crashtable where tag=11", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    records.add(this.fromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return records;
    }

    /**
     * Returns every row whatever its tag, read through the readable handle.
     */
    public synchronized List listAll() {
        SQLiteDatabase db = null;
        Cursor c = null;
        List records = new ArrayList();
        try {
            db = this.dbHelper.getReadableDatabase();
            c = db.rawQuery("SELECT * FROM crashtable", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    records.add(this.fromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return records;
    }

    /**
     * Removes all rows and resets crashtable's autoincrement counter in sqlite_sequence, so the
     * next _id starts again at 1.
     */
    public synchronized void clearAll() {
        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            db.execSQL("delete from crashtable;");
            db.execSQL("update sqlite_sequence set seq=0 where name='crashtable';");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Only tag-11 rows are removed; rows with any other tag stay.
     */
    public synchronized void deleteCrashes() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("DELETE FROM crashtable where tag=11");
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Raises max_upload_num on tag-11 rows only, yet the purge that follows removes rows of any
     * tag. With a limit of 3, a row at 2 goes to 3 and is deleted.
     */
    public synchronized void incrementUploadCount() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("UPDATE crashtable set max_upload_num=max_upload_num+1 where tag=11");
            db.execSQL("DELETE FROM crashtable where max_upload_num>=" + AgentConfig.getCrashRecordLimit(this.context));
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same as incrementUploadCount but raises the counter on every row, not just tag 11.
     */
    public synchronized void incrementAllUploadCount() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("UPDATE crashtable set max_upload_num=max_upload_num+1");
            db.execSQL("DELETE FROM crashtable where max_upload_num>=" + AgentConfig.getCrashRecordLimit(this.context));
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
