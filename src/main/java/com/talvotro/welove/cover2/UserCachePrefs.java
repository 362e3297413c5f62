/*
 * Caches per-user and app-wide data in the "user_cache" preferences file: JSON payloads,
 * last-update timestamps, refresh and guide flags, and the times dialogs were last shown. Keys
 * built with userKey carry the current user id, and keys built from an explicit id or date have it
 * appended with no separator. The remaining keys are shared across users. Instance methods need
 * init to have run once. The static showInvitation instead reads its own preferences file to
 * decide whether to show the invitation dialog.
 */
package com.talvotro.welove.cover2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dialog.BooleanResultListener;
import com.talvotro.welove.qqlovespace.NotifyInvitationDialog;
import com.talvotro.welove.user.UserSpaceData;

public class UserCachePrefs {

    private static UserCachePrefs instance;

    public static UserCachePrefs getInstance() {
        if (instance == null) {
            throw new RuntimeException(UserCachePrefs.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException(UserCachePrefs.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new UserCachePrefs(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    private SharedPreferences preferences;

    private UserCachePrefs(Context context) {
        preferences = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    // Scopes the key to the current user
    private String userKey(String key) {
        // With user 42, "weather_update_time" becomes "weather_update_time_42". The id is read on
        // every call, so values follow whichever user is current at call time.
        return key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    /**
     * An unset key returns null here, whereas getAnniversaryJson and the entrances JSON getters
     * return "", so callers must handle both.
     */
    public String getUserString(String key) {
        return preferences.getString(userKey(key), null);
    }

    public void putUserString(String key, String value) {
        preferences.edit().putString(userKey(key), value).apply();
    }

    /**
     * This key is not user-scoped: one anniversary timestamp is shared by all users, while
     * getAnniversaryJson is per user.
     */
    public long getAnniversaryUpdateTime() {
        return preferences.getLong("anniversary_update_time", 0);
    }

    public void setAnniversaryUpdateTime(long time) {
        preferences.edit().putLong("anniversary_update_time", time).apply();
    }

    public String getAnniversaryJson() {
        return preferences.getString(userKey("anniversary_json_cache"), "");
    }

    public void setAnniversaryJson(String json) {
        preferences.edit().putString(userKey("anniversary_json_cache"), json).apply();
    }

    public long getLocationUpdateTime() {
        return preferences.getLong(userKey("location_update_time"), 0);
    }

    public void setLocationUpdateTime(long time) {
        preferences.edit().putLong(userKey("location_update_time"), time).apply();
    }

    public long getWeatherUpdateTime() {
        return preferences.getLong(userKey("weather_update_time"), 0);
    }

    public void setWeatherUpdateTime(long time) {
        preferences.edit().putLong(userKey("weather_update_time"), time).apply();
    }

    /**
     * Both weather caches are write-only in this class and shared by all users, unlike the
     * per-user weather update time.
     */
    public void setMyWeatherCache(String weather) {
        preferences.edit().putString("my_weather_cache", weather).apply();
    }

    public void setPeerWeatherCache(String weather) {
        preferences.edit().putString("peer_weather_cache", weather).apply();
    }

    public long getQiniuTokenUpdateTime() {
        return preferences.getLong("qiniu_token_update_time", 0);
    }

    public void setQiniuTokenUpdateTime(long time) {
        preferences.edit().putLong("qiniu_token_update_time", time).apply();
    }

    /**
     * The token and its update time are global rather than per user, and the token reads as null
     * until it is stored.
     */
    public String getQiniuToken() {
        return preferences.getString("qiniu_token_cache", null);
    }

    public void setQiniuToken(String token) {
        preferences.edit().putString("qiniu_token_cache", token).apply();
    }

    public String getGameBannerJson() {
        return preferences.getString("game_banner_json_cache", null);
    }

    public void setGameBannerJson(String json) {
        preferences.edit().putString("game_banner_json_cache", json).apply();
    }

    /**
     * Defaults to true, so both avatars count as needing a refresh until a setter stores false for
     * the current user.
     */
    public boolean isRefreshCoverAvatar() {
        return preferences.getBoolean(userKey("refresh_cover_avatar"), true);
    }

    public void setRefreshCoverAvatar(boolean refresh) {
        preferences.edit().putBoolean(userKey("refresh_cover_avatar"), refresh).apply();
    }

    public boolean isRefreshTimelineAvatar() {
        return preferences.getBoolean(userKey("refresh_timeline_avatar"), true);
    }

    public void setRefreshTimelineAvatar(boolean refresh) {
        preferences.edit().putBoolean(userKey("refresh_timeline_avatar"), refresh).apply();
    }

    public void setRefreshSpaceInfo(boolean refresh) {
        preferences.edit().putBoolean(userKey("refresh_space_info"), refresh).apply();
    }

    public void setRefreshSpaceInfoTime(long time) {
        preferences.edit().putLong(userKey("refresh_space_info_time"), time).apply();
    }

    public void setEmotionsJson(String json) {
        preferences.edit().putString("emotions_json_cache", json).apply();
    }

    public String getEmotionsJson() {
        return preferences.getString("emotions_json_cache", "");
    }

    public long getEntrancesUpdateTime() {
        return preferences.getLong(userKey("entrances_update_time"), 0);
    }

    public void setEntrancesUpdateTime(long time) {
        preferences.edit().putLong(userKey("entrances_update_time"), time).apply();
    }

    /**
     * The key is the prefix plus the id with no separator, so user 42 gives
     * "important_dialog_show_time42". It returns 0 when unset, and this class has no setter for
     * it.
     */
    public long getImportantDialogShowTime(long userId) {
        return preferences.getLong("important_dialog_show_time" + userId, 0);
    }

    /**
     * setFestivalShowTime and saveFestivalShowTime write the same "festival_show_time<date>" key,
     * so either one updates what getFestivalShowTime reads.
     */
    public void setFestivalShowTime(long festivalDate, long showTime) {
        preferences.edit().putLong("festival_show_time" + festivalDate, showTime).apply();
    }

    public long getFestivalShowTime(long festivalDate) {
        return preferences.getLong("festival_show_time" + festivalDate, 0);
    }

    public void saveFestivalShowTime(long festivalDate, long time) {
        preferences.edit().putLong("festival_show_time" + festivalDate, time).apply();
    }

    public long getTimelineRemindShowTime(long userId) {
        return preferences.getLong("timeline_remind_show_time" + userId, 0);
    }

    public void setTimelineRemindShowTime(long userId, long showTime) {
        preferences.edit().putLong("timeline_remind_show_time" + userId, showTime).apply();
    }

    public long getEntrancesDiscoveryUpdateTime() {
        return preferences.getLong(userKey("entrances_discovery_update_time"), 0);
    }

    public void setEntrancesDiscoveryUpdateTime(long time) {
        preferences.edit().putLong(userKey("entrances_discovery_update_time"), time).apply();
    }

    public String getDiscoveryBannerJson() {
        return preferences.getString(userKey("discovery_banner_json_cache"), null);
    }

    public void setDiscoveryBannerJson(String json) {
        preferences.edit().putString(userKey("discovery_banner_json_cache"), json).apply();
    }

    public String getNewLifeBannerJson() {
        return preferences.getString(userKey("new_life_banner_json_cache"), null);
    }

    public void setNewLifeBannerJson(String json) {
        preferences.edit().putString(userKey("new_life_banner_json_cache"), json).apply();
    }

    public long getBannerDiscoveryUpdateTime() {
        return preferences.getLong(userKey("banner_discovery_update_time"), 0);
    }

    public void setBannerDiscoveryUpdateTime(long time) {
        preferences.edit().putLong(userKey("banner_discovery_update_time"), time).apply();
    }

    public void setBannerNewLifeUpdateTime(long time) {
        preferences.edit().putLong(userKey("banner_new_life_update_time"), time).apply();
    }

    public String getEntrancesJson() {
        return preferences.getString(userKey("entrances_json_cache"), "");
    }

    public void setEntrancesJson(String json) {
        preferences.edit().putString(userKey("entrances_json_cache"), json).apply();
    }

    /**
     * An unset key reads as false. clearEntrancesVisitorDot removes the key, which reads the same
     * as storing false but drops the entry from the file.
     */
    public boolean hasEntrancesVisitorDot() {
        return preferences.getBoolean(userKey("entrances_visitor_dot"), false);
    }

    public void setEntrancesVisitorDot(boolean showDot) {
        preferences.edit().putBoolean(userKey("entrances_visitor_dot"), showDot).apply();
    }

    public void clearEntrancesVisitorDot() {
        preferences.edit().remove(userKey("entrances_visitor_dot")).apply();
    }

    public String getEntrancesDiscoveryJson() {
        return preferences.getString(userKey("entrances_discovery_json_cache"), "");
    }

    public void setEntrancesDiscoveryJson(String json) {
        preferences.edit().putString(userKey("entrances_discovery_json_cache"), json).apply();
    }

    /**
     * Passing a name that ends in "_" to userKey yields a double underscore, e.g.
     * "cover_old_guide__42".
     */
    public void setCoverOldGuide(boolean hasGuide) {
        preferences.edit().putBoolean(userKey("cover_old_guide_"), hasGuide).apply();
    }

    public void setChatGuide(boolean hasGuide) {
        preferences.edit().putBoolean(userKey("chat_guide_"), hasGuide).apply();
    }

    public int getChatAlign(long peerUserId) {
        // The key is userKey plus "_" plus the peer id, so current user 42 with peer 99 gives
        // "chat_align__42_99".
        String chatAlignKey = userKey("chat_align_") + "_" + peerUserId;
        int alignType = preferences.getInt(chatAlignKey, -1);
        // -1 marks an unset key. The default is then 1 when the peer id equals the current user's
        // id and 0 otherwise, so 42 against 99 gives 0.
        if (alignType == -1) {
            if (UserSpaceData.getInstance().getCurUserId() == peerUserId) {
                alignType = 1;
            } else {
                alignType = 0;
            }
        }

        // The value is written back on every call, so after the first read the stored value, not
        // the id comparison, decides the result.
        preferences.edit().putInt(chatAlignKey, alignType).apply();
        return alignType;
    }

    public void setSurpriseGuideOpen(boolean isOpen) {
        if (preferences != null) {
            preferences.edit().putBoolean(userKey("surprise_guide_open"), isOpen).apply();
        }
    }

    /**
     * An unset key reads as true, but a null preferences field yields false, so the two fallbacks
     * differ.
     */
    public boolean isSurpriseGuideOpen() {
        if (preferences != null) {
            return preferences.getBoolean(userKey("surprise_guide_open"), true);
        }
        return false;
    }

    public void setSurpriseExist(boolean exists) {
        if (preferences != null) {
            // commit writes synchronously and returns after the disk write, unlike the apply used
            // elsewhere, so the flag is on disk when the call returns.
            preferences.edit().putBoolean(userKey("surprise_exist"), exists).commit();
        }
    }

    public boolean isSurpriseExist() {
        if (preferences != null) {
            return preferences.getBoolean(userKey("surprise_exist"), false);
        }
        return false;
    }

    public void setWechatRefreshTokenTime(long time) {
        preferences.edit().putLong(userKey("wechat_refresh_token_time_"), time).apply();
    }

    public void setQqTokenTime(long time) {
        preferences.edit().putLong(userKey("qq_token_time_"), time).apply();
    }

    /**
     * Reads a separate preferences file through the app context, so it works without init. The
     * dialog is shown only when the invite flag is set and the configured interval has passed
     * since the last show.
     */
    public static boolean showInvitation(final FragmentManager fm, final BooleanResultListener listener) {
        boolean result = true; //false表示已显示，true表示未显示

        SharedPreferences qqInviteSpacePrefs = AppContextHolder.getInstance().getContext().getSharedPreferences("windowTypeQQLovespace", Context.MODE_PRIVATE);
        if (qqInviteSpacePrefs == null) {
            return result;
        }

        boolean isQQLoveSpaceDialog = qqInviteSpacePrefs.getBoolean("isInvitePeerQQUser", false);
        if (isQQLoveSpaceDialog) {
            long cacheTime = qqInviteSpacePrefs.getLong("notifyTimeCache", 0);
            // The interval is in milliseconds and defaults to 120000; zero or negative configured
            // values are also replaced by 120000.
            long configTime = qqInviteSpacePrefs.getLong("notifyTime", 120000);
            if (configTime <= 0) {
                configTime = 120000;
            }

            // Before any dialog, cacheTime is 0, so passedTime is the full clock value and the
            // first check shows the dialog. If the dialog was shown at T and the check runs at
            // T+60000, then 60000 < 120000 and it waits.
            long passedTime = System.currentTimeMillis() - cacheTime;
            if (passedTime >= configTime) {
                result = false;
                NotifyInvitationDialog notifyInvitationDialog = new NotifyInvitationDialog();
                // Requires a current peer user, because the dialog is given the peer's gender.
                notifyInvitationDialog.setPeerGender(UserSpaceData.getInstance().getPeerUser().getGender());
                if (listener != null) {
                    notifyInvitationDialog.setListener(listener);
                }
                notifyInvitationDialog.showDialog(fm);

                // Stores the show time right after showDialog with a synchronous commit, so the
                // next call measures its interval from this show.
                SharedPreferences.Editor editor = qqInviteSpacePrefs.edit();
                editor.putLong("notifyTimeCache", System.currentTimeMillis());
                editor.commit();
            }
        }

        return result;
    }

    /**
     * Convenience overload that passes a null listener, so no listener is set on the dialog.
     */
    public static boolean showInvitation(final FragmentManager fm) {
        return showInvitation(fm, null);
    }
}
