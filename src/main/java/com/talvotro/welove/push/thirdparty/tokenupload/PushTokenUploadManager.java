/*
 * Decides whether a push token reaches the server. upload takes a token from a channel callback,
 * or with null fetches one from the SDK of the configured channel, and proceeds only when a user
 * is logged in and the token's type equals that channel. uploadIfChanged then starts
 * PushTokenUploadService when the token differs from PushTokenStore's or the saved one is over a
 * day old.
 */
package com.talvotro.welove.push.thirdparty.tokenupload;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.thirdparty.config.ThirdPartyPushConfig;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.log.WeloveLog;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushTokenUploadManager {

    private static volatile PushTokenUploadManager instance;

    private PushTokenUploadManager() {}

    public static PushTokenUploadManager getInstance() {
        // Double-checked locking; volatile on instance lets the unlocked first read see a fully
        // built object.
        if (instance == null) {
            synchronized (PushTokenUploadManager.class) {
                if (instance == null) {
                    instance = new PushTokenUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * fetch token from official SDK and upload it
     */
    public void refresh() {
        upload(null);
    }

    /**
     * upload token, which will skip upload if same with last saved
     *
     * @param token we try fetch from official SDK if token is null
     */
    public void upload(PushToken token) {
        // Tokens arriving while logged out are dropped, not queued; refresh can fetch them from
        // the SDK again later.
        if (!UserSpaceData.getInstance().isLoggedIn()){
            //only upload if user is logged in
            WeloveLog.debug("PushTokenUploadManager", "welove app"+"  logged in : "+UserSpaceData.getInstance().isLoggedIn());
            return;
        }


        Context context = AppContextHolder.getInstance().getContext();
        int pushType = ThirdPartyPushConfig.getThirdPartyChannel(context);

        if (token == null) {
            token = fetchToken(context, pushType);
        }

        WeloveLog.debug("pushType: "+pushType+" , token: "+token);

        // A token from one SDK is ignored when the device is configured for another channel, e.g.
        // a type 6 token while the channel is 3.
        if (token != null && pushType == token.getType()) {
            uploadIfChanged(token, context);
        } else if (token == null) {
            WeloveLog.debug("PushTokenUploadManager", "token not ready now (pushType: " + pushType + ").");
        } else {
            WeloveLog.debug("PushTokenUploadManager", String.format("not expected token type: %s VS. %s", token.getType(), pushType));
        }
    }

    private void uploadIfChanged(PushToken newPushToken, Context context) {
        PushToken oldPushToken = PushTokenStore.getInstance().getToken();
        WeloveLog.debug("PushTokenUploadManager", "got new push token: " + newPushToken.getToken() +
                "(type: " + newPushToken.getType() + ") !newPushToken.equals(oldPushToken): " + !newPushToken.equals(oldPushToken));

        // Example: the same token saved 25 hours ago gives 90,000,000 ms, above 86,400,000, so it
        // is resent; saved 2 hours ago it is skipped. Math.abs also forces a resend when the clock
        // has moved back by more than a day.
        if (!newPushToken.equals(oldPushToken) || Math.abs(System.currentTimeMillis() - PushTokenStore.getInstance().getSaveTime()) > 24 * 60 * 60 * 1000L) {//1天重新提交一次token
            Intent i = new Intent(context, PushTokenUploadService.class);
            i.setAction("com.talvotro.welove.push.thirdparty.tokenupload");
            i.putExtra("push_token", newPushToken);
            // From Android O the service is started with startForegroundService, and it must then
            // call startForeground, which PushTokenUploadService does first in onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            }else {
                context.startService(i);
            }
        }

    }

    // push types: 3 xiaomi, 4 huawei, 5 oppo, 6 vivo
    private PushToken fetchToken(Context context, int pushType) {
        String tokenFromOfficialSDK = null;
        if (pushType == 3) {
            tokenFromOfficialSDK = MiPushClient.getRegId(context);
        }else if (pushType == 5) {
            try {
                // getRegister is called before reading the ID; an exception from either leaves the
                // token null, so no upload follows.
                HeytapPushManager.getRegister();
                tokenFromOfficialSDK = HeytapPushManager.getRegisterID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (pushType == 6) {
            tokenFromOfficialSDK = PushClient.getInstance(AppContextHolder.getInstance().getContext()).getRegId();
        }else if (pushType == 4) {
            // The HMS token comes back asynchronously, so this branch yields null now and
            // fetchHmsToken calls upload again once it has a token.
            fetchHmsToken();
        }
        WeloveLog.debug("tokenFromOfficialSDK:" + tokenFromOfficialSDK);
        PushToken pushToken = null;
        // An empty string still makes a token here; only null counts as not ready.
        if (tokenFromOfficialSDK != null) {
            pushToken = new PushToken();
            pushToken.setType(pushType);
            pushToken.setToken(tokenFromOfficialSDK);
        }

        return pushToken;
    }

    /**
     * async
     */
    private void fetchHmsToken() {
        final String testAppId = "YOUR_HMS_APP_ID";
        new Thread() {
            @Override
            public void run() {
                try {
                    // 输入clientID
                    String appId = testAppId;
                    // getToken blocks, hence the separate thread; failures are only logged, with
                    // no retry.
                    String token = HmsInstanceId.getInstance(AppContextHolder.getInstance().getApplication()).getToken(appId, "HCM");
                    Log.e("PushTokenUploadManager", "get token: " + token);
                    if (!TextUtils.isEmpty(token)) {
                        PushToken pushToken = new PushToken();
                        pushToken.setToken(token);
                        pushToken.setType(4);

                        // Re-enters upload, so the login and channel checks run again on this
                        // thread.
                        PushTokenUploadManager.getInstance().upload(pushToken);
                    }
                } catch (ApiException e) {
                    Log.e("PushTokenUploadManager", "get token failed, " + e);
                }
            }
        }.start();
    }
}
