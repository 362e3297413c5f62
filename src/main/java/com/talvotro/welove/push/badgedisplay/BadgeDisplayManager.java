/*
 * Keeps per-user badge flags, a custom notice sub type and pending game invitation payloads in a
 * private SharedPreferences file named "badge_display". Every key is a fixed prefix followed by
 * the current user id, which is read from UserSpaceData at each call, so switching users reads and
 * writes a separate set of entries. Tab and sub-tab keys also append an index, and game keys also
 * append the love space id. Setters write through apply(), and clearers remove the key, so a later
 * read falls back to the default of false, 0 or null. Game objects are stored as JSON text and
 * parsed back on read.
 */
package com.talvotro.welove.push.badgedisplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.common.model.GameInvitation;
import com.talvotro.welove.games.common.model.GameInvitationRefuse;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeDisplayManager {
    /**
     * Built eagerly when the class loads, and the constructor asks AppContextHolder for a context,
     * so the holder must already have a context by the first time this class is touched.
     */
    private static final BadgeDisplayManager instance = new BadgeDisplayManager();

    private SharedPreferences preferences;

    /**
     * Index appended to the life v2 sub-tab key. For example, user 42 gives
     * "life_v2_sub_tab_42_2".
     */
    private static int lifeV2SubTabType = 2;


    private BadgeDisplayManager() {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("badge_display", Context.MODE_PRIVATE);
    }

    public static BadgeDisplayManager getInstance() {
        return instance;
    }

    public boolean isTabFlagged(int tabId) {
        // With tab 1 and user 42 the key is "tab_42_1". A key that was never set or was cleared
        // reads as false.
        return preferences.getBoolean(buildIndexedUserKey("tab_", tabId), false);
    }

    public void setTabFlag(int tabId) {
        preferences.edit().putBoolean(buildIndexedUserKey("tab_", tabId), true).apply();
    }

    public void clearTabFlag(int tabId) {
        // Removing the key and storing false read the same through isTabFlagged, but removing
        // leaves no entry behind.
        preferences.edit().remove(buildIndexedUserKey("tab_", tabId)).apply();
    }

    public void setLifeV2SubTabFlag() {
        String key = buildIndexedUserKey("life_v2_sub_tab_", lifeV2SubTabType);
        preferences.edit().putBoolean(key, true).apply();
    }

    public void clearLifeV2SubTabFlag() {
        String key = buildIndexedUserKey("life_v2_sub_tab_", lifeV2SubTabType);
        preferences.edit().remove(key).apply();
    }

    public boolean isLoveTreeBadge() {
        // buildUserKey adds no separator, so user 42 maps to "lovetree_42". The same pattern
        // applies to every single-flag badge below.
        return preferences.getBoolean(buildUserKey("lovetree_"), false);
    }

    public void setLoveTreeBadge() {
        preferences.edit().putBoolean(buildUserKey("lovetree_"), true).apply();
    }

    public void clearLoveTreeBadge() {
        preferences.edit().remove(buildUserKey("lovetree_")).apply();
    }

    public boolean isHouseBadge() {
        return preferences.getBoolean(buildUserKey("house_"), false);
    }

    public void setHouseBadge() {
        preferences.edit().putBoolean(buildUserKey("house_"), true).apply();
    }

    public void clearHouseBadge() {
        preferences.edit().remove(buildUserKey("house_")).apply();
    }

    public boolean isPetBadge() {
        return preferences.getBoolean(buildUserKey("pet_"), false);
    }

    public void setPetBadge() {
        preferences.edit().putBoolean(buildUserKey("pet_"), true).apply();
    }

    public void clearPetBadge() {
        preferences.edit().remove(buildUserKey("pet_")).apply();
    }

    public boolean isFarmBadge() {
        return preferences.getBoolean(buildUserKey("farm_"), false);
    }

    public void setFarmBadge() {
        preferences.edit().putBoolean(buildUserKey("farm_"), true).apply();
    }

    public void clearFarmBadge() {
        preferences.edit().remove(buildUserKey("farm_")).apply();
    }

    public boolean isAnniversaryBadge() {
        return preferences.getBoolean(buildUserKey("anni_"), false);
    }

    public void setAnniversaryBadge() {
        preferences.edit().putBoolean(buildUserKey("anni_"), true).apply();
    }

    public void clearAnniversaryBadge() {
        preferences.edit().remove(buildUserKey("anni_")).apply();
    }

    public boolean isWishBadge() {
        return preferences.getBoolean(buildUserKey("wish_"), false);
    }

    public void setWishBadge() {
        preferences.edit().putBoolean(buildUserKey("wish_"), true).apply();
    }

    public void clearWishBadge() {
        preferences.edit().remove(buildUserKey("wish_")).apply();
    }

    public boolean isAlarmBadge() {
        return preferences.getBoolean(buildUserKey("alarm_"), false);
    }

    public void setAlarmBadge() {
        preferences.edit().putBoolean(buildUserKey("alarm_"), true).apply();
    }

    public void clearAlarmBadge() {
        preferences.edit().remove(buildUserKey("alarm_")).apply();
    }

    public boolean isCheckinBadge() {
        return preferences.getBoolean(buildUserKey("check_"), false);
    }

    public void setCheckinBadge() {
        preferences.edit().putBoolean(buildUserKey("check_"), true).apply();
    }

    public void clearCheckinBadge() {
        preferences.edit().remove(buildUserKey("check_")).apply();
    }

    public boolean isTimelineBadge() {
        return preferences.getBoolean(buildUserKey("timeline_"), false);
    }

    public void clearTimelineBadge() {
        preferences.edit().remove(buildUserKey("timeline_")).apply();
    }

    public void setAlbumBadge() {
        preferences.edit().putBoolean(buildUserKey("album_"), true).apply();
    }

    public void clearAlbumBadge() {
        preferences.edit().remove(buildUserKey("album_")).apply();
    }

    public boolean isFeedbackBadge() {
        return preferences.getBoolean(buildUserKey("feedback_"), false);
    }

    public void setFeedbackBadge() {
        preferences.edit().putBoolean(buildUserKey("feedback_"), true).apply();
    }

    public void clearFeedbackBadge() {
        preferences.edit().remove(buildUserKey("feedback_")).apply();
    }

    /**
     * Returns 0 both when nothing was stored and after clearCustomNoticeSubType.
     */
    public int getCustomNoticeSubType() {
        return preferences.getInt(buildUserKey("custom_notice_sub_type_"), 0);
    }

    public void setCustomNoticeSubType(int subType) {
        preferences.edit().putInt(buildUserKey("custom_notice_sub_type_"), subType).apply();
    }

    public void clearCustomNoticeSubType() {
        preferences.edit().remove(buildUserKey("custom_notice_sub_type_")).apply();
    }

    public GameInvitation getGameInvitation() {
        // The key also carries the love space, so user 42 in space 7 uses "game_inv_42_7". An
        // invitation stored under one space is not seen after switching spaces.
        String s = preferences.getString(buildSpaceUserKey("game_inv_"), null);
        if (s != null) {
            try {
                JSONObject jObj = new JSONObject(s);
                return new GameInvitation().fromJson(jObj);
            } catch (JSONException e) {
                Log.e("bnDisplayManager", "", e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setGameInvitation(GameInvitation gameInvitation) {
        // gameInvitation must be non-null because toJson is called on it. The call replaces any
        // invitation already stored for this user and space.
        preferences.edit().putString(buildSpaceUserKey("game_inv_"), gameInvitation.toJson().toString()).apply();
    }

    public void clearGameInvitation() {
        preferences.edit().remove(buildSpaceUserKey("game_inv_")).apply();
    }

    public GameInvitationRefuse getGameInvitationRefuse() {
        // The key "game_inv_refuse_42_7" for user 42 in space 7 differs from the invitation key,
        // so both can be pending at once.
        String s = preferences.getString(buildSpaceUserKey("game_inv_refuse_"), null);
        if (s != null) {
            try {
                JSONObject jObj = new JSONObject(s);
                return new GameInvitationRefuse().fromJson(jObj);
            } catch (JSONException e) {
                Log.e("bnDisplayManager", "", e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setGameInvitationRefuse(GameInvitationRefuse invitationRefuse) {
        preferences.edit().putString(buildSpaceUserKey("game_inv_refuse_"), invitationRefuse.toJson().toString()).apply();
    }

    public void clearGameInvitationRefuse() {
        preferences.edit().remove(buildSpaceUserKey("game_inv_refuse_")).apply();
    }

    public void setCheckinPunchHundredsDay(int leaveMsgType, String challengeId) {
        // The type becomes the key index. For example, type 25004 for user 42 gives
        // "CHECKIN_PUNCH_HUNDREDS_DAY_42_25004", and the string passed in is stored as-is.
        preferences.edit().putString(buildIndexedUserKey("CHECKIN_PUNCH_HUNDREDS_DAY_", leaveMsgType), challengeId).apply();
    }

    public boolean isNewLifeNotify() {
        // This prefix has no trailing underscore, so user 42 maps to "newlife_notify42".
        return preferences.getBoolean(buildUserKey("newlife_notify"), false);
    }

    public void setNewLifeNotify() {
        preferences.edit().putBoolean(buildUserKey("newlife_notify"), true).apply();
    }

    public void clearNewLifeNotify() {
        preferences.edit().remove(buildUserKey("newlife_notify")).apply();
    }

    public boolean isPeriodNotify() {
        return preferences.getBoolean(buildUserKey("period_notify"), false);
    }

    public void setPeriodNotify() {
        preferences.edit().putBoolean(buildUserKey("period_notify"), true).apply();
    }

    public void clearPeriodNotify() {
        preferences.edit().remove(buildUserKey("period_notify")).apply();
    }

    /**
     * Reads the user id on every call, so the key always follows whichever user is current at that
     * moment.
     */
    private String buildUserKey(String prefix) {
        return prefix + UserSpaceData.getInstance().getCurUserId();
    }

    private String buildIndexedUserKey(String prefix, int index) {
        // The underscore keeps the user id and the index apart. Without it, user 1 with index 23
        // and user 12 with index 3 would both produce "...123".
        return prefix + UserSpaceData.getInstance().getCurUserId() + "_" + index;
    }

    private String buildSpaceUserKey(String prefix) {
        // Builds prefix + user id + "_" + love space id. This ties the entry to one user in one
        // space.
        return prefix + UserSpaceData.getInstance().getCurUserId() + "_" + UserSpaceData.getInstance().getLoveSpaceId();
    }

}
