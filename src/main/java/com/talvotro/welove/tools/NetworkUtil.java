/*
 * Answers connectivity questions from the active network that the ConnectivityManager reports. The
 * methods without a parameter take their context from AppContextHolder, so that holder must be
 * initialised before they are called.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvotro.welove.app.AppContextHolder;

/**
 * Connectivity checks on the system's ConnectivityManager.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        // The service is looked up on the application context, whatever kind of context is passed
        // in. A missing service is treated as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when some network is connected.
     */
    public static boolean isConnectionAvailable() {
        NetworkInfo info = activeNetwork(AppContextHolder.getInstance().getContext());
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile or other non-Wi-Fi network still gives false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifiAvailable(AppContextHolder.getInstance().getContext());
    }
}
