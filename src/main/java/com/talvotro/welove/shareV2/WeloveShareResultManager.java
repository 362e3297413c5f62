/*
 * Keeps the latest share outcome for each platform and source id in a private SharedPreferences
 * file so a caller can pick it up after the share screen closes. The share activities build a
 * ShareResult and call saveResult, which turns the bean into a string map, writes it as JSON, and
 * stores it under a key of platform and from. loadResult reads and parses that JSON and then
 * deletes the entry, so each saved result is handed out once. ShareResult also defines the from,
 * result and platform constants that the key and stored values use.
 */
package com.talvotro.welove.shareV2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.network.IntrospectionUtils;
import com.talvotro.welove.tools.JSONHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONObject;

public class WeloveShareResultManager {

    /**
     * Eagerly created singleton; the constructor reads the app context, so that context must be
     * set before this class is first loaded.
     */
    private static final WeloveShareResultManager instance = new WeloveShareResultManager();

    /**
     * Backing store in the private welove_share_v2 preferences file.
     */
    private SharedPreferences preferences;

    public static WeloveShareResultManager getInstance() {
        return instance;
    }

    private WeloveShareResultManager() {
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("welove_share_v2", Context.MODE_PRIVATE);
    }

    public void saveResult(ShareResult result) {
        if (result != null) {
            try {
                // The result's properties become a string map; reflection errors are logged and
                // the result is not saved.
                Map<String, String> map = IntrospectionUtils.getParamMap(result, false);
                JSONObject jsonObject = new JSONObject(map);
                // Saving overwrites any earlier result with the same platform and from; apply
                // writes asynchronously.
                preferences.edit().putString(buildKey(result.getPlatform(), result.getFrom()), jsonObject.toString())
                        .apply();
            } catch (InvocationTargetException e) {
                Log.e("ShareResultManager", "", e);
            } catch (IllegalAccessException e) {
                Log.e("ShareResultManager", "", e);
            }
        }
    }

    /**
     * Returns the parsed result, or null if parsing fails; the request code is not part of the
     * key, so it cannot select among results.
     */
    public ShareResult loadResult(String platform, int from) {

        ShareResult result = null;

        String json = preferences.getString(buildKey(platform, from), "");

        if (json != null) {
            try {
                result = JSONHandler.parse(json, ShareResult.class);
            } catch (Exception e) {
                Log.d("ShareResultManager", "", e);
            } finally {
                // The entry is removed in finally, whether or not parsing succeeded, so a second
                // load for the same pair finds nothing saved.
                removeResult(platform, from);
            }
        }

        return result;
    }

    /**
     * For example platform qq with from 19 gives the key qq_19.
     */
    private String buildKey(String platform, int from) {
        return platform + "_" + from;
    }

    public void removeResult(String platform, int from) {
        preferences.edit().remove(buildKey(platform, from)).apply();
    }

    public static class ShareResult {


        /**
         * Values for the from field; they end up in the storage key, so two share screens using
         * the same value overwrite each other's results.
         */
        public static final int GAME_BALL = 0;
        @Deprecated
        public static final int GAME_HOUSE_SCREENSHOT = 1;
        @Deprecated
        public static final int GAME_HOUSE_INVITE = 2;
        public static final int GAME_TREE_SCREENSHOT = 3;
        public static final int APP_SINGLE_FOR_LOVE = 4;
        public static final int APP_AUDIO = 5;
        public static final int APP_TIMELINE_SCREENSHOT = 6;
        public static final int APP_ANNI_SCREENSHOT = 7;
        public static final int APP_GROUP_ITEM = 8;
        public static final int APP_LIFE_ITEM = 9;
        public static final int APP_SINGLE_FOR_LOVE_INVITE_CODE = 10;
        public static final int GAME_HOUSE_COMMON_SHARE = 11;
        public static final int GAME_SUGAR_COMMON_SHARE = 12;
        public static final int ALARM_WAKEUP_SHARE = 13;
        public static final int ALARM_RECORD_SHARE = 14;
        public static final int CHAT_RECORD_SCREENSHOT = 15;
        public static final int ACTIVITY_SHOW_LOVE = 16;
        public static final int WEBVIEW_AD_SHARE = 17;
        public static final int PUNCH_SHARE = 18;
        public static final int QQ_LOVESPACE = 19;
        public static final int GAME_FARM_COMMON_SHARE = 20;
        public static final int APP_CAHTTIME = 21;
        public static final int APP_NEWLIFE = 22;
        public static final int APP_PERIOD = 23;
        public static final int COCOS_TREE_SHARE = 24;
        public static final int APP_INVITE = 25;
        public static final int WEBVIEW_SHARE = 28;

        /**
         * Stored result codes; WeiboShareDataActivity maps its own 0, 1, 2 codes onto these.
         */
        public static final int RESULT_OK = 0;
        public static final int RESULT_FAILED = 1;
        public static final int RESULT_CANCEL = 2;

        /**
         * Platform strings form the first part of the storage key.
         */
        public static final String PLATFORM_WEIBO = "weibo";
        public static final String PLATFORM_QZONE = "qzone";
        public static final String PLATFORM_QQ = "qq";
        public static final String PLATFORM_WECHAT = "wechat";
        public static final String PLATFORM_WECHAT_FRIEND = "weichatFriend";


        /**
         * These six properties are what saveResult serialises and loadResult parses back.
         */
        private String platform;
        private int from;
        private int result;
        private int errorCode;
        private String errorMsg;
        private String requestCode;

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(String requestCode) {
            this.requestCode = requestCode;
        }
    }
}
