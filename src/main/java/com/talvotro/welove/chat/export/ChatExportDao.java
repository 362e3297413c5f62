/*
 * Reads and writes the lovefeedlist table for the current love space, whose id is read from
 * UserSpaceData on every call. An exporter uses countFeeds to size the job and queryFeedPage for
 * successive pages. An importer calls saveFeed for each message, which reuses the inherited
 * insertChatFeeds. Every read opens its own database handle and closes it with the cursor in
 * finally. Failures are logged and turned into 0 or null rather than thrown.
 */
package com.talvotro.welove.chat.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat table access for exporting the chat record to a backup file and importing it back: the
 * love space's messages of both partners, read page by page in order, and saved one by one.
 */
public class ChatExportDao extends ChatFeedDao {

    /**
     * Rows per page; queryFeedPage derives its offset from it.
     */
    public static final int PAGE_SIZE = 20;

    private WeloveDBOpenHelper dbHelper;

    public ChatExportDao() {
        // A helper of its own, opened on the context from AppContextHolder.
        dbHelper = new WeloveDBOpenHelper(AppContextHolder.getInstance().getContext());
    }

    /**
     * Number of messages of the current love space; 0 on failure.
     */
    public int countFeeds() {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("lovefeedlist", new String[]{"count(*)"},
                    "love_space_id = ?", new String[]{String.valueOf(loveSpaceId)},
                    null, null, null);
            // count(*) yields one row; the 0 below only covers an empty cursor.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            Log.e("ChatExportDao", "", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * @param page 1 for the first {@link #PAGE_SIZE} messages in chat order, 2 for the next, ...
     * @return the page's messages, empty past the end, null on failure
     */
    public List<PairOrder> queryFeedPage(int page) {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // SQLite's "offset,count" form: page 3 gives "40,20", the 41st to 60th rows.
            String limit = ((page - 1) * PAGE_SIZE) + "," + PAGE_SIZE;
            cursor = db.query("lovefeedlist", feedColumns,
                    "love_space_id = ?", new String[]{String.valueOf(loveSpaceId)},
                    null, null, "order_id ASC, time ASC", limit);
            List<PairOrder> orders = new ArrayList<>(PAGE_SIZE);
            while (cursor.moveToNext()) {
                // readChatFeed and feedColumns come from ChatFeedDao, so the columns queried here
                // match what the reader expects.
                orders.add(readChatFeed(cursor));
            }
            return orders;
        } catch (Exception e) {
            Log.e("ChatExportDao", "", e);
            // Null, unlike an empty list, tells the caller that the read failed rather than that
            // the pages ended.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one imported message unless the space already holds it (same packet id or server id
     * for its sender).
     *
     * @return true when the message was stored
     */
    public boolean saveFeed(PairOrder order) {
        if (order == null) {
            return false;
        }
        // Uses the same insert path as received messages; only what that path reports as inserted
        // counts as stored.
        List<PairOrder> inserted = insertChatFeeds(Collections.singletonList(order));
        return inserted != null && inserted.size() > 0;
    }
}
