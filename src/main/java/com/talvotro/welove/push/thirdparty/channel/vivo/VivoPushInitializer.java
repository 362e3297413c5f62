/*
 * Starts the vivo push client, turns push on, and forwards any registration ID the SDK already
 * holds to PushTokenUploadManager as a type 6 token. When no ID exists yet, nothing is sent here
 * and the ID reaches the manager later through PushMessageReceiverImpl.onReceiveRegId.
 */
package com.talvotro.welove.push.thirdparty.channel.vivo;

import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.talvotro.welove.tools.log.WeloveLog;

public class VivoPushInitializer {

    /**
     * VivoPushException propagates to the caller uncaught, and the steps after the failing call
     * are skipped when it does.
     */
    public static void initPush() throws VivoPushException {
        PushClient.getInstance(AppContextHolder.getInstance().getContext()).initialize();

        PushClient.getInstance(AppContextHolder.getInstance().getContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                // The listener only logs the state code; the token step below does not wait for
                // it.
                WeloveLog.d("onStateChanged state : " + i);
            }
        });

        String token = PushClient.getInstance(AppContextHolder.getInstance().getContext()).getRegId();

        if (!TextUtils.isEmpty(token)) {
            PushToken pushToken = new PushToken();
            pushToken.setToken(token);
            // 6: vivo push channel
            pushToken.setType(6);

            PushTokenUploadManager.getInstance().upload(pushToken);
        }
    }
}
