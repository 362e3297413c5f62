/*
 * Turns a connectivity broadcast into a notice for PushService. It reads the active network, logs
 * its details when logging is on, and works out a connected flag. Only while a user is logged in
 * does it send that flag to the service, as an intent action with a boolean extra. From Android O
 * on, the service is started as a foreground service.
 */
package com.talvotro.welove.xmpp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "ConnectivityReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network this returns null, so connected stays false and the service is
        // told the network is down.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean connected = false;
        if(networkInfo != null){
            connected = networkInfo.isConnected();

            // The guard avoids building eleven log strings when logging is off.
            if(WeloveLog.isLogEnabled()){
                WeloveLog.d(LOG_TAG, "getTypeName  = " + networkInfo.getTypeName());
                WeloveLog.d(LOG_TAG, "getSubtypeName  = " + networkInfo.getSubtypeName());
                WeloveLog.d(LOG_TAG, "getState = " + networkInfo.getState());
                WeloveLog.d(LOG_TAG, "getDetailedState = " + networkInfo.getDetailedState());
                WeloveLog.d(LOG_TAG, "getReason = " + networkInfo.getReason());
                WeloveLog.d(LOG_TAG, "getExtraInfo = " + networkInfo.getExtraInfo());
                WeloveLog.d(LOG_TAG, "isAvailable = " + networkInfo.isAvailable());
                WeloveLog.d(LOG_TAG, "isConnected = " + networkInfo.isConnected());
                WeloveLog.d(LOG_TAG, "isConnectedOrConnecting = " + networkInfo.isConnectedOrConnecting());
                WeloveLog.d(LOG_TAG, "isFailover = " + networkInfo.isFailover());
                WeloveLog.d(LOG_TAG, "isRoaming = " + networkInfo.isRoaming());

            }

        }else{
            WeloveLog.e(LOG_TAG, "networkInfo = null");
        }

        // Broadcasts that arrive while logged out are only logged, and nothing is forwarded.
        if (UserSpaceData.getInstance().isLoggedIn()) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(LOG_TAG, "network state change, notify XmppService, connected? " + connected);
            }
            Intent i = new Intent(context, PushService.class);
            i.setAction("com.talvotro.welove.push.service.network.change");
            // A false value here covers both a disconnected network and a missing one.
            i.putExtra("network_connected", connected);

            // From Android O, background apps may not call startService, and a service started
            // this way must call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            }else {
                context.startService(i);
            }
        } else {
            if(WeloveLog.isLogEnabled()){
                WeloveLog.d(LOG_TAG, "network state change while not login");
            }
        }
    }
}
