/*
 * Keeps a queue of start payloads in starttable, each a post string with a max_upload_num counter,
 * using the same database file and version as CrashStore through its own DbHelper. insertPost
 * appends while holding the table at 50 rows; listRecords and getLastRecord wrap stored posts as
 * StartRecords of type register; the upload-count methods raise counters and delete rows that
 * reach the configured start upload limit. Passing -1 as an id picks the row with the highest _id.
 * Public methods are synchronized and each gets its own handle from the helper.
 */
package com.testin.agent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.report.ErrorReporter;
import com.testin.agent.model.StartRecord;
import com.testin.agent.config.AgentConfig;

import java.util.ArrayList;
import java.util.List;

public class StartStore {
    private DbHelper dbHelper = null;
    private Context context;

    public StartStore(Context ctx) {
        this.context = ctx;
        this.open();
    }

    public synchronized void open() {
        if (this.dbHelper == null) {
            this.dbHelper = new DbHelper(this.context, "TestinAgent.db", 14);
        }
    }

    /**
     * With -1 the row with the largest _id is deleted; any other id deletes that row, or nothing
     * if no row has it.
     */
    public synchronized void deleteById(int id) {
        SQLiteDatabase db = null;
        try {
            String sql;
            db = this.dbHelper.getWritableDatabase();
            if (id == -1) {
                sql = "Delete From starttable where _id=(select max(_id) from starttable)";
            } else {
                sql = "Delete From starttable where _id=" + id;
            }
            db.execSQL(sql);
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * result becomes true once insert runs without throwing; the row id it returns does not change
     * it.
     */
    public synchronized boolean insertPost(String post) {
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean result = false;
        ContentValues values = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            c = db.rawQuery("SELECT * FROM starttable", null);
            c.moveToFirst();
            // At exactly 50 rows, the first row the query returns is deleted before inserting, so
            // 50 rows become 49 and then 50 again.
            if (c.getCount() == 50) {
                db.execSQL("Delete From starttable where _id=" + c.getInt(0));
            }
            values = new ContentValues();
            values.put("post", post);
            // New posts start with no uploads counted.
            values.put("max_upload_num", 0);
            db.insert("starttable", null, values);
            result = true;
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (values != null) {
                values.clear();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Wraps the last row of the query, reading the post from column 1; returns null when the table
     * is empty or the query fails.
     */
    public synchronized StartRecord getLastRecord() {
        SQLiteDatabase db = null;
        Cursor c = null;
        StartRecord record = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            c = db.rawQuery("SELECT * FROM starttable", null);
            if (c.getCount() > 0) {
                c.moveToLast();
                record = new StartRecord();
                record.setType("register");
                record.setPost(c.getString(1));
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return record;
    }

    /**
     * The purge after the increment covers every row, not only the one raised. With a limit of 3,
     * a row at 2 rises to 3 and is deleted.
     */
    public synchronized void incrementUploadCountById(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            String sql;
            if (id == -1) {
                sql = "update starttable set max_upload_num=max_upload_num+1 where _id=(select max(_id) from starttable)";
            } else {
                sql = "update starttable set max_upload_num=max_upload_num+1 where _id=" + id;
            }
            db.execSQL(sql);
            db.execSQL("Delete From starttable where max_upload_num>=" + AgentConfig.getStartUploadLimit(this.context));
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Each row becomes a register StartRecord holding only its post, in query order; empty when
     * there are no rows or on error.
     */
    public synchronized List listRecords() {
        SQLiteDatabase db = null;
        Cursor c = null;
        String sql = "SELECT * FROM starttable";
        List records = new ArrayList();
        try {
            db = this.dbHelper.getReadableDatabase();
            c = db.rawQuery(sql, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    StartRecord record = new StartRecord();
                    record.setType("register");
                    record.setPost(c.getString(1));
                    records.add(record);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return records;
    }

    /**
     * Empties the table and resets its autoincrement counter, so the next _id starts at 1.
     */
    public synchronized void clearAll() {
        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            db.execSQL("delete from starttable;");
            db.execSQL("update sqlite_sequence set seq=0 where name='starttable';");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Raises every row's counter by one, then deletes all rows that have reached the start upload
     * limit.
     */
    public synchronized void incrementAllUploadCount() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("update starttable set max_upload_num=max_upload_num+1");
            db.execSQL("delete From starttable where max_upload_num>=" + AgentConfig.getStartUploadLimit(this.context));
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
