/*
 * Creates the whole version-8 schema of the per-user database in one call. This covers six
 * space-scoped tables named by WeloveDBOpenHelper constants, each with love_space_id defaulting to
 * 0, their indexes, and the two life tables. Every statement uses IF NOT EXISTS or INSERT OR
 * IGNORE. Run over a database that already holds some of these objects, it adds only the missing
 * ones and leaves existing rows as they are.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * The schema of version 8, for a new database: the tables that versions 1 to 7 made per love
 * space, under the shared names WeloveDBEvolution8 gives them and with its love_space_id
 * column, plus its life tables. The steps from 9 on are applied after it.
 */
public class WeloveDBCreateTableForVersion8 {

    /**
     * Each table is created before its indexes, because CREATE INDEX fails on a table that does
     * not yet exist.
     */
    public void createTables(SQLiteDatabase db) {
        // UNIQUE(fid,cid) keeps a feed from being stored twice. SQLite treats NULLs as distinct in
        // a unique key, so a row with a null fid never conflicts, even with the same cid.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME
                + " (pk_id INTEGER PRIMARY KEY AUTOINCREMENT, fid NUMERIC, user_id NUMERIC, cid TEXT, "
                + "feed_type INTEGER, sub_type INTEGER, attachment BLOB, content TEXT, po_state INTEGER, "
                + "ext_state INTEGER, play_state INTEGER, time NUMERIC, l_time NUMERIC, "
                + "data_version NUMERIC DEFAULT 0, order_id INTEGER DEFAULT 0, origin INTEGER DEFAULT 0, "
                + "love_space_id NUMERIC DEFAULT 0, UNIQUE(fid,cid));");
        // Index names are global in a SQLite database. IF NOT EXISTS skips a name already taken,
        // even by another table, so each name here must stay unique.
        db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_USER_INDEX ON " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME + " (user_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_IDS_INDEX ON " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME + " (cid,fid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_TIME_INDEX ON " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME + " (time)");
        db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_ORDER_ID_INDEX ON " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME + " (order_id)");

        // Timeline feeds are unique by client_id alone; feed_id only has an index, so two rows may
        // share one.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME
                + " (client_id TEXT, feed_id TEXT, user_id NUMERIC, content TEXT, image_list TEXT, "
                + "tl_time NUMERIC, place TEXT, feed_type INTEGER, post_status INTEGER, comment_count INTEGER, "
                + "love_space_id NUMERIC DEFAULT 0, UNIQUE(client_id))");
        db.execSQL("CREATE INDEX IF NOT EXISTS TIMELINE_FEED_USER_INDEX ON " + WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME + " (user_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS TIMELINE_FEED_FID_INDEX ON " + WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME + " (feed_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS TIMELINE_TIME_INDEX ON " + WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME + " (tl_time)");
        db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_COUNT_INDEX ON " + WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME + " (comment_count)");

        // comment_time is TEXT, so its index orders by string comparison, not by number.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME
                + " (comment_id NUMERIC, feed_id NUMERIC, user_id NUMERIC, comment_time TEXT, content TEXT, "
                + "love_space_id NUMERIC DEFAULT 0, UNIQUE(comment_id));");
        db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_FID_INDEX ON " + WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME + " (feed_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_USER_INDEX ON " + WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME + " (user_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_TIME_INDEX ON " + WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME + " (comment_time)");

        // The next statement seeds a single row with id 1 and null fields. UNIQUE(id) turns that
        // seed into a no-op when the row already exists, and the seeded row takes love_space_id 0
        // from the default.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME
                + " (id INTEGER, feed_newest_time TEXT, feed_oldest_time TEXT, head_info TEXT, "
                + "love_space_id NUMERIC DEFAULT 0, UNIQUE(id))");
        db.execSQL("INSERT OR IGNORE INTO " + WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME
                + " (id, feed_newest_time, feed_oldest_time, head_info) values (1, null, null, null)");

        // Both send queues share one shape. AUTOINCREMENT task_id grows with each insert and is
        // never reused after a delete, UNIQUE(cid) allows one task per feed, and task_status is
        // indexed for lookups by state.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME
                + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, task_status INTEGER, retry_time INTEGER, "
                + "love_space_id NUMERIC DEFAULT 0, UNIQUE(cid));");
        db.execSQL("CREATE INDEX IF NOT EXISTS UPLOAD_FEED_QUEUE_CID_INDEX ON " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + " (cid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS UPLOAD_FEED_QUEUE_STATUS_INDEX ON " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + " (task_status)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME
                + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, task_status INTEGER, retry_time INTEGER, "
                + "love_space_id NUMERIC DEFAULT 0, UNIQUE(cid));");
        db.execSQL("CREATE INDEX IF NOT EXISTS TL_UPLOAD_FEED_QUEUE_CID_INDEX ON " + WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME + " (cid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS TL_UPLOAD_FEED_QUEUE_STATUS_INDEX ON " + WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME + " (task_status)");

        // One draft per user and love space. Every other column has a default and pk_id fills
        // itself, so an insert naming only user_id and love_space_id succeeds.
        db.execSQL("CREATE TABLE IF NOT EXISTS life_draft ( pk_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id NUMERIC DEFAULT 0, draft_content TEXT DEFAULT NULL, photo_path1 TEXT DEFAULT NULL, "
                + "photo_path2 TEXT DEFAULT NULL, photo_path3 TEXT DEFAULT NULL, photo_id1 NUMERIC DEFAULT 0, "
                + "photo_id2 NUMERIC DEFAULT 0, photo_id3 NUMERIC DEFAULT 0, time NUMERIC DEFAULT 0, "
                + "love_space_id NUMERIC DEFAULT 0, category TEXT DEFAULT NULL, price_range TEXT DEFAULT NULL, "
                + "address TEXT DEFAULT NULL, anonymous INTEGER DEFAULT 0, place_name TEXT DEFAULT NULL, "
                + "lon NUMERIC DEFAULT 0, lat NUMERIC DEFAULT 0, area_code INTEGER DEFAULT 0, city TEXT DEFAULT NULL, "
                + "UNIQUE(user_id, love_space_id))");
        db.execSQL("CREATE INDEX IF NOT EXISTS user_id_love_space_id ON life_draft (user_id, love_space_id)");
        // One collected feed per love space, user and feed_id. Both photo URLs and three photo
        // paths are kept on the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS life_collect ( pk_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id NUMERIC DEFAULT 0, content TEXT DEFAULT NULL, male_photo_url TEXT DEFAULT NULL, "
                + "female_photo_url TEXT DEFAULT NULL, photo_path1 TEXT DEFAULT NULL, photo_path2 TEXT DEFAULT NULL, "
                + "photo_path3 TEXT DEFAULT NULL, time NUMERIC DEFAULT 0, love_space_id NUMERIC DEFAULT 0, "
                + "collect_time NUMERIC DEFAULT 0, feed_id NUMERIC DEFAULT 0, location TEXT DEFAULT NULL, "
                + "name TEXT DEFAULT NULL, label TEXT DEFAULT NULL, UNIQUE(love_space_id,user_id, feed_id))");
        db.execSQL("CREATE INDEX IF NOT EXISTS love_space_id_user_id_collect_id ON life_collect (love_space_id, user_id, feed_id)");
    }
}
