// Stand-in for Tencent Midas pay (com.tencent.midas, not served by the registry; its payment service
// can't be reached here). The SDK's log, written to Android's log while logging is enabled.
package com.tencent.midas.comm;

import android.util.Log;

public class APLog {

    private static boolean enabled = true;

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
