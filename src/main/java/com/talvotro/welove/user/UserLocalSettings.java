/*
 * Keeps one process-wide object over the private SharedPreferences file "user_local", holding
 * device settings, per-user flags, timestamps, login details and a few Base64-encoded serialized
 * caches. Call init once with a Context before any getInstance call; getInstance before init, or a
 * second init, throws. A handful of flags are read into fields by the constructor and only change
 * when their setter's synchronous commit succeeds; most other getters read preferences on every
 * call. Many keys carry the current user id from UserSpaceData, either appended (versionedKey,
 * userScopedKey) or prefixed (versionPrefixedKey), so the same getter returns another user's value
 * after a switch. Last-login email and phone and the screen lock password are stored as hex text
 * of EncryUtils output, and plain values found on read are rewritten in that form.
 */
package com.talvotro.welove.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.talvotro.welove.life.newlife.callback.CommentItem;
import com.talvotro.welove.life.newlife.callback.CommentList2;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.FeedListHolder;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.pay.PayOrder;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;
import com.talvotro.welove.rxapi.settings.response.DebugApiResult;
import com.talvotro.welove.tools.CacheKeys;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.EncryUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The constructor is private, so the only way to reach an instance is init followed by
 * getInstance.
 */
public class UserLocalSettings {
    /**
     * Null until init runs; only init assigns it, and init refuses to replace it once set.
     */
    private static UserLocalSettings instance = null;
    private SharedPreferences preferences;
    /**
     * These three are plain memory fields: their setters never touch preferences, so they return
     * to 0 and false whenever the process starts again.
     */
    private int cachedValue;
    private boolean cachedPending;
    private boolean cachedActive;
    /**
     * Each of these is assigned by its matching setter only after a successful commit; the
     * matching getters read preferences, not these fields.
     */
    private int notificationTimesCache, festivalCountCache, periodCache, monthPeriodCache, debugApiIdCache;
    /**
     * Same pattern as the line above: the setter updates the field after its commit succeeds, and
     * where a getter exists it reads preferences instead.
     */
    private int systemNotifyCache;
    private int hotFixRandomId;
    private int loveTraceCache;
    private boolean isLoginCache, isRecordPeriodCache;
    private boolean isNewLifeNewUserCache, isPeriodNewUserCache;
    private boolean houseAgreementCache, farmAgreementCache;
    /**
     * Every debug URL setter (app, farm, house, hero, tree, push, FCM) writes this same field
     * after its commit, so it holds whichever of them was committed last.
     */
    private String debugUrlCache;
    /**
     * Mirrors the last successfully committed TINKER_ID value; getTinkerId reads preferences
     * instead of this field.
     */
    private String tinkerId;

    private String chatCoverTypeKey = "chatCoveryType";

    /**
     * Throws a RuntimeException naming the class if init has not run yet; code that may run before
     * application startup finishes should check isInitialized first.
     */
    public static UserLocalSettings getInstance() {
        if (instance == null) {
            throw new RuntimeException(UserLocalSettings.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    /**
     * Calling this a second time throws instead of reloading, so the constructor's one-time read
     * of the cached flags happens exactly once per process.
     */
    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException(UserLocalSettings.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new UserLocalSettings(context);
    }

    /**
     * Lets early callers avoid the exception thrown by getInstance before init.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    public int getCachedValue() {
        return this.cachedValue;
    }

    public void setCachedValue(int cachedValue) {
        this.cachedValue = cachedValue;
    }

    public boolean isCachedPending() {
        return this.cachedPending;
    }

    public void setCachedPending(boolean cachedPending) {
        this.cachedPending = cachedPending;
    }

    public boolean isCachedActive() {
        return this.cachedActive;
    }

    public void setCachedActive(boolean cachedActive) {
        this.cachedActive = cachedActive;
    }

    /**
     * Opens the preference file in MODE_PRIVATE and loads the eight flags that getters return from
     * memory; the defaults chosen here (true for vibrate, sound, foreToBack, firstStartup,
     * firstStartChat; false for ear phone, emoji, splash) are what a fresh install sees.
     */
    private UserLocalSettings(Context context) {
        this.preferences = context.getSharedPreferences("user_local", Context.MODE_PRIVATE);
        this.notificationVibrate = this.preferences.getBoolean("notificationVibrate", true);
        this.notificationSound = this.preferences.getBoolean("notificationSound", true);
        this.forceEarPhone = this.preferences.getBoolean("forceEarPhone", false);
        this.systemDefaultEmoji = this.preferences.getBoolean("systemDefaultEmoji", false);
        this.systemDefaultSplash = this.preferences.getBoolean("systemDefaultSplash", false);
        this.foreToBack = this.preferences.getBoolean("foreToBack", true);
        this.firstStartup = this.preferences.getBoolean("firstStartup", true);
        this.firstStartChat = this.preferences.getBoolean("firstStartChat", true);
    }

    /**
     * The key is the literal prefix followed directly by the id, so id 12 reads
     * "lastNotifyOnlineDate12"; 1 is returned when nothing is stored for that id.
     */
    public int getLastNotifyOnlineDate(long id) {
        return this.preferences.getInt("lastNotifyOnlineDate" + id, 1);
    }

    public void setLastNotifyOnlineDate(long id, int lastNotifyOnlineLoginDate) {
        this.preferences.edit().putInt("lastNotifyOnlineDate" + id, lastNotifyOnlineLoginDate).apply();
    }

    /**
     * Uses a separate "V2" key from the date getter above; 0 means no time has been recorded for
     * this id.
     */
    public long getLastNotifyOnlineTime(long id) {
        return this.preferences.getLong("lastNotifyOnlineTimeV2" + id, 0);
    }

    public void setLastNotifyOnlineTime(long id, long lastNotifyOnlineTime) {
        this.preferences.edit().putLong("lastNotifyOnlineTimeV2" + id, lastNotifyOnlineTime).apply();
    }

    /**
     * The key comes from CacheKeys.ALWAYS_LOGIN_EMAIL; null is returned when absent, and
     * clearAlwaysLoginEmail removes the same key.
     */
    public String getAlwaysLoginEmail() {
        return this.preferences.getString(CacheKeys.ALWAYS_LOGIN_EMAIL.getKeySuffix(), null);
    }

    public void clearAlwaysLoginEmail() {
        this.preferences.edit().remove(CacheKeys.ALWAYS_LOGIN_EMAIL.getKeySuffix()).apply();
    }

    /**
     * Stamps the current wall-clock time; apply writes in the background, so a read right after
     * still sees the new value in memory.
     */
    public void saveNetworkWlanSleepingTime() {
        long currentTimeMillis = System.currentTimeMillis();
        this.preferences.edit().putLong("NETWORK_WLAN_SLEEPING_TIME", currentTimeMillis).apply();
    }

    /**
     * Both ids go into the key with underscores, so id 7 and album 3 use "albumAdCreate_7_3";
     * unset pairs read false.
     */
    public boolean isAlbumAdCreated(long id, long albumId) {
        return this.preferences.getBoolean("albumAdCreate_" + id + "_" + albumId, false);
    }

    public void setAlbumAdCreated(long id, long albumId, boolean isAlbumAdCreate) {
        this.preferences.edit().putBoolean("albumAdCreate_" + id + "_" + albumId, isAlbumAdCreate).apply();
    }

    /**
     * A missing or empty status counts as off; otherwise the alarm is on only when the status
     * starts with "1", so "1..." returns false and "0..." returns true.
     */
    public boolean isAlarmSleepOff() {
        String alarmSleepStatus = getAlarmSleepStatus();
        if (TextUtils.isEmpty(alarmSleepStatus)) {
            return true;
        }
        return !alarmSleepStatus.startsWith("1");
    }

    /**
     * Scoped to the current user through versionedKey; returns an empty string when nothing is
     * stored, which isAlarmSleepOff treats as off.
     */
    public String getAlarmSleepStatus() {
        return this.preferences.getString(versionedKey("ALARM_SLEEP_STATUS"), "");
    }

    public void setAlarmSleepStatus(String statusValue) {
        this.preferences.edit().putString(versionedKey("ALARM_SLEEP_STATUS"), statusValue).apply();
    }

    /**
     * Reads preferences with default 0 rather than returning notificationTimesCache.
     */
    public int getNotificationTimes() {
        return this.preferences.getInt("notificationTimes", 0);
    }

    /**
     * commit is synchronous and reports whether the write was saved; the memory copy changes only
     * on success, a pattern repeated by many setters below.
     */
    public void setNotificationTimes(int notificationTimes) {
        if (this.preferences.edit().putInt("notificationTimes", notificationTimes).commit()) {
            this.notificationTimesCache = notificationTimes;
        }
    }

    /**
     * The id is appended with no separator, so id 5 uses "festival_count5"; unset ids read 0.
     */
    public int getFestivalCount(long id) {
        return this.preferences.getInt("festival_count" + id, 0);
    }

    public void setFestivalCount(long id, int count) {
        if (this.preferences.edit().putInt("festival_count" + id, count).commit()) {
            this.festivalCountCache = count;
        }
    }

    /**
     * Defaults to true, so an id that was never written counts as logged in.
     */
    public boolean isLogin(long id) {
        return this.preferences.getBoolean("is_login" + id, true);
    }

    public void setLogin(long id, boolean isLogin) {
        if (this.preferences.edit().putBoolean("is_login" + id, isLogin).commit()) {
            this.isLoginCache = isLogin;
        }
    }

    /**
     * Defaults to false until setRecordPeriod stores a value for this id.
     */
    public boolean isRecordPeriod(long id) {
        return this.preferences.getBoolean("is_record_period" + id, false);
    }

    public void setRecordPeriod(long id, boolean isRecordPeriod) {
        if (this.preferences.edit().putBoolean("is_record_period" + id, isRecordPeriod).commit()) {
            this.isRecordPeriodCache = isRecordPeriod;
        }
    }

    /**
     * Both new-user flags default to true, so an id counts as new until its setter stores false.
     */
    public boolean isNewLifeNewUser(long id) {
        return this.preferences.getBoolean("is_new_life_new_user" + id, true);
    }

    public void setNewLifeNewUser(long id, boolean isNewLifeNewUser) {
        if (this.preferences.edit().putBoolean("is_new_life_new_user" + id, isNewLifeNewUser).commit()) {
            this.isNewLifeNewUserCache = isNewLifeNewUser;
        }
    }

    public boolean isPeriodNewUser(long id) {
        return this.preferences.getBoolean("is_period_new_user" + id, true);
    }

    public void setPeriodNewUser(long id, boolean isPeriodNewUser) {
        if (this.preferences.edit().putBoolean("is_period_new_user" + id, isPeriodNewUser).commit()) {
            this.isPeriodNewUserCache = isPeriodNewUser;
        }
    }

    /**
     * Per-id count under "system_notify" plus the id, default 0.
     */
    public int getSystemNotify(long id) {
        return this.preferences.getInt("system_notify" + id, 0);
    }

    public void setSystemNotify(long id, int count) {
        if (this.preferences.edit().putInt("system_notify" + id, count).commit()) {
            this.systemNotifyCache = count;
        }
    }

    /**
     * There is no matching getter here; the stored count can be read with getIntByKey("love_trace"
     * + id), which uses the raw key and default 0.
     */
    public void setLoveTrace(long id, int count) {
        if (this.preferences.edit().putInt("love_trace" + id, count).commit()) {
            this.loveTraceCache = count;
        }
    }

    /**
     * Defaults to false until the agreement is stored for this id.
     */
    public boolean isHouseAgreement(long id) {
        return this.preferences.getBoolean("house_agreement" + id, false);
    }

    public void setHouseAgreement(long id, boolean isHouseAgreement) {
        if (this.preferences.edit().putBoolean("house_agreement" + id, isHouseAgreement).commit()) {
            this.houseAgreementCache = isHouseAgreement;
        }
    }

    /**
     * Unlike setHouseAgreement, the user id is not a parameter: the key uses UserSpaceData's
     * current user id.
     */
    public void setFarmAgreement(boolean isFarmAgreement) {
        if (this.preferences.edit().putBoolean("farm_agreement" + UserSpaceData.getInstance().getCurUserId(), isFarmAgreement).commit()) {
            this.farmAgreementCache = isFarmAgreement;
        }
    }

    /**
     * Per-user timestamp through versionedKey; 0 means never clicked.
     */
    public long getAlarmWakeupTaClickTime() {
        return this.preferences.getLong(versionedKey("ALARM_WAKEUP_TA_CLICK_TIME"), 0L);
    }

    /**
     * Returns the commit result so the caller knows whether the time was actually saved.
     */
    public boolean saveAlarmWakeupTaClickTime(long clickTime) {
        return this.preferences.edit().putLong(versionedKey("ALARM_WAKEUP_TA_CLICK_TIME"), clickTime).commit();
    }

    /**
     * Loaded in the constructor and returned straight from memory; a write to these keys through
     * any other path is not seen by the getters until the next process start.
     */
    private boolean foreToBack, firstStartup, firstStartChat;

    public boolean isForeToBack() {
        return this.foreToBack;
    }

    public void setForeToBack(boolean foreToBack) {
        if (this.preferences.edit().putBoolean("foreToBack", foreToBack).commit()) {
            this.foreToBack = foreToBack;
        }
    }

    public boolean isFirstStartup() {
        return this.firstStartup;
    }

    public void setFirstStartup(boolean firstStartup) {
        if (this.preferences.edit().putBoolean("firstStartup", firstStartup).commit()) {
            this.firstStartup = firstStartup;
        }
    }

    public boolean isFirstStartChat() {
        return this.firstStartChat;
    }

    public void setFirstStartChat(boolean firstStartChat) {
        if (this.preferences.edit().putBoolean("firstStartChat", firstStartChat).commit()) {
            this.firstStartChat = firstStartChat;
        }
    }

    /**
     * Platform, name and hade are returned as stored; email and phone go through decryption only
     * when the isEncry flag is set, and a null decrypt result leaves that field null.
     */
    public LoginInfo getLastLoginAccount() {
        String platform = this.preferences.getString("lastLoginPlatform", null);
        String email = this.preferences.getString("lastLoginEmail", null);
        String phone = this.preferences.getString("lastLoginPhone", null);
        String name = this.preferences.getString("lastLoginName", null);
        String hade = this.preferences.getString("lastLoginHade", null);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setPlatform(platform);
        loginInfo.setHade(hade);
        loginInfo.setName(name);
        if (isEncrypted()) {
            // Stored values are hex text of encrypted bytes, so they are turned back into bytes
            // before decrypting.
            byte[] byteEmail = EncryUtils.parseHexStr2Byte(email);
            byte[] decrypt = EncryUtils.decrypt(byteEmail);
            if (decrypt != null) {
                loginInfo.setEmail(new String(decrypt));
            } else {
                loginInfo.setEmail(null);
            }
            byte[] bytePhone = EncryUtils.parseHexStr2Byte(phone);
            byte[] decryptedPhone = EncryUtils.decrypt(bytePhone);
            if (decryptedPhone != null) {
                loginInfo.setPhone(new String(decryptedPhone));
            } else {
                loginInfo.setPhone(null);
            }
        } else {
            // Values from older versions are stored in plain text; encrypt them in place
            loginInfo.setEmail(email);
            loginInfo.setPhone(phone);
            // The returned object keeps the plain values just read; only the stored copies are
            // replaced and the flag raised, so the next call takes the decrypting branch.
            if (email != null) {
                String loginEmail = EncryUtils.parseByte2HexStr(EncryUtils.encrypt(email));
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString("lastLoginEmail", loginEmail);
                editor.apply();
                setEncrypted(true);
            }
            if (phone != null) {
                String loginPhone = EncryUtils.parseByte2HexStr(EncryUtils.encrypt(phone));
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString("lastLoginPhone", loginPhone);
                editor.apply();
                setEncrypted(true);
            }
        }
        return loginInfo;
    }

    /**
     * Chooses which stale keys to drop by login kind: a platform login drops email, phone and
     * hade, an email login drops platform, phone and hade, and a phone login drops platform,
     * email, phone and hade; the new values are then put below.
     */
    public void saveLastLoginAccount(LoginInfo loginInfo) {
        // Every change goes into this one editor and is applied together at the end, so the
        // removals and new values are written in one step.
        SharedPreferences.Editor editor = this.preferences.edit();
        if (loginInfo != null) {
            if (loginInfo.getPlatform() != null) {
                editor.remove("lastLoginPhone");
                editor.remove("lastLoginEmail");
                editor.remove("lastLoginPhone");
                editor.remove("lastLoginHade");
                editor.putString("lastLoginPlatform", loginInfo.getPlatform());
            } else if (!TextUtils.isEmpty(loginInfo.getEmail())) {
                editor.remove("lastLoginPlatform");
                editor.remove("lastLoginPhone");
                editor.remove("lastLoginPhone");
                editor.remove("lastLoginHade");
            } else if (!TextUtils.isEmpty(loginInfo.getPhone())) {
                editor.remove("lastLoginPlatform");
                editor.remove("lastLoginEmail");
                editor.remove("lastLoginPhone");
                editor.remove("lastLoginHade");
            }
            // The email is encrypted and hex encoded; it is stored, and the encrypted flag raised,
            // only when that produces a non-null string.
            String loginEmail = EncryUtils.parseByte2HexStr(EncryUtils.encrypt(loginInfo.getEmail()));
            if (loginEmail != null) {
                editor.putString("lastLoginEmail", loginEmail);
                if (!isEncrypted()) {
                    setEncrypted(true);
                }
            }
            // Phone follows the same path as email, keeping the flag true so getLastLoginAccount
            // decrypts both.
            String loginPhone = EncryUtils.parseByte2HexStr(EncryUtils.encrypt(loginInfo.getPhone()));
            if (loginPhone != null) {
                editor.putString("lastLoginPhone", loginPhone);
                if (!isEncrypted()) {
                    setEncrypted(true);
                }
            }
            // Name and hade are overwritten only when present, so a login without a name keeps the
            // previously stored name.
            if (loginInfo.getName() != null) {
                editor.putString("lastLoginName", loginInfo.getName());
            }
            if (loginInfo.getHade() != null) {
                editor.putString("lastLoginHade", loginInfo.getHade());
            }
        } else {
            // A null account clears platform, email and phone but leaves name and hade in place.
            editor.remove("lastLoginPlatform");
            editor.remove("lastLoginEmail");
            editor.remove("lastLoginPhone");
        }
        editor.apply();
    }

    /**
     * Loaded by the constructor; the getters return these fields and the setters update them after
     * commit.
     */
    private boolean notificationVibrate, notificationSound, forceEarPhone;

    /**
     * This initializer runs before the constructor body, which then replaces it with the stored
     * value, so the false here only matters before that assignment.
     */
    private boolean systemDefaultEmoji = false;

    private boolean systemDefaultSplash = false;

    /**
     * Default 0 means no music notification time has been recorded.
     */
    public long getLastNotifyMusicTime() {
        return this.preferences.getLong("lastNotifyMusicTime", 0L);
    }

    public void setLastNotifyMusicTime(long lastNotifyMusicTime) {
        this.preferences.edit().putLong("lastNotifyMusicTime", lastNotifyMusicTime).apply();
    }

    /**
     * Null when no DNS info is cached; clearPushServerDnsInfo removes it so this returns null
     * again.
     */
    public String getPushServerDnsInfo() {
        return this.preferences.getString("pushServerDnsInfo", null);
    }

    public void setPushServerDnsInfo(String pushServerDnsInfo) {
        this.preferences.edit().putString("pushServerDnsInfo", pushServerDnsInfo).apply();
    }

    public void clearPushServerDnsInfo() {
        this.preferences.edit().remove("pushServerDnsInfo").apply();
    }

    /**
     * Default 0 means the cached DNS info has never been stamped.
     */
    public long getPushServerDnsInfoLastUpdateTime() {
        return this.preferences.getLong("pushServerDnsInfoLastUpdateTime", 0);
    }

    public void setPushServerDnsInfoLastUpdateTime(long pushServerDnsInfoLastUpdateTime) {
        this.preferences.edit().putLong("pushServerDnsInfoLastUpdateTime", pushServerDnsInfoLastUpdateTime).apply();
    }

    /**
     * One flag covers both email and phone; getLastLoginAccount uses it to decide between
     * decrypting and migrating plain values.
     */
    public boolean isEncrypted() {
        return this.preferences.getBoolean("isEncry", false);
    }

    /**
     * Written with apply, so the flag is visible in memory at once and reaches disk later.
     */
    public void setEncrypted(boolean encrypted) {
        this.preferences.edit().putBoolean("isEncry", encrypted).apply();
    }

    /**
     * Keyed through versionedKey, so each user has a separate last operation; unset reads 0.
     */
    public void setTreeLastNotifyOp(int op) {
        this.preferences.edit().putInt(versionedKey("treeLastNotifyOp"), op).apply();
    }

    public int getTreeLastNotifyOp() {
        return this.preferences.getInt(versionedKey("treeLastNotifyOp"), 0);
    }

    /**
     * Per-user flag, false when never set.
     */
    public void setTreeGoodsNewBill(boolean newLover) {
        this.preferences.edit().putBoolean(versionedKey("treeGoodsNewBill"), newLover).apply();
    }

    public boolean isTreeGoodsNewBill() {
        return this.preferences.getBoolean(versionedKey("treeGoodsNewBill"), false);
    }

    /**
     * The tree, house and farm last-play times are separate per-user keys, each 0 when never
     * played.
     */
    public void setTreeLastPlayTime(long lastPlayTime) {
        this.preferences.edit().putLong(versionedKey("treeLastPlayTime"), lastPlayTime).apply();
    }

    public long getTreeLastPlayTime() {
        return this.preferences.getLong(versionedKey("treeLastPlayTime"), 0L);
    }

    public void setHouseLastPlayTime(long lastPlayTime) {
        this.preferences.edit().putLong(versionedKey("houseLastPlayTime"), lastPlayTime).apply();
    }

    public long getHouseLastPlayTime() {
        return this.preferences.getLong(versionedKey("houseLastPlayTime"), 0L);
    }

    public void setFarmLastPlayTime(long lastPlayTime) {
        this.preferences.edit().putLong(versionedKey("farmLastPlayTime"), lastPlayTime).apply();
    }

    public long getFarmLastPlayTime() {
        return this.preferences.getLong(versionedKey("farmLastPlayTime"), 0L);
    }

    /**
     * Per-user prompt time, 0 when never prompted.
     */
    public void setChatReadLoverNotSupportLastPromptTime(long time) {
        this.preferences.edit().putLong(versionedKey("chatReadLoverNotSupportLastPromptTime"), time).apply();
    }

    public long getChatReadLoverNotSupportLastPromptTime() {
        return this.preferences.getLong(versionedKey("chatReadLoverNotSupportLastPromptTime"), 0L);
    }

    /**
     * Not user scoped: the resource version is shared by every user on the device, default 0.
     */
    public void setTreeGameResVersion(int treeGameResVersion) {
        this.preferences.edit().putInt("Tree_Game_Res_Version", treeGameResVersion).apply();
    }

    public int getTreeGameResVersion() {
        return this.preferences.getInt("Tree_Game_Res_Version", 0);
    }

    /**
     * Per-user volume, 0 when unset; clearTreeMusicVolume removes the key so this returns 0 again.
     */
    public int getTreeMusicVolume() {
        return this.preferences.getInt(versionedKey("tree_music_volume"), 0);
    }

    public void setTreeMusicVolume(int volume) {
        this.preferences.edit().putInt(versionedKey("tree_music_volume"), volume).apply();
    }

    public void clearTreeMusicVolume() {
        this.preferences.edit().remove(versionedKey("tree_music_volume")).apply();
    }

    // Appends the current user id to the key
    private String versionedKey(String key) {
        // For example key "treeLastPlayTime" with current user 42 becomes "treeLastPlayTime_42".
        return key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    /**
     * Reads the key exactly as given, with no user scoping; 0 when absent.
     */
    public int getIntByKey(String key) {
        return this.preferences.getInt(key, 0);
    }

    /**
     * Same lookup as getIntByKey: raw key, default 0.
     */
    public int getIntForKey(String key) {
        return this.preferences.getInt(key, 0);
    }

    /**
     * Raw key, no user scoping, written with apply.
     */
    public void setIntByKey(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    /**
     * One entry per resource version, e.g. version 3 uses "gameTreeResFileSizeV_3"; 0 when
     * unknown.
     */
    public int getGameTreeResFileSize(int version) {
        return this.preferences.getInt("gameTreeResFileSizeV_" + version, 0);
    }

    public void setGameTreeResFileSize(int version, int fileSize) {
        this.preferences.edit().putInt("gameTreeResFileSizeV_" + version, fileSize).apply();
    }

    /**
     * Per-version checksum text, null when none was stored for that version.
     */
    public String getGameTreeResFileMd5(int version) {
        return this.preferences.getString("gameTreeResFileMd5V_" + version, null);
    }

    public void setGameTreeResFileMd5(int version, String fileMd5) {
        this.preferences.edit().putString("gameTreeResFileMd5V_" + version, fileMd5).apply();
    }

    /**
     * Device-wide byte count, 0 when unset.
     */
    public int getGameTreeDataBytes() {
        return this.preferences.getInt("gameTreeDataBytes", 0);
    }

    public void setGameTreeDataBytes(int bytes) {
        this.preferences.edit().putInt("gameTreeDataBytes", bytes).apply();
    }

    // Prefixes the key with the current user id
    private String versionPrefixedKey(String key) {
        // For example current user 42 and key "x" give "42_x"; this differs from versionedKey,
        // which appends the id, so the two forms of a name are separate entries.
        return UserSpaceData.getInstance().getCurUserId() + "_" + key;
    }

    /**
     * The generic by-key getters and setters below all pass the key through versionPrefixedKey, so
     * callers give the bare name and get the current user's value.
     */
    public boolean getBooleanByKey(String key) {
        return this.preferences.getBoolean(versionPrefixedKey(key), false);
    }

    public void setBooleanByKey(String key, boolean value) {
        this.preferences.edit().putBoolean(versionPrefixedKey(key), value).apply();
    }

    public String getStringByKey(String key) {
        return this.preferences.getString(versionPrefixedKey(key), null);
    }

    /**
     * Synchronous, returning whether the string was saved.
     */
    public boolean commitStringByKey(String key, String value) {
        return this.preferences.edit().putString(versionPrefixedKey(key), value).commit();
    }

    public void removeByKey(String key) {
        this.preferences.edit().remove(versionPrefixedKey(key)).apply();
    }

    public long getLongByKey(String key) {
        return this.preferences.getLong(versionPrefixedKey(key), 0L);
    }

    public void setLongByKey(String key, long value) {
        this.preferences.edit().putLong(versionPrefixedKey(key), value).apply();
    }

    /**
     * Not user scoped; gameId 5 uses "game_5_res_downloaded", false when unset.
     */
    public boolean isGameResDownloaded(int gameId) {
        String key = gameResDownloadedKey(gameId);
        return this.preferences.getBoolean(key, false);
    }

    public void setGameResDownloaded(int gameId, boolean isScpDownload) {
        String key = gameResDownloadedKey(gameId);
        this.preferences.edit().putBoolean(key, isScpDownload).apply();
    }

    private String gameResDownloadedKey(int gameId) {
        return String.format("game_%s_res_downloaded", Integer.valueOf(gameId));
    }

    /**
     * Same format pattern as the downloaded flag, e.g. "game_5_res_from_local" for gameId 5.
     */
    public boolean isGameResFromLocal(int gameId) {
        String key = gameResFromLocalKey(gameId);
        return this.preferences.getBoolean(key, false);
    }

    public void setGameResFromLocal(int gameId, boolean isScpDownload) {
        String key = gameResFromLocalKey(gameId);
        this.preferences.edit().putBoolean(key, isScpDownload).apply();
    }

    /**
     * Device-wide flag, false when unset.
     */
    public boolean isTreeDebug() {
        return this.preferences.getBoolean("treeDebug", false);
    }

    public void setTreeDebug(boolean isTreeDebug) {
        this.preferences.edit().putBoolean("treeDebug", isTreeDebug).apply();
    }

    private String gameResFromLocalKey(int gameId) {
        return String.format("game_%s_res_from_local", Integer.valueOf(gameId));
    }

    /**
     * One int per type, "USER_SETTING_CONFIG_" plus the type, 0 when unset.
     */
    public int getUserSettingConfig(int type) {
        return this.preferences.getInt("USER_SETTING_CONFIG_" + type, 0);
    }

    public void setUserSettingConfig(int type, int sound) {
        this.preferences.edit().putInt("USER_SETTING_CONFIG_" + type, sound).apply();
    }

    /**
     * Returns an empty string when nothing is stored.
     */
    public String getUserSettingShows() {
        return this.preferences.getString("USER_SETTING_SHOWS", "");
    }

    public void setUserSettingShows(String shows) {
        this.preferences.edit().putString("USER_SETTING_SHOWS", shows).apply();
    }

    /**
     * Scoped by userScopedKey, so both the current user and loverId shape the key; null when
     * absent.
     */
    public String getUserString(int loverId, String key) {
        return this.preferences.getString(userScopedKey(loverId, key), null);
    }

    /**
     * The stored value comes before the key in the parameter list; the result is the commit
     * outcome.
     */
    public boolean putUserString(int loverId, String itemResult, String key) {
        return this.preferences.edit().putString(userScopedKey(loverId, key), itemResult).commit();
    }

    public boolean removeUserString(int loverId, String key) {
        return this.preferences.edit().remove(userScopedKey(loverId, key)).commit();
    }

    /**
     * Returns null unless the availability flag is set; each PayOrder field is read from the same
     * scoped key savePayResult writes it to, so the two methods must change together.
     */
    public PayOrder getPayResult(int i) {
        if (!this.preferences.getBoolean(userScopedKey(i, "WELOVE_PAY_RESULT_AVAILABLE"), false)) {
            return null;
        }
        PayOrder payOrder = new PayOrder();
        payOrder.status = this.preferences.getInt(userScopedKey(i, "WELOVE_PAY_ERROR_CODE"), 0);
        payOrder.orderNo = this.preferences.getString(userScopedKey(i, "WELOVE_PAY_ERROR_MESSAGE"), null);
        payOrder.title = this.preferences.getString(userScopedKey(i, "WELOVE_PAY_ORDER_ID"), null);
        payOrder.count = this.preferences.getInt(userScopedKey(i, "WELOVE_PAY_GOODS_ID"), 0);
        payOrder.description = this.preferences.getString(userScopedKey(i, "WELOVE_PAY_GOODS_NAME"), null);
        payOrder.amount = this.preferences.getFloat(userScopedKey(i, "WELOVE_PAY_PRICE"), 0.0f);
        payOrder.channel = this.preferences.getInt(userScopedKey(i, "WELOVE_PAY_DIAMOND_INC"), 0);
        payOrder.state = this.preferences.getInt(userScopedKey(i, "WELOVE_PAY_DIAMOND_BALANCE"), 0);
        payOrder.payUrl = this.preferences.getString(userScopedKey(i, "WELOVE_PAY_CONTEXT"), null);
        payOrder.version = this.preferences.getInt(userScopedKey(i, "WELOVE_PAY_PLATFORM_ID"), 0);
        return payOrder;
    }

    /**
     * All eleven entries, availability flag included, go into one editor and are committed
     * synchronously; the return value tells whether they were saved.
     */
    public boolean savePayResult(int i, PayOrder payOrder) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(userScopedKey(i, "WELOVE_PAY_RESULT_AVAILABLE"), true);
        edit.putInt(userScopedKey(i, "WELOVE_PAY_ERROR_CODE"), payOrder.status);
        edit.putString(userScopedKey(i, "WELOVE_PAY_ERROR_MESSAGE"), payOrder.orderNo);
        edit.putString(userScopedKey(i, "WELOVE_PAY_ORDER_ID"), payOrder.title);
        edit.putInt(userScopedKey(i, "WELOVE_PAY_GOODS_ID"), payOrder.count);
        edit.putString(userScopedKey(i, "WELOVE_PAY_GOODS_NAME"), payOrder.description);
        edit.putFloat(userScopedKey(i, "WELOVE_PAY_PRICE"), payOrder.amount);
        edit.putInt(userScopedKey(i, "WELOVE_PAY_DIAMOND_INC"), payOrder.channel);
        edit.putInt(userScopedKey(i, "WELOVE_PAY_DIAMOND_BALANCE"), payOrder.state);
        edit.putString(userScopedKey(i, "WELOVE_PAY_CONTEXT"), payOrder.payUrl);
        edit.putInt(userScopedKey(i, "WELOVE_PAY_PLATFORM_ID"), payOrder.version);
        return edit.commit();
    }

    /**
     * Removes only the availability flag, which is enough for getPayResult to return null while
     * the other stored fields remain.
     */
    public boolean clearPayResult(int i) {
        return this.preferences.edit().remove(userScopedKey(i, "WELOVE_PAY_RESULT_AVAILABLE")).commit();
    }

    /**
     * Appends the current user id and then loverId unless loverId is 1: with user 42 and key "K",
     * loverId 1 gives "K_42" and loverId 2 gives "K_42_2".
     */
    private String userScopedKey(int loverId, String key) {
        key = key + "_" + UserSpaceData.getInstance().getCurUserId();
        if (loverId == 1) {
            return key;
        }
        return key + "_" + loverId;
    }

    /**
     * Per-user flag, false until set.
     */
    public boolean isCheckinShowRecommend() {
        return this.preferences.getBoolean(versionedKey("CHECKIN_HAVE_SHOW_RECOMMEND"), false);
    }

    public void setCheckinShowRecommend(boolean isShow) {
        this.preferences.edit().putBoolean(versionedKey("CHECKIN_HAVE_SHOW_RECOMMEND"), isShow).apply();
    }

    /**
     * Per-id flag under "notificationHooked" plus the id, false when unset.
     */
    public boolean isNotificationHooked(long id) {
        return this.preferences.getBoolean("notificationHooked" + id, false);
    }

    public void setNotificationHooked(long id, boolean notificationHooked) {
        this.preferences.edit().putBoolean("notificationHooked" + id, notificationHooked).apply();
    }

    public boolean isNotificationVibrate() {
        return this.notificationVibrate;
    }

    /**
     * The sound, ear phone, emoji and splash setters below follow this same order: commit first,
     * then update the memory field only if the commit succeeded.
     */
    public void setNotificationVibrate(boolean notificationVibrate) {
        if (this.preferences.edit().putBoolean("notificationVibrate", notificationVibrate).commit()) {
            this.notificationVibrate = notificationVibrate;
        }
    }

    public boolean isNotificationSound() {
        return this.notificationSound;
    }

    public void setNotificationSound(boolean notificationSound) {
        if (this.preferences.edit().putBoolean("notificationSound", notificationSound).commit()) {
            this.notificationSound = notificationSound;
        }
    }

    public boolean isForceEarPhone() {
        return this.forceEarPhone;
    }

    public void setForceEarPhone(boolean forceEarPhone) {
        if (this.preferences.edit().putBoolean("forceEarPhone", forceEarPhone).commit()) {
            this.forceEarPhone = forceEarPhone;
        }
    }

    public boolean isSystemDefaultEmoji() {
        return this.systemDefaultEmoji;
    }

    public void setSystemDefaultEmoji(boolean systemDefaultEmoji) {
        if (this.preferences.edit().putBoolean("systemDefaultEmoji", systemDefaultEmoji).commit()) {
            this.systemDefaultEmoji = systemDefaultEmoji;
        }
    }

    public boolean isSystemDefaultSplash() {
        return this.systemDefaultSplash;
    }

    public void setSystemDefaultSplash(boolean systemDefaultSplash) {
        if (this.preferences.edit().putBoolean("systemDefaultSplash", systemDefaultSplash).commit()) {
            this.systemDefaultSplash = systemDefaultSplash;
        }
    }

    /**
     * Per-id flag under "screenLockEnable_" plus the id, false when unset.
     */
    public boolean isScreenLockEnabled(long id) {
        return this.preferences.getBoolean("screenLockEnable_" + id, false);
    }

    public void setScreenLockEnabled(long id, boolean isEnabled) {
        this.preferences.edit().putBoolean("screenLockEnable_" + id, isEnabled).apply();
    }

    /**
     * Values longer than four characters are taken as hex of encrypted bytes and decrypted, with
     * null on failure; shorter values, including the empty default, are returned as read and
     * stored again in encrypted form, so this relies on the encrypted form always exceeding four
     * characters.
     */
    public String getScreenLockPassword(long id) {
        String password = this.preferences.getString("screenLockPASSWORD_" + id, "");
        if (password != null && password.length() > 4) {
            byte[] bytePassword = EncryUtils.parseHexStr2Byte(password);
            byte[] decrypt = EncryUtils.decrypt(bytePassword);
            if (decrypt != null) {
                password = new String(decrypt);
            } else {
                password = null;
            }
        } else if (password != null) {
            // Short values are still plain text; store them encrypted
            setScreenLockPassword(id, password);
        }
        return password;
    }

    /**
     * Encrypts, hex encodes and applies asynchronously; getScreenLockPassword reverses the steps.
     */
    public void setScreenLockPassword(long id, String password) {
        String encryPassword = EncryUtils.parseByte2HexStr(EncryUtils.encrypt(password));
        this.preferences.edit().putString("screenLockPASSWORD_" + id, encryPassword).apply();
    }

    /**
     * Device-wide flag, false when unset.
     */
    public boolean isChatEnterToSend() {
        return this.preferences.getBoolean("chatEnter2Send", false);
    }

    public void setChatEnterToSend(boolean enter2Send) {
        this.preferences.edit().putBoolean("chatEnter2Send", enter2Send).apply();
    }

    /**
     * Per-user night mode flag, false when unset.
     */
    public boolean isNightMode() {
        return this.preferences.getBoolean(versionedKey("nightMode"), false);
    }

    public void setNightMode(boolean nightMode) {
        this.preferences.edit().putBoolean(versionedKey("nightMode"), nightMode).apply();
    }

    /**
     * Null when no API address has been stored.
     */
    public String getHttpApiUrl() {
        return this.preferences.getString("HTTP_API_URL_KEY", null);
    }

    public void setHttpApiUrl(String httpApiUrl) {
        this.preferences.edit().putString("HTTP_API_URL_KEY", httpApiUrl).apply();
    }

    /**
     * Returns "default" when no theme was chosen for this id.
     */
    public String getSkinThemeName(long id) {
        return this.preferences.getString("SKIN_THEME_NAME_" + id, "default");
    }

    public void setSkinThemeName(long id, String themeName) {
        this.preferences.edit().putString("SKIN_THEME_NAME_" + id, themeName).apply();
    }

    /**
     * The alarm and timeline album guide flags both default to true for an id that was never
     * written.
     */
    public boolean isAlarmGuideShown(long id) {
        return this.preferences.getBoolean("alarmGuide_" + id, true);
    }

    public void setAlarmGuideShown(long id, boolean alarmGuide) {
        this.preferences.edit().putBoolean("alarmGuide_" + id, alarmGuide).apply();
    }

    public boolean isTimelineAlbumGuideShown(long id) {
        return this.preferences.getBoolean("timeline_album_guide_" + id, true);
    }

    public void setTimelineAlbumGuideShown(long id, boolean timelineAlbumGuide) {
        this.preferences.edit().putBoolean("timeline_album_guide_" + id, timelineAlbumGuide).apply();
    }

    /**
     * Uses the current user id after an underscore; true until set.
     */
    public boolean isAnniGuideShown() {
        return this.preferences.getBoolean("anniGuide_" + UserSpaceData.getInstance().getCurUserId(), true);
    }

    public void setAnniGuideShown(boolean anniGuide) {
        this.preferences.edit().putBoolean("anniGuide_" + UserSpaceData.getInstance().getCurUserId(), anniGuide).apply();
    }

    public boolean isAnniBgGuideShown() {
        return this.preferences.getBoolean("anniBgGuide_" + UserSpaceData.getInstance().getCurUserId(), true);
    }

    /**
     * Uses commit and ignores its result, so the caller blocks until the write finishes; the two
     * setters that follow do the same.
     */
    public void setAnniBgGuideShown(boolean anniBgGuide) {
        this.preferences.edit().putBoolean("anniBgGuide_" + UserSpaceData.getInstance().getCurUserId(), anniBgGuide).commit();
    }

    public void setGuideDynamicShown(boolean isShown) {
        this.preferences.edit().putBoolean("guide_dynamic_" + UserSpaceData.getInstance().getCurUserId(), isShown).commit();
    }

    public void setChangeBgShown(boolean isShown) {
        this.preferences.edit().putBoolean("change_bg_" + UserSpaceData.getInstance().getCurUserId(), isShown).commit();
    }

    /**
     * Not user scoped: the key has a trailing underscore and no id; the getter below defaults to
     * true.
     */
    public void setPrivacyDialogShown(boolean isShown) {
        this.preferences.edit().putBoolean("privacyDialog_", isShown).apply();
    }

    public boolean isPrivacyDialogShown() {
        return this.preferences.getBoolean("privacyDialog_", true);
    }

    /**
     * Device-wide, false until set.
     */
    public void setFirstUserConfirm(boolean firstUserConfirm) {
        this.preferences.edit().putBoolean("firstUserConfirm", firstUserConfirm).apply();
    }

    public boolean isFirstUserConfirm() {
        return this.preferences.getBoolean("firstUserConfirm", false);
    }

    /**
     * Per-user flag, true when never written.
     */
    public void setTimelineGuideShown(boolean isShown) {
        this.preferences.edit().putBoolean("timeline_guide_" + UserSpaceData.getInstance().getCurUserId(), isShown).apply();
    }

    public boolean isTimelineGuideShown() {
        return this.preferences.getBoolean("timeline_guide_" + UserSpaceData.getInstance().getCurUserId(), true);
    }

    /**
     * Both the current user and the given id go into the key: user 42 and id 3 use
     * "cover_pop_time_42_3"; 0 when unset.
     */
    public void setCoverPopTime(long id ,long time) {
        this.preferences.edit().putLong("cover_pop_time_"+UserSpaceData.getInstance().getCurUserId()+"_"+id, time).apply();
    }

    public long getCoverPopTime(long id) {
        return this.preferences.getLong("cover_pop_time_"+UserSpaceData.getInstance().getCurUserId()+"_"+id, 0);
    }

    /**
     * The parameter is a boxed Boolean, so passing null fails when it is unboxed for putBoolean.
     */
    public void setCoverPopContent(Boolean time) {
        this.preferences.edit().putBoolean("cover_pop_content_"+UserSpaceData.getInstance().getCurUserId(), time).apply();
    }

    public boolean isCoverPopContent() {
        return this.preferences.getBoolean("cover_pop_content_"+UserSpaceData.getInstance().getCurUserId(), true);
    }

    /**
     * Writes the count under two keys, one per item and one per user; getCoverPopCount reads only
     * the per-user key, so it returns the count from the latest call whatever its id.
     */
    public void setCoverPopCount(long id ,int count) {
        this.preferences.edit().putInt("cover_pop_count_"+UserSpaceData.getInstance().getCurUserId()+"_"+id, count).putInt("cover_pop_count_"+UserSpaceData.getInstance().getCurUserId(), count).apply();
    }

    public int getCoverPopCount() {
        return this.preferences.getInt("cover_pop_count_"+UserSpaceData.getInstance().getCurUserId(), 0);
    }

    /**
     * The user id follows the key with no separator; tree defaults to false while house and farm
     * default to true.
     */
    public void setGameGuideStateTree(boolean state) {
        this.preferences.edit().putBoolean("game_guide_state_tree"+UserSpaceData.getInstance().getCurUserId(), state).apply();
    }

    public boolean isGameGuideStateTree() {
        return this.preferences.getBoolean("game_guide_state_tree"+UserSpaceData.getInstance().getCurUserId(), false);
    }

    public void setGameGuideStateHouse(boolean state) {
        this.preferences.edit().putBoolean("game_guide_state_house"+UserSpaceData.getInstance().getCurUserId(), state).apply();
    }

    public boolean isGameGuideStateHouse() {
        return this.preferences.getBoolean("game_guide_state_house"+UserSpaceData.getInstance().getCurUserId(), true);
    }

    /**
     * Both farm methods use the key spelled "game_guide_state_fram", so they must keep that
     * spelling to keep reading stored values.
     */
    public void setGameGuideStateFarm(boolean state) {
        this.preferences.edit().putBoolean("game_guide_state_fram"+UserSpaceData.getInstance().getCurUserId(), state).apply();
    }

    public boolean isGameGuideStateFarm() {
        return this.preferences.getBoolean("game_guide_state_fram"+UserSpaceData.getInstance().getCurUserId(), true);
    }

    /**
     * Per-user flag, false when unset.
     */
    public boolean isCoverGuideGame() {
        return this.preferences.getBoolean("cover_guide_game_"+UserSpaceData.getInstance().getCurUserId(), false);
    }

    public void setCoverGuideGame(boolean isShown) {
        this.preferences.edit().putBoolean("cover_guide_game_"+UserSpaceData.getInstance().getCurUserId(), isShown).apply();
    }

    /**
     * Per-id flag, false when unset.
     */
    public boolean isTreeGuideShown(long id) {
        return this.preferences.getBoolean("treeGuide_" + id, false);
    }

    public void setTreeGuideShown(long id, boolean treeGuide) {
        this.preferences.edit().putBoolean("treeGuide_" + id, treeGuide).apply();
    }

    /**
     * Device-wide flag, false when unset.
     */
    public boolean isGameTreeMagicHouseGuide() {
        return this.preferences.getBoolean("GAME_TREE_MAGICHOUSE_GUID", false);
    }

    public void setGameTreeMagicHouseGuide(boolean magicHouseGuide) {
        this.preferences.edit().putBoolean("GAME_TREE_MAGICHOUSE_GUID", magicHouseGuide).apply();
    }

    /**
     * Per-id time under "notification_time" plus the id, 0 when unset.
     */
    public long getNotificationTime(long id) {
        return this.preferences.getLong("notification_time" + id, 0);
    }

    public void setNotificationTime(long id, long notificationTime) {
        this.preferences.edit().putLong("notification_time" + id, notificationTime).apply();
    }

    /**
     * Device-wide, true until set.
     */
    public boolean isTimelineLongPressGuide() {
        return this.preferences.getBoolean("timeline_long_press_guide", true);
    }

    public void setTimelineLongPressGuide(boolean longPressGuide) {
        this.preferences.edit().putBoolean("timeline_long_press_guide", longPressGuide).apply();
    }

    /**
     * Writes only when preferences is non-null and updates the field after a successful commit;
     * the getter below returns 0 both when preferences is null and when nothing was stored.
     */
    public void setHotFixRandomId(int id) {
        if (this.preferences != null) {
            if (this.preferences.edit().putInt("hot_fix_random_id", id).commit()) {
                this.hotFixRandomId = id;
            }
        }
    }

    public int getHotFixRandomId() {
        return this.preferences != null ? this.preferences.getInt("hot_fix_random_id", 0) : 0;
    }

    /**
     * Same guarded pattern for a string; its getter falls back to an empty string.
     */
    public void setTinkerId(String tinkerId) {
        if (this.preferences != null) {
            if (this.preferences.edit().putString("TINKER_ID", tinkerId).commit()) {
                this.tinkerId = tinkerId;
            }
        }
    }

    public String getTinkerId() {
        return this.preferences != null ? this.preferences.getString("TINKER_ID", "") : "";
    }

    /**
     * Per-user time text, null when absent; its setter commits and ignores the result.
     */
    public String getLoverLastBuyFertiTime() {
        return this.preferences.getString(versionedKey("lover_last_buy_ferti_time"), null);
    }

    public void setLoverLastBuyFertiTime(String lastBuyTime) {
        this.preferences.edit().putString(versionedKey("lover_last_buy_ferti_time"), lastBuyTime).commit();
    }

    /**
     * The index goes after the versioned key: user 42 and index 2 give "ferti_left_days_42_2"; an
     * empty string is returned when unset.
     */
    public String getFertiLeftDays(int index) {
        return this.preferences.getString(versionedKey("ferti_left_days") + "_" + index, "");
    }

    public void setFertiLeftDays(int index, String size) {
        this.preferences.edit().putString(versionedKey("ferti_left_days") + "_" + index, size).commit();
    }

    /**
     * The key holds both the current user and the given userId; -1 marks that no position has been
     * stored.
     */
    public int getNewLifeRefreshPosition(long userId) {
        return this.preferences.getInt(versionedKey("new_life_refresh_position") + "_" + userId, -1);
    }

    public void setNewLifeRefreshPosition(long userId, int index) {
        this.preferences.edit().putInt(versionedKey("new_life_refresh_position") + "_" + userId, index).commit();
    }

    /**
     * The period and month period keys append the userId with no separator; both read 0 when
     * unset.
     */
    public int getPeriod(long userId) {
        return this.preferences.getInt("period" + userId, 0);
    }

    public void setPeriod(long userId, int period) {
        if (this.preferences.edit().putInt("period" + userId, period).commit()) {
            this.periodCache = period;
        }
    }

    public int getMonthPeriod(long userId) {
        return this.preferences.getInt("month_period" + userId, 0);
    }

    public void setMonthPeriod(long userId, int monthPeriod) {
        if (this.preferences.edit().putInt("month_period" + userId, monthPeriod).commit()) {
            this.monthPeriodCache = monthPeriod;
        }
    }

    /**
     * Returns 2 when no id was stored.
     */
    public int getDebugApiId() {
        return this.preferences.getInt("debug_api_id", 2);
    }

    public void setDebugApiId(int debugApiId) {
        if (this.preferences.edit().putInt("debug_api_id", debugApiId).commit()) {
            this.debugApiIdCache = debugApiId;
        }
    }

    /**
     * Writes only when preferences exist; the getter below has no such check and reads 0 when
     * unset.
     */
    public void setSysNotificationOpenReported(long millis) {
        if (this.preferences != null) {
            SharedPreferences sharedPreferences = this.preferences;
            sharedPreferences.edit().putLong("sys_notification_open_reported", millis).apply();
        }
    }

    public long getSysNotificationOpenReported() {
        return this.preferences.getLong("sys_notification_open_reported", 0);
    }

    /**
     * List.remove(Object) takes out the first null in the caller's list, which is modified in
     * place before it is wrapped.
     */
    public void saveNewLifeDraft(List<CommentItem> comments) {
        CommentList2 commentList2 = new CommentList2();
        if (comments.contains(null)) {
            comments.remove(null);
            commentList2.setComments(comments);
        } else {
            commentList2.setComments(comments);
        }
        this.preferences.edit().remove(versionedKey("new_life_draft"));
        // The object is written with Java serialization, Base64 encoded and stored per user; an
        // IOException is printed and nothing is stored, and a non-Serializable holder throws
        // IllegalArgumentException.
        if (commentList2 instanceof Serializable) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                new ObjectOutputStream(bo).writeObject(commentList2);
                String history = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
                this.preferences.edit().putString(versionedKey("new_life_draft"), history).apply();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        throw new IllegalArgumentException("the obj must implement Serializble");
    }

    /**
     * Returns a plain Object that the caller must cast; when no draft is stored or the data can't
     * be decoded or deserialized, the exception is printed and null is returned.
     */
    public Object getNewLifeDraft() {
        Object obj = null;
        try {
            byte[] buff = Base64.decode(this.preferences.getString(versionedKey("new_life_draft"), "").getBytes(), Base64.NO_PADDING);
            obj = new ObjectInputStream(new ByteArrayInputStream(buff)).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Removes the per-user draft, after which getNewLifeDraft returns null.
     */
    public void clearNewLifeDraft() {
        this.preferences.edit().remove(versionedKey("new_life_draft")).apply();
    }

    /**
     * Same Base64 serialization as the draft, under a per-user key; a null argument fails the
     * instanceof check and throws IllegalArgumentException.
     */
    public void saveDebugApiResult(DebugApiResult tracker) {
        this.preferences.edit().remove(versionedKey("debug_api_url"));
        if (tracker instanceof Serializable) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                new ObjectOutputStream(bo).writeObject(tracker);
                String history = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
                this.preferences.edit().putString(versionedKey("debug_api_url"), history).apply();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        throw new IllegalArgumentException("the obj must implement Serializble");
    }

    /**
     * Falls back to a fixed test address when nothing is stored.
     */
    public String getDebugAppUrl() {
        return this.preferences.getString("DEBUG_APP_URL", "http://api-test.example");
    }

    /**
     * Each debug URL setter below commits its own key and, on success, overwrites debugUrlCache.
     */
    public void setDebugAppUrl(String appurl) {
        if (this.preferences.edit().putString("DEBUG_APP_URL", appurl).commit()) {
            this.debugUrlCache = appurl;
        }
    }

    public void setDebugFarmUrl(String farmurl) {
        if (this.preferences.edit().putString("DEBUG_FARM_URL", farmurl).commit()) {
            this.debugUrlCache = farmurl;
        }
    }

    public void setDebugHouseUrl(String houseurl) {
        if (this.preferences.edit().putString("DEBUG_HOUSE_URL", houseurl).commit()) {
            this.debugUrlCache = houseurl;
        }
    }

    public void setDebugHeroUrl(String heroUrl) {
        if (this.preferences.edit().putString("DEBUG_HERO_URL", heroUrl).commit()) {
            this.debugUrlCache = heroUrl;
        }
    }

    public void setDebugTreeUrl(String treeurl) {
        if (this.preferences.edit().putString("DEBUG_TREE_URL", treeurl).commit()) {
            this.debugUrlCache = treeurl;
        }
    }

    /**
     * Raw key, no user scoping, empty string when absent.
     */
    public String getStringByName(String key) {
        return this.preferences.getString(key, "");
    }

    /**
     * Commits synchronously but ignores whether the write succeeded.
     */
    public void putStringByName(String key, String value) {
        this.preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns a constant without reading preferences, so setDebugFcmUrl has no effect on it.
     */
    public String getFcmBaseUrl() {
        return "https://fcm.example";
    }

    /**
     * Falls back to a fixed host and port string when nothing is stored.
     */
    public String getDebugPushUrl() {
        return this.preferences.getString("DEBUG_PUSH_URL", "203.0.113.10:5226");
    }

    public void setDebugPushUrl(String pushUrl) {
        if (this.preferences.edit().putString("DEBUG_PUSH_URL", pushUrl).commit()) {
            this.debugUrlCache = pushUrl;
        }
    }

    public void setDebugFcmUrl(String fcmUrl) {
        if (this.preferences.edit().putString("DEBUG_FCM_URL", fcmUrl).commit()) {
            this.debugUrlCache = fcmUrl;
        }
    }

    /**
     * Per-user time, 0 when never stored.
     */
    public void setOpenAdTime(long openAdTime) {
        this.preferences.edit().putLong("open_ad_" + UserSpaceData.getInstance().getCurUserId(), openAdTime).apply();
    }

    public long getOpenAdTime() {
        return this.preferences.getLong("open_ad_" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    /**
     * Per-user flag, false when unset.
     */
    public void setPlusOneDay(boolean plusOneDay) {
        this.preferences.edit().putBoolean("plus_one_day_" + UserSpaceData.getInstance().getCurUserId(), plusOneDay).apply();
    }

    public boolean isPlusOneDay() {
        return this.preferences.getBoolean("plus_one_day_" + UserSpaceData.getInstance().getCurUserId(), false);
    }

    /**
     * Device-wide flag, false when unset.
     */
    public void setNeedPrivacyDialogOut(boolean needPrivacyDialogOut) {
        this.preferences.edit().putBoolean("NeedPrivacyDialogOut", needPrivacyDialogOut).apply();
    }

    public boolean isNeedPrivacyDialogOut() {
        return this.preferences.getBoolean("NeedPrivacyDialogOut", false);
    }

    /**
     * No getter here; the value can be read with getIntByKey("ui_variant_index").
     */
    public void setUiVariantIndex(int uiVariantIndex) {
        this.preferences.edit().putInt("ui_variant_index", uiVariantIndex).apply();
    }

    /**
     * No getter here; getStringByName("app_version") reads it, returning an empty string when
     * unset.
     */
    public void setAppVersion(String appVersion) {
        this.preferences.edit().putString("app_version", appVersion).apply();
    }

    /**
     * Set when the home page relaunches through LaunchActivity, so that the relaunch asks for the
     * lock screen once.
     */
    public boolean needShowScreenLock() {
        return this.preferences.getBoolean("need_show_screen_lock", false);
    }

    public void setNeedShowScreenLock(boolean needShowScreenLock) {
        this.preferences.edit().putBoolean("need_show_screen_lock", needShowScreenLock).apply();
    }

    /**
     * The record is "type#time"; the alarm notice counts as shown on the day of that time.
     */
    public void setAlarmNotifyRecord(String record) {
        this.preferences.edit().putString("alarm_notify_record_" + UserSpaceData.getInstance().getCurUserId(), record).apply();
    }

    /**
     * Takes the text after the first '#' as epoch millis, so "type#12345" gives 12345, then checks
     * it falls on today; no record, no '#', or a non-numeric tail such as "a#b#12345" returns
     * false.
     */
    public boolean isAlarmNotifyShown() {
        String record = this.preferences.getString("alarm_notify_record_" + UserSpaceData.getInstance().getCurUserId(), null);
        if (record == null || record.indexOf('#') < 0) {
            return false;
        }
        try {
            long time = Long.parseLong(record.substring(record.indexOf('#') + 1));
            return DateUtil.isSameDayOfMillis(time, System.currentTimeMillis());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only ever stores true under the unscoped key "wifi_tip_shown".
     */
    public void markWifiTipShown() {
        this.preferences.edit().putBoolean("wifi_tip_shown", true).apply();
    }

    /**
     * Per-user time, 0 when unset.
     */
    public void setToNewTree(long time) {
        this.preferences.edit().putLong("to_new_tree_" + UserSpaceData.getInstance().getCurUserId(), time).apply();
    }

    public long getToNewTree() {
        return this.preferences.getLong("to_new_tree_" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    /**
     * The user id follows the key with no separator; the gift and close getters default to an
     * empty string and the time getters to 0.
     */
    public void setAdDetectionGift(String gift) {
        this.preferences.edit().putString("adDetectionGift" + UserSpaceData.getInstance().getCurUserId(), gift).apply();
    }

    public String getAdDetectionGift() {
        return this.preferences.getString("adDetectionGift" + UserSpaceData.getInstance().getCurUserId(), "");
    }

    public void setAdDetectionTime(long adDetectionTime) {
        this.preferences.edit().putLong("adDetectionTime" + UserSpaceData.getInstance().getCurUserId(), adDetectionTime).apply();
    }

    public long getAdDetectionTime() {
        return this.preferences.getLong("adDetectionTime" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    public void setAdClose(String adClose) {
        this.preferences.edit().putString("adClose" + UserSpaceData.getInstance().getCurUserId(), adClose).apply();
    }

    public String getAdClose() {
        return this.preferences.getString("adClose" + UserSpaceData.getInstance().getCurUserId(), "");
    }

    public void setAdCloseTime(long adCloseTime) {
        this.preferences.edit().putLong("adCloseTime" + UserSpaceData.getInstance().getCurUserId(), adCloseTime).apply();
    }

    public long getAdCloseTime() {
        return this.preferences.getLong("adCloseTime" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    /**
     * Per-user time, 0 when never shown.
     */
    public void setQqGiftShowTime(long qqGiftShowTime) {
        this.preferences.edit().putLong("QQGiftShowTime" + UserSpaceData.getInstance().getCurUserId(), qqGiftShowTime).apply();
    }

    public long getQqGiftShowTime() {
        return this.preferences.getLong("QQGiftShowTime" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    /**
     * The notification, cover refresh and cover icon times below are all per-user keys read with a
     * default of 0.
     */
    public void setOpenNotificationTime(long time) {
        this.preferences.edit().putLong("openNotificationTime" + UserSpaceData.getInstance().getCurUserId(), time).apply();
    }

    public long getOpenNotificationTime() {
        return this.preferences.getLong("openNotificationTime" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    public void setCoverRefreshTime(long time) {
        this.preferences.edit().putLong("coverRefresh" + UserSpaceData.getInstance().getCurUserId(), time).apply();
    }

    public long getCoverRefreshTime() {
        return this.preferences.getLong("coverRefresh" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    public void setCoverIconKibanaTime(long time) {
        this.preferences.edit().putLong("CoverIconKibanaTime" + UserSpaceData.getInstance().getCurUserId(), time).apply();
    }

    public long getCoverIconKibanaTime() {
        return this.preferences.getLong("CoverIconKibanaTime" + UserSpaceData.getInstance().getCurUserId(), 0L);
    }

    /**
     * Same serialization path as the draft, but stored with commit, so the caller waits for the
     * write; its result is not checked.
     */
    public void saveTimelinePhotoList(List<TimelineFeedListV5.FeedsBean> feeds) {
        FeedListHolder photoListHolder = new FeedListHolder();
        if (feeds.contains(null)) {
            feeds.remove(null);
            photoListHolder.setFeeds(feeds);
        } else {
            photoListHolder.setFeeds(feeds);
        }
        this.preferences.edit().remove(versionedKey("timeline_photo_list_data"));
        if (photoListHolder instanceof Serializable) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                new ObjectOutputStream(bo).writeObject(photoListHolder);
                String cacheRes = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
                this.preferences.edit().putString(versionedKey("timeline_photo_list_data"), cacheRes).commit();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        throw new IllegalArgumentException("the obj must implement Serializble");
    }

    /**
     * Returns Object for the caller to cast; null after any decoding or deserialization failure,
     * including when nothing was stored.
     */
    public Object getTimelinePhotoList() {
        Object obj = null;
        try {
            byte[] buff = Base64.decode(this.preferences.getString(versionedKey("timeline_photo_list_data"), "").getBytes(), Base64.NO_PADDING);
            obj = new ObjectInputStream(new ByteArrayInputStream(buff)).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * A null argument fails the instanceof check and throws IllegalArgumentException; otherwise
     * the result is serialized, Base64 encoded and applied per user.
     */
    public void saveWidgetWeather(GeoWeathersResult tracker) {
        this.preferences.edit().remove(versionedKey("WidgetWeatherAndLocation"));
        if (tracker instanceof Serializable) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                new ObjectOutputStream(bo).writeObject(tracker);
                String resultdata = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
                this.preferences.edit().putString(versionedKey("WidgetWeatherAndLocation"), resultdata).apply();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        throw new IllegalArgumentException("the obj must implement Serializble");
    }

    /**
     * Mirrors getTimelinePhotoList for the weather cache: null on any failure.
     */
    public Object getWidgetWeather() {
        Object obj = null;
        try {
            byte[] buff = Base64.decode(this.preferences.getString(versionedKey("WidgetWeatherAndLocation"), "").getBytes(), Base64.NO_PADDING);
            obj = new ObjectInputStream(new ByteArrayInputStream(buff)).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Device-wide time, 0 when unset.
     */
    public void setRewardAdInitTime(long time) {
        this.preferences.edit().putLong("reward_ad_init_time", time).apply();
    }

    public long getRewardAdInitTime() {
        return this.preferences.getLong("reward_ad_init_time", 0L);
    }

    /**
     * Per-user permission flags, false until stored.
     */
    public void setLocationPermission(boolean permission) {
        this.preferences.edit().putBoolean(versionedKey("location_permission"), permission).apply();
    }

    public boolean isLocationPermission() {
        return this.preferences.getBoolean(versionedKey("location_permission"), false);
    }

    public void setPhoneStatePermission(boolean permission) {
        this.preferences.edit().putBoolean(versionedKey("phone_state_permission"), permission).apply();
    }

    public boolean isPhoneStatePermission() {
        return this.preferences.getBoolean(versionedKey("phone_state_permission"), false);
    }

    /**
     * Keyed by the given userId after an underscore, not by the current user; no getter here, but
     * getIntByKey with the same key reads it.
     */
    public void setSystemNewsUnreadCount(long userId, int count) {
        this.preferences.edit().putInt("system_news_unread_count_" + userId, count).apply();
    }

    /**
     * Per-user notice flags for the tree and house games, written with apply.
     */
    public void setTreeGameNotice(boolean notice) {
        this.preferences.edit().putBoolean(versionedKey("tree_game_notice"), notice).apply();
    }

    public void setHouseGameNotice(boolean notice) {
        this.preferences.edit().putBoolean(versionedKey("house_game_notice"), notice).apply();
    }

    /**
     * Per-user clear time; no getter here, so only code reading the versioned key directly sees
     * it.
     */
    public void setSignInRemindClearTime(long time) {
        this.preferences.edit().putLong(versionedKey("sign_in_remind_clear_time"), time).apply();
    }
}
