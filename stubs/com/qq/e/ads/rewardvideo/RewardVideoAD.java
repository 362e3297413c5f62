// Stand-in for Tencent GDT / Union ads (com.qq.e, not served by the registry; its ad servers can't be
// reached here). A reward video never fills: loadAD answers onError on the main thread, so the app's flow goes on;
// showAD then has nothing to show.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;

    /**
     * volumeOn and extra are ignored here; in the SDK volumeOn sets whether the video plays with
     * sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn,
                         String extra) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(AdError.NO_AD, "no ad for " + posId));
            }
        });
    }

    public void showAD() {
        listener.onError(new AdError(AdError.NO_AD, "no ad loaded for " + posId));
    }
}
