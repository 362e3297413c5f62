// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served by the registry; the push service of
// Xiaomi phones can't be reached here). Registering asks no service and so gives no registration id: the app's own push socket carries its
// messages.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "MiPush not available here (stand-in), app " + appId + " not registered");
    }

    public static String getRegId(Context context) {
        return null;
    }
}
