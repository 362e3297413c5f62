// Stand-in for NetEase Yidun WatchMan (anti-cheat SDK whose service can't be reached here; not served
// by the registry). Init collects and sends nothing and answers the callback that the service is not
// available, so the app's start goes on.
package com.netease.mobsec;

import android.content.Context;

public class WatchMan {

    /** Answer code of the stand-in: the anti-cheat service is not available here. */
    public static final int CODE_NOT_AVAILABLE = -1;

    public static void init(Context context, String productId, WatchManConf conf, InitCallback callback) {
        if (callback != null) {
            callback.onResult(CODE_NOT_AVAILABLE, "WatchMan not available (stand-in), product " + productId);
        }
    }
}
