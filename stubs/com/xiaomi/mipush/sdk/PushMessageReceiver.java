// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served by the registry; the push service of
// Xiaomi phones can't be reached here). The receiver the app extends: a broadcast carrying a MiPushCommandMessage or a MiPushMessage under
// "key_message" is handed to the matching hook (no such broadcast is sent here, since no service runs).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra("key_message");
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) message;
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        } else if (message instanceof MiPushMessage) {
            // Every MiPushMessage goes to onNotificationMessageArrived here, because this receiver
            // has none of the SDK's pass-through or click hooks.
            onNotificationMessageArrived(context, (MiPushMessage) message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
