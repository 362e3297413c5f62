/*
 * Keeps one comment draft per user in a private SharedPreferences file, under the key "draft_"
 * followed by the user id. The lazily built singleton takes the application context from
 * AppContextHolder. Reads return the empty-string default when nothing is stored.
 */
package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;

/**
 * 社区评论的草稿：每个用户一份，输入时保存，发出后清空。
 */
public class LifeFeedDraftStore {
    private static final String PREFS_NAME = "life_feed_draft";
    private static volatile LifeFeedDraftStore instance;

    private final SharedPreferences prefs;

    public static LifeFeedDraftStore getInstance() {
        if (instance == null) {
            synchronized (LifeFeedDraftStore.class) {
                if (instance == null) {
                    instance = new LifeFeedDraftStore(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private LifeFeedDraftStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDraft(long userId) {
        // A user who never saved a draft gets the default passed here.
        return prefs.getString(key(userId), "");
    }

    public void saveDraft(long userId, String draft) {
        // null is stored as the empty string, so it reads back like a user with no draft; apply
        // writes to disk in the background.
        prefs.edit().putString(key(userId), draft == null ? "" : draft).apply();
    }

    private static String key(long userId) {
        return "draft_" + userId;
    }
}
