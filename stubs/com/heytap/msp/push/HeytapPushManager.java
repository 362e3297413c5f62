// Stand-in for HeyTap (OPPO) push (com.heytap.msp.push, not served by the registry; the push service
// of OPPO phones can't be reached here). This is no HeyTap phone: push is not supported, a registration answers a failure code through the
// callback, and there is no registration id.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** Code answered to a registration: the push service is not available. */
    public static final int CODE_NOT_SUPPORTED = -1;

    private static ICallBackResultService callback;

    public static void init(Context context, boolean needLog) {
        // nothing to start: isSupportPush answers false
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret,
                                ICallBackResultService resultService) {
        callback = resultService;
        // The callback runs at once, on the calling thread and inside register, while the real
        // push service answers later, once it has been reached.
        getRegister();
    }

    public static void getRegister() {
        if (callback != null) {
            callback.onRegister(CODE_NOT_SUPPORTED, null);
        }
    }

    public static String getRegisterID() {
        return null;
    }
}
