package com.talvotro.welove.cover;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

/**
 * 首页封面类型，以及锁屏页用到的通知栏常驻（hook）和锁屏开关；后两者与 SettingsPrefs、
 * UserLocalSettings 中的同一设置共用存储
 */
public class CoverTypeStore {

    private static CoverTypeStore instance;

    private final SharedPreferences preferences;

    private CoverTypeStore(Context context) {
        preferences = context.getSharedPreferences("cover_type_store", Context.MODE_PRIVATE);
    }

    public static synchronized CoverTypeStore getInstance() {
        if (instance == null) {
            instance = new CoverTypeStore(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private String userKey(String key) {
        return key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    public int getCoverType() {
        return preferences.getInt(userKey("cover_type"), 0);
    }

    public void setCoverType(int coverType) {
        preferences.edit().putInt(userKey("cover_type"), coverType).apply();
    }

    /**
     * 用户打开了通知栏常驻；锁屏页显示时暂停的也算打开
     */
    public boolean isPushHookEnabled() {
        return SettingsPrefs.getInstance().isNotificationHooked() || preferences.getBoolean(userKey("push_hook_paused"), false);
    }

    public void setPushHookPaused(boolean paused) {
        preferences.edit().putBoolean(userKey("push_hook_paused"), paused).apply();
        SettingsPrefs.getInstance().setNotificationHooked(!paused);
    }

    public void setScreenLockEnabled(boolean enabled) {
        UserLocalSettings.getInstance().setScreenLockEnabled(UserSpaceData.getInstance().getCurUserId(), enabled);
    }
}
