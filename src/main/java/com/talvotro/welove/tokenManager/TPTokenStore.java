/*
 * Keeps third-party login data in the private SharedPreferences file "tp_token" through a
 * process-wide singleton. init must run exactly once before getInstance; a second init and any
 * early getInstance both throw. Keys are "platform_field", with "_userId" appended unless the
 * caller asks for global keys. Open id, refresh token, pay token, pf and pf key always use global
 * keys. The current login platform is cached in memory and mirrored under the "login_platform"
 * key.
 */
package com.talvotro.welove.tokenManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.log.WeloveLog;

public class TPTokenStore {

    /**
     * Set once by init and never cleared, so the store lives for the whole process.
     */
    private static TPTokenStore instance = null;

    private SharedPreferences prefs = null;
    private String currentPlatform = null;//current login platform
    private String authPlatform = null;//platform set on auth completion

    private Context context;

    private TPTokenStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("tp_token", Context.MODE_PRIVATE);
    }

    public void setAuthPlatform(String authPlatform) {
        this.authPlatform = authPlatform;
    }

    /**
     * A second call throws instead of replacing the store, so holders of the old instance never
     * see a different prefs file.
     */
    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException(TPTokenStore.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new TPTokenStore(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static TPTokenStore getInstance() {
        if (instance == null) {
            throw new RuntimeException(TPTokenStore.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    /**
     * For example, ("qq", "tp_token", true) gives "qq_tp_token", and with global false and current
     * user id 42 it gives "qq_tp_token_42". Per-user keys therefore follow whoever is current at
     * call time.
     */
    private String buildKey(String TPName, String key, boolean global) {
        return global ? TPName + "_" + key : TPName + "_" + key + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    /**
     * Returns null when no platform is stored, because getCurrentPlatform then yields "".
     */
    public TokenData loadCurrentToken(boolean global) {
        return loadToken(getCurrentPlatform(), global);
    }

    /**
     * A null tokenData is ignored.
     */
    public void saveTokenData(String TPName, TokenData tokenData, boolean global) {
        if (tokenData != null) {
            saveTokenDetails(TPName, tokenData.getExpireIn(), tokenData.getToken(), tokenData.getUid(), tokenData.getMainAccount(), tokenData.getExpireTime(), tokenData.getAuthExpire(), tokenData.isBind(), global);
        }
    }

    /**
     * Copies the global token into the current user's keys, then deletes the global keys. Loading
     * must come first, or the copy would be empty. loadToken turns missing ints into 0, so main
     * account and auth expire are written as 0 to the per-user keys.
     */
    public void clearToken(String currentPlatform) {
        saveTokenData(currentPlatform, loadToken(currentPlatform, true), false);
        removeToken(currentPlatform, true);
    }

    /**
     * Each field is saved with its own apply. Null strings and null or negative ints are skipped,
     * so earlier values for those keys survive. The platform name and isBound are always written.
     */
    public void saveTokenDetails(String TPName, String expiresIn, String token, String tpUid, Integer mainAccount, String expiresIn2, Integer authExpires, boolean isBound, boolean global) {
        // if there's no name platform, we should not save it
        if (TPName == null || TPName.length() <= 0) {
            return;
        }

        prefs.edit().putString(buildKey(TPName, "tp_platform", global), TPName).apply();
        if (expiresIn != null) {
            prefs.edit().putString(buildKey(TPName, "tp_expire_in", global), expiresIn).apply();
        }
        if (token != null) {
            prefs.edit().putString(buildKey(TPName, "tp_token", global), token).apply();
        }
        if (tpUid != null) {
            prefs.edit().putString(buildKey(TPName, "tp_uid", global), tpUid).apply();
        }
        if (mainAccount != null && mainAccount >= 0) {
            prefs.edit().putInt(buildKey(TPName, "tp_main_account", global), mainAccount).apply();
        }
        if (expiresIn2 != null) {
            prefs.edit().putString(buildKey(TPName, "tp_expire_time", global), expiresIn2).apply();
        }
        if (authExpires != null && authExpires >= 0) {
            prefs.edit().putInt(buildKey(TPName, "tp_auth_expire", global), authExpires).apply();
        }

        prefs.edit().putBoolean(buildKey(TPName, "tp_is_bind", global), isBound).apply();
    }

    /**
     * Returns a TokenData even when nothing was saved, with null strings, 0 ints and false bind,
     * so callers must check the token itself. Returns null only for a null or empty platform.
     */
    public TokenData loadToken(String TPName, boolean global) {
        if (TPName == null || TPName.length() <= 0)
            return null;

        TokenData tokenData = new TokenData();
        tokenData.setPlatform(TPName);
        tokenData.setExpireIn(prefs.getString(buildKey(TPName, "tp_expire_in", global), null));
        tokenData.setToken(prefs.getString(buildKey(TPName, "tp_token", global), null));
        tokenData.setUid(prefs.getString(buildKey(TPName, "tp_uid", global), null));
        tokenData.setMainAccount(Integer.valueOf(prefs.getInt(buildKey(TPName, "tp_main_account", global), 0)));
        tokenData.setExpireTime(prefs.getString(buildKey(TPName, "tp_expire_time", global), null));
        tokenData.setAuthExpire(Integer.valueOf(prefs.getInt(buildKey(TPName, "tp_auth_expire", global), 0)));
        tokenData.setBind(prefs.getBoolean(buildKey(TPName, "tp_is_bind", global), false));
        return tokenData;
    }

    /**
     * Removes the eight token fields of one scope only. Open id, refresh token, pay token, pf and
     * pf key stay.
     */
    public void removeToken(String TPName, boolean global) {
        if (TPName == null || TPName.length() <= 0) {
            return;
        }

        prefs.edit().remove(buildKey(TPName, "tp_platform", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_expire_in", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_token", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_uid", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_main_account", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_expire_time", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_auth_expire", global)).apply();
        prefs.edit().remove(buildKey(TPName, "tp_is_bind", global)).apply();
    }

    /**
     * Clears only the current user's weibo and qq keys plus the global qq open id. Global token
     * keys and any wechat data stay.
     */
    public void clearAll() {
        removeToken("weibo", false);
        removeToken("qq", false);
        removeOpenId("qq");
    }

    /**
     * set current using login tp platform
     */
    public void setCurrentPlatform(String tpName) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPTokenManager", ".........tpName is :" + tpName);
        }
        // Persists first and then caches the value. A null name removes the key, and the next get
        // re-reads prefs and returns "".
        prefs.edit().putString("login_platform", tpName).apply();
        currentPlatform = tpName;
    }

    /**
     * get current login platform
     */
    public String getCurrentPlatform() {
        // An empty cached value is treated as a miss, so each call re-reads prefs until a
        // non-empty platform is saved.
        if (currentPlatform != null && !"".equalsIgnoreCase(currentPlatform)) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPTokenManager", ".........currAuthTPContext is :" + currentPlatform);
            }
            return currentPlatform;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPTokenManager", ".........currAuthTPContext is :" + currentPlatform);
        }
        String platform = prefs.getString("login_platform", "");
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPTokenManager", ".........platform is :" + platform);
        }
        currentPlatform = platform;
        return currentPlatform;
    }

    public void saveOpenId(String tpName, String openId) {
        prefs.edit().putString(buildKey(tpName, "tp_open_id", true), openId).apply();
    }

    /**
     * Reads the open id of whichever platform is current; with no platform stored, the key becomes
     * "_tp_open_id".
     */
    public String getOpenId() {
        String tpName = TPTokenStore.getInstance().getCurrentPlatform();
        return prefs.getString(buildKey(tpName, "tp_open_id", true), null);
    }

    public void removeOpenId(String tpName) {
        prefs.edit().remove(buildKey(tpName, "tp_open_id", true)).apply();
    }

    /**
     * The first argument is used as the platform name in the key.
     */
    public void saveRefreshToken(String tptoken, String refresh_token) {
        prefs.edit().putString(buildKey(tptoken, "tp_refresh_token", true), refresh_token).apply();
    }

    public String getRefreshToken(String tptoken) {
        return prefs.getString(buildKey(tptoken, "tp_refresh_token", true), null);
    }

    /**
     * Written by the QQ login path even when the value is "".
     */
    public void savePayToken(String type, String pay_token) {
        prefs.edit().putString(buildKey(type, "tp_pay_token", true), pay_token).apply();
    }

    public String getPayToken(String tptoken) {
        return prefs.getString(buildKey(tptoken, "tp_pay_token", true), null);
    }
    
    public void savePf(String type, String pf) {
        prefs.edit().putString(buildKey(type, "tp_pf", true), pf).apply();
    }

    public String getPf(String tptoken) {
        return prefs.getString(buildKey(tptoken, "tp_pf", true), null);
    }

    public void savePfKey(String type, String pfKey) {
        prefs.edit().putString(buildKey(type, "tp_pf_key", true), pfKey).apply();
    }

    public String getPfKey(String tptoken) {
        return prefs.getString(buildKey(tptoken, "tp_pf_key", true), null);
    }

}
