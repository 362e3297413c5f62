// Stand-in for vivo push (com.vivo.push, not served by the registry; the push service of vivo phones
// can't be reached here). Initializing works; turning push on answers a failure state (no vivo push service), and there is
// no registration id, so the app's own push socket carries its messages.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {

    /** State answered by turnOnPush: the push service is not available. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private boolean initialized;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        // This never throws, unlike vivo's SDK, which throws VivoPushException when the app's push
        // keys are missing from the manifest.
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public String getRegId() {
        return null;
    }
}
