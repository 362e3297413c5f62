// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by the registry; the Weibo app and its
// servers can't be reached here). The stand-in holds one local Weibo account: authorizing completes for it on the main thread, so the
// app's own login against its server goes on (a test may put another account in its place with
// setLocalAccount). Sharing needs the Weibo app, which is not installed here: the context that
// registered, when it waits for the share's result (a WbShareCallback), gets onError.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

class LocalWBAPI implements IWBAPI {

    /** Error code of a share: the Weibo app is not installed. */
    static final int ERROR_WEIBO_NOT_INSTALLED = -1;

    private static String localUid = "local-weibo-uid";
    private static String localAccessToken = "local-weibo-access-token";
    private static long localLifetimeMillis = 90L * 24 * 3600 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context registeredContext;

    /** The one local account an authorization completes for. */
    static synchronized void setLocalAccount(String uid, String accessToken, long lifetimeMillis) {
        localUid = uid;
        localAccessToken = accessToken;
        localLifetimeMillis = lifetimeMillis;
    }

    @Override
    public void registerApp(Context context, AuthInfo authInfo) {
        // Only the context is kept; the AuthInfo has no effect here, so authorization succeeds
        // whatever app key it carries.
        registeredContext = context;
    }

    @Override
    public void authorizeClient(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken();
        synchronized (LocalWBAPI.class) {
            token.setUid(localUid);
            token.setAccessToken(localAccessToken);
            token.setExpiresTime(System.currentTimeMillis() + localLifetimeMillis);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(token);
            }
        });
    }

    @Override
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // authorizeClient answers its listener directly; no activity result carries a token
    }

    @Override
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // A registered context that is not a WbShareCallback gets no answer at all, where the real
        // SDK opens the Weibo app instead.
        if (registeredContext instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) registeredContext;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new UiError(ERROR_WEIBO_NOT_INSTALLED, "Weibo is not installed", "shareMessage"));
                }
            });
        }
    }

    @Override
    public void doResultIntent(Intent data, WbShareCallback callback) {
        // shareMessage answers the waiting callback directly; no result intent carries an answer
    }
}
