/*
 * Reads and writes per-type badge counts in the SQLite table "badge_number". Each row holds a love
 * space id, user id, category, type, count and display mode. Every method opens its own database
 * handle from the shared helper and closes it in finally. Errors are logged and reported as false
 * or 0, never thrown. Writes first require the current user, the database's user and the message's
 * user to be the same id. Reads require only the current user and the database user to match, and
 * otherwise return 0 without querying.
 */
package com.talvotro.welove.push.badgenumber;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.badgenumber2.PushMessage;

public class BadgeNumberDAO {

    /**
     * Built once per DAO with the application context. Methods do not share an open database
     * between calls.
     */
    private WeloveDBOpenHelper dbHelper;

    public BadgeNumberDAO() {
        dbHelper = new WeloveDBOpenHelper(AppContextHolder.getInstance().getContext());
    }

    /**
     * Overwrites the stored count with the message's count rather than adding to it.
     */
    public boolean setBadgeNumber(PushMessage pushMessage) {
        if (!checkUserMatch(pushMessage, "setBadgeNumber")) {
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("love_space_id", pushMessage.getLoveSpaceId());
            values.put("user_id", pushMessage.getUserId());
            values.put("category", pushMessage.getCategory());
            values.put("type", pushMessage.getType());
            values.put("count", pushMessage.getCount());
            values.put("display_mode", pushMessage.getDisplayMode());
            // With CONFLICT_REPLACE, an insert that clashes with a uniqueness constraint deletes
            // the clashing row and inserts the new one. Which rows get replaced therefore depends
            // on the table's constraints.
            db.insertWithOnConflict("badge_number", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            return true;
        } catch (Exception e) {
            Log.e("BadgeNumberDAO", "", e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Adds the message's count to the stored count, treating a missing row as 0. For example, a
     * stored count of 3 plus a message count of 2 writes 5.
     */
    public boolean addBadgeNumber(PushMessage pushMessage) {
        if (!checkUserMatch(pushMessage, "addBadgeNumber")) {
            return false;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The read and the write happen in one transaction, so they commit together or not at
            // all.
            db.beginTransaction();

            cursor = db.query("badge_number", new String[]{"count"},
                    "love_space_id = ? AND user_id = ? AND category = ? AND type = ?",
                    new String[]{String.valueOf(pushMessage.getLoveSpaceId()), String.valueOf(pushMessage.getUserId()), String.valueOf(pushMessage.getCategory()), String.valueOf(pushMessage.getType())},
                    null, null, null);
            int existsCount = 0;
            // Only the first matching row is read. With no row, the count starts from 0.
            if (cursor.moveToFirst()) {
                existsCount = cursor.getInt(cursor.getColumnIndex("count"));
            }

            existsCount += pushMessage.getCount();

            ContentValues values = new ContentValues();
            values.put("love_space_id", pushMessage.getLoveSpaceId());
            values.put("user_id", pushMessage.getUserId());
            values.put("category", pushMessage.getCategory());
            values.put("type", pushMessage.getType());
            values.put("count", existsCount);
            values.put("display_mode", pushMessage.getDisplayMode());
            db.insertWithOnConflict("badge_number", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // This line is reached only when no exception occurred. Otherwise endTransaction in
            // finally rolls the write back.
            db.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e("BadgeNumberDAO", "", e);
            return false;
        } finally {
            if (db != null) {
                // The transaction is ended before the database is closed.
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes the rows for this space, user, category and type, whatever their count or display
     * mode.
     */
    public boolean clearBadgeNumber(PushMessage pushMessage) {
        if (!checkUserMatch(pushMessage, "clearBadgeNumber")) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("badge_number", "love_space_id = ? AND user_id = ? AND category = ? AND type = ?",
                    new String[]{String.valueOf(pushMessage.getLoveSpaceId()), String.valueOf(pushMessage.getUserId()), String.valueOf(pushMessage.getCategory()), String.valueOf(pushMessage.getType())});
            return true;
        } catch (Exception e) {
            Log.e("BadgeNumberDAO", "", e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Sums counts over an inclusive type range, limited to one display mode. For example, category
     * 1 with types 11001 to 11005 holding counts 2 and 3 returns 5.
     */
    public int getBadgeNumberInTypeRange(int category, int startType, int endType, int displayMode) {
        long userId = UserSpaceData.getInstance().getCurUserId();
        // A mismatch is reported remotely and returns 0, so badges read as empty rather than
        // showing another user's data.
        if (userId != dbHelper.getDatabaseUserId()) {
            RemoteLog.traceCritical("user ID: " + userId + " not match with " + dbHelper.getDatabaseUserId()
                    + " when getBadgeNumber for love space ID: " + UserSpaceData.getInstance().getLoveSpaceId(), false, false);
            return 0;
        }
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // An aggregate with no GROUP BY always yields one row, so moveToFirst succeeds even
            // when no rows match.
            cursor = db.query("badge_number", new String[]{"sum(count)"},
                    "love_space_id = ? AND user_id = ? AND category = ? AND type >= ? AND type <= ? AND display_mode = ?",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(userId), String.valueOf(category),
                            String.valueOf(startType), String.valueOf(endType), String.valueOf(displayMode)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            Log.e("BadgeNumberDAO", "", e);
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
     * Sums every row for exactly this type, across all display modes, since no display mode filter
     * is applied.
     */
    public int getBadgeNumber(int category, int type) {
        long userId = UserSpaceData.getInstance().getCurUserId();
        if (userId != dbHelper.getDatabaseUserId()) {
            RemoteLog.traceCritical("user ID: " + userId + " not match with " + dbHelper.getDatabaseUserId()
                    + " when getBadgeNumber(category,type) for love space ID: " + UserSpaceData.getInstance().getLoveSpaceId(), false, false);
            return 0;
        }
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("badge_number", new String[]{"sum(count)"},
                    "love_space_id = ? AND user_id = ? AND category = ? AND type = ?",
                    new String[]{String.valueOf(loveSpaceId), String.valueOf(userId), String.valueOf(category), String.valueOf(type)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            Log.e("BadgeNumberDAO", "", e);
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
     * Returns true only when all three ids are equal. For example, current 42, database 42 and
     * message 43 gives false. The tag names the calling method in both the local and the remote
     * log.
     */
    private boolean checkUserMatch(PushMessage pushMessage, String tag) {
        long userId = UserSpaceData.getInstance().getCurUserId();
        if (userId != dbHelper.getDatabaseUserId() || userId != pushMessage.getUserId()) {
            String s = "user IDs not match: " + userId + "|" + dbHelper.getDatabaseUserId()
                    + "|" + pushMessage.getUserId() + ", tag: " + tag + ", for love space ID: " + UserSpaceData.getInstance().getLoveSpaceId();
            WeloveLog.e("BadgeNumberDAO", s);
            RemoteLog.traceCritical(s, false, false);
            return false;
        }
        return true;
    }

}
