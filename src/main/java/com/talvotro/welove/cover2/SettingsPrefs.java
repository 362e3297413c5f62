/*
 * Exposes app settings whose value lives in UserLocalSettings, with the "user_settings"
 * preferences file keeping a mirror copy. Each getter reads UserLocalSettings, writes that value
 * back into the file and returns it; each setter writes both. Keys for hooked notifications and
 * screen lock carry the current user id, and the remaining mirrored keys are shared by all users.
 * The chat background type and the tree conflict flag live only in the file. As with the other
 * prefs classes, init must run exactly once before getInstance.
 */
package com.talvotro.welove.cover2;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

public class SettingsPrefs {

    private static SettingsPrefs instance;

    private SharedPreferences preferences;

    private SettingsPrefs(Context context) {
        preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public static SettingsPrefs getInstance() {
        if (instance == null) {
            throw new RuntimeException(SettingsPrefs.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    /**
     * A second call throws instead of replacing the instance, so init belongs in a single startup
     * path; isInitialized lets callers check first.
     */
    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException(SettingsPrefs.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new SettingsPrefs(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    // Scopes the key to the current user
    private String userKey(String key) {
        return key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    /**
     * Reading also writes: every call queues an asynchronous apply of the current value, so the
     * mirrored key is refreshed even when nothing changed.
     */
    public boolean isNotificationVibrate() {
        boolean enable = UserLocalSettings.getInstance().isNotificationVibrate();
        preferences.edit().putBoolean("notification_vibrate", enable).apply();
        return enable;
    }

    public void setNotificationVibrate(boolean enable) {
        UserLocalSettings.getInstance().setNotificationVibrate(enable);
        preferences.edit().putBoolean("notification_vibrate", enable).apply();
    }

    /**
     * The same current user id is passed to UserLocalSettings and put into the key. For example,
     * user 42 writes "notification_hooked_42", so each user's mirror stays separate.
     */
    public boolean isNotificationHooked() {
        boolean enable = UserLocalSettings.getInstance().isNotificationHooked(UserSpaceData.getInstance().getCurUserId());
        preferences.edit().putBoolean(userKey("notification_hooked"), enable).apply();
        return enable;
    }

    /**
     * UserLocalSettings is updated before the mirror, so the next getter returns the new value and
     * rewrites the same key with it.
     */
    public void setNotificationHooked(boolean enable) {
        UserLocalSettings.getInstance().setNotificationHooked(UserSpaceData.getInstance().getCurUserId(), enable);
        preferences.edit().putBoolean(userKey("notification_hooked"), enable).apply();
    }

    public boolean isNotificationSound() {
        boolean enable = UserLocalSettings.getInstance().isNotificationSound();
        preferences.edit().putBoolean("notification_sound", enable).apply();
        return enable;
    }

    public void setNotificationSound(boolean enable) {
        UserLocalSettings.getInstance().setNotificationSound(enable);
        preferences.edit().putBoolean("notification_sound", enable).apply();
    }

    public boolean isForceEarPhone() {
        boolean enable = UserLocalSettings.getInstance().isForceEarPhone();
        preferences.edit().putBoolean("force_ear_phone", enable).apply();
        return enable;
    }

    public void setForceEarPhone(boolean enable) {
        UserLocalSettings.getInstance().setForceEarPhone(enable);
        preferences.edit().putBoolean("force_ear_phone", enable).apply();
    }

    public boolean isDefaultEmoji() {
        boolean isDefault = UserLocalSettings.getInstance().isSystemDefaultEmoji();
        preferences.edit().putBoolean("default_emoji", isDefault).apply();
        return isDefault;
    }

    public void setDefaultEmoji(boolean isDefault) {
        UserLocalSettings.getInstance().setSystemDefaultEmoji(isDefault);
        preferences.edit().putBoolean("default_emoji", isDefault).apply();
    }

    public boolean isDefaultSplash() {
        boolean isDefault = UserLocalSettings.getInstance().isSystemDefaultSplash();
        preferences.edit().putBoolean("default_splash", isDefault).apply();
        return isDefault;
    }

    public void setDefaultSplash(boolean isDefault) {
        UserLocalSettings.getInstance().setSystemDefaultSplash(isDefault);
        preferences.edit().putBoolean("default_splash", isDefault).apply();
    }

    /**
     * This is per user, like the hooked flag: the value comes from UserLocalSettings for the
     * current user id and is mirrored under "screen_lock_enable_<id>".
     */
    public boolean isScreenLockEnable() {
        boolean isEnable = UserLocalSettings.getInstance().isScreenLockEnabled(UserSpaceData.getInstance().getCurUserId());
        preferences.edit().putBoolean(userKey("screen_lock_enable"), isEnable).apply();
        return isEnable;
    }

    public void setScreenLockEnable(boolean isEnable) {
        UserLocalSettings.getInstance().setScreenLockEnabled(UserSpaceData.getInstance().getCurUserId(), isEnable);
        preferences.edit().putBoolean(userKey("screen_lock_enable"), isEnable).apply();
    }

    public boolean isKeyboardEnterToSend() {
        boolean enable = UserLocalSettings.getInstance().isChatEnterToSend();
        preferences.edit().putBoolean("keyboard_enter_2_send", enable).apply();
        return enable;
    }

    public void setKeyboardEnterToSend(boolean enable) {
        UserLocalSettings.getInstance().setChatEnterToSend(enable);
        preferences.edit().putBoolean("keyboard_enter_2_send", enable).apply();
    }

    /**
     * Whether the screen stays bright while voice plays through the earpiece: it does when the
     * user forces earpiece playback, as the chat history screen also decides.
     */
    public boolean isKeepScreenBright() {
        return isForceEarPhone();
    }

    public String getHttpApiUrl() {
        String url = UserLocalSettings.getInstance().getHttpApiUrl();
        preferences.edit().putString("http_api_url_key", url).apply();
        return url;
    }

    /**
     * The URL goes to UserLocalSettings first and is then mirrored unchanged; nothing here checks
     * its format.
     */
    public void setHttpApiUrl(String url) {
        UserLocalSettings.getInstance().setHttpApiUrl(url);
        preferences.edit().putString("http_api_url_key", url).apply();
    }

    /**
     * Unlike the settings above, this type is stored only in this file, and an unset key reads as
     * 41027. A stored 41004 returns 41027 but stays stored as 41004, because the remap is not
     * written back.
     */
    public int getChatBackgroundType() {
        int type = preferences.getInt("chat_background_type", 41027);
        // Types 0, 41003, 41004 and 41005 fall back to the default type
        if (type == 0 || type == 41003 || type == 41004 || type == 41005) {
            type = 41027;
        }
        return type;
    }

    /**
     * Any int is stored as given; remapping happens only when the value is read.
     */
    public void setChatBackgroundType(int type) {
        preferences.edit().putInt("chat_background_type", type).apply();
    }

    /**
     * This flag is only written here; no method in this class reads it.
     */
    public void setTreeDataConflictQuery(boolean flag) {
        preferences.edit().putBoolean("tree_data_conflict_query", flag).apply();
    }
}
