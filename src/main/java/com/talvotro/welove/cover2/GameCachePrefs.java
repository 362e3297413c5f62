/*
 * Keeps per-user game settings in the "user_game" preferences file behind a process-wide
 * singleton. init must run exactly once before getInstance. Every key gets the current user id
 * appended, so switching users switches which values are read and written.
 */
package com.talvotro.welove.cover2;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.user.UserSpaceData;

public class GameCachePrefs {

    private static GameCachePrefs instance;

    public static GameCachePrefs getInstance() {
        // getInstance throws instead of creating the instance lazily, because construction needs a
        // Context that only init receives.
        if (instance == null) {
            throw new RuntimeException(GameCachePrefs.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException(GameCachePrefs.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new GameCachePrefs(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    private SharedPreferences preferences;

    private GameCachePrefs(Context context) {
        preferences = context.getSharedPreferences("user_game", Context.MODE_PRIVATE);
    }

    // Scopes the key to the current user
    private String userKey(String key) {
        return key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    /**
     * With current user 42 and tree 7 the key is "get_out_tree_confirm_42_7". An unset key reads
     * as true, so confirmation stays on until it is turned off.
     */
    public boolean isGetOutTreeConfirm(int treeId) {
        return preferences.getBoolean(userKey("get_out_tree_confirm") + "_" + treeId, true);
    }

    public void setGetOutTreeConfirm(int treeId, boolean confirm) {
        preferences.edit().putBoolean(userKey("get_out_tree_confirm") + "_" + treeId, confirm).apply();
    }

    /**
     * An unset status reads as 1.
     */
    public int getTreeVersionStatus() {
        return preferences.getInt(userKey("tree_version_status"), 1);
    }

    public void setTreeVersionStatus(int treeVersionStatus) {
        preferences.edit().putInt(userKey("tree_version_status"), treeVersionStatus).apply();
    }
}
