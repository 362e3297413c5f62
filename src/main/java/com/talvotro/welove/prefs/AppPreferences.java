package com.talvotro.welove.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;

/**
 * App-wide values that are not tied to a user, in the "app_prefs" preference file.
 */
public class AppPreferences {

    private static AppPreferences instance;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * When the life feed was last pulled to refresh, in epoch milliseconds; 0 if never.
     */
    public long getLastRefreshTime() {
        return preferences.getLong("last_refresh_time", 0L);
    }

    public void setLastRefreshTime(long time) {
        preferences.edit().putLong("last_refresh_time", time).apply();
    }
}
