/*
 * Stores subType-to-emotion-id pairs in a private SharedPreferences file, with one int key per
 * subType built from a prefix and the number. Reads return 0 for an unknown subType. Writes use
 * apply, so they reach disk asynchronously while later reads already see the new value.
 */
package com.talvotro.welove.emotion.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists which emotion packet (emotion id) an emotion subType belongs to, so an emotion received
 * in chat can be loaded from its packet without asking the server again.
 */
public class EmotionSubtypeMapping {

    private static final String PREFS_NAME = "emotion_subtype_mapping";
    private static final String KEY_PREFIX = "subtype_";

    private final SharedPreferences preferences;

    public EmotionSubtypeMapping(Context context) {
        // The application context is used, so holding this object does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the emotion id of the subType's packet, 0 when unknown
     */
    public int getEmotionId(int subType) {
        return preferences.getInt(KEY_PREFIX + subType, 0);
    }

    public void setEmotionId(int subType, int emotionId) {
        preferences.edit().putInt(KEY_PREFIX + subType, emotionId).apply();
    }
}
