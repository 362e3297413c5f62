/*
 * Receives MiPush command results and, on a successful "register" command, takes the first command
 * argument as the registration ID and posts its upload to the main thread. Both callbacks apply
 * the same logic, so one registration may reach PushTokenUploadManager twice; its comparison with
 * the stored token keeps a repeat from being sent again within a day.
 */
package com.talvotro.welove.push.thirdparty.channel.xiaomi.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiPushReceiver";
    private static final boolean DEBUG = false;

    /**
     * Bound to the main looper so uploads start on the main thread whatever thread delivers the
     * callback.
     */
    private Handler mainHandler;
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument is read as the registration ID; it is null when the argument list is
        // missing or empty.
        final String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;

        if ("register".equals(command)) {
            // Result code 0 is treated as success; any other code drops the result with no retry.
            if (message.getResultCode() == 0L) {
                //upload
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadRegIdIfNeeded(regId);
                    }
                });
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmd = command;
        final String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        final String alias = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;

        if ("register".equals(cmd)) {
            if (message.getResultCode() == 0L) {
                //upload
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadRegIdIfNeeded(regId);
                    }
                });
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    /**
     * Despite the name, this always passes the token on; PushTokenUploadManager.upload decides,
     * sending a type 3 token only when the configured channel is also 3.
     */
    private void uploadRegIdIfNeeded(String regId) {
        PushToken token = new PushToken();
        token.setToken(regId);
        // 3: xiaomi push channel
        token.setType(3);
        PushTokenUploadManager.getInstance().upload(token);
    }
}
