/*
 * Receives callbacks from the vivo push SDK through OpenClientPushMessageReceiver and passes each
 * non-empty registration ID, tagged as channel type 6, to PushTokenUploadManager; notification
 * clicks are accepted and ignored.
 */
package com.talvotro.welove.push.thirdparty.channel.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

    }

    @Override
    public void onReceiveRegId(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            PushToken pushToken = new PushToken();
            pushToken.setToken(token);
            // 6: vivo push channel
            pushToken.setType(6);

            // upload still drops this token unless a user is logged in and the device's configured
            // channel is also 6.
            PushTokenUploadManager.getInstance().upload(pushToken);
        }
    }

}
