/*
 * Both getters run copyDatabaseIfNeeded under the helper's lock before SQLiteOpenHelper opens the
 * file. The check reads the existing copy's user_version read-only and compares it with the
 * constructor's version; a missing, older or unreadable copy is overwritten from the assets and
 * stamped with that version. As the stamp then equals the helper's version, SQLiteOpenHelper finds
 * nothing to create or upgrade. Local changes to the database are lost whenever the version rises.
 */
package com.talvotro.welove.tools.sqliteasset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open helper for a read-mostly database shipped in the app's assets as
 * "databases/&lt;name&gt;" (or "databases/&lt;name&gt;.db"): the file is copied into the app's
 * database folder before the first open, and again when the version given is newer than the
 * copy's.
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {
    private static final String ASSET_DB_DIR = "databases";

    private final Context context;
    private final String name;
    private final int version;

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context.getApplicationContext();
        this.name = name;
        this.version = version;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        copyDatabaseIfNeeded();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        copyDatabaseIfNeeded();
        return super.getWritableDatabase();
    }

    private void copyDatabaseIfNeeded() {
        File dbFile = context.getDatabasePath(name);
        if (dbFile.exists()) {
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                // A copy at this version or newer is kept: with version 3, a file stamped 3 or 4
                // stays and one stamped 2 is replaced.
                if (db.getVersion() >= version) {
                    return;
                }
            } catch (RuntimeException e) {
                // unreadable copy: replaced below
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        try {
            copyFromAssets(dbFile);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.setVersion(version);
            db.close();
        } catch (IOException e) {
            // An asset missing under both names or a failed write becomes unchecked, so the open
            // call itself throws.
            throw new IllegalStateException("database asset " + name + " cannot be copied", e);
        }
    }

    private void copyFromAssets(File dbFile) throws IOException {
        // The bare name is tried first, then with ".db" appended; if both are missing the second
        // IOException propagates.
        InputStream in;
        try {
            in = context.getAssets().open(ASSET_DB_DIR + "/" + name);
        } catch (IOException e) {
            in = context.getAssets().open(ASSET_DB_DIR + "/" + name + ".db");
        }
        // The database folder may not exist yet on a fresh install.
        File parent = dbFile.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dbFile);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The copied database already holds its tables.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    /**
     * A newer version replaces the copy from the assets before the open, so no step is needed.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
