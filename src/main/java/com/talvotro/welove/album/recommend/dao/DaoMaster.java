/*
 * Sets up the shared greenDAO schema of the recommended photos and the timeline cache, all five
 * tables under schema version 1. The constructor registers each DAO class, which fills the config
 * map that every session later copies. createAllTables and dropAllTables walk the same five DAOs,
 * so a DAO added to the schema must go in all three places. OpenHelper creates the tables when a
 * database file is first created. DevOpenHelper answers any version change by dropping every table
 * and creating them again empty.
 */
package com.talvotro.welove.album.recommend.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.talvotro.welove.timeline.data.dao.TLBasicDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the timeline cache and the album
 * recommendations, creates and drops their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        RecommendPhotoDao.createTable(db, ifNotExists);
        TLBasicDao.createTable(db, ifNotExists);
        TLCommentDao.createTable(db, ifNotExists);
        TLFeedDao.createTable(db, ifNotExists);
        TLUploadFeedQueueDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        RecommendPhotoDao.dropTable(db, ifExists);
        TLBasicDao.dropTable(db, ifExists);
        TLCommentDao.dropTable(db, ifExists);
        TLFeedDao.dropTable(db, ifExists);
        TLUploadFeedQueueDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The version passed here is checked against the open database, so SCHEMA_VERSION must
        // change whenever a table's columns change.
        super(db, SCHEMA_VERSION);
        registerDaoClass(RecommendPhotoDao.class);
        registerDaoClass(TLBasicDao.class);
        registerDaoClass(TLCommentDao.class);
        registerDaoClass(TLFeedDao.class);
        registerDaoClass(TLUploadFeedQueueDao.class);
    }

    public DaoSession newSession() {
        // A Session identity scope makes repeated loads of the same key within this session return
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A fresh database has no tables, so the plain CREATE TABLE form is used, and it fails
            // if a table already exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every table in the file is wiped, including the timeline tables that share this
            // schema, and onCreate then rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
