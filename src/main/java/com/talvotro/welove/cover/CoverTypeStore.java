/*
 * Stores an int cover type per user in a private SharedPreferences file.
 */
package com.talvotro.welove.cover;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

/**
 * 当前用户的首页封面类型（登录时由服务端的用户信息写入）
 */
public class CoverTypeStore {

    private static CoverTypeStore instance;

    private final SharedPreferences preferences;

    private CoverTypeStore(Context context) {
        preferences = context.getSharedPreferences("cover_type_store", Context.MODE_PRIVATE);
    }

    /**
     * Made lazily under the class lock from AppContextHolder's context, so every caller shares one
     * preferences handle.
     */
    public static synchronized CoverTypeStore getInstance() {
        if (instance == null) {
            instance = new CoverTypeStore(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    public void setCoverType(int coverType) {
        // The key is built from the current user id at write time; user 42 gives cover_type_42.
        // apply queues the disk write and returns at once.
        preferences.edit().putInt("cover_type_" + UserSpaceData.getInstance().getCurUserId(), coverType).apply();
    }
}
