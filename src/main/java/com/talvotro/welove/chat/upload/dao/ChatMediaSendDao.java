/*
 * Keeps outgoing chat messages and their media upload queue in the local SQLite database.
 * insertChatSend stores a message row in lovefeedlist together with a row in uploadmediaqueue,
 * while insertMediaQueue adds only the queue row. loadUploadMediaQueue reads the queue back,
 * moveToFeedQueue hands a finished upload on to uploadfeedqueue, and updatePoState drops a queue
 * row while setting the message's state. Each writing method runs inside one transaction and opens
 * and closes the database itself. An UploadResult doubles as a queue row, with its url, width and
 * height fields holding the cid, feed type and send state.
 */
package com.talvotro.welove.chat.upload.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.chat.upload.model.UploadResult;
import com.talvotro.welove.chat.upload.model.UploadTask;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送多媒体数据库处理类
 */
public class ChatMediaSendDao {

    private String logTag = "ChatMediaSendDao";

    private Context context;
    private WeloveDBOpenHelper dbHelper;

    /**
     * Each DAO builds its own open helper from the application context, so every instance is ready
     * to use once constructed.
     */
    public ChatMediaSendDao() {
        super();
        context = AppContextHolder.getInstance().getContext();
        dbHelper = new WeloveDBOpenHelper(context);
    }

    /**
     * 发送信件入库
     *
     */
    public boolean insertChatSend(PairOrder chatSendItem, UploadResult uploadTask) {
        // Returns false on null input, on a duplicate cid, or on any database error, and returns
        // true only when both rows were committed.
        if (chatSendItem == null || uploadTask == null) {
            return false;
        }

        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // Order ids and duplicate checks are scoped to the current love space.
            long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
            // 取当前最大的order_id
            cursor = database.query("lovefeedlist", new String[]{"MAX(order_id)"}, "love_space_id = ?",
                    new String[]{String.valueOf(loveSpaceId)}, null, null, null);

            // The new order id is one above the highest stored in this love space, so a maximum of
            // 41 gives 42. It is set on the item before the duplicate check and inserts run, so it
            // stays set even when they fail.
            int orderId = 0;
            if (cursor.moveToFirst()) {
                orderId = cursor.getInt(0);
            }
            orderId++;

            chatSendItem.setOrderId(orderId);

            // The first cursor is closed before the variable is reused, because the finally block
            // closes only the last cursor.
            cursor.close();
            cursor = database.query("lovefeedlist", new String[]{"cid"},
                    "love_space_id = ? AND cid = ?",
                    new String[]{String.valueOf(loveSpaceId), chatSendItem.getCid()}, null, null, null);
            // 这条信息已经存在了 就不插入了
            if (cursor.getCount() <= 0) {
                // 写入数据库
                ContentValues values = new ContentValues();
                values.put("fid", chatSendItem.getFid());
                values.put("user_id", chatSendItem.getUserId());

                values.put("cid", chatSendItem.getCid());
                values.put("feed_type", chatSendItem.getFeedType());
                values.put("sub_type", chatSendItem.getSubType());
                values.put("attachment", chatSendItem.getImageData());
                values.put("content", chatSendItem.getContent());
                values.put("po_state", chatSendItem.getPoState());
                values.put("ext_state", chatSendItem.getVisibility());

                values.put("play_state", 0);
                values.put("time", chatSendItem.getUpdateTime());
                values.put("l_time", chatSendItem.getExpireTime());
                values.put("data_version", 0);

                values.put("order_id", orderId);
                values.put("love_space_id", loveSpaceId);
                values.put("origin", chatSendItem.getPayState());

                long uri = database.insertOrThrow("lovefeedlist", null, values);
                if (uri > 0) {
                    // The new row id is stored in the item's source type.
                    chatSendItem.setSourceType((int) uri);
                }
            } else {
                // Returning here skips setTransactionSuccessful, so the transaction ends without a
                // commit and no queue row is written.
                return false;
            }

            // 写入数据库
            ContentValues taskValues = new ContentValues();
            // The queue row takes its cid, feed type and send state from the UploadResult's url,
            // width and height, so callers must fill those fields first, as insertMediaQueue does.
            taskValues.put("cid", uploadTask.getUrl());
            taskValues.put("feed_type", uploadTask.getWidth());
            taskValues.put("send_state", uploadTask.getHeight());

            long uri = database.insertOrThrow("uploadmediaqueue", null, taskValues);
            if (uri > 0) {
                // The queue row id goes into resultCode, the same field that cursorToMediaTask
                // later fills from task_id.
                uploadTask.setResultCode((int) uri);
            }

            // This is reached only when both inserts succeed, because insertOrThrow throws on
            // failure and the catch leaves the transaction uncommitted.
            database.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(logTag, "", e);
            return false;
        } finally {
            if (database != null) {
                // The transaction is ended before the cursor and the database are closed.
                database.endTransaction();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 插入信件发送队列
     */
    public Boolean insertMediaQueue(PairOrder chatSendItem, UploadResult uploadTask) {
        SQLiteDatabase database = null;

        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // Fills the UploadResult from the message before writing it, with the cid as url, the
            // feed type as width and a send state of 0 as height, so the caller's object matches
            // the stored row.
            uploadTask.setUrl(chatSendItem.getCid());
            uploadTask.setWidth(chatSendItem.getFeedType());
            uploadTask.setHeight(0);

            // 写入数据库
            ContentValues taskValues = new ContentValues();
            taskValues.put("cid", uploadTask.getUrl());
            taskValues.put("feed_type", uploadTask.getWidth());
            taskValues.put("send_state", uploadTask.getHeight());

            long uri = database.insertOrThrow("uploadmediaqueue", null, taskValues);
            if (uri > 0) {
                uploadTask.setResultCode((int) uri);
            }

            database.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(logTag, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 删除上传队列
     */
    public boolean updatePoState(String cid, int status) {
        SQLiteDatabase database = null;

        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // Removing the queue row and changing the message state commit together or not at all.
            database.delete("uploadmediaqueue", "cid = ?", new String[]{cid});

            ContentValues values = new ContentValues();
            values.put("po_state", status);
            // Messages whose po_state is already 4 keep it, and all others take the new status.
            database.update("lovefeedlist", values, "cid = ? AND po_state != ?",
                    new String[]{cid, String.valueOf(4)});

            database.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(logTag, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 加载消息发送队列
     */
    public List<UploadResult> loadUploadMediaQueue() {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = dbHelper.getReadableDatabase();

            cursor = database.rawQuery("select * from uploadmediaqueue", null);

            // An empty queue and a failed read both return null rather than an empty list, so
            // callers must check for null.
            if (cursor.getCount() > 0) {
                List<UploadResult> result = new ArrayList<UploadResult>(cursor.getCount());

                while (cursor.moveToNext()) {
                    result.add(cursorToMediaTask(cursor));
                }

                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(logTag, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 移动上传信息到timeline数据库
     */
    public boolean moveToFeedQueue(String content, UploadTask uploadTask) {
        SQLiteDatabase database = null;

        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // 写入更新数据库
            ContentValues cv = new ContentValues();

            // Replaces the message's stored content with the given string, matched by the task's
            // client id.
            cv.put("content", content);
            database.update("lovefeedlist", cv, "cid = ?", new String[]{uploadTask.getClientId()});

            ContentValues taskValues = new ContentValues();
            // The feed queue row starts with a task status of 0, copies the retry count, stage and
            // type from the task, and is tagged with the current love space.
            taskValues.put("cid", uploadTask.getClientId());
            taskValues.put("task_status", 0);
            taskValues.put("retry_time", uploadTask.getRetryTime());
            taskValues.put("love_space_id", UserSpaceData.getInstance().getLoveSpaceId());
            taskValues.put("stage", uploadTask.getStage());
            taskValues.put("task_type", uploadTask.getTaskType());

            database.insertOrThrow("uploadfeedqueue", null, taskValues);
            // Moves the cid from the media queue to the feed queue in one transaction, and if the
            // insert throws, the delete never runs and nothing commits.
            database.delete("uploadmediaqueue", "cid = ?", new String[]{uploadTask.getClientId()});

            database.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(logTag, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * cursor转换为MediaTask
     */
    private UploadResult cursorToMediaTask(Cursor cursor) {
        UploadResult result = new UploadResult();

        // Columns are read by name, so column order does not matter, but each named column must
        // exist in the table.
        result.setResultCode(cursor.getInt(cursor.getColumnIndex("task_id")));
        result.setUrl(cursor.getString(cursor.getColumnIndex("cid")));
        result.setWidth(cursor.getInt(cursor.getColumnIndex("feed_type")));
        result.setHeight(cursor.getInt(cursor.getColumnIndex("send_state")));

        return result;
    }
}
