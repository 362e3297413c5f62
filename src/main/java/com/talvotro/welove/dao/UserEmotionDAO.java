/*
 * Reads and writes UserEmotion rows (user_id, emotion_id, flag, category_id) in the common
 * database table named after the model class. The finder methods filter by user and, depending on
 * the method, by flag, category or emotion id. They all turn the cursor into objects through
 * parse, which closes the cursor and the database. updateFlag reads a user's emotions in one
 * category and rewrites each row with the new flag.
 */
package com.talvotro.welove.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.dao.helper.TableHelper;
import com.talvotro.welove.dao.helper.WeloveCommonDBOpenHelper;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.network.IntrospectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserEmotionDAO {

  private WeloveCommonDBOpenHelper commonOpenHelper;

  public UserEmotionDAO(Context context) {
    // Only the application context is kept, so the DAO does not hold on to an activity.
    commonOpenHelper = new WeloveCommonDBOpenHelper(context.getApplicationContext());
  }

  public long save(UserEmotion userEmotion) {
    // Returns the new row id, or -1 when the insert fails.
    long result = commonOpenHelper.getWritableDatabase().insert(
        IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), "",
        TableHelper.getValues(userEmotion));
    commonOpenHelper.getWritableDatabase().close();
    return result;
  }

  public List<UserEmotion> findByUserId(long userId) {
    Cursor cursor = commonOpenHelper.getWritableDatabase().query(false,
        IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null,
        " user_id=?", new String[] {
      String.valueOf(userId)
    }, null, null, null, null);
    List<UserEmotion> userEmotions = new ArrayList<UserEmotion>();
    // With no rows, an empty list is returned without going through parse.
    if (!cursor.moveToFirst()) {
      // release db
      commonOpenHelper.getWritableDatabase().close();
      return userEmotions;
    }
    return parse(cursor);
  }

  public List<UserEmotion> findByFlagAndUserId(long userId, int flag) {
    Cursor cursor = commonOpenHelper.getWritableDatabase().query(false,
        IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null,
        " user_id=? and flag=?", new String[] {
            String.valueOf(userId), String.valueOf(flag)
        }, null, null, null, null);
    // No separate empty check here: parse handles an empty cursor by returning an empty list.
    return parse(cursor);
  }

  /**
   * 根据用户id和所属分组id查询,需要flag选项
   */
  public List<UserEmotion> findByFlagAndUserIdAndCategoryId(long userId, int flag, int categoryId) {
    Cursor cursor = commonOpenHelper.getWritableDatabase().query(false,
            IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null,
            " user_id=? and flag=? and category_id=?", new String[]{
                    String.valueOf(userId), String.valueOf(flag), String.valueOf(categoryId)
            }, null, null, null, null);
    return parse(cursor);
  }

  /**
   * Note the order: userId comes first and emotionId second. The table name is joined into the SQL
   * text, while both values are bound as arguments. parse never returns null, so a null result
   * means no matching row. When several rows match, the first one is returned.
   */
  public UserEmotion findByEmotionIdAndUserId(long userId, long emotionId) {
    SQLiteDatabase db = commonOpenHelper.getWritableDatabase();
    List<UserEmotion> userEmotions = parse(db.rawQuery(
        "select * from " + IntrospectionUtils
            .formatVariable2JsonStyle(getModelClass().getSimpleName()) + " where user_id = ? and emotion_id = ?",
        new String[] { String.valueOf(userId), String.valueOf(emotionId) }));
    if (userEmotions != null && userEmotions.size() > 0) {
      return userEmotions.get(0);
    } else {
      return null;
    }
  }

  public List<UserEmotion> findEmotionByCategoryAndUserId(long userId, int categoryId) {
    Cursor cursor = commonOpenHelper.getWritableDatabase().query(false,
        IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()), null,
        " user_id=? and category_id=?",
        new String[] { String.valueOf(userId), String.valueOf(categoryId) }, null, null, null,
        null);
    return parse(cursor);
  }

  /**
   * Only existing rows change; if the category has no emotions for the user, nothing is written.
   * For example, a category with two stored emotions gives two updates. parse closes the database
   * after the read, and the next getWritableDatabase call opens it again. It then stays open
   * through the loop and is closed once at the end.
   */
  public void updateFlag(long userId, int categoryId, int flag) {
    List<UserEmotion> emotions = findEmotionByCategoryAndUserId(userId, categoryId);
    if (emotions != null && emotions.size() > 0) {
      for (UserEmotion emotion : emotions) {
        emotion.setFlag(flag);
        // Writes every column from the changed object, matched on user and emotion id, so each row
        // ends with the new flag and its other values read just before.
        commonOpenHelper.getWritableDatabase().update(
            IntrospectionUtils.formatVariable2JsonStyle(getModelClass().getSimpleName()),
            TableHelper.getValues(emotion),
            " user_id=? and emotion_id=? ",
            new String[] { String.valueOf(userId), String.valueOf(emotion.getEmotionId()) });
      }
      // release db
      commonOpenHelper.getWritableDatabase().close();
    }
  }

  /**
   * Reads from the first row to the last. Both the cursor and the database are closed on the empty
   * path and the full path, so callers must not use either afterwards.
   */
  private List<UserEmotion> parse(Cursor cursor) {
    if (!cursor.moveToFirst()) {
      // release cursor
      cursor.close();
      // release db
      commonOpenHelper.getWritableDatabase().close();
      return new ArrayList<UserEmotion>();
    }
    List<UserEmotion> userEmotions = new ArrayList<UserEmotion>();
    userEmotions.add(parseSingle(cursor));
    if (!cursor.isLast()) {
      while (cursor.moveToNext()) {
        userEmotions.add(parseSingle(cursor));
      }
    }
    cursor.close();
    // release db
    commonOpenHelper.getWritableDatabase().close();
    return userEmotions;
  }

  /**
   * Reads the current row without moving the cursor; emotion_id is read as an int.
   */
  private UserEmotion parseSingle(Cursor cursor) {
    UserEmotion userEmotion = new UserEmotion();
    userEmotion.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
    userEmotion.setEmotionId(cursor.getInt(cursor.getColumnIndex("emotion_id")));
    userEmotion.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
    userEmotion
        .setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
    return userEmotion;
  }

  protected Class<UserEmotion> getModelClass() {
    return UserEmotion.class;
  }


}
