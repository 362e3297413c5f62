package com.talvotro.welove.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

/**
 * Per-user values of the love tree, in the "user_prefs" preference file; each key is scoped to
 * the current user.
 */
public class UserPrefs {

    private static UserPrefs instance;

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private final SharedPreferences preferences;

    private UserPrefs(Context context) {
        preferences = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    private String userKey(String key) {
        return key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    /**
     * The guide to show on the next visit to the tree; 0 when none is pending.
     */
    public int getPendingGuideType() {
        return preferences.getInt(userKey("pending_guide_type"), 0);
    }

    public void setPendingGuideType(int guideType) {
        preferences.edit().putInt(userKey("pending_guide_type"), guideType).apply();
    }

    public long getLastTreeCompleteTime() {
        return preferences.getLong(userKey("last_tree_complete_time"), 0L);
    }

    public void setLastTreeCompleteTime(long time) {
        preferences.edit().putLong(userKey("last_tree_complete_time"), time).apply();
    }
}
