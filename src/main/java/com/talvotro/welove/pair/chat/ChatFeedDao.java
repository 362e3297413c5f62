/*
 * Stores and reads chat feeds and their pending upload tasks in a local SQLite database, scoped to
 * the love space that UserSpaceData reports. Most public methods first reject a zero love space ID
 * and, where they act for the current user, a user ID that differs from the one the database
 * belongs to. Every method that touches the database opens its own handle and closes it in
 * finally. Multi-step writes run in one transaction, so a thrown exception rolls all of them back.
 * Feeds live in lovefeedlist, where inserts take order_id one past the space's current maximum;
 * send and read tasks live in uploadfeedqueue, are created in the same transaction as the feed
 * change they go with, and are later removed or undone by the matching remove method.
 */
package com.talvotro.welove.pair.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.chat.ChatManager;
import com.talvotro.welove.chat.upload.model.UploadTask;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFeedDao {
    /**
     * Columns every feed query selects. readChatFeed looks each one up by name, so a column
     * dropped here makes that lookup fail. The field is protected so subclasses can query with the
     * same projection.
     */
    protected final String[] feedColumns = {"id","pk_id","fid","user_id","cid",
                                                            "feed_type","sub_type","attachment","content","po_state","ext_state",
                                                            "play_state","time","l_time","order_id","origin","read"};

    /**
     * Projection for uploadfeedqueue queries. It must cover every column readChatSendTask reads by
     * name.
     */
    private final String[] taskColumns = {"task_id","task_type","cid","retry_time","stage",
                                                            "read_cids"};

    /**
     * Each method asks this helper for a fresh readable or writable handle and closes that handle
     * before it returns. The helper also supplies the database owner's user ID that checkUserId
     * compares against.
     */
    private WeloveDBOpenHelper dbHelper;

    public ChatFeedDao() {
        // Built from the application-wide context held by AppContextHolder, not from a caller's
        // context.
        dbHelper = new WeloveDBOpenHelper(AppContextHolder.getInstance().getContext());
    }

    /**
     * Inserts incoming feeds into the current love space. A feed is skipped when its create time
     * (stored in column id) or its server fid already exists for the same user. Returns only the
     * feeds actually inserted, each with its new order ID set. Returns null if a check fails or
     * any step throws; the transaction then rolls back and nothing is kept.
     */
    public List<PairOrder> insertChatFeeds(List<PairOrder> chatFeedList) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "insertNewChatFeedListWithoutConflictPacketId")) return null;

        long curUserId = UserSpaceData.getInstance().getCurUserId();

        if(!this.checkUserId(curUserId, "insertNewChatFeedListWithoutConflictPacketId")) return null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PairOrder> insertFeedList = new ArrayList<>();
        try {
            // 需要TransAction来处理
            db = dbHelper.getWritableDatabase();
            // One transaction covers the maximum lookup and every insert, so the rows and the
            // order ID counter commit or roll back together.
            db.beginTransaction();

            String maxOrderIdQueryString = "MAX(order_id)";
            cursor = db.query("lovefeedlist", new String[]{maxOrderIdQueryString},
                                "love_space_id = ?", new String[]{String.valueOf(loveSpaceId)},
                                    null, null, null);
            // Order IDs continue from the highest in this love space, across both users. Example:
            // with a maximum of 7 and three new feeds where the second is a duplicate, the first
            // gets 8 and the third gets 9.
            int maxOrderId = 0;
            if(cursor.moveToFirst()) {
                maxOrderId = cursor.getInt(0);
            }
            cursor.close();

            for(PairOrder chatFeed : chatFeedList) {
                // The first duplicate test matches column id against the feed's create time for
                // the feed's own user, not the current user.
                cursor = db.query("lovefeedlist", new String[]{"fid"},
                        "love_space_id = ? AND user_id = ? AND id = ?",
                        new String[]{String.valueOf(loveSpaceId),String.valueOf(chatFeed.getUserId()),String.valueOf(chatFeed.getCreateTime())},
                        null, null, null);

                // Client Data ID不能重复
                if(cursor.getCount() > 0) {
                    // The cursor is closed before continue because the next pass reassigns it.
                    cursor.close();
                    continue;
                }
                cursor.close();

                // The second duplicate test uses the server fid. The row is written only when both
                // queries find nothing.
                cursor = db.query("lovefeedlist", new String[]{"fid"},
                        "love_space_id = ? AND user_id = ? AND fid = ?",
                        new String[]{String.valueOf(loveSpaceId), String.valueOf(chatFeed.getUserId()), String.valueOf(chatFeed.getFid())},
                        null, null, null);
                // Server Data ID不能重复
                if(cursor.getCount() <= 0) {
                    // Fills sub_type from the JSON content before the write, so the stored column
                    // is set whenever the content carries a subType.
                    this.ensureSubType(chatFeed);

                    ContentValues values = new ContentValues();
                    values.put("id", chatFeed.getCreateTime());
                    values.put("fid", chatFeed.getFid());
                    values.put("user_id",chatFeed.getUserId());
                    values.put("cid", chatFeed.getCid());
                    values.put("feed_type", chatFeed.getFeedType());
                    values.put("sub_type", chatFeed.getSubType());
                    values.put("attachment", chatFeed.getImageData());
                    values.put("content", chatFeed.getContent());
                    values.put("po_state",chatFeed.getPoState());
                    values.put("ext_state",chatFeed.getVisibility());
                    // play_state and data_version always start at 0 for new rows.
                    values.put("play_state", 0);
                    values.put("time", chatFeed.getUpdateTime());
                    values.put("l_time",chatFeed.getExpireTime());
                    values.put("data_version", 0);
                    values.put("order_id", maxOrderId + 1);
                    values.put("love_space_id",loveSpaceId);
                    // origin holds the pay state and read holds the version; readChatFeed maps
                    // them back the same way.
                    values.put("origin",chatFeed.getPayState());
                    values.put("read", chatFeed.getVersion());
                    // insertOrThrow throws on a constraint failure, which aborts the whole batch
                    // through the catch. A positive row ID marks success. Only then is the counter
                    // advanced, so skipped feeds leave no gap in order IDs.
                    if(db.insertOrThrow("lovefeedlist", null, values)>0) {
                        chatFeed.setOrderId(maxOrderId + 1);
                        insertFeedList.add(chatFeed);
                        maxOrderId ++;
                    }
                }
                cursor.close();
            }
            // Without this call, endTransaction in finally rolls everything back. That is what
            // happens on the early return from the catch.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            RemoteLog.traceException("insert new chat exception for User: "+curUserId, e, true);
            // Returning here still runs finally, which ends the transaction without success and so
            // rolls it back.
            return null;
        } finally {
            if(db != null) {
                // endTransaction runs before db.close so the commit or rollback finishes while the
                // handle is still open.
                db.endTransaction();
            }

            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return insertFeedList;
    }

    /**
     * Looks up the current user's own feed with client ID cid in this love space; a peer feed with
     * the same cid is not found. Returns the first match, or null when nothing matches, a check
     * fails or an error occurs.
     */
    public PairOrder getChatFeedByCid(String cid) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "getChatFeedByCid")) return null;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "getChatFeedByCid")) return null;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();

            cursor = db.query("lovefeedlist", feedColumns,
                    "love_space_id = ? AND user_id = ? AND cid = ?",
                    new String[]{String.valueOf(loveSpaceId),String.valueOf(curUserId), cid},
                        null, null, null);

            if(cursor.moveToFirst()) {
                return this.readChatFeed(cursor);
            }
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Counts feeds in the love space per local calendar day and passes each day's count to
     * ChatManager. time is stored in milliseconds, so it is divided by 1000 to get the Unix
     * seconds that SQLite's date() expects; for example, 90061000 becomes 90061. Unlike most
     * methods, this one does not check the love space ID. An exception stops the loop, and days
     * already passed to ChatManager stay as they were sent.
     */
    public void refreshDailyFeedCounts() {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();

            // This query overload takes a groupBy argument; grouping by the alias d makes each
            // result row one day and its count.
            cursor = db.query("lovefeedlist", new String[]{"date(time/1000,'unixepoch','localtime') as d", "count(*)"},
                                "love_space_id = ?", new String[]{String.valueOf(loveSpaceId)},
                                    "d", null, null, null);
            String dateString;
            int feedCount;

            if(cursor.moveToFirst()) {
                do {
                    dateString = cursor.getString(0);
                    feedCount = cursor.getInt(1);

                    ChatManager.getInstance().updateDailyFeedCount(loveSpaceId, dateString, feedCount);
                }while(cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads up to the five earliest feed times in ascending order and returns the second one, not
     * the first. With fewer than two feeds, a failed check or an error, it returns the epoch,
     * Date(0). Example: times 100, 200 and 300 give Date(200), while a single feed at 100 gives
     * Date(0).
     */
    public Date getOldestFeedTime() {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "getOldestFeedTime")) return new Date(0);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();

            cursor = db.query("lovefeedlist", new String[]{"time"},
                                "love_space_id = ?", new String[]{String.valueOf(loveSpaceId)},
                                    null, null, "time", "5");
            List<Long> timeList = new ArrayList<>();

            if(cursor.moveToFirst()) {
                do {
                    timeList.add(cursor.getLong(0));
                }while(cursor.moveToNext());

                if(timeList.size() > 1) {
                    return new Date(timeList.get(1));
                }
            }
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return new Date(0);
    }

    /**
     * Counts feeds in the love space whose time lies in the half-open range from startTime up to
     * endTime: a feed exactly at startTime counts, one exactly at endTime does not. Returns 0 for
     * null dates, a failed check or an error, so a 0 result cannot tell an empty range from a
     * failure.
     */
    public int getFeedCountBetween(Date startTime, Date endTime) {
        int count = 0;
        if(startTime == null || endTime == null) return count;

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "getFeedCountBetweenTwoDays")) return count;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Both bounds are bound as millisecond values, the same unit the time column holds.
            cursor = db.query("lovefeedlist", new String[]{"COUNT(pk_id)"},
                                "love_space_id = ? AND time >= ? AND time < ?",
                                    new String[]{String.valueOf(loveSpaceId), String.valueOf(startTime.getTime()), String.valueOf(endTime.getTime())},
                                        null, null, null);

            if(cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return count;
    }

    /**
     * Deletes one feed and its queued upload work in a single transaction. With forceByCid, the
     * feed is matched by client ID among the current user's rows; otherwise it is matched by
     * server fid among the peer's rows. Either way po_state must equal feedState, so a feed whose
     * state has since changed is left in place. Returns true whenever no exception occurs, even if
     * no row matched.
     */
    public boolean deleteChatFeed(long fid, String cid, int feedState, boolean forceByCid) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "deleteChatFeed")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        long peerUserId = UserSpaceData.getInstance().getPeerUserId();

        if(!this.checkUserId(curUserId, "deleteChatFeed")) return false;

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            String deleteString;
            String[] deleteStringArgs;
            if(forceByCid) {
                deleteString = "love_space_id = ? AND cid = ? AND user_id = ? AND po_state = ?";
                deleteStringArgs = new String[]{String.valueOf(loveSpaceId), cid, String.valueOf(curUserId), String.valueOf(feedState)};
            } else {
                deleteString = "love_space_id = ? AND fid = ? AND user_id = ? AND po_state = ?";
                deleteStringArgs = new String[]{String.valueOf(loveSpaceId), String.valueOf(fid), String.valueOf(peerUserId), String.valueOf(feedState)};
            }

            db.delete("lovefeedlist", deleteString, deleteStringArgs);

            // Queue cleanup uses cid whichever branch chose the feed, and is skipped when cid is
            // null. Only task_type 0 rows are removed from uploadfeedqueue, while every
            // uploadmediaqueue row with that cid goes.
            if(cid != null) {
                db.delete("uploadfeedqueue", "cid = ? AND task_type = ?", new String[]{cid, String.valueOf(0)});
            }

            if(cid != null) {
                db.delete("uploadmediaqueue", "cid = ?", new String[]{cid});
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            // One null check guards both ending the transaction and closing the handle.
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return true;
    }

    /**
     * Clears feeds and task_type 0 queue rows in one transaction. The love space ID is checked but
     * not used in either delete condition, so matching rows of every love space in this database
     * are removed. uploadmediaqueue is left untouched.
     */
    public void deleteAllFeeds() {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "deleteAllFeeds")) return;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            db.delete("lovefeedlist", null, null);
            db.delete("uploadfeedqueue", "task_type = ?", new String[]{String.valueOf(0)});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("ChatDAO", "", e);
        } finally {
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Sets ext_state, which readChatFeed reads back as visibility, on every feed in the love space
     * with this client ID, whichever user owns it. Returns true when no exception occurs, whether
     * or not a row changed.
     */
    public boolean updateExtState(String cid, int extState) {
        if (cid == null) return false;

        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "updateExtState")) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ext_state", extState);

            db.update("lovefeedlist", values, "love_space_id = ? AND cid = ?",
                                                new String[]{String.valueOf(loveSpaceId),cid});

        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Writes the given fid and createTime into the fid and time columns of the current user's feed
     * with client ID cid. order_id is unchanged, so a feed's place in order_id sorting stays the
     * same while its time changes.
     */
    public boolean updateChatFeedServerData(String cid, long fid, long createTime) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "updateChatFeedServerData")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "updateChatFeedServerData")) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("fid", fid);
            values.put("time", createTime);

            db.update("lovefeedlist", values, "love_space_id = ? AND user_id = ? AND cid = ?",
                    new String[]{String.valueOf(loveSpaceId),String.valueOf(curUserId), cid});

        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Replaces the attachment blob of the current user's feed with client ID cid. Returns true
     * unless the update throws, even when no row matched.
     */
    public boolean updateChatFeedAttachment(String cid, byte[] data) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "updateChatFeedAttachment")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "updateChatFeedAttachment")) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("attachment", data);

            db.update("lovefeedlist", values, "love_space_id = ? AND user_id = ? AND cid = ?",
                    new String[]{String.valueOf(loveSpaceId),String.valueOf(curUserId), cid});

        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Updates the attachment of a peer feed, found by its id column (the create time). It runs
     * only when userId equals both the database owner and the current user, and peerUserId equals
     * the current peer. Each mismatch is logged through RemoteLog and returns false before the
     * database is opened.
     */
    public boolean updateChatFeedAttachmentById(long id, byte[] data, long userId, long peerUserId) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "updateChatFeedAttachment")) return false;

        if(userId == dbHelper.getDatabaseUserId() && userId == UserSpaceData.getInstance().getCurUserId()) {
            if(peerUserId != UserSpaceData.getInstance().getPeerUserId()) {
                RemoteLog.traceCritical("peer ID: "+peerUserId+" not match with "+UserSpaceData.getInstance().getPeerUserId(),
                                                                false, false);
                return false;
            }
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("attachment", data);

                // The filter uses peerUserId, so the current user's own feeds with the same id are
                // never changed here.
                db.update("lovefeedlist", values, "love_space_id = ? AND user_id = ? AND id = ?",
                        new String[]{String.valueOf(loveSpaceId),String.valueOf(peerUserId), String.valueOf(id)});

            } catch (Exception e) {
                Log.e("ChatDAO", "", e);
                return false;
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            return true;
        } else {
            RemoteLog.traceCritical("user ID: "+userId+" not match with "+dbHelper.getDatabaseUserId()+" or "+UserSpaceData.getInstance().getCurUserId(),
                                                                    false, false);
            return false;
        }
    }

    /**
     * Builds a PairOrder from the row the cursor is on. The cursor must be positioned on a row and
     * include every column in feedColumns. Several columns map to differently named fields: pk_id
     * to source type, id to create time, ext_state to visibility, time to update time, l_time to
     * expire time, origin to pay state, and read to version.
     */
    protected PairOrder readChatFeed(Cursor cursor) {
        PairOrder feedItem = new PairOrder();
        feedItem.setSourceType(cursor.getInt(cursor.getColumnIndex("pk_id")));

        feedItem.setCreateTime(cursor.getLong(cursor.getColumnIndex("id")));
        feedItem.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
        feedItem.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        feedItem.setCid(cursor.getString(cursor.getColumnIndex("cid")));
        feedItem.setFeedType(cursor.getInt(cursor.getColumnIndex("feed_type")));
        feedItem.setSubType(cursor.getInt(cursor.getColumnIndex("sub_type")));
        // Runs after setSubType so it can replace a stored sub_type of zero or below with one
        // found in the content.
        this.readSubTypeFromContent(cursor, feedItem);

        feedItem.setImageData(cursor.getBlob(cursor.getColumnIndex("attachment")));
        feedItem.setContent(cursor.getString(cursor.getColumnIndex("content")));
        feedItem.setPoState(cursor.getInt(cursor.getColumnIndex("po_state")));
        feedItem.setVisibility(cursor.getInt(cursor.getColumnIndex("ext_state")));

        feedItem.setUpdateTime(cursor.getLong(cursor.getColumnIndex("time")));
        feedItem.setExpireTime(cursor.getLong(cursor.getColumnIndex("l_time")));

        feedItem.setOrderId(cursor.getInt(cursor.getColumnIndex("order_id")));

        feedItem.setPayState(cursor.getInt(cursor.getColumnIndex("origin")));
        feedItem.setVersion(cursor.getInt(cursor.getColumnIndex("read")));
        return feedItem;
    }

    /**
     * Keeps the feed's sub type when the stored sub_type is positive. Otherwise it parses content
     * only if the content starts with an opening brace, and copies its subType when present.
     * Malformed JSON is printed and ignored, which leaves the stored value in place.
     */
    private void readSubTypeFromContent(final Cursor cursor, final PairOrder feedItem) {
        int feedSubType = cursor.getInt(cursor.getColumnIndex("sub_type"));
        if(feedSubType > 0) return;

        String content = cursor.getString(cursor.getColumnIndex("content"));
        try {
            if(content.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("subType")) {
                    feedItem.setSubType(jsonObject.getInt("subType"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new outgoing feed and its upload task in one transaction. Returns false when the
     * task's client ID differs from the feed's cid, the cid already exists for the feed's user, or
     * any write throws; in each of these cases nothing is committed. On success the feed's source
     * type is set to its row ID and its order ID is set, and the task's ID is set to its queue row
     * ID.
     */
    public boolean createChatSendTask(UploadTask task, PairOrder chatFeed) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "createChatSendTask")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "createChatSendTask")) return false;

        // The task and the feed are linked only through this shared client ID, which later lookups
        // by cid rely on.
        if(!task.getClientId().equals(chatFeed.getCid())) return false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();
            String maxOrderIdQueryString = "MAX(order_id)";
            cursor = db.query("lovefeedlist", new String[]{maxOrderIdQueryString},
                    "love_space_id = ?", new String[]{String.valueOf(loveSpaceId)},
                    null, null, null);
            // Same rule as insertChatFeeds: the next order ID is one past the current maximum in
            // the love space.
            int maxOrderId = 0;
            if(cursor.moveToFirst()) {
                maxOrderId = cursor.getInt(0);
            }
            cursor.close();

            // Client Data ID不能重复
            cursor = db.query("lovefeedlist", new String[]{"cid"},
                    "love_space_id = ? AND user_id = ? AND cid = ?",
                    new String[]{String.valueOf(loveSpaceId),String.valueOf(chatFeed.getUserId()),chatFeed.getCid()},
                    null, null, null);

            // Client Data ID不能重复
            if(cursor.getCount() <= 0) {
                this.ensureSubType(chatFeed);

                ContentValues values = new ContentValues();
                // Unlike insertChatFeeds, this insert leaves out the id and read columns.
                values.put("fid", chatFeed.getFid());
                values.put("user_id",chatFeed.getUserId());
                values.put("cid", chatFeed.getCid());
                values.put("feed_type", chatFeed.getFeedType());
                values.put("sub_type", chatFeed.getSubType());
                values.put("attachment", chatFeed.getImageData());
                values.put("content", chatFeed.getContent());
                values.put("po_state",chatFeed.getPoState());
                values.put("ext_state",chatFeed.getVisibility());
                values.put("play_state", 0);
                values.put("time", chatFeed.getUpdateTime());
                values.put("l_time",chatFeed.getExpireTime());
                values.put("data_version", 0);
                values.put("order_id", maxOrderId + 1);
                values.put("love_space_id",loveSpaceId);
                values.put("origin",chatFeed.getPayState());

                // The row ID returned by insertOrThrow, held in fid, goes into the feed's source
                // type, the same field readChatFeed fills from pk_id.
                long fid = db.insertOrThrow("lovefeedlist", null, values);
                if(fid > 0) {
                    chatFeed.setSourceType((int) fid);
                }

                ContentValues valuesQueue = new ContentValues();
                valuesQueue.put("task_type", task.getTaskType());
                valuesQueue.put("cid", task.getClientId());
                // task_status 0 is what getChatSendTaskList selects, so the next listing picks up
                // the new task.
                valuesQueue.put("task_status", 0);
                valuesQueue.put("retry_time", task.getRetryTime());
                valuesQueue.put("love_space_id", loveSpaceId);
                valuesQueue.put("stage", task.getStage());


                long rowId = db.insertOrThrow("uploadfeedqueue", null, valuesQueue);
                if (rowId > 0) {
                    task.setTaskId((int) rowId);
                }

                chatFeed.setOrderId(maxOrderId + 1);

                db.setTransactionSuccessful();
            } else {
                // Returning here skips setTransactionSuccessful; finally still ends the
                // transaction and closes the cursor and the database.
                return false;
            }
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.endTransaction();
            }

            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Fills a missing sub type (zero or below) from the subType key of the feed's JSON content; a
     * positive value is kept. There is no brace check here, unlike readSubTypeFromContent, so
     * content that is not JSON ends in a logged JSONException and the sub type stays as it was.
     */
    private void ensureSubType(PairOrder feedItem) {
        String content = feedItem.getContent();
        if(feedItem.getSubType() <= 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("subType")) {
                    feedItem.setSubType(jsonObject.getInt("subType"));
                }
            } catch (JSONException e) {
                WeloveLog.e("", e);
            }
        }
    }

    /**
     * Queues another send for an existing feed of the current user. In one transaction it resets
     * the feed's po_state to 0 and inserts a new task_status 0 row in uploadfeedqueue. It does not
     * check whether a task with the same cid already exists.
     */
    public boolean createChatReSendTask(UploadTask task) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "createChatReSendTask")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "createChatReSendTask")) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();
            ContentValues updateValues = new ContentValues();
            updateValues.put("po_state", 0);
            db.update("lovefeedlist", updateValues, "love_space_id = ? AND user_id = ? AND cid = ?",
                                new String[]{String.valueOf(loveSpaceId),String.valueOf(curUserId), task.getClientId()});

            ContentValues valuesQueue = new ContentValues();
            valuesQueue.put("task_type",task.getTaskType());
            valuesQueue.put("cid", task.getClientId());
            valuesQueue.put("task_status",0);
            valuesQueue.put("retry_time", task.getRetryTime());
            valuesQueue.put("love_space_id", loveSpaceId);
            valuesQueue.put("stage", task.getStage());

            long rowId = db.insertOrThrow("uploadfeedqueue", null, valuesQueue);
            if(rowId>0) {
                task.setTaskId((int) rowId);
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.endTransaction();
            }

            if(db != null) {
                db.close();
            }

        }
        return true;
    }

    /**
     * Sets po_state to 4 on each listed feed of peerUserId in the love space, all in one
     * transaction; removeChatSendTask never overwrites that value. peerUserId goes through
     * checkUserId, so it must equal the database owner's user ID or nothing is written. Returns
     * false for a null or empty list.
     */
    public boolean markChatFeedToRead(long peerUserId, final List<String> clientIDs) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "markChatFeedToRead")) return false;

        if(!this.checkUserId(peerUserId, "markChatFeedToRead")) return false;

        if(clientIDs == null || clientIDs.size() <= 0)
            return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // A cid with no matching row updates nothing, and the loop moves on to the next one.
            for (String cid : clientIDs) {
                ContentValues values = new ContentValues();
                values.put("po_state",4);
                db.update("lovefeedlist", values, "love_space_id = ? AND user_id = ? AND cid = ?",
                        new String[]{String.valueOf(loveSpaceId),String.valueOf(peerUserId),cid});
            }


            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.endTransaction();
            }

            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Records a read task. The task's extra field holds the client ID list, parsed by
     * UploadTask.parseStringList. Each listed feed of the current peer gets read set to 1, and the
     * queue row keeps the raw extra in read_cids so readChatSendTask can restore it.
     * removeChatReadTask with keepPoState false sets read back to 0.
     */
    public boolean createChatReadTask(final UploadTask task) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "createChatReadTask")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "createChatReadTask")) return false;

        List<String> clientIDs = UploadTask.parseStringList(task.getExtra());
        if(clientIDs == null || clientIDs.size() <= 0)
            return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            for(String cid : clientIDs) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("read", 1);
                db.update("lovefeedlist", updateValues, "love_space_id = ? AND user_id = ? AND cid = ?",
                        new String[]{String.valueOf(loveSpaceId),String.valueOf(UserSpaceData.getInstance().getPeerUserId()), cid});
            }

            ContentValues valuesQueue = new ContentValues();
            valuesQueue.put("task_type",task.getTaskType());
            valuesQueue.put("cid", task.getClientId());
            valuesQueue.put("task_status",0);
            valuesQueue.put("retry_time", task.getRetryTime());
            valuesQueue.put("love_space_id", loveSpaceId);
            valuesQueue.put("stage", task.getStage());
            valuesQueue.put("read_cids", task.getExtra());

            long rowId = db.insertOrThrow("uploadfeedqueue", null, valuesQueue);
            if(rowId>0) {
                task.setTaskId((int) rowId);
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.endTransaction();
            }

            if(db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Lists pending tasks (task_status 0) of the love space by task_id, oldest first. A taskType
     * of 0 or more limits the list to that type; a negative value returns all types. Returns null,
     * not an empty list, when no task is pending or an error occurs.
     */
    public List<UploadTask> getChatSendTaskList(int taskType) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "getChatSendTaskList")) return null;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "getChatSendTaskList")) return null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();

            if(taskType >= 0) {
                cursor = db.query("uploadfeedqueue", taskColumns,
                        "love_space_id = ? AND task_status = 0 AND task_type = ?",
                        new String[]{String.valueOf(loveSpaceId), String.valueOf(taskType)},
                        null, null, "task_id ASC");
            } else {
                cursor = db.query("uploadfeedqueue", taskColumns,
                        "love_space_id = ? AND task_status = 0",
                        new String[]{String.valueOf(loveSpaceId)},
                        null, null, "task_id ASC");
            }

            if(cursor.getCount() > 0) {
                List<UploadTask> taskList = new ArrayList<>(cursor.getCount());

                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while(cursor.moveToNext()) {
                    taskList.add(this.readChatSendTask(cursor));
                }

                return taskList;
            }

        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return null;
    }

    /**
     * Shared query behind the two time-based feed readers. timeCondition is appended to the WHERE
     * text and must hold exactly one ? for the pivot; it also carries its own ORDER BY, since the
     * order argument is null. A pivotTime of 0 means the current time. A non-zero subType is
     * passed in the limit position and caps the row count. Returns null when nothing matches or an
     * error occurs.
     */
    public List<PairOrder> getChatFeedByFeedType(int feedType, long pivotTime, int subType, final String timeCondition) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "getChatFeedByFeedType")) return null;

        long pivot = System.currentTimeMillis();
        if(pivotTime != 0) {
            pivot = pivotTime;
        }
        String subTypeString = null;
        // Example: a subType of 20 returns at most 20 rows, while 0 leaves the query without a
        // LIMIT.
        if (subType != 0) {
            subTypeString = String.valueOf(subType);
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();

            cursor = db.query("lovefeedlist", feedColumns,
                    "love_space_id = ? AND feed_type = ? AND " + timeCondition,
                    new String[]{String.valueOf(loveSpaceId),String.valueOf(feedType),String.valueOf(pivot)},
                    null, null, null, subTypeString);

            if(cursor.getCount() > 0) {
                List<PairOrder> orderList = new ArrayList<>(cursor.getCount());

                while(cursor.moveToNext()) {
                    orderList.add(this.readChatFeed(cursor));
                }

                return orderList;
            }
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return null;
    }

    /**
     * Feeds of one type older than the pivot, highest order_id first, with ties broken by time and
     * then by pk_id.
     */
    public List<PairOrder> getChatFeedsBeforeTime(int feedType, long pivotTime, int subType) {
        return getChatFeedByFeedType(feedType, pivotTime, subType, "time < ? ORDER BY order_id DESC , time DESC , pk_id");
    }

    /**
     * Feeds of one type at or after the pivot, lowest order_id first. includeEqual decides whether
     * a feed exactly at the pivot is returned: with a pivot of 500, a feed at 500 is included only
     * when includeEqual is true.
     */
    public List<PairOrder> getChatFeedsFromTime(int feedType, long pivotTime, int subType, boolean includeEqual) {
        final String timeCondition;
        if(includeEqual) {
            timeCondition = "time >= ? ORDER BY order_id ASC , time ASC , pk_id";
        } else {
            timeCondition = "time > ? ORDER BY order_id ASC , time ASC , pk_id";
        }
        return getChatFeedByFeedType(feedType, pivotTime, subType, timeCondition);
    }

    /**
     * Deletes the task_type 0 queue rows for this client ID, in any love space, and in the same
     * transaction restores the current user's feed to originPoState. The po_state != 4 condition
     * keeps a feed already at 4 from being changed.
     */
    public boolean removeChatSendTask(String clientIdString, int originPoState) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "removeChatSendTask")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "removeChatSendTask")) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("uploadfeedqueue", "cid = ? AND task_type = ?",
                    new String[] {clientIdString, String.valueOf(0)});

            ContentValues values = new ContentValues();
            values.put("po_state", originPoState);
            db.update("lovefeedlist", values, "love_space_id = ? AND user_id = ? AND cid = ? AND po_state != ?",
                    new String[] { String.valueOf(loveSpaceId),String.valueOf(curUserId), clientIdString, String.valueOf(4)});

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.endTransaction();
            }

            if(db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Deletes the task_type 1 queue rows whose cid is the task's client ID. When keepPoState is
     * false, it also undoes createChatReadTask by setting read back to 0 on each listed peer feed.
     * The flag controls only the read column; po_state is never changed here.
     */
    public boolean removeChatReadTask(UploadTask readTask, boolean keepPoState) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "removeChatReadTask")) return false;

        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(!this.checkUserId(curUserId, "removeChatReadTask")) return false;

        List<String> clientIDs = UploadTask.parseStringList(readTask.getExtra());
        // The cid list comes from the task's extra field; a null or empty result returns false
        // before anything is deleted.
        if(clientIDs == null || clientIDs.size() <= 0)
            return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("uploadfeedqueue", "cid = ? AND task_type = ?", new String[] {readTask.getClientId(), String.valueOf(1)});

            if(!keepPoState) {
                for(String cid : clientIDs) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("read",0);
                    db.update("lovefeedlist", updateValues, "love_space_id = ? AND user_id = ? AND cid = ?",
                            new String[]{String.valueOf(loveSpaceId), String.valueOf(UserSpaceData.getInstance().getPeerUserId()), cid});
                }
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.endTransaction();
            }

            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Sets retry_time on every queue row with this client ID, of any task type and in any love
     * space; the love space ID is checked but not used in the condition. Returns true unless the
     * update throws.
     */
    public boolean updateChatSendTaskRetryTime(String cid, int retry) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if(!this.checkLoveSpaceId(loveSpaceId, "updateChatSendTaskRetryTime")) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("retry_time",retry);
            db.update("uploadfeedqueue", values, "cid = ?", new String[] {cid});
        } catch(Exception e) {
            Log.e("ChatDAO", "", e);
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Reverses the queue-row writes: read_cids goes back into the task's extra, which
     * createChatReadTask and removeChatReadTask parse as the client ID list. The cursor must
     * include every column in taskColumns.
     */
    private UploadTask readChatSendTask(final Cursor cursor) {
        UploadTask task = new UploadTask();
        task.setTaskId(cursor.getInt(cursor.getColumnIndex("task_id")));
        task.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));
        task.setClientId(cursor.getString(cursor.getColumnIndex("cid")));
        task.setRetryTime(cursor.getInt(cursor.getColumnIndex("retry_time")));
        task.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
        task.setExtra(cursor.getString(cursor.getColumnIndex("read_cids")));
        return task;
    }

    /**
     * Rejects a love space ID of 0 and reports it through RemoteLog with the calling method's
     * label and the current user ID, so the caller returns its failure value.
     */
    private boolean checkLoveSpaceId(long loveSpaceId, final String method) {
        if(loveSpaceId == 0) {
            RemoteLog.traceCritical("love space ID = 0 when "+method+"for userId: "+UserSpaceData.getInstance().getCurUserId(),
                                                            false, false);
            return false;
        }

        return true;
    }

    /**
     * Accepts only the user ID the database helper belongs to, so guarded methods do nothing when
     * the user they act for differs from the database owner. Example: a current user of 42 with a
     * database opened for user 17 fails every guarded call, and each failure is reported remotely.
     */
    private boolean checkUserId(long userId, final String method) {
        if(userId != dbHelper.getDatabaseUserId()) {
            RemoteLog.traceCritical("user ID: "+userId+" not match with "+dbHelper.getDatabaseUserId()+" when "+method+
                                                        " for love space ID: "+UserSpaceData.getInstance().getLoveSpaceId(),
                                                false, false);
            return false;
        }

        return true;
    }
}
