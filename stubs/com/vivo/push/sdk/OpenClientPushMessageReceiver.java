// Stand-in for vivo push (com.vivo.push, not served by the registry; the push service of vivo phones
// can't be reached here). The receiver the app extends: hooks for a registration id and a clicked notification. No broadcast
// comes to it here, since no vivo service runs.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the registration-id hook is dispatched here; vivo's receiver also calls
        // onNotificationMessageClicked for a clicked notification.
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
