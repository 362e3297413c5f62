/*
 * When a user is logged in, starts the push service on any broadcast it receives; otherwise it
 * does nothing.
 */
package com.talvotro.welove.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.tools.log.WeloveLog;

public class BootReceiver extends BroadcastReceiver {

    private final static String LOG_TAG = "launch receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(LOG_TAG, "BootReceiver onReceive, intent: " + intent);
        }
        if (UserSpaceData.getInstance().isLoggedIn()) {
            Intent pushServiceIntent = new Intent(context, PushService.class);
            // From Android O on, background starts need startForegroundService, and the service is
            // then expected to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(pushServiceIntent);
            } else {
                context.startService(pushServiceIntent);
            }
        }
    }
}
