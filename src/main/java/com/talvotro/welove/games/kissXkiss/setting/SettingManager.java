/*
 * Stores integer game settings in the private "game_config" shared preferences, with every key
 * scoped to the user whose id is read once at construction.
 */
package com.talvotro.welove.games.kissXkiss.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.user.UserSpaceData;

public class SettingManager {
    private Context context;
    private String userSuffix;
    private SharedPreferences preferences = null;

    public SettingManager(Context context) {
        this.context = context;

        if (context != null) {
            preferences = context.getSharedPreferences("game_config", Context.MODE_PRIVATE);
        }

        userSuffix = String.valueOf(UserSpaceData.getInstance().getCurUserId());
    }


    // Keys are stored with the user suffix appended so each user keeps separate values
    public void saveInt(String key, int value) {
        // commit() writes synchronously before returning.
        preferences.edit().putInt(key + userSuffix, value).commit();
    }

    public int loadInt(String key) {
        // Returns 1 when nothing has been saved under this user's key.
        return preferences.getInt(key + userSuffix, 1);
    }

}
