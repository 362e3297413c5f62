/*
 * Opens one SQLite database per user and brings its schema to version 15 by running numbered
 * evolution classes in order. A new database gets the version-8 tables from
 * WeloveDBCreateTableForVersion8 and then steps 9 to 15; an existing one runs each step after its
 * stored version. The table-name constants are shared with the evolution classes, which create and
 * rename tables under these names.
 */
package com.talvotro.welove.dao.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.welove.user.UserSpaceData;

/**
 * 数据库辅助类
 * 
 */
public class WeloveDBOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "WeloveDBOpenHelper";

	/**
	 * Each version up to this number needs a matching WeloveDBEvolution class, since
	 * iterateDBEvolution loads one class by name per version.
	 */
	private static final int DB_VERSION = 15;

	private static final String DB_NAME_PREFIX = "welove_";

	private static final String DB_NAME_SUFFIX = ".db";

	private long userId;

	public static final String CHAT_FEED_LIST_TABLE_NAME = "lovefeedlist";

	public static final String TIMELINE_FEED_TABLE_NAME = "tl_feed";
	
	public static final String LOVESPACE_TIMELINE_COMMENT_TABLE_NAME = "lovespace_tl_comment";

	public static final String TIMELINE_COMMENT_TABLE_NAME = "tl_comment";

	public static final String TIMELINE_BASIC_TABLE_NAME = "tl_basic";

	public static final String ALARM_CHECK_TABLE_NAME = "alarm_check";

	public static final String CHAT_UPLOAD_QUEUE_TABLE_NAME = "uploadfeedqueue";

	public static final String TIMELINE_UPLOAD_QUEUE_TABLE_NAME = "tluploadfeedqueue";
	
	public static final String CHAT_MEDIA_UPLOAD_QUEUE_TABLE_NAME = "uploadmediaqueue";

	public static final String BADGE_NUMBER_TABLE_NAME = "badge_number";	
	
	public static final String IMAGE_UPLOAD_TABLE_NAME = "image_upload";

	public long getDatabaseUserId() {
		return userId;
	}

	public WeloveDBOpenHelper(Context context) {
		// The file name comes from the current user, for example user 42 opens welove_42.db;
		// userId records the id read at construction.
		super(context, getDbName(UserSpaceData.getInstance().getCurUserId()), null, DB_VERSION);
		userId = UserSpaceData.getInstance().getCurUserId();	
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		new WeloveDBCreateTableForVersion8().createTables(db);
		
		//从版本9开始走连续演化
		int startVersion = 9;	
		iterateDBEvolution(db, startVersion, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		iterateDBEvolution(db, oldVersion + 1, newVersion);
	}

	/**
	 * Builds each class name from the package, WeloveDBEvolution and the version, so 10 becomes
	 * com.talvotro.welove.dao.common.WeloveDBEvolution10, and runs the steps from startVersion to
	 * endVersion inclusive. Any failure, including a missing class or an SQL error, is rethrown as
	 * a RuntimeException carrying only the message, which aborts the open.
	 */
	private void iterateDBEvolution(SQLiteDatabase db, int startVersion, int endVersion) {

		try {					
            while (startVersion <= endVersion) {
				IWeloveDBEvolution dbEvolutionObj = (IWeloveDBEvolution) Class.forName(
						"com.talvotro.welove.dao.common.WeloveDBEvolution" + startVersion).newInstance();
                dbEvolutionObj.evolution(db);
                startVersion++;		
			}
            
		} catch (Exception e) {
            throw new RuntimeException(e.getMessage());
		}
	}

	public static String getDbName(long userId) {
		return DB_NAME_PREFIX + userId + DB_NAME_SUFFIX;
	}
}
