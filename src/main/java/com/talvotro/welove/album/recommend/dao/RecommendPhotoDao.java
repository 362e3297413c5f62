/*
 * Maps RecommendPhoto to the RECOMMEND_PHOTO table for greenDAO. Properties numbers the nine
 * columns, and the same order runs through the CREATE TABLE text, the bind slots and the cursor
 * offsets. Reordering one of them without the others would store values in the wrong columns. On
 * insert, bindValues fills a reused statement and updateKeyAfterInsert copies the new row id into
 * the entity. Reads go through readKey or one of the readEntity methods at a cursor offset.
 */
package com.talvotro.welove.album.recommend.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECOMMEND_PHOTO".
 */
public class RecommendPhotoDao extends AbstractDao<RecommendPhoto, Long> {

    public static final String TABLENAME = "RECOMMEND_PHOTO";

    /**
     * Properties of entity RecommendPhoto. The first argument is the column position, used for
     * the bind slot (position + 1) and the cursor offset.
     */
    public static class Properties {
        /**
         * The id property maps to "_id", the INTEGER PRIMARY KEY column, so SQLite's row id is the
         * entity's key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhotoName = new Property(1, String.class, "photoName", false, "PHOTO_NAME");
        public final static Property PhotoPath = new Property(2, String.class, "photoPath", false, "PHOTO_PATH");
        public final static Property PhotoDate = new Property(3, String.class, "photoDate", false, "PHOTO_DATE");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
        public final static Property PhotoFlag = new Property(6, int.class, "photoFlag", false, "PHOTO_FLAG");
        public final static Property PhotoAddress = new Property(7, String.class, "photoAddress", false, "PHOTO_ADDRESS");
        public final static Property Uploaded = new Property(8, boolean.class, "uploaded", false, "UPLOADED");
    }


    public RecommendPhotoDao(DaoConfig config) {
        super(config);
    }

    public RecommendPhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form is for callers that may run this against a file that already has
        // the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_PHOTO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PHOTO_NAME\" TEXT," + // 1: photoName
                "\"PHOTO_PATH\" TEXT," + // 2: photoPath
                "\"PHOTO_DATE\" TEXT," + // 3: photoDate
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 5: longitude
                "\"PHOTO_FLAG\" INTEGER NOT NULL ," + // 6: photoFlag
                "\"PHOTO_ADDRESS\" TEXT," + // 7: photoAddress
                "\"UPLOADED\" INTEGER NOT NULL );"); // 8: uploaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_PHOTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendPhoto entity) {
        // greenDAO reuses prepared statements, so the bindings are cleared first; a null field is
        // skipped below and must stay NULL rather than keep the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which makes SQLite assign the next row id for the INTEGER
        // PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(2, photoName);
        }

        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(3, photoPath);
        }

        String photoDate = entity.getPhotoDate();
        if (photoDate != null) {
            stmt.bindString(4, photoDate);
        }
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
        stmt.bindLong(7, entity.getPhotoFlag());

        String photoAddress = entity.getPhotoAddress();
        if (photoAddress != null) {
            stmt.bindString(8, photoAddress);
        }
        // The boolean is stored as 1 or 0, which readEntity turns back into a boolean with != 0.
        stmt.bindLong(9, entity.getUploaded() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendPhoto entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(2, photoName);
        }

        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(3, photoPath);
        }

        String photoDate = entity.getPhotoDate();
        if (photoDate != null) {
            stmt.bindString(4, photoDate);
        }
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
        stmt.bindLong(7, entity.getPhotoFlag());

        String photoAddress = entity.getPhotoAddress();
        if (photoAddress != null) {
            stmt.bindString(8, photoAddress);
        }
        stmt.bindLong(9, entity.getUploaded() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 at the given offset, and offset is nonzero when this entity's
        // columns follow others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecommendPhoto readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches column order; nullable text
        // columns are checked with isNull so they come back as null instead of a converted value.
        RecommendPhoto entity = new RecommendPhoto(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // photoName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photoPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photoDate
            cursor.getDouble(offset + 4), // latitude
            cursor.getDouble(offset + 5), // longitude
            cursor.getInt(offset + 6), // photoFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoAddress
            cursor.getShort(offset + 8) != 0 // uploaded
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecommendPhoto entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhotoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhotoDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
        entity.setPhotoFlag(cursor.getInt(offset + 6));
        entity.setPhotoAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUploaded(cursor.getShort(offset + 8) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(RecommendPhoto entity, long rowId) {
        // This writes the generated row id back so the caller's object has its key after insert;
        // for example, inserting into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecommendPhoto entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecommendPhoto entity) {
        // True once an id is set, for example after updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() calls on this entity type.
        return true;
    }

}
