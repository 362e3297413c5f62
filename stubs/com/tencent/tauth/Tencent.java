// Stand-in for the QQ open SDK (com.tencent.tauth, not served by the registry; the QQ app and its
// servers can't be reached here). The stand-in holds one local QQ account: a login completes for it on the main thread with the
// answer the app reads (openid, access_token, expires_in, pay_token, pf, pfkey), so the app's own login
// against its server goes on. A test may put another account in its place with setLocalAccount.
// Sharing and inviting need the QQ app, which is not installed here: they answer onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Error code of a share or invite: the QQ app is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static String localOpenId = "local-qq-openid";
    private static String localAccessToken = "local-qq-access-token";
    private static String localExpiresIn = "7776000";

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAtElapsed;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The authorities argument is ignored here; in the QQ SDK it names the app's FileProvider,
     * which is used when files are shared.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /** The one local account a login completes for. */
    public static synchronized void setLocalAccount(String openId, String accessToken, String expiresIn) {
        localOpenId = openId;
        localAccessToken = accessToken;
        localExpiresIn = expiresIn;
    }

    public static void setIsPermissionGranted(boolean granted) {
        // the stand-in collects nothing, so there is no permission to record
    }

    /**
     * Unlike the QQ SDK, whose login opens the QQ app or a web page and asks the user to grant the
     * given scope, this ignores the activity and scope and returns 0 with no user step.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            synchronized (Tencent.class) {
                response.put("ret", 0);
                response.put("openid", localOpenId);
                response.put("access_token", localAccessToken);
                response.put("expires_in", localExpiresIn);
                response.put("pay_token", "");
                response.put("pf", "");
                response.put("pfkey", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAtElapsed = 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAtElapsed = SystemClock.elapsedRealtime() + Long.parseLong(expiresIn) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && SystemClock.elapsedRealtime() < expiresAtElapsed;
    }

    private void answerNotInstalled(final IUiListener listener, final String what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", what + " needs the QQ app"));
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener, "shareToQzone");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener, "publishToQzone");
    }

    public void invite(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener, "invite");
    }

    /**
     * The stand-in starts no QQ activity: its answers go straight to the listeners, so an activity
     * result holds none of them.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
