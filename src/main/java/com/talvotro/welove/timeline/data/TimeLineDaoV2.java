/*
 * Keeps the current love space's timeline in local SQLite tables. The tables hold feed rows, their
 * comments, one basic row with the newest and oldest feed times and a JSON head_info, and a queue
 * of feed upload tasks. Most queries and writes filter on the love space id read from
 * UserSpaceData at call time. The replace helpers and the task insert skip their write when that
 * id is 0. Each public method opens and closes its own WeloveDBOpenHelper. Multi-step changes run
 * in one transaction through helpers that take the caller's open database. An upload task is
 * created together with its feed row, and it is removed together with the post_status update that
 * ends it.
 */
package com.talvotro.welove.timeline.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedPhotos;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.rxapi.timeline.model.CommentList;
import com.talvotro.welove.timeline.data.interfaces.ITimelineDao;
import com.talvotro.welove.timeline.feedqueue.FeedTask;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ITimelineDao on the shared app database. It holds no open connection between calls,
 * only the Context used to build a fresh helper in each operation.
 */
public class TimeLineDaoV2 implements ITimelineDao {
	private static final String LOG_TAG = "TimeLineDao";
	private static final String UPLOAD_TASK_LOG_TAG = "TLUploadDAO";
	
	/**
	 * Column list for reading upload tasks. getFeedTask looks these columns up by name, so their
	 * order here does not matter.
	 */
	private static final String UPLOAD_TASK_SELECT_COLUMNS =
		" task_id," +
		"cid," +
		"task_status," +
		"retry_time ";
	
	//任务表的所有字段定义（插入语句时使用，不要有多余的逗号，否则容易出现sql语法错误）
	private static final String UPLOAD_TASK_COLUMNS =
		"(cid," +
		"task_status," +
		"retry_time, " +
        "love_space_id)";

	
	/**
	 * Order matters: getTimelineFeed reads the cursor by position 0 to 9 in exactly this sequence.
	 * Adding or reordering a column here must be mirrored there.
	 */
	private static final String SELECT_COLUMNS = 
		" client_id, " +
		"feed_id, " +
		"user_id, " +
		"content, " +
		"image_list, " +
		"tl_time, " +
		"place, " +
		"feed_type, " +
		"post_status, " +
		"comment_count ";
	
	/**
	 * The eleven placeholders are filled from replaceFeed's values array in the same order.
	 * REPLACE overwrites a row that collides on a unique or primary key of the table; otherwise it
	 * inserts a new row.
	 */
	private static final String FEED_SQL_TMP = "REPLACE INTO %1$s (client_id, feed_id, user_id, content, image_list, tl_time, " +
	                                                            "place, feed_type, post_status, comment_count, love_space_id) " +
	                                           "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * The nine placeholders are bound by replaceComment. This column order also matches the
	 * positions that fillComment and selectTimelineCommentList read from select *, with feed_id at
	 * 1 and love_space_id at 5.
	 */
	private static final String COMMENT_SQL_TMP = "REPLACE INTO %1$s (comment_id, feed_id, user_id, comment_time, content" +
            ", love_space_id, subject_cid, user_name, master_name) " +
		"values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Removes every comment of one love space. updateComments runs it before refilling on load
	 * more.
	 */
	private static final String COMMENT_SQL_CLEAR_TMP = "delete from %1$s where love_space_id = %2$d";
	
	private static final String COMMENT_SQL_ADD_TEM =
                                            "insert into %1$s " +
                                            "where love_space_id = %2$d and comment_id = %3$d";
	
	/**
	 * The love space and comment id are the only filters, so a comment id matches whichever feed
	 * it belongs to.
	 */
	private static final String COMMENT_SQL_DELETE_TEM = "delete from %1$s where love_space_id = %2$d and comment_id = %3$d";
	
	/**
	 * Holds one basic row per love space. replaceBasic binds its values, and fillTimelineInfo
	 * reads the first four columns back by position in this order.
	 */
	private static final String BASIC_SQL_TMP = 
		"REPLACE INTO %1$s (id, feed_newest_time, feed_oldest_time, head_info, love_space_id) " + "values (?, ?, ?, ?, ?)";
	
	/**
	 * The ids are formatted into the SQL text with %d rather than bound, so both must be numeric.
	 * Loads at most the feeds matching one feed id in the current space.
	 */
	private static final String FEED_SQL_SELECT_ONE = "select * from %1$s " +
	                                                  "where love_space_id = %2$d and feed_id = %3$d";
	
	/**
	 * The third argument is a row count and the fourth a row offset, not a page number. For
	 * example, rows 20 with page 40 returns the 41st to 60th feeds by descending tl_time.
	 */
	private static final String FEED_SQL_QUERY_TMP = "select * from %1$s " + 
													 "where love_space_id = %2$d " +
													 "order by tl_time desc " + 
													 "limit %3$d offset %4$d";
	
	/**
	 * 只查询时光相册有图片的数据
	 */
	private static final String FEED_SQL_ALBUM_QUERY_TMP = "select * from %1$s " + 
            "where love_space_id = %2$d and image_list != '{}' " +
            "order by tl_time desc " + 
            "limit %3$d offset %4$d";	
	
	/**
	 * Deletes the comment rows of one feed. doDeleteFeedWithComments pairs it with
	 * FEED_SQL_DELETE_TMP on the feed table.
	 */
	private static final String FEED_COMMENT_SQL_DELETE_TMP = "delete from %1$s where love_space_id = %2$d and feed_id = %3$d";
	
	private static final String FEED_SQL_DELETE_TMP = "delete from %1$s where love_space_id = %2$d and feed_id = %3$d";	
	
	/**
	 * Uses select *, so every reader of its rows depends on the comment table's column order.
	 */
	private static final String FEED_COMMENTS_SQL_SELECT_TMP = "select * from %1$s where love_space_id = %2$d and feed_id = %3$d";
	
	private static final String FEED_COMMENTS_SQL_DELETE_TMP = "delete from %1$s where love_space_id = %2$d and feed_id = %3$d";
	
	/**
	 * Sets an absolute comment count. The two templates below instead adjust the stored count by
	 * one in place.
	 */
	private static final String FEED_SQL_UPDATE_COMMENT_COUNT_TMP = "update %1$s set comment_count = %2$d where love_space_id = %3$d and feed_id = %4$d";
	
	private static final String FEED_SQL_ADDITION_COMMENT_COUNT_TMP = "update %1$s set comment_count = comment_count+1 where love_space_id = %2$d and feed_id = %3$d";
	
	private static final String FEED_SQL_REDUCTION_COMMENT_COUNT_TMP = "update %1$s set comment_count = comment_count-1 where love_space_id = %2$d and feed_id = %3$d";
	
	/**
	 * Stored in the task queue's cid column when a task has no client id, so no task row is
	 * written with a null cid.
	 */
	private static final String DEFAULT_CID = "def_cid_220";
	
	/**
	 * Kept only to construct a new WeloveDBOpenHelper inside each operation.
	 */
	private Context context;
	
	/**
	 * These names are concatenated or formatted straight into SQL, so they must stay plain table
	 * identifiers.
	 */
	private String feedTableName; 
	private String commentTableName;
	private String basicTableName;
	
	private String dbUploadFeedQueueTableName;

	/**
	 * Only assigns the four table names. No helper or database is opened here; each method opens
	 * its own.
	 */
	public TimeLineDaoV2(Context context) {
		this.context = context;
		feedTableName = "tl_feed";
		commentTableName = "lovespace_tl_comment";
		basicTableName = "tl_basic";

		dbUploadFeedQueueTableName = "tluploadfeedqueue";
	}

	/**
	 * 获取时光轴的基本信息，同时记录下了较新的给定消息和较旧的给定消息
	 */
	@Override
	public TimeLineInfo selectTimeLineInfo() {
        WeloveDBOpenHelper db = null;
        Cursor cursor = null;
		
		TimeLineInfo result = null;
        try {
            db = new WeloveDBOpenHelper(context);

            // The love space id is bound as a string argument, and only the first matching row is
            // read.
            cursor = db.getReadableDatabase().rawQuery("select * from " + basicTableName + " where love_space_id = ?",
                                                        new String[] {String.valueOf(UserSpaceData.getInstance().getLoveSpaceId())});

            if (cursor.moveToNext()) {
                result = new TimeLineInfo();
                fillTimelineInfo(result, cursor);
            }

            cursor.close();

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
            if (result == null) {
                result = new TimeLineInfo();
                // This fallback applies when no basic row exists. The mask keeps the low 31 bits,
                // so the id is non-negative: an id of 5 stays 5, and 0x100000005 becomes 5.
                // Because the fallback sits in finally, it reaches the caller only when nothing
                // was thrown.
                result.setId(UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF);
            }
        }

        return result;
	}
	
	//获取第二条消息的头信息
	@Override
	public TimeLineInfo selectSecondTimeLineInfo() {
        WeloveDBOpenHelper db = null;
        Cursor cursor = null;

        TimeLineInfo result = null;
        try {
            db = new WeloveDBOpenHelper(context);

            cursor = db.getReadableDatabase().rawQuery("select * from " + basicTableName + " where love_space_id = ?",
                    new String[]{String.valueOf(UserSpaceData.getInstance().getLoveSpaceId())});

            //只获取第2条
            if (cursor.moveToNext() && cursor.moveToNext()) {
                // This is reached only after the cursor has moved past the first row, so it fills
                // from the second basic row of the space. With zero or one row, result stays null
                // and the fallback in finally is returned.
                result = new TimeLineInfo();
                fillTimelineInfo(result, cursor);
            }

            cursor.close();

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
            if (result == null) {
                result = new TimeLineInfo();
                result.setId(UserSpaceData.getInstance().getLoveSpaceId()  & 0x7FFFFFFF);
            }
        }

        return result;
	}

	//in transaction
	public TimeLineInfo selectTimeLineInfoOnly4Transaction(SQLiteDatabase dbWrite) {
        // Reads through the caller's open database, so the read sees the uncommitted writes of
        // that transaction, and it never closes the database. It returns the same default as
        // selectTimeLineInfo when no row matches, and null if the query throws.
        Cursor cursor = null;

        TimeLineInfo result = null;
        try {
            cursor = dbWrite.rawQuery("select * from " + basicTableName + " where love_space_id = ?",
                    new String[]{String.valueOf(UserSpaceData.getInstance().getLoveSpaceId())});

            if (cursor.moveToNext()) {
                result = new TimeLineInfo();
                fillTimelineInfo(result, cursor);
            }

            if (result == null) {
                result = new TimeLineInfo();
                result.setId(UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF);
            }

            return result;

        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
	}

	/**
	 * 更新时光轴基本信息，包括最新的消息和最旧的时间
	 * 
	 * @param info
	 */
	@Override
	public void updateTimeLineInfo(TimeLineInfo info) {
        SQLiteDatabase database = null;
        WeloveDBOpenHelper dbHelper = new WeloveDBOpenHelper(this.context);

        try {
            // Writes through replaceBasic without a transaction of its own. Nothing is stored when
            // the love space id is 0.
            database = dbHelper.getWritableDatabase();
            replaceBasic(database, info);
        } finally {
            if (database != null) database.close();
        }
	}
	
	@Override
	public boolean updateVideoForTimelineFeed(String clientId, TimelineFeed stubbornTimelineFeed) {
		return false;
	}
	
	@Override
	public FeedAllInfoReceive selectFeedWithComments(long feedId) throws Exception {
		// Stays null when no feed row matches the id. Comments are loaded only for an existing
		// feed, and a JSON parse failure in getTimelineFeed propagates to the caller after
		// cleanup.
		FeedAllInfoReceive result = null;
		Cursor feedCursor = null;
		Cursor commentCursor = null;
        WeloveDBOpenHelper db = null;
        try {
            db = new WeloveDBOpenHelper(context);
            SQLiteDatabase readDatabase = db.getReadableDatabase();
            // 1. load the feed by id
            feedCursor = readDatabase.rawQuery(String.format(FEED_SQL_SELECT_ONE, feedTableName,
            		UserSpaceData.getInstance().getLoveSpaceId(), feedId), null);
            TimelineFeed timelineFeed = null;
            if (feedCursor.moveToNext()) {
                timelineFeed = getTimelineFeed(feedCursor);
                result = new FeedAllInfoReceive(timelineFeed);
            }

            if (result != null) {
                // 2. load the comments of the feed
                List<TimelineComment> timelineCommentList = new ArrayList<TimelineComment>();
                commentCursor = readDatabase.rawQuery(String.format(FEED_COMMENTS_SQL_SELECT_TMP, commentTableName,
                		UserSpaceData.getInstance().getLoveSpaceId(), feedId), null);
                while (commentCursor.moveToNext()) {
                    TimelineComment timelineComment = new TimelineComment();
                    fillComment(timelineComment, commentCursor);
                    timelineCommentList.add(timelineComment);
                }

                // The list mixes top-level and child comments as flat rows, told apart by
                // subject_cid.
                result.setComments(timelineCommentList);
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (feedCursor != null) {
                feedCursor.close();
            }
            if (commentCursor != null) {
                commentCursor.close();
            }
        }
		
		return result;
	}
	
	@Override
	public void updateFeedWithComments(FeedAllInfoReceive feedInfo) {
		// A null argument is a no-op and opens nothing.
		if (feedInfo == null) return;

        SQLiteDatabase database = null;
        WeloveDBOpenHelper dbHelper = null;
        try {
            dbHelper = new WeloveDBOpenHelper(context);
            database = dbHelper.getWritableDatabase();

            // begin transaction
            database.beginTransaction();

            // 1. update the feed item
            TimelineFeed timelineFeed = new TimelineFeed(feedInfo);
            // Runs inside the transaction, so the feed row and its comments change together. If
            // any later step throws, endTransaction in finally rolls all of it back.
            replaceFeed(database, timelineFeed);

            // 2. update the feed's comments
            List<TimelineComment> commentList = feedInfo.getComments();
            long feedId = feedInfo.getFeedId();
            String sql = String.format(FEED_COMMENTS_SQL_DELETE_TMP, commentTableName,
            		UserSpaceData.getInstance().getLoveSpaceId(),
                    feedId);
            // The feed's existing comments are deleted first, so comments absent from feedInfo
            // disappear. A null or empty list leaves the feed with no comment rows.
            database.execSQL(sql);
            if (commentList != null && commentList.size() > 0) {

                for (TimelineComment timelineComment : commentList) {
                    // Top-level comments are stored with subject_cid 0. updateTimelineComment uses
                    // that marker when it counts comments.
                    timelineComment.setSubjectCid(0L);
                    replaceComment(database, feedId, timelineComment);
                    if (timelineComment.getCommentList() != null) {
                        // comment's children
                        for (CommentList cpcl : timelineComment.getCommentList()) {
                            TimelineComment tc = new TimelineComment();
                            tc.setUserName(cpcl.getUserName());
                            // Each child entry becomes its own row that points at its parent
                            // through subject_cid. Its user id and master name are not set here.
                            tc.setSubjectCid(timelineComment.getCommentId());
                            tc.setCommentId(cpcl.getCommentId());
                            tc.setNewAdd(cpcl.getNewAdd());
                            tc.setText(cpcl.getText());
                            tc.setTime(cpcl.getTime());
                            replaceComment(database, feedId, tc);
                        }
                    }
                }
                
            }

            database.setTransactionSuccessful();

        } finally {
            if (database != null) {
                database.endTransaction();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
        }
	}

	/**
	 * 读取本地数据库中的动态信息
	 * @param feedType 为1时只查询有图片的动态
	 * @param rows
	 * @param page
	 * @return
	 * @throws java.lang.Exception 当解析json出现异常的时候
	 */
	@Override
	public List<TimelineFeed> selectFeedList(int feedType, int rows, int page) throws Exception {
		List<TimelineFeed> result = new ArrayList<>();
		
		Cursor cursor = null;
        WeloveDBOpenHelper db = null;
        try {
            db = new WeloveDBOpenHelper(context);
            SQLiteDatabase readDatabase = db.getReadableDatabase();

            String sqlQuery;
            // feedType 1 switches to the album query, which filters on image_list. Any other value
            // returns feeds of every type.
            if (feedType == 1) {
            	sqlQuery = String.format(FEED_SQL_ALBUM_QUERY_TMP, feedTableName,
            			UserSpaceData.getInstance().getLoveSpaceId(),
                        rows, page);
            } else {
            	sqlQuery = String.format(FEED_SQL_QUERY_TMP, feedTableName,
            			UserSpaceData.getInstance().getLoveSpaceId(),
                        rows, page);
            }

            cursor = readDatabase.rawQuery(sqlQuery, null);
            while (cursor.moveToNext()) {
                // getTimelineFeed throws on a JSON parse failure. That abandons the whole list and
                // propagates after the finally block closes the cursor and helper.
                result.add(getTimelineFeed(cursor));
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
		
		return result;
	}
	
	
	
    public List<TimelineFeed> getTimelineFeeds(String selection, String[] args) {
		String selectColumns = SELECT_COLUMNS;
        // selection is appended directly after the table name, so it must start with a space and a
        // clause such as WHERE, as getTimelineFeed(String) passes it.
        String sql = " SELECT " + selectColumns + " FROM " + feedTableName + selection;
        List<TimelineFeed> result = null;
        Cursor cursor = null;
        WeloveDBOpenHelper db = null;

        try {
            db = new WeloveDBOpenHelper(context);
            cursor = db.getReadableDatabase().rawQuery(sql, args);
            if(cursor == null){
            	return null;
            }

            try {
                result = new ArrayList<TimelineFeed>();
                while (cursor.moveToNext()) {
                    TimelineFeed timelineFeed = getTimelineFeed(cursor);
                    if(timelineFeed != null){
                    	result.add(timelineFeed);
                    }
                }
            } catch(Exception e){
            	// A failing row ends the loop but keeps the rows already parsed, so the caller may
            	// receive a partial list. Null comes back only when opening or querying throws.
            	Log.e(LOG_TAG, "getTimelineFeeds exception");
            } finally {
            	cursor.close();
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return null;
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return result;
    }	
	
	/**
	 * Rebuilds a feed from a cursor row whose first ten columns are in SELECT_COLUMNS order. The
	 * select * queries rely on the feed table declaring its columns in that same order.
	 */
	private TimelineFeed getTimelineFeed(Cursor cursor) throws Exception {
		TimelineFeed timelineFeed = new TimelineFeed();
		int index = 0;

		Extension extension = new Extension();
		extension.setCid(cursor.getString(index++));
		// The stored client id is wrapped in an Extension and kept as its string form. getClientId
		// parses it back to the same cid when the feed is written again.
		timelineFeed.setExtension(extension.toString());
		timelineFeed.setFeedId(cursor.getLong(index++));
		timelineFeed.setUserId(cursor.getLong(index++));
		timelineFeed.setText(cursor.getString(index++));
		
		String imageList = cursor.getString(index++);
		// Photos come back from the serialized FeedPhotos wrapper that replaceFeed and the photo
		// updates write.
		timelineFeed.setPhotos(JSONHandler.parse(imageList,FeedPhotos.class).getPhotos());
		
		// tl_time holds epoch milliseconds as replaceFeed stores them, and they are turned back
		// into a time string in the server time zone.
		timelineFeed.setTime(longTime2StringTime(cursor.getLong(index++)));
		
		String jsonPlace = cursor.getString(index++);
		// A null place column, written when the feed had no place, leaves the feed's place unset.
		if (jsonPlace != null) {
            timelineFeed.setPlace(JSONHandler.parse(jsonPlace, TimelinePlace.class));
		}
		
		timelineFeed.setFeedType(cursor.getInt(index++));
		timelineFeed.setPostStatus(cursor.getInt(index++));
		timelineFeed.setCommentCount(cursor.getInt(index++));
		
		return timelineFeed;
	}	
	
	@Override
	public TimelineFeed getTimelineFeed(String clientId) {
        // A null client id returns null without opening the database. Otherwise the first row for
        // that client id in the current space is returned, or null when none match or the query
        // fails.
        if(clientId == null){
            return null;
        }

        TimelineFeed timelineFeed=null;
        String selection = " WHERE love_space_id = ? AND client_id=? ";
        String[] selectionArgs = {String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), clientId};
        List<TimelineFeed> timelineFeeds = this.getTimelineFeeds(selection, selectionArgs);
        if(timelineFeeds!=null && timelineFeeds.size()>0) {
            timelineFeed = timelineFeeds.get(0);
        }

        return timelineFeed;
    }
	
	/**
	 * 冗余了basic表中的feedNewestTime和feedOldestTime字段。此操作和basicTable更新表，属于同一个事务的两个操作，要么同时执行，要么不执行。
	 * 
	 * @param fetchMode 3: 更新最旧时间, 2: 更新最新时间, 1: 两者都更新
	 * @param timelineFeedList
	 * @param info
	 */
	@Override
	public void replaceFeedsAndUpdateBasic(int fetchMode, List<TimelineFeed> timelineFeedList, TimeLineInfo info) {
		// A null or empty list returns before the database is opened, so info is neither changed
		// nor saved.
		if (timelineFeedList == null || timelineFeedList.size() <= 0) return;

        WeloveDBOpenHelper dbHelper = null;
        SQLiteDatabase database = null;
        try {
            dbHelper = new WeloveDBOpenHelper(context);
            database = dbHelper.getWritableDatabase();

            database.beginTransaction();

            TimelineFeed timelineFeed;
            // Walks the list from its last element to its first. The time updates below treat
            // index 0 as the newest feed and the last index as the oldest.
            for (int i = timelineFeedList.size() - 1; i >= 0; i--) {
                timelineFeed = timelineFeedList.get(i);
                // Type 29 items are not stored as feeds. Their subject id replaces the feed id;
                // then op 29 deletes that feed with its comments, and op 30 or 31 sets its comment
                // count. Any other op changes no table for that item.
                if (timelineFeed.getFeedType() == 29) {

                    // point the item at the feed it refers to
                    timelineFeed.setFeedId(timelineFeed.getSubjectId());
                    if (timelineFeed.getOp() == 29) {
                        doDeleteFeedWithComments(database, timelineFeed.getFeedId());
                    } else if (timelineFeed.getOp() == 31 || timelineFeed.getOp() == 30) {
                        updateFeedCommentCount(database, timelineFeed.getFeedId(), timelineFeed.getCommentCount());
                    }

                } else {
                    // replace whole item
                    replaceFeed(database, timelineFeed);
                }

                // For example, with three items at times t0, t1 and t2, mode 3 sets only the
                // oldest time to t2, mode 2 only the newest to t0, and mode 1 both. Other modes
                // leave info as passed, and it is still saved below.
                if (fetchMode == 3) {
                    if (i == timelineFeedList.size() - 1) {
                        info.setFeedOldestTime(timelineFeed.getTime());
                    }
                } else if (fetchMode == 2) {
                    if (i == 0) {
                        info.setFeedNewestTime(timelineFeed.getTime());
                    }
                } else if (fetchMode == 1) {
                    if (i == timelineFeedList.size() - 1) {
                        info.setFeedOldestTime(timelineFeed.getTime());
                    }
                    if (i == 0) {
                        info.setFeedNewestTime(timelineFeed.getTime());
                    }
                }

            }
            // Saved in the same transaction as the feeds, so the basic row and the feed rows
            // commit or roll back together.
            replaceBasic(database, info);
            database.setTransactionSuccessful();

        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
		
	}	
	
	/**
	 * in transaction
	 * @param db
	 * @param timelineFeedList
	 * @param info
	 */
	public void insertFeedsOnly4Transaction(SQLiteDatabase db, List<TimelineFeed> timelineFeedList, TimeLineInfo info) {
		
		// Expects the caller to own the transaction and to pass a non-null info. Each item is
		// replaced as a full feed with no type 29 handling, and only the newest time is updated,
		// from index 0.
		TimelineFeed timelineFeed;
		for (int i = timelineFeedList.size() - 1; i >= 0; i--) {
			timelineFeed = timelineFeedList.get(i);

			replaceFeed(db, timelineFeed);

			if (i == 0) {
				info.setFeedNewestTime(timelineFeed.getTime());
			}
		}
		replaceBasic(db, info);
	}	
	
	@Override
	public void deleteFeedWithoutComments(String clientId) {
        // Deletes by client id rather than feed id and leaves comment rows untouched. Failures are
        // logged and not rethrown.
        if(clientId==null){
            return;
        }

        WeloveDBOpenHelper dbHelper = null;
        try {
            dbHelper = new WeloveDBOpenHelper(context);
            dbHelper.getWritableDatabase().delete(feedTableName, "love_space_id = ? AND client_id=?", new String[]{String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), clientId});
        } catch (Exception e) {
            Log.e(LOG_TAG, ""  , e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }	
	
	/**
	 * 在一个事务中完成，避免在操作的过程中，出现脏数据
	 * 
	 * @param feedId
	 */
	@Override
	public void deleteFeedWithComments(long feedId) {
		WeloveDBOpenHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new WeloveDBOpenHelper(context);
			database = dbHelper.getWritableDatabase();

			database.beginTransaction();

			// The feed delete and the comment delete share one transaction, so a failure between
			// them leaves both in place.
			doDeleteFeedWithComments(database, feedId);

			database.setTransactionSuccessful();
		} finally {
			if (database != null) {
				database.endTransaction();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

    /**
     * 读取动态消息的所有评论
     */
	@Override
    public List<TimelineComment> selectTimelineCommentList(long feedId) {
        List<TimelineComment> result = new ArrayList<>();
        
        WeloveDBOpenHelper db = new WeloveDBOpenHelper(context);
        Cursor cursor = null;
        SQLiteDatabase readDatabase = null;
        try {
        	
            readDatabase = db.getReadableDatabase();
            cursor = readDatabase.rawQuery(String.format(FEED_COMMENTS_SQL_SELECT_TMP,
                            commentTableName,
                            UserSpaceData.getInstance().getLoveSpaceId(),
                            feedId),
                    null);

            while (cursor.moveToNext()) {

                TimelineComment timelineComment = new TimelineComment();

                // Reads by fixed positions that match COMMENT_SQL_TMP, skipping 1 (feed id) and 5
                // (love space id). These are the same positions fillComment walks with its
                // counter.
                timelineComment.setCommentId(cursor.getLong(0));
                // 1 feed id
                timelineComment.setUserId(cursor.getLong(2));
                timelineComment.setTime(cursor.getString(3));
                timelineComment.setText(cursor.getString(4));

                timelineComment.setSubjectCid(cursor.getLong(6));

                timelineComment.setUserName(cursor.getString(7));
                timelineComment.setMasterName(cursor.getString(8));
                
                result.add(timelineComment);
            }
        } finally {
        	if(readDatabase != null){
        		readDatabase.close();
        	}
            if(cursor != null){
                cursor.close();
            }
        }
        
        return result;
    }

	/**
	 * 保存动态的评论（子评论展开保存）。
	 * 如果是load more, 则先把basic表head_info中的新评论数清零，并清空已有的评论
	 * 
	 * @param feedWithCommentsList
	 * @param isLoadMore
	 */
	@Override
	public void updateComments(List<FeedWithComments> feedWithCommentsList, boolean isLoadMore) throws Exception {
		// Null or empty input returns before any database work, so even a load-more call clears
		// nothing.
		if (feedWithCommentsList == null || feedWithCommentsList.size() <= 0) return;
		
		WeloveDBOpenHelper db = new WeloveDBOpenHelper(context);

		SQLiteDatabase database = null;
        Cursor cursor = null;
		
		TimeLineInfo basicInfo = null;
		try {
			database = db.getWritableDatabase();
			database.beginTransaction();
			
			// Load more resets state first: the new comment count inside the basic row's head_info
			// is set to 0, and every comment of the space is deleted before the fresh lists are
			// written.
			if(isLoadMore){
                cursor = database.rawQuery("select * from " + basicTableName + " where love_space_id = ?",
                		new String[]{String.valueOf(UserSpaceData.getInstance().getLoveSpaceId())});
				
	            if (cursor.moveToNext()) {
	                basicInfo = new TimeLineInfo();
	                fillTimelineInfo(basicInfo, cursor);
	            }
	            
	            if (basicInfo == null) {
	                basicInfo = new TimeLineInfo();
	                basicInfo.setId(UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF);
	            }
	            
                // reset the new comment count kept in head_info
                String jsonHeadInfo = basicInfo.getHeadInfo();            
                // When head_info is null the basic row is not rewritten, but the comments are
                // still cleared below.
                if(jsonHeadInfo!=null){
                	TimelineGetInfoReceiveV5 receive = JSONHandler.parse(jsonHeadInfo, TimelineGetInfoReceiveV5.class);
                    receive.setNewCommentCount(0);
                    basicInfo.setHeadInfo(JsonSerializer.serializeApiReceiveBean(receive));
                    
        			replaceBasic(database, basicInfo);
                }

				// delete the exist comments
				String sql = String.format(COMMENT_SQL_CLEAR_TMP,
						commentTableName,
						UserSpaceData.getInstance().getLoveSpaceId());
				database.execSQL(sql);
			}

			for (FeedWithComments feedWithComments : feedWithCommentsList) {
				long feedId = feedWithComments.getFeedId();
				List<TimelineComment> commentList = feedWithComments.getComments();

				List<TimelineComment> commentListInFlat = new ArrayList<>();

				// Flattens each top-level comment and its children into one list. Parents get an
				// empty master name and subject_cid 0. Each child gets subject_cid set to its
				// parent's comment id and master name set to the parent's user name.
				for (TimelineComment comment : commentList) {
					comment.setMasterName("");
					comment.setSubjectCid(0L);
					commentListInFlat.add(comment);
					List<CommentList> subCommentList = comment.getCommentList();
					if(subCommentList!=null && subCommentList.size()>0){
						for (CommentList subComment : subCommentList) {
							TimelineComment tc = new TimelineComment();
							tc.setUserName(subComment.getUserName());
							tc.setSubjectCid(comment.getCommentId());
							tc.setCommentId(subComment.getCommentId());
							tc.setNewAdd(subComment.getNewAdd());
							tc.setText(subComment.getText());
							tc.setTime(subComment.getTime());
							tc.setMasterName(comment.getUserName());
							commentListInFlat.add(tc);
						}
					}
				}

				for(TimelineComment timelineComment : commentListInFlat){
					// All rows of every feed are written in the one transaction, so a failure on
					// any feed also rolls back the load-more clearing above.
					replaceComment(database, feedId, timelineComment);
				}
			}
			
			database.setTransactionSuccessful();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			
			if(cursor != null){
				cursor.close();
			}
		}
	}	
	
	/**
	 * 更新动态的评论
	 */    
    public void updateTimelineComment(long newFeedId, List<TimelineComment> commentList) {
        WeloveDBOpenHelper db = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            database.beginTransaction();

            // delete the exist comments
            String sql = String.format(FEED_COMMENTS_SQL_DELETE_TMP, commentTableName,
            		UserSpaceData.getInstance().getLoveSpaceId(),
                    newFeedId);
            // The feed's old comments are deleted first, so the given list replaces them
            // wholesale.
            database.execSQL(sql);

            if (commentList != null && commentList.size() > 0) {
                for (TimelineComment timelineComment : commentList) {
                    // update or insert the comment
                    replaceComment(database, newFeedId, timelineComment);
                }

                // Counts only rows with subject_cid 0, which are the top-level comments. For a
                // list of three where one has subject_cid 12, the feed's comment_count becomes 2.
                int count = 0;
                for (TimelineComment comment : commentList) {
                    if (comment.getSubjectCid() == 0L) {
                        ++count;
                    }
                }

                // update comment count of the feed item
                updateFeedCommentCount(database, newFeedId, count);
            } else {
                // update comment count of the feed item
                updateFeedCommentCount(database, newFeedId, 0L);
            }

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }	
	
	@Override
	public void addTimelineComment(long feedId, TimelineComment comment) {
        WeloveDBOpenHelper db = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            database.beginTransaction();

            // REPLACE overwrites a row that collides on the comment table's unique key. The feed's
            // comment_count is not changed here.
            replaceComment(database, feedId, comment);

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }   	
    }
	
	@Override
	public void deleteTimelineComment(long feedId, long commentId) {
        WeloveDBOpenHelper db = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            database.beginTransaction();

            // The row is selected by love space and comment id, and the feed's comment_count is
            // left as it is.
            String sql = String.format(COMMENT_SQL_DELETE_TEM,
                    commentTableName,
            		UserSpaceData.getInstance().getLoveSpaceId(),
                    commentId);
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
	}	
	
	// ---------------------------------------------------helper
	// function------------------------------------------------
	private void doDeleteFeedWithComments(SQLiteDatabase database, long feedId) {
		// 1. delete the feed
		String sql = String.format(FEED_SQL_DELETE_TMP, feedTableName,
				UserSpaceData.getInstance().getLoveSpaceId(),
				feedId);
		// Opens no transaction of its own. Both callers wrap it, so the feed and its comments
		// disappear together.
		database.execSQL(sql);

		// 2. delete the comments of the feed
		sql = String.format(FEED_COMMENT_SQL_DELETE_TMP, commentTableName,
				UserSpaceData.getInstance().getLoveSpaceId(),
				feedId);
		database.execSQL(sql);

	}

	/**
	 * Writes an absolute count formatted into the SQL. A feed id with no row updates nothing and
	 * raises no error.
	 */
	private void updateFeedCommentCount(SQLiteDatabase database, long feedId, long commentCount) {
		String sql = String.format(FEED_SQL_UPDATE_COMMENT_COUNT_TMP, feedTableName, commentCount,
				UserSpaceData.getInstance().getLoveSpaceId(),
				feedId);
		database.execSQL(sql);
	}

	/**
	 * With love space id 0 it logs remotely and returns without writing, while the caller's
	 * transaction still commits its other steps. Otherwise info's id, both times and head_info are
	 * stored beside the love space id.
	 */
	private void replaceBasic(SQLiteDatabase db, TimeLineInfo info) {

        long loveSpaceId= UserSpaceData.getInstance().getLoveSpaceId();
        if(loveSpaceId == 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceBasic for userId: " + UserSpaceData.getInstance().getCurUserId(), true, true);
            return;
        }

		db.execSQL(String.format(BASIC_SQL_TMP, basicTableName),
                new Object[] {info.getId(), info.getFeedNewestTime(), info.getFeedOldestTime(), info.getHeadInfo(), loveSpaceId});
	}

	/**
	 * Builds the eleven bound values for FEED_SQL_TMP. The feed's time string becomes epoch
	 * milliseconds in the server time zone, and photos and place become JSON. The write is skipped
	 * with a remote log when the love space id is 0.
	 */
	private void replaceFeed(SQLiteDatabase db,
            TimelineFeed timelineFeed) {

        long loveSpaceId= UserSpaceData.getInstance().getLoveSpaceId();
        long timestamp = 0L;
        if(loveSpaceId == 0)  {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceFeed for userId: " + UserSpaceData.getInstance().getCurUserId(), true, true);
            return;
        }

		String replaceSql = String.format(FEED_SQL_TMP,
				feedTableName);

		Object[] values = new Object[11];
		// The client id comes from the extension's cid when an extension is set; otherwise it is
		// the feed id as text, so feed 42 gets "42".
		values[0] = getClientId(timelineFeed.getExtension(), timelineFeed.getFeedId());
		values[1] = timelineFeed.getFeedId();
		values[2] = timelineFeed.getUserId();
		values[3] = timelineFeed.getText();

		FeedPhotos feedPhotos = new FeedPhotos();
		feedPhotos.setPhotos(timelineFeed.getPhotos());
		values[4] = JsonSerializer.serializeApiReceiveBean(feedPhotos);

		if (timelineFeed.getTime() != null) {
			Date date = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
			if (date != null) {
				timestamp = date.getTime();
			}
		}
		// A null or unparseable time is stored as 0, which puts the feed last in the descending
		// tl_time queries.
		values[5] = timestamp;

		TimelinePlace place = timelineFeed.getPlace();
		if (place != null) {
			values[6] = JsonSerializer.serializeApiReceiveBean(place);
		} else {
			values[6] = null;
		}

		values[7] = timelineFeed.getFeedType();
		values[8] = timelineFeed.getPostStatus();
		values[9] = timelineFeed.getCommentCount();
		values[10] = loveSpaceId;
		
		db.execSQL(replaceSql, values);
		
	}	
	
	/**
	 * Binds nine values in COMMENT_SQL_TMP order. The feed id comes from the argument, not the
	 * comment, so child comments take their parent feed's id. The write is skipped when the love
	 * space id is 0.
	 */
	private void replaceComment(SQLiteDatabase db, long feedId, TimelineComment comment) {

        long loveSpaceId= UserSpaceData.getInstance().getLoveSpaceId();
        if(loveSpaceId == 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceComment for userId: " + UserSpaceData.getInstance().getCurUserId(), true, true);
            return;
        }

		String replaceSql = String.format(COMMENT_SQL_TMP, commentTableName);
		db.execSQL(replaceSql, new Object[] { 
				comment.getCommentId(),
                feedId, 
				comment.getUserId(), 
				comment.getTime(), 
				comment.getText(), 
                loveSpaceId,
				comment.getSubjectCid(),
				comment.getUserName(),
                comment.getMasterName() });
	}
	
	/**
	 * 从数据库游标获取数据库记录
	 * @param timelineBasic
	 * @param cursor
	 */
	private void fillTimelineInfo(TimeLineInfo timelineBasic, Cursor cursor) {
        // Reads the first four columns by position, matching BASIC_SQL_TMP's column order: id,
        // newest time, oldest time, head_info. love_space_id is not read.
        int index = 0;

		timelineBasic.setId(cursor.getInt(index++));
        timelineBasic.setFeedNewestTime(cursor.getString(index++));	timelineBasic.setFeedOldestTime(cursor.getString(index++));
		timelineBasic.setHeadInfo(cursor.getString(index++));
	}
	
	private void fillComment(TimelineComment timelineComment, Cursor cursor) {
		// Walks the comment row with a counter and skips positions 1 and 5. This is the same
		// layout selectTimelineCommentList reads with literal indexes.
		int index = 0;
		timelineComment.setCommentId(cursor.getLong(index++));
		// 1 feed id
		index++;
		timelineComment.setUserId(cursor.getLong(index++));
		timelineComment.setTime(cursor.getString(index++));
		timelineComment.setText(cursor.getString(index++));
		// 5 love space id
		index++;
		timelineComment.setSubjectCid(cursor.getLong(index++));
		timelineComment.setUserName(cursor.getString(index++));
		timelineComment.setMasterName(cursor.getString(index++));
	}
	
	private String longTime2StringTime(long time) {
		// Works in the opposite direction to replaceFeed's parse, turning stored milliseconds into
		// a time string in the server time zone.
		return DateUtil.formatTime(new Date(time), 5,
				TimeZoneUtil.getServerTimeZone());
	}	
	
	/**
	 * Static and public. It derives the client_id key that replaceFeed stores: a non-null
	 * extension yields its parsed cid, and a null one yields the feed id as text.
	 */
	public static String getClientId(String extention, long feedId){
		if(extention != null){
			Extension extension = Extension.fromString(extention);
			return extension.getCid();
		} else{
			return String.valueOf(feedId);
		}
	}
	
	private String getInsCid(String originCid){
		// Only a null client id is replaced with DEFAULT_CID; any other value is returned
		// unchanged.
		if(originCid == null){
			originCid = DEFAULT_CID;
		}
		
		return originCid;
	}

    // ------------------------------------------------------- upload feed
    // queue----------------------------------------------------------------
	@Override
	public FeedTask insertFeedItemAndTask(TimelineFeed stubbornTimelineFeed) {
        // Stores a new local feed and its upload task atomically. The basic row is read inside the
        // same transaction, the feed is replaced and its time becomes the newest time, and then a
        // task with status 1 and retry count 0 is queued. Any exception rolls both back and
        // returns null.
        SQLiteDatabase database = null;
        WeloveDBOpenHelper dbHelper = null;
        FeedTask result = new FeedTask();
        try {
            dbHelper = new WeloveDBOpenHelper(context);
            database = dbHelper.getWritableDatabase();
            // begin transaction
            database.beginTransaction();

            // 1. update feed item
            List<TimelineFeed> feedsList = new ArrayList<TimelineFeed>(1);
            feedsList.add(stubbornTimelineFeed);
            // selectTimeLineInfoOnly4Transaction returns null when its query throws. A null info
            // then makes insertFeedsOnly4Transaction throw, and the catch below turns that into a
            // null result.
            insertFeedsOnly4Transaction(database, feedsList, selectTimeLineInfoOnly4Transaction(database));

            // 2. update upload
            result.setClientId(stubbornTimelineFeed.getClientId());
            result.setStatus(1);
            result.setRetryCount(0);

            List<FeedTask> feedTasks = new ArrayList<FeedTask>(1);
            feedTasks.add(result);
            insertFeedTaskListOnly4Transaction(database, feedTasks);

            database.setTransactionSuccessful();

        } catch (Exception ex) {
            WeloveLog.e("", ex);
            result = null;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

		return result;
	}
	
	
	@Override
	public FeedTask createResendTaskForTimelineFeed(TimelineFeed newVersionTimelineFeed) {
		SQLiteDatabase database = null;
        WeloveDBOpenHelper dbHelper = null;
        FeedTask result = new FeedTask();
        try {
            dbHelper = new WeloveDBOpenHelper(context);
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // Resets the existing feed row's post_status to 1 by client id and queues a fresh task
            // in the same transaction. The feed content itself is not rewritten.
            updatePostStateOnly4Transaction(database, newVersionTimelineFeed.getClientId(), 1);

            result.setClientId(newVersionTimelineFeed.getClientId());
            result.setStatus(1);
            result.setRetryCount(0);

            List<FeedTask> feedTasks = new ArrayList<FeedTask>(1);
            feedTasks.add(result);
            insertFeedTaskListOnly4Transaction(database, feedTasks);

            database.setTransactionSuccessful();

        } catch (Exception ex) {
            WeloveLog.e("", ex);
            result = null;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

		return result;
	}	
	
	private void insertFeedTaskListOnly4Transaction(SQLiteDatabase dbWrite, List<FeedTask> feedTasks) {
        // Uses INSERT OR IGNORE, so a task that would break a uniqueness constraint of the queue
        // table is skipped silently instead of failing the transaction. Values follow
        // UPLOAD_TASK_COLUMNS order, with the love space id last.
        if (feedTasks == null || feedTasks.size() <= 0) return;

        long loveSpaceId= UserSpaceData.getInstance().getLoveSpaceId();
        if(loveSpaceId == 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.insertFeedTaskListOnly4Transaction for userId: " + UserSpaceData.getInstance().getCurUserId(), true, true);
            return;
        }

        for (FeedTask f : feedTasks) {
            dbWrite.execSQL(
                    "INSERT OR IGNORE INTO "
                            + dbUploadFeedQueueTableName
                            + " " + UPLOAD_TASK_COLUMNS
                            + " VALUES (?, ?, ?, ?)",
                    new Object[] { getInsCid(f.getClientId()),
                            f.getStatus(),
                            f.getRetryCount(),
                            loveSpaceId });

        }
	}	
	
	
	@Override
	public List<FeedTask> getFeedTaskList() {
		return null;
	}	

	
	public List<FeedTask> getFeedTaskList(String selection, String[] args) {
		// selection is appended after the table name, as in getTimelineFeeds. A row that fails to
		// map is logged and skipped, and a failing query returns the rows gathered so far rather
		// than null.
		String sql = " SELECT " + UPLOAD_TASK_SELECT_COLUMNS + " FROM " + dbUploadFeedQueueTableName + selection;
        List<FeedTask> result = new ArrayList<FeedTask>();
        Cursor cursor = null;
        WeloveDBOpenHelper db = null;

        try {
            db = new WeloveDBOpenHelper(context);
            cursor = db.getReadableDatabase().rawQuery(sql, args);
            if(cursor == null){
            	return null;
            }

            FeedTask feedTask = null;
            while (cursor.moveToNext()) {
                try {
                	feedTask = getFeedTask(cursor);
                } catch (Exception e) {
                    WeloveLog.e("", e);
                    feedTask = null;
                }

                if(feedTask != null){
                	result.add(feedTask);
                }
            }


        } catch (Exception e) {
            Log.e(UPLOAD_TASK_LOG_TAG, "", e);
            return result;
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }

        return result;
    }

	/**
	 * 从数据库游标获取数据库记录
	 * @param cursor
	 * @return
	 */
	private FeedTask getFeedTask(Cursor cursor) {
		if(cursor == null){
			return null;
		}
		
		FeedTask stubbornMsgBean = new FeedTask();
		
		// Columns are looked up by name, so UPLOAD_TASK_SELECT_COLUMNS can be reordered freely.
		// task_id is read as an int and widened to Long.
		stubbornMsgBean.setLocalId(Long.valueOf(cursor.getInt(cursor.getColumnIndex("task_id"))));
		stubbornMsgBean.setClientId(cursor.getString(cursor.getColumnIndex("cid")));
		stubbornMsgBean.setStatus(cursor.getInt(cursor.getColumnIndex("task_status")));
		stubbornMsgBean.setRetryCount(cursor.getInt(cursor.getColumnIndex("retry_time")));
		
		return stubbornMsgBean;
	}
	
	
	@Override
	public boolean updateRetryTimesForFeedTask(String clientId, int currentRetry) {
		if(clientId==null){
			return false;
		}
		
    	SQLiteOpenHelper dbOpenHelper = new WeloveDBOpenHelper(this.context);
    	SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
    	db.beginTransaction();
        try {
	    	ContentValues cv = new ContentValues();
	    	cv.put("retry_time", currentRetry);
	    	String where = "love_space_id = ? AND cid=? ";
	    	String [] whereValue = {String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), clientId};
	    	// Overwrites retry_time with the given value rather than incrementing it. True is
	    	// returned whenever nothing throws, even if no task matched the client id.
	    	db.update(dbUploadFeedQueueTableName, cv, where, whereValue);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            WeloveLog.e("", e);
            return false;
        } finally {
            db.endTransaction();
	    	dbOpenHelper.close();
        }
        
		return true;
	}
	
	@Override
	public boolean updatePhotoListForTimelineFeed(String clientId, List<TimelinePhoto> photos) {
		// A null client id or photo list returns false before the database is opened.
		if(clientId==null || photos==null){
			return false;
		}
		
    	SQLiteOpenHelper dbOpenHelper = new WeloveDBOpenHelper(this.context);
    	SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
    	db.beginTransaction();
        try {
	    	ContentValues cv = new ContentValues();
            FeedPhotos feedPhotos = new FeedPhotos();
            feedPhotos.setPhotos(photos);
            // Photos are wrapped in FeedPhotos before serializing, which is the same form
            // getTimelineFeed parses back.
            cv.put("image_list", JsonSerializer.serializeApiReceiveBean(feedPhotos));

	    	String where = "love_space_id = ? AND client_id=?";
	    	String [] whereValue = {String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), clientId};
            updateDataOnly4Transaction(db, cv, where, whereValue);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            WeloveLog.e("", e);
            return false;
        } finally {
            db.endTransaction();
	    	dbOpenHelper.close();
        }
        
		return true;
	}	

	@Override
	public boolean deleteFeedTaskWithSuccess(FeedTask task, long newFeedId, long tlTime, List<TimelinePhoto> photos) {
		
		if (task == null || task.getClientId() == null) {
            return false;
        }

        SQLiteOpenHelper dbHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            String clientId = task.getClientId();
            // The feed row, found by its client id, takes the server's feed id and time with
            // post_status 3, and then the task is removed. Both share one transaction, so a
            // failure keeps the task queued and returns false.
            updateSuccessOnly4Transaction(database, clientId, newFeedId, tlTime, photos);
            deleteFeedTaskOnly4Transaction(database, clientId);

            database.setTransactionSuccessful();
        } catch(Exception e){
        	WeloveLog.e("", e);
        	return false;
        } finally {
            database.endTransaction();
            dbHelper.close();
        }
        
        return true;
	}

	@Override
	public boolean deleteFeedTaskWithFailure(FeedTask feedTask) {
		if(feedTask==null || feedTask.getClientId()==null ){
			return false;
		}
		
		SQLiteOpenHelper dbHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            String clientId = feedTask.getClientId();
            // Sets the feed's post_status to 4 and removes its task in one transaction. The feed
            // row itself is kept.
            updatePostStateOnly4Transaction(database, clientId, 4);
            deleteFeedTaskOnly4Transaction(database, clientId);

            database.setTransactionSuccessful();
        } catch(Exception e){
        	WeloveLog.e("", e);
        	return false;
        } finally {
            database.endTransaction();
            dbHelper.close();
        }

        return true;
	}


	private int deleteFeedTaskOnly4Transaction(SQLiteDatabase dbWrite, String clientId) {
		String where = "love_space_id = ? AND cid=?";
        String[] whereValue = { String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), clientId };

        // Returns the number of task rows removed; the callers in this class do not use it.
        return dbWrite.delete(dbUploadFeedQueueTableName, where, whereValue);
    }

	// transaction method
    private void updateSuccessOnly4Transaction(final SQLiteDatabase database, final String newCid, long newFeedId, long tlTime, List<TimelinePhoto> photos) {
        // tl_time is stored as given, so it must already be in the millisecond form that
        // replaceFeed writes. image_list is rewritten only when photos is non-null.
        ContentValues cv = new ContentValues();
        cv.put("feed_id", newFeedId);
        cv.put("tl_time", tlTime);
        cv.put("post_status", 3);
        if(photos!=null){
            FeedPhotos feedPhotos = new FeedPhotos();
            feedPhotos.setPhotos(photos);
            cv.put("image_list", JsonSerializer.serializeApiReceiveBean(feedPhotos));
        }

        String where = "love_space_id = ? AND client_id=?";
        String[] whereValue = { String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), newCid };
        updateDataOnly4Transaction(database, cv, where, whereValue);
    }
    
    private void updatePostStateOnly4Transaction(final SQLiteDatabase database, String newCid, int postStatus) {
    	// Changes only post_status, on feed rows matching the client id within the current love
    	// space.
    	ContentValues cv = new ContentValues();
        cv.put("post_status", postStatus);

        String where = "love_space_id = ? AND client_id=?";
        String[] whereValue = { String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()), newCid };
        updateDataOnly4Transaction(database, cv, where, whereValue);
    }    
    
    private void updateDataOnly4Transaction(final SQLiteDatabase dbWrite, ContentValues cv, String where, String[] whereValue) {
        // Every ContentValues update of the feed table goes through here. A null cv skips the
        // update.
        if (cv == null) return;

        // update
        dbWrite.update(feedTableName, cv, where, whereValue);
    }

	@Override
	public boolean deleteFeedTaskWithSuccess(FeedTask task, long newFeedId, long tlTime, List<TimelinePhoto> photos, String originCid) {
		return false;
	}

	@Override
	public void insertFeedTaskListOnly4Transaction(FeedTask feedTask) {
	}

	@Override
	public void insertFeedsOnly4Transaction(List<TimelineFeed> timelineFeedList, TimeLineInfo info) {
	}

	@Override
	public TimeLineInfo selectTimeLineInfoOnly4Transaction() {
		return null;
	}
	
}
