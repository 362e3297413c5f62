/*
 * Keeps a per-user flag for each theme in a table named after the UserTheme class. queryThemes
 * returns all of a user's rows as a map from theme id to flag. updateFlag writes one row with
 * insert-or-replace. Each method opens the database and closes it before returning.
 */
package com.talvotro.welove.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.talvotro.welove.dao.helper.TableHelper;
import com.talvotro.welove.dao.helper.WeloveCommonDBOpenHelper;
import com.talvotro.welove.model.UserTheme;
import com.talvotro.welove.network.IntrospectionUtils;

public class UserThemeDAO {

  private WeloveCommonDBOpenHelper commonOpenHelper;

  private static final String LOG_TAG = "UserThemeDAO";

  public UserThemeDAO(Context context) {
    commonOpenHelper = new WeloveCommonDBOpenHelper(context.getApplicationContext());
  }

  public SparseIntArray queryThemes(long userId) {


    // The readable database is enough here, since this method only queries.
    SQLiteDatabase db = commonOpenHelper.getReadableDatabase();

    Cursor c = db.rawQuery(
        "select * from " + IntrospectionUtils
            .formatVariable2JsonStyle(getModelClass().getSimpleName()) + " where user_id = ?",
        new String[] { String.valueOf(userId) });

    // Rows with the same theme id overwrite each other, and the last one read wins. Rows (5, 1)
    // and then (5, 0) give 5 → 0.
    SparseIntArray map = parsetCursor2Map(c);

    // Unlike the other DAOs, the cursor and database are closed here rather than inside the
    // parsing method.
    c.close();
    db.close();
    return map;
  }

  private SparseIntArray parsetCursor2Map(Cursor c) {
    // A null cursor gives a null map; a cursor with no rows gives an empty map.
    if (c != null) {
      SparseIntArray map = new SparseIntArray();
      if (c.moveToFirst()) {
        do {
          UserTheme userTheme = parseTheme(c);
          map.put(userTheme.getThemeId(), userTheme.getFlag());
        } while (c.moveToNext());
      }

      return map;
    }

    return null;
  }

  /**
   * A row that conflicts with a constraint on the table is deleted and the new one inserted, so
   * this acts as an insert or an update depending on the table's keys.
   */
  public void updateFlag(long userId, int themeId, int flag) {

    UserTheme userTheme = new UserTheme();
    userTheme.setUserId(userId);
    userTheme.setThemeId(themeId);
    userTheme.setFlag(flag);

    SQLiteDatabase db = commonOpenHelper.getWritableDatabase();
    db.insertWithOnConflict(IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null,
            TableHelper.getValues(userTheme), SQLiteDatabase.CONFLICT_REPLACE);
    db.close();
  }

  /**
   * Moves the cursor forward one row before reading; it returns null when the cursor is null or
   * has no next row.
   */
  private UserTheme parseSingle(Cursor cursor) {
    if (cursor != null && cursor.moveToNext()) {
      return parseTheme(cursor);
    } else {
      return null;
    }
  }

  /**
   * Reads the current row without moving the cursor, which is why the loop in parsetCursor2Map
   * does the moving.
   */
  private UserTheme parseTheme(Cursor cursor) {
    UserTheme userTheme = new UserTheme();
    userTheme.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
    userTheme.setThemeId(cursor.getInt(cursor.getColumnIndex("theme_id")));
    userTheme.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
    return userTheme;
  }

  protected Class<UserTheme> getModelClass() {
    return UserTheme.class;
  }


}
