/*
 * Upgrades a user's database to schema version 8 by moving each per-love-space table to a shared
 * name and tagging its rows with the love space id in a new column, then adding two life tables.
 * evolution reads the id once from UserSpaceData and passes it to makesureTablesExist and then to
 * alterTables. The order matters because the renames in alterTables need the id-suffixed source
 * tables, which the first step creates where they are missing. createLifeTable runs last and does
 * not use the id. WeloveDBOpenHelper instantiates this class by name when its version loop reaches
 * 8.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

/**
 * db version 8 演化类<br/>
 * 方案：1.确保以“情侣空间id”命名的表存在，再重命名为通用表名； 2.为每个表添加字段，将表中所有数据的‘情侣空间’id写入.
 *
 */
public class WeloveDBEvolution8 implements IWeloveDBEvolution{
	
	/**
	 * Both life tables are created only by createLifeTable; unlike the per-space tables they never
	 * had an id suffix, so they get no rename.
	 */
	private static final String LIFE_DRAFT_TABLE_NAME = "life_draft";
	private static final String LIFE_COLLECT_TABLE_NAME = "life_collect";
	
	/**
	 * Rejects an id of 0 before touching the schema, since it would build source names such as
	 * lovefeedlist_0 and stamp every row with 0, the same value the new column's default gives.
	 * The condition is logged remotely, then WeloveDBUpgradeException is thrown, which the version
	 * loop in WeloveDBOpenHelper wraps and rethrows, so no later step runs.
	 */
	@Override
	public void evolution(SQLiteDatabase db) {
		
		long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
		if (loveSpaceId == 0){
			RemoteLog.traceCritical(
					"love space ID = 0 when upgrade to db-version 8", true, true);
			throw new WeloveDBUpgradeException("love space ID = 0 when upgrade to db-version 8");
		}
		// Must run before alterTables, whose renames need every suffixed table to exist.
		makesureTablesExist(db, loveSpaceId);
		alterTables(db, loveSpaceId);
		createLifeTable(db);
	}
	
	/**
	 * Creates the life_draft and life_collect tables, each with an index, using IF NOT EXISTS
	 * throughout, so a database that already has them keeps its rows and raises no error.
	 */
	private void createLifeTable(SQLiteDatabase db){
		//草稿
		StringBuilder lifeDraftBuilder = new StringBuilder();
		lifeDraftBuilder.append("CREATE TABLE IF NOT EXISTS ").append(LIFE_DRAFT_TABLE_NAME)
		.append(" ( pk_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append("user_id NUMERIC DEFAULT 0, ")
		.append("draft_content TEXT DEFAULT NULL, ")
		.append("photo_path1 TEXT DEFAULT NULL, ")
		.append("photo_path2 TEXT DEFAULT NULL, ")
		.append("photo_path3 TEXT DEFAULT NULL, ")
		.append("photo_id1 NUMERIC DEFAULT 0, ")
		.append("photo_id2 NUMERIC DEFAULT 0, ")
		.append("photo_id3 NUMERIC DEFAULT 0, ")
		.append("time NUMERIC DEFAULT 0, ")
		.append("love_space_id NUMERIC DEFAULT 0, ")	
		.append("category TEXT DEFAULT NULL, ")
		.append("price_range TEXT DEFAULT NULL, ")
		.append("address TEXT DEFAULT NULL, ")
		.append("anonymous INTEGER DEFAULT 0, ")
		.append("place_name TEXT DEFAULT NULL, ")
		.append("lon NUMERIC DEFAULT 0, ")
		.append("lat NUMERIC DEFAULT 0, ")
		.append("area_code INTEGER DEFAULT 0, ")
		.append("city TEXT DEFAULT NULL, ")
		.append("UNIQUE(user_id, love_space_id))");
		// UNIQUE(user_id, love_space_id) allows one draft per user per love space; a second plain
		// INSERT for, say, user 7 in space 123 fails with a constraint error rather than adding a
		// row.
		db.execSQL(lifeDraftBuilder.toString());
		
		StringBuilder lifeDraftIndexBuilder = new StringBuilder();
		lifeDraftIndexBuilder.append("CREATE INDEX IF NOT EXISTS ").append("user_id_love_space_id").append(" ON ").append(LIFE_DRAFT_TABLE_NAME)
		.append(" (user_id, love_space_id)");
		// The index covers the same pair as the unique constraint, with user_id leading.
		db.execSQL(lifeDraftIndexBuilder.toString());
		
		//收藏
		StringBuilder lifeCollectBuilder = new StringBuilder();
		lifeCollectBuilder.append("CREATE TABLE IF NOT EXISTS ").append(LIFE_COLLECT_TABLE_NAME)
		.append(" ( pk_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append("user_id NUMERIC DEFAULT 0, ")
		.append("content TEXT DEFAULT NULL, ")
		.append("male_photo_url TEXT DEFAULT NULL, ")
		.append("female_photo_url TEXT DEFAULT NULL, ")
		.append("photo_path1 TEXT DEFAULT NULL, ")
		.append("photo_path2 TEXT DEFAULT NULL, ")
		.append("photo_path3 TEXT DEFAULT NULL, ")
		.append("time NUMERIC DEFAULT 0, ")
		.append("love_space_id NUMERIC DEFAULT 0, ")	
		.append("collect_time NUMERIC DEFAULT 0, ")	
		.append("feed_id NUMERIC DEFAULT 0, ")
		.append("location TEXT DEFAULT NULL, ")
		.append("name TEXT DEFAULT\u3000NULL, ")
		.append("label TEXT DEFAULT NULL, ")
		.append("UNIQUE(love_space_id,user_id, feed_id))");
		// One collect row is allowed per love space, user and feed, so collecting feed 555 twice
		// for user 7 in space 123 conflicts on the second insert.
		db.execSQL(lifeCollectBuilder.toString());
		
		StringBuilder lifeCollectIndexBuilder = new StringBuilder();
		lifeCollectIndexBuilder.append("CREATE INDEX IF NOT EXISTS ").append("love_space_id_user_id_collect_id").append(" ON ").append(LIFE_COLLECT_TABLE_NAME)
		.append(" (love_space_id, user_id, feed_id)");
		db.execSQL(lifeCollectIndexBuilder.toString());
	}
	
	/**
	 * Creates, only where missing, the six tables named base name plus underscore plus id, with
	 * their indexes; for id 123 these are lovefeedlist_123, tl_feed_123, tl_comment_123,
	 * tl_basic_123, uploadfeedqueue_123 and tluploadfeedqueue_123. Existing tables and their rows
	 * are left as they are, so a user who never had one of them still gets a source for the
	 * rename.
	 */
	private void makesureTablesExist(SQLiteDatabase db, long loveSpaceId) {
		
		String chatFeedListTableName = WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME+ "_" + loveSpaceId;
		String timelineFeedTableName = WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME + "_" + loveSpaceId;
		String timelineCommentTableName = WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME+ "_" + loveSpaceId;
		String timelineBasicTableName = WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME+ "_" + loveSpaceId;
		String chatUploadQueueTableName = WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + "_" + loveSpaceId;
		String timelineUploadQueueTableName = WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME + "_" + loveSpaceId;

		String createChatFeedListTableSql = 
		"CREATE TABLE IF NOT EXISTS " + chatFeedListTableName + " (pk_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fid NUMERIC, user_id NUMERIC, cid TEXT, feed_type INTEGER, "
				+ "sub_type INTEGER, attachment BLOB, content TEXT, po_state INTEGER, "
				+ "ext_state INTEGER, play_state INTEGER, time NUMERIC, l_time NUMERIC, "
				+ "data_version NUMERIC DEFAULT 0, order_id INTEGER DEFAULT 0, origin INTEGER DEFAULT 0, "
				+ "UNIQUE(fid,cid));";
		// The chat feed table allows one row per (fid, cid) pair; pk_id autoincrements.
		db.execSQL(createChatFeedListTableSql);
		db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_USER_INDEX ON "+ chatFeedListTableName + " (user_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_IDS_INDEX ON "+ chatFeedListTableName + " (cid,fid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_TIME_INDEX ON "+ chatFeedListTableName  + " (time)"); 
		db.execSQL("CREATE INDEX IF NOT EXISTS LOVE_FEED_ORDER_ID_INDEX ON "+ chatFeedListTableName + " (order_id)");
		

		
		String createTimelineFeedTableSql = 
			"CREATE TABLE IF NOT EXISTS " + timelineFeedTableName +
				"(client_id TEXT, feed_id TEXT, user_id NUMERIC, content TEXT, " +
				"image_list TEXT, tl_time NUMERIC, place TEXT, " +
				"feed_type INTEGER, post_status INTEGER, comment_count INTEGER, UNIQUE(client_id))";

		String createTimelineCommentTableSql = 
			"CREATE TABLE IF NOT EXISTS " + timelineCommentTableName +
			"(comment_id NUMERIC, feed_id NUMERIC, user_id NUMERIC, " +
				"comment_time TEXT, content TEXT, UNIQUE(comment_id));";

		String createTimelineBasicTableSql = 
			"CREATE TABLE IF NOT EXISTS " + timelineBasicTableName +
			"(id INTEGER, feed_newest_time TEXT, feed_oldest_time TEXT, head_info TEXT, UNIQUE(id))";

		// Paired with UNIQUE(id), INSERT OR IGNORE keeps exactly one row with id 1: a fresh table
		// gets it with null times and head info, and a table that already holds id 1 is left
		// unchanged.
		String insertTimelineBasicData = 
			"INSERT OR IGNORE INTO " + timelineBasicTableName + " (id, feed_newest_time, feed_oldest_time, head_info) " +
				"values (1, null, null, null)";

		// The tables are created before the basic-row insert and the index statements below, all
		// of which refer to them.
		db.execSQL(createTimelineFeedTableSql);
		db.execSQL(createTimelineCommentTableSql);
		db.execSQL(createTimelineBasicTableSql);
		db.execSQL(insertTimelineBasicData);

		db.execSQL("CREATE INDEX IF NOT EXISTS TIMELINE_FEED_USER_INDEX ON "
				+ timelineFeedTableName	+ " (user_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS TIMELINE_FEED_FID_INDEX ON "
				+ timelineFeedTableName	+ " (feed_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS TIMELINE_TIME_INDEX ON "
				+ timelineFeedTableName	+ " (tl_time)");
		db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_COUNT_INDEX ON "
				+ timelineFeedTableName	+ " (comment_count)");

		db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_FID_INDEX ON "
				+ timelineCommentTableName + " (feed_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_USER_INDEX ON "
				+ timelineCommentTableName + " (user_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS COMMENT_TIME_INDEX ON "
				+ timelineCommentTableName + " (comment_time)");

        // The chat and timeline upload queues share one layout: task_id autoincrements and
        // UNIQUE(cid) allows one queued task per cid.
        String createUploadQueueTableSql =
        	"CREATE TABLE IF NOT EXISTS " + chatUploadQueueTableName + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "cid TEXT, task_status INTEGER, retry_time INTEGER, UNIQUE(cid));";
        db.execSQL(createUploadQueueTableSql);
        db.execSQL("CREATE INDEX IF NOT EXISTS UPLOAD_FEED_QUEUE_CID_INDEX ON " + chatUploadQueueTableName + " (cid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS UPLOAD_FEED_QUEUE_STATUS_INDEX ON " + chatUploadQueueTableName + " (task_status)");

        String createTimelineUploadQueueTableSql =
		    "CREATE TABLE IF NOT EXISTS " + timelineUploadQueueTableName + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "cid TEXT, task_status INTEGER, retry_time INTEGER, UNIQUE(cid));";
        db.execSQL(createTimelineUploadQueueTableSql);
        db.execSQL("CREATE INDEX IF NOT EXISTS TL_UPLOAD_FEED_QUEUE_CID_INDEX ON " + timelineUploadQueueTableName + " (cid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS TL_UPLOAD_FEED_QUEUE_STATUS_INDEX ON " + timelineUploadQueueTableName + " (task_status)");
	}

	/**
	 * Renames the six suffixed tables to their base names, adds a love_space_id column to each,
	 * then fills it. The steps must stay in this order, because ADD COLUMN and UPDATE address the
	 * base names, which exist only after the renames. The renames require that no table already
	 * uses a base name, since SQLite rejects a rename onto an existing table name.
	 */
	private void alterTables(SQLiteDatabase db, long loveSpaceId) {

		// These names are built exactly as in makesureTablesExist; a difference would make a
		// rename point at a table that does not exist.
		String chatFeedListTableName = WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME+ "_" + loveSpaceId;
		String timelineFeedTableName = WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME + "_" + loveSpaceId;
		String timelineCommentTableName = WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME+ "_" + loveSpaceId;
		String timelineBasicTableName = WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME+ "_" + loveSpaceId;
		String chatUploadQueueTableName = WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME + "_" + loveSpaceId;
		String timelineUploadQueueTableName = WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME + "_" + loveSpaceId;
		
		//重命名表
		db.execSQL("ALTER TABLE "+chatFeedListTableName+" RENAME TO "+WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME);
		db.execSQL("ALTER TABLE "+timelineFeedTableName+" RENAME TO "+WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME);
		db.execSQL("ALTER TABLE "+timelineCommentTableName+" RENAME TO "+WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME);
		db.execSQL("ALTER TABLE "+timelineBasicTableName+" RENAME TO "+WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME);
		db.execSQL("ALTER TABLE "+chatUploadQueueTableName+" RENAME TO "+WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME);
		db.execSQL("ALTER TABLE "+timelineUploadQueueTableName+" RENAME TO "+WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME);
		
		//添加‘情侣空间ID’字段
		StringBuilder alterChatFeedListBuilder = new StringBuilder();
		// ADD COLUMN gives every existing row the default 0; the UPDATE statements further down
		// overwrite it.
		alterChatFeedListBuilder.append("ALTER TABLE ").append(WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME).append(" ADD COLUMN ")
		.append("love_space_id").append(" NUMERIC DEFAULT 0");
		db.execSQL(alterChatFeedListBuilder.toString());
		StringBuilder alterTimelineFeedTableBuilder = new StringBuilder();
		alterTimelineFeedTableBuilder.append("ALTER TABLE ").append(WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME).append(" ADD COLUMN ")
		.append("love_space_id").append(" NUMERIC DEFAULT 0");
		db.execSQL(alterTimelineFeedTableBuilder.toString());
		StringBuilder alterTimelineCommentTableBuilder = new StringBuilder();
		alterTimelineCommentTableBuilder.append("ALTER TABLE ").append(WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME).append(" ADD COLUMN ")
		.append("love_space_id").append(" NUMERIC DEFAULT 0");
		db.execSQL(alterTimelineCommentTableBuilder.toString());
		StringBuilder alterTimelineBasicTableBuilder = new StringBuilder();
		alterTimelineBasicTableBuilder.append("ALTER TABLE ").append(WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME).append(" ADD COLUMN ")
		.append("love_space_id").append(" NUMERIC DEFAULT 0");
		db.execSQL(alterTimelineBasicTableBuilder.toString());
		StringBuilder alterChatUploadQueueTableBuilder = new StringBuilder();
		alterChatUploadQueueTableBuilder.append("ALTER TABLE ").append(WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME).append(" ADD COLUMN ")
		.append("love_space_id").append(" NUMERIC DEFAULT 0");
		db.execSQL(alterChatUploadQueueTableBuilder.toString());
		StringBuilder alterTimelineUploadQueueTableBuilder = new StringBuilder();
		alterTimelineUploadQueueTableBuilder.append("ALTER TABLE ").append(WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME).append(" ADD COLUMN ")
		.append("love_space_id").append(" NUMERIC DEFAULT 0");
		db.execSQL(alterTimelineUploadQueueTableBuilder.toString());
		
		// 把情侣空间id写入表字段
		db.execSQL("UPDATE " + WeloveDBOpenHelper.CHAT_FEED_LIST_TABLE_NAME
				+ " SET love_space_id = " + loveSpaceId);
		// Like the chat feed update just before it, each UPDATE has no WHERE clause, so every
		// existing row gets the id, for example 123. Rows inserted later keep the column default 0
		// unless the inserting code sets love_space_id.
		db.execSQL("UPDATE " + WeloveDBOpenHelper.TIMELINE_FEED_TABLE_NAME
				+ " SET love_space_id = " + loveSpaceId);
		db.execSQL("UPDATE " + WeloveDBOpenHelper.TIMELINE_COMMENT_TABLE_NAME
				+ " SET love_space_id = " + loveSpaceId);
		db.execSQL("UPDATE " + WeloveDBOpenHelper.TIMELINE_BASIC_TABLE_NAME
				+ " SET love_space_id = " + loveSpaceId);
		db.execSQL("UPDATE " + WeloveDBOpenHelper.CHAT_UPLOAD_QUEUE_TABLE_NAME
				+ " SET love_space_id = " + loveSpaceId);
		db.execSQL("UPDATE " + WeloveDBOpenHelper.TIMELINE_UPLOAD_QUEUE_TABLE_NAME
				+ " SET love_space_id = " + loveSpaceId);
	}
}
