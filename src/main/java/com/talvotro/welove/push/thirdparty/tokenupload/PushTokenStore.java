/*
 * Persists the last uploaded push token, its channel type and save time in the private
 * "push_token" SharedPreferences file, each key suffixed with the current user ID so accounts keep
 * separate entries. PushTokenUploadManager reads it to skip unchanged tokens, and
 * PushTokenUploadService writes it after a successful upload.
 */
package com.talvotro.welove.push.thirdparty.tokenupload;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.talvotro.welove.user.UserSpaceData;

public class PushTokenStore {

    private static final String PREFERENCE_NAME = "push_token";
    private static final String KEY_PUSH_TOKEN = "push_token_";
    private static final String KEY_PUSH_TOKEN_TYPE = "push_token_type_";
    private static final String KEY_TOKEN_SAVE_TIME = "push_token_save_time_";

    private SharedPreferences preferences;
    /**
     * Created eagerly when the class loads, so AppContextHolder must already hold a context by the
     * first getInstance call.
     */
    private static PushTokenStore instance = new PushTokenStore();

    public static PushTokenStore getInstance() {
        return instance;
    }

    private PushTokenStore() {
        Context context = AppContextHolder.getInstance().getContext();
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public PushToken getToken() {
        String token = preferences.getString(buildKey(KEY_PUSH_TOKEN), null);
        PushToken pushToken = null;
        if (token != null) {
            // 8 is returned as the type when a token exists without a stored type.
            int type = preferences.getInt(buildKey(KEY_PUSH_TOKEN_TYPE), 8);
            pushToken = new PushToken();
            pushToken.setToken(token);
            pushToken.setType(type);
        }
        return pushToken;
    }

    public long getSaveTime() {
        // 0 means nothing was saved, so any age check against the current time sees a very old
        // save.
        return preferences.getLong(buildKey(KEY_TOKEN_SAVE_TIME), 0L);
    }

    public void saveToken(PushToken pushToken) {
        if (pushToken != null) {
            preferences.edit()
                    .putString(buildKey(KEY_PUSH_TOKEN), pushToken.getToken())
                    .putInt(buildKey(KEY_PUSH_TOKEN_TYPE), pushToken.getType())
                    .putLong(buildKey(KEY_TOKEN_SAVE_TIME), System.currentTimeMillis())
            .apply();
        }
    }

    public void clearToken() {
        // clear removes every key in the file, including entries of other user IDs, not just the
        // current user's.
        preferences.edit().clear().apply();
    }

    private String buildKey(String key) {
        // For user ID 42, "push_token_" becomes "push_token_42".
        return key + UserSpaceData.getInstance().getCurUserId();
    }
}
