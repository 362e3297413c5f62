// Stand-in for Tencent GDT / Union ads (com.qq.e, not served by the registry; its ad servers can't be
// reached here). A splash ad never fills: fetchAndShowIn answers onNoAD on the main thread, so the app's start goes
// on.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here; the SDK uses it as the timeout for fetching the ad.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for " + posId));
            }
        });
    }
}
