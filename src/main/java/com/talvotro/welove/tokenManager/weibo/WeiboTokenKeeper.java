/*
 * Writes the Weibo token's uid, access token and expiry time into a private preferences file; only
 * a write path exists here.
 */
package com.talvotro.welove.tokenManager.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权得到的 token（uid、access token、过期时间）到 SharedPreferences
 */
public class WeiboTokenKeeper {

    private static final String PREFERENCES_NAME = "weibo_token";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored without error, leaving earlier values in place.
        if (null == context || null == token) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The three keys go in one edit; apply returns at once and writes to disk in the
        // background.
        pref.edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getAccessToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }
}
