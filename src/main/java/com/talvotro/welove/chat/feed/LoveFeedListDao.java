/*
 * Reads and writes chat feed rows in the lovefeedlist SQLite table for the current love space.
 * Each row becomes a BaseItem made of a FeedBasic and a BaseModel, both built by FeedModelFactory
 * from the same cursor. Each public method reads the love space ID from UserSpaceData and returns
 * null when it is 0. It then opens a database from the shared helper, runs its query, and closes
 * the cursor and the database in finally. Rows are ordered by order_id, then time; rows stored by
 * insertOldFeedList get order_id 0, so the paging methods treat the order_id 0 rows as a separate,
 * time-ordered group. Caught exceptions are logged and give a null result.
 */
package com.talvotro.welove.chat.feed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LoveFeedListDao {
    private static final String TAG = LoveFeedListDao.class.getSimpleName();

    /**
     * Each method gets its own readable or writable database from this helper and closes it before
     * returning, so no connection is held between calls.
     */
    private WeloveDBOpenHelper dbHelper;

    /**
     * Projection shared by every read query here; FeedModelFactory builds both halves of each item
     * from a cursor over these columns. love_space_id is used in filters but is not read back.
     */
    private final String[] columns = {"id", "pk_id", "fid", "user_id", "cid", "feed_type", "sub_type", "attachment",
            "content", "po_state", "ext_state", "play_state", "time", "l_time", "order_id", "origin", "read"};

    public LoveFeedListDao() {
        // Each instance builds its own helper from the application context held by
        // AppContextHolder.
        this.dbHelper = new WeloveDBOpenHelper(AppContextHolder.getInstance().getContext());
    }

    /**
     * 获取前最新的feed
     *
     * @param limit
     * @return
     */
    public List<BaseItem> getLatestFeedList(int limit) {
        // A love space ID of 0 means no space is set; checkLoveSpaceId traces it remotely and the
        // method returns null without opening the database.
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getLatestChatFeedList")) {
            return null;
        }

        Cursor c = null;
        SQLiteDatabase db = null;
        List<BaseItem> result = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Descending order puts rows with a positive order_id first, highest first, and rows
            // with order_id 0 last, newest time first; limit caps the row count.
            c = db.query("lovefeedlist", columns,
                    "love_space_id = ?",
                    new String[]{String.valueOf(loveSpaceId)},
                    null, null,
                    "order_id DESC, time DESC",
                    String.valueOf(limit));
            // With no rows the result stays null rather than an empty list, so callers get null
            // both for an empty space and for a failure.
            if (c.getCount() > 0) {
                result = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    result.add(new BaseItem(feedModel, feedBasic));
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown while FeedModelFactory reads a row, discards the
            // partial list and returns null.
            WeloveLog.e("", e);
            result = null;
        } finally {
            // The cursor is closed before the database, and both null checks cover a failure
            // before either was opened.
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 获取之前的feed列表
     *
     * @param orderId
     * @param time
     * @param limit
     * @return
     */
    public List<BaseItem> getOldFeedList(int orderId, String time, int limit) {
        // The time string is parsed in the server time zone so it is compared against stored
        // "time" values in the same epoch millis. If the parse returns null, the time is taken as 0
        // and the validation below then rests on orderId alone.
        Date timeDate = DateUtil.parseTime(time, TimeZoneUtil.getServerTimeZone());
        long timeLong = timeDate != null ? timeDate.getTime() : 0;
        // Neither anchor is usable, so the call is traced as critical and no query runs. Example:
        // orderId 0 with an unparsable time gives (0,0) here.
        if (orderId <= 0 && timeLong <= 0) {
            String errorMsg = "orderId and time are invalid:(" + orderId + "," + timeLong + ")"
                    + " when " + "getOldChatFeedList" + " for userId: " + UserSpaceData.getInstance()
                    .getCurUserId();
            WeloveLog.e(errorMsg);
            RemoteLog.traceCritical(errorMsg, false, true);
            return null;
        }

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getOldChatFeedListBefore")) {
            return null;
        }

        Cursor c = null;

        SQLiteDatabase db = null;
        List<BaseItem> result = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Without an order ID the page comes only from the order_id 0 group, by time. Example:
            // a time parsing to 5000 returns the order_id 0 rows with time below 5000, newest
            // first, up to limit.
            if (orderId <= 0) {
                c = db.query("lovefeedlist", columns,
                        "love_space_id = ? AND order_id = 0 AND time < ?",
                        new String[]{String.valueOf(loveSpaceId), String.valueOf(timeLong)},
                        null, null,
                        "order_id DESC, time DESC",
                        String.valueOf(limit));
            } else {
                // With an order ID the time is not used. Since 0 is below any positive orderId,
                // order_id 0 rows also match and, under DESC, follow all positive rows. Example:
                // orderId 50 returns 49, 48 and so on down to 1, then the order_id 0 rows by time.
                c = db.query("lovefeedlist", columns,
                        "love_space_id = ? AND order_id < ?",
                        new String[]{String.valueOf(loveSpaceId), String.valueOf(orderId)},
                        null, null,
                        "order_id DESC, time DESC",
                        String.valueOf(limit));
            }
            if (c.getCount() > 0) {
                result = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    result.add(new BaseItem(feedModel, feedBasic));
                }

                // The debug message is only built when logging is enabled, so the string
                // concatenation is skipped otherwise.
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("orderId[" + orderId + "] time[" + time + "] size[" + result.size() + "]");
                }
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
            result = null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 把feed插入数据库并且没有FeedId冲突的记录
     *
     * @param feedItems
     * @return
     */
    public List<BaseItem> insertOldFeedList(List<BaseItem> feedItems) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "insertOldChatFeedListWithoutConflictFeedId")) {
            return null;
        }
        // Inserts need both a love space and a current user that matches the database's user, and
        // both are checked before the write transaction opens.
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if (!checkUserId(curUserId, "insertOldChatFeedListWithoutConflictFeedId")) {
            return null;
        }

        SQLiteDatabase db = null;
        Cursor c = null;
        List<BaseItem> insertedFeedItems = null;
        try {
            db = dbHelper.getWritableDatabase();
            // All inserts share one transaction. If any step throws, setTransactionSuccessful is
            // skipped, endTransaction rolls back every row, and the method returns null.
            db.beginTransaction();
            insertedFeedItems = new ArrayList<BaseItem>();
            for (BaseItem item : feedItems) {
                // The previous item's cursor is closed before the next lookup, so only one is open
                // at a time; the last one is closed in finally.
                if (c != null) {
                    c.close();
                }
                // A feed counts as present when love space, user and feed ID all match. The lookup
                // runs inside the same transaction, so a duplicate later in feedItems sees the
                // earlier insert and is skipped.
                c = db.query("lovefeedlist", new String[]{"fid"},
                        "love_space_id = ?"
                                + " AND user_id = ?"
                                + " AND fid = ?",
                        new String[]{String.valueOf(loveSpaceId),
                                String.valueOf(item.feedBasic.getUserId()),
                                String.valueOf(item.feedBasic.getFeedId())},
                        null, null, null);
                // Only unknown feeds are inserted; existing rows are left unchanged and their
                // items are not in the returned list.
                if (c.getCount() <= 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("fid", item.feedBasic.getFeedId());
                    cv.put("user_id", item.feedBasic.getUserId());
                    cv.put("cid", item.feedBasic.getClientId());
                    cv.put("feed_type", item.baseModel.feedType);
                    cv.put("sub_type", item.feedBasic.getSubType());
                    byte[] attachment = null;
                    // feed type 18 is a voice feed carrying audio data
                    if (item.baseModel.feedType == 18) {
                        attachment = ((Audio) item.baseModel).audioData;
                    }
                    cv.put("attachment", attachment);
                    // The content column holds this serialized extra JSON, which is also the text
                    // that queryFeedList searches.
                    String extra = FeedExtraSerializer.toExtraJson(item.baseModel, item.feedBasic);
                    cv.put("content", extra);
                    cv.put("po_state", item.feedBasic.getSendState());
                    cv.put("ext_state", item.feedBasic.getExtState());
                    // Server-zone timestamps are stored as epoch millis; a timestamp that fails to
                    // parse is stored as 0.
                    Date time = DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
                    cv.put("time", time != null ? time.getTime() : 0);
                    cv.put("l_time", item.feedBasic.getLocalTime());
                    // Rows from this path get order_id 0, which places them in the time-ordered
                    // group that the paging queries handle separately.
                    cv.put("order_id", 0);
                    cv.put("love_space_id", loveSpaceId);
                    cv.put("origin", item.feedBasic.getFrom());
                    cv.put("read", item.feedBasic.getRead());

                    // insertOrThrow throws on a constraint failure instead of returning -1, so a
                    // failure lands in the catch and rolls back the whole batch.
                    long pkId = db.insertOrThrow("lovefeedlist", null, cv);
                    if (pkId > 0) {
                        // The in-memory item is set to the stored order_id, and that same object
                        // is added to the returned list.
                        item.feedBasic.setOrderId(0);
                        insertedFeedItems.add(item);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            WeloveLog.e("", e);
            insertedFeedItems = null;
        } finally {
            // endTransaction runs before close and commits only if setTransactionSuccessful was
            // reached.
            if (db != null) {
                db.endTransaction();
            }
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // The result is the inserted subset, an empty list when every feed was already present, or
        // null after a failed check or an error.
        return insertedFeedItems;
    }

    /**
     * 获取给定orderId或者给定时间之后的feed列表，orderId优先
     *
     * @param orderId
     * @param time
     * @return
     */
    public List<BaseItem> getNewFeedListAfter(int orderId, long time) {
        // Example: (0, 0) is rejected and traced remotely, while (0, 1000) or (12, 0) pass.
        if (orderId <= 0 && time <= 0) {
            String errorMsg = "orderId and time are invalid:(" + orderId + "," + time + ")"
                    + " when " + "getNewChatFeedListAfter" + " for userId: " + UserSpaceData.getInstance()
                    .getCurUserId();
            WeloveLog.e(errorMsg);
            RemoteLog.traceCritical(errorMsg, false, true);
            return null;
        }

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getNewChatFeedListAfter")) {
            return null;
        }

        Cursor c = null;

        SQLiteDatabase db = null;
        List<BaseItem> result = null;
        try {
            db = dbHelper.getReadableDatabase();
            // A positive orderId takes priority, and time is then unused. Only rows with a higher
            // order_id come back, oldest first, with no limit.
            if (orderId > 0) {
                c = db.query("lovefeedlist", columns,
                        "love_space_id = ? AND order_id > ?",
                        new String[]{String.valueOf(loveSpaceId), String.valueOf(orderId)},
                        null, null,
                        "order_id ASC, time ASC");
            } else {
                // Without an order ID, the result is the order_id 0 rows newer than time plus
                // every positive row. Example: time 1000 yields order_id 0 rows from 1001 up, then
                // all positive rows, since ascending order puts 0 first.
                c = db.query("lovefeedlist", columns,
                        "love_space_id = ? AND ((order_id = 0 AND time > ?) OR order_id > 0)",
                        new String[]{String.valueOf(loveSpaceId), String.valueOf(time)},
                        null, null,
                        "order_id ASC, time ASC");
            }
            if (c.getCount() > 0) {
                result = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    result.add(new BaseItem(feedModel, feedBasic));
                }
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
            result = null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 根据类型获取Feed
     *
     * @param feedType
     * @param lastTime
     * @param limit
     * @return
     */
    public List<BaseItem> getFeedListByType(int feedType, long lastTime, int limit) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getChatFeedByFeedType")) {
            return null;
        }

        List<BaseItem> feedItems = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        // A lastTime of 0 means now, so the query takes rows older than the current clock; any
        // other value is the exclusive upper bound.
        long current = System.currentTimeMillis();
        if (lastTime != 0) {
            current = lastTime;
        }
        // A null limit string adds no LIMIT clause, so limit 0 returns every matching row.
        String limitStr = null;
        if (limit != 0) {
            limitStr = String.valueOf(limit);
        }
        try {
            db = dbHelper.getReadableDatabase();

            // ORDER BY is appended to the selection. With the orderBy argument null,
            // SQLiteDatabase.query builds WHERE … ORDER BY … and then adds LIMIT from limitStr, so
            // both the sort and the limit apply. Rows come oldest first, with pk_id breaking ties.
            c = db.query("lovefeedlist", columns,
                    "love_space_id = ?"
                            + " AND feed_type = ?"
                            + " AND time < ?" +
                            " ORDER BY" +
                            " order_id ASC" +
                            " , time ASC" +
                            " , pk_id",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(feedType), String.valueOf(current)},
                    null, null,
                    null,
                    limitStr);

            if (c.getCount() > 0) {
                feedItems = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    feedItems.add(new BaseItem(feedModel, feedBasic));
                }
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
            feedItems = null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return feedItems;
    }

    /**
     * 搜索内容包含给定字符串的文本Feed列表
     *
     * @param queryStr
     * @return
     */
    public List<BaseItem> queryFeedList(String queryStr) {
        // Null or empty search text returns null before any database access.
        if (queryStr == null || queryStr.length() == 0) {
            return null;
        }

        List<BaseItem> queryingFeedItems = null;

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getQueryingFeedList")) {
            return null;
        }

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Only rows with feed_type 7 are searched. The bound text is wrapped in % on both
            // sides, so it matches anywhere in content. A % or _ inside queryStr still acts as a
            // LIKE wildcard, and SQLite LIKE ignores ASCII case by default.
            c = db.query("lovefeedlist", columns,
                    "love_space_id = ?"
                            + " AND feed_type = ?"
                            + " AND content like '%'|| ? || '%'"
                            + " ORDER BY"
                            + " order_id desc"
                            + ", time desc"
                            + ", pk_id",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(7), queryStr},
                    null, null,
                    null);
            if (c.getCount() > 0) {
                queryingFeedItems = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    queryingFeedItems.add(new BaseItem(feedModel, feedBasic));
                }
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
            queryingFeedItems = null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return queryingFeedItems;
    }

    /**
     * 根据给定Time取得前一条feed
     *
     * @param date
     * @return
     */
    public BaseItem getPreviousFeedItem(Date date) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getPreviousFeedItem")) {
            return null;
        }

        Cursor c = null;
        final String tableName = "lovefeedlist";
        BaseItem previousItem = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            // ORDER BY and LIMIT 1 are carried in the selection with orderBy null, so the single
            // row is the one just before date by order_id, then time. A null date throws inside
            // try, is logged, and null is returned.
            c = db.query(tableName,
                    columns,
                    "love_space_id = ?"
                            + " AND time < ?" +
                            " ORDER BY" +
                            " order_id desc" +
                            ", time desc" +
                            " LIMIT 1",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(date.getTime())},
                    null, null,
                    null);
            // previousItem is only set when a row exists, so both no match and an exception give
            // null.
            if (c.getCount() > 0 && c.moveToFirst()) {
                FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                previousItem = new BaseItem(feedModel, feedBasic);
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return previousItem;
    }

    /**
     * 获取给定时间的下一条Feed
     *
     * @param date
     * @return
     */
    public BaseItem getNextFeedItem(Date date) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getNextFeedItem")) {
            return null;
        }

        Cursor c = null;
        final String tableName = "lovefeedlist";
        BaseItem nextItem = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            // Unlike getPreviousFeedItem, the next row is chosen by time alone, ignoring order_id.
            // Example: a date of 1000 picks the row with the smallest time above 1000.
            c = db.query(tableName,
                    columns,
                    "love_space_id = ?"
                            + " AND time > ?" +
                            " ORDER BY" +
                            " time asc" +
                            " LIMIT 1",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(date.getTime())},
                    null, null,
                    null);
            if (c.getCount() > 0 && c.moveToFirst()) {
                FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                nextItem = new BaseItem(feedModel, feedBasic);
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return nextItem;
    }

    /**
     * 取得给定时间段内的Feed列表
     *
     * @param start
     * @param end
     * @return
     */
    public List<BaseItem> getFeedItemsInRange(Date start, Date end) {
        // Null bounds return null before the love space check.
        if (start == null || end == null) {
            return null;
        }

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getRangeFeedItem")) {
            return null;
        }

        Cursor c = null;
        final String tableName = "lovefeedlist";
        List<BaseItem> rangeItems = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            // The range is half-open: a row at start is included and one at end is not. Rows come
            // oldest first by order_id, then time, with pk_id breaking ties.
            c = db.query(tableName,
                    columns,
                    "love_space_id = ?"
                            + " AND time >= ?"
                            + " AND time < ?" +
                            " ORDER BY" +
                            " order_id asc" +
                            " ,time asc" +
                            " ,pk_id",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(start.getTime()), String.valueOf(end.getTime())},
                    null,
                    null,
                    null);
            if (c.getCount() > 0) {
                rangeItems = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    rangeItems.add(new BaseItem(feedModel, feedBasic));
                }
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
            rangeItems = null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return rangeItems;
    }

    /**
     * 获取给定时间之后（eq为true时包含该时间）的最多20条feed，结果顺序反转
     *
     * @param date
     * @param eq
     * @return
     */
    public List<BaseItem> getNewFeedItemList(Date date, boolean eq) {
        if (date == null) {
            return null;
        }

        final String TABLE_NAME = "lovefeedlist";

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (!checkLoveSpaceId(loveSpaceId, "getNewFeedItemList")) {
            return null;
        }

        Cursor c = null;
        List<BaseItem> feedItems = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // eq decides whether a row exactly at date is included. The third bound argument
            // supplies the LIMIT of 20, and sorting happens before the limit, so these are the
            // first 20 rows after date in ascending order.
            String where = eq ? "love_space_id = ? AND time >= ? ORDER BY order_id asc, time asc, pk_id LIMIT ?" : "love_space_id = ? AND time > ? ORDER BY order_id asc, time asc, pk_id LIMIT ?";
            c = db.query(TABLE_NAME, columns, where, new String[]{String.valueOf(loveSpaceId),
                    String.valueOf(date.getTime()), String.valueOf(20)}, null, null, null);
            if (c.getCount() > 0) {
                feedItems = new ArrayList<BaseItem>(c.getCount());
                while (c.moveToNext()) {
                    FeedBasic feedBasic = FeedModelFactory.basicFromCursor(c);
                    BaseModel feedModel = FeedModelFactory.modelFromCursor(c);
                    feedItems.add(new BaseItem(feedModel, feedBasic));
                }

                // Reversing puts the last of those 20 first. Example: order_id 0 matches at times
                // 10, 20 and 30 come back as 30, 20, 10.
                Collections.reverse(feedItems);
            }
        } catch (Exception e) {
            // This method logs through android.util.Log under TAG instead of WeloveLog; the result
            // is still null.
            Log.e(TAG, "", e);
            feedItems = null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return feedItems;
    }

    /**
     * 检测情侣空间ID
     *
     * @param loveSpaceId
     * @param methodName
     * @return
     */
    private boolean checkLoveSpaceId(long loveSpaceId, String methodName) {
        // Only 0 is rejected; any other value, negative ones included, passes. The failure is
        // traced remotely, not logged locally.
        if (loveSpaceId == 0L) {
            String error = "love space ID = 0"
                    + " when " + methodName + "for userId: " + UserSpaceData.getInstance().getCurUserId();
            RemoteLog.traceCritical(error, false, false);
            return false;
        }
        return true;
    }

    /**
     * 检测用户ID
     *
     * @param userId
     * @param methodName
     * @return
     */
    private boolean checkUserId(long userId, String methodName) {
        // The current user must equal the user the database helper reports. Any mismatch is traced
        // remotely with the love space ID and stops the insert.
        if (userId != dbHelper.getDatabaseUserId()) {
            String error = "user ID: " + userId + " not match with " + dbHelper.getDatabaseUserId()
                    + " when " + methodName
                    + " for love space ID: " + UserSpaceData.getInstance().getLoveSpaceId();
            RemoteLog.traceCritical(error, false, false);
            return false;
        }
        return true;
    }
}
