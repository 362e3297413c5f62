// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk, not served by the registry; its ad
// servers can't be reached here). A splash ad never fills: loadAd answers onSplashAdLoadFail on the main thread, so the app's
// start goes on; showAd then has nothing to show.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {

    private final String adUnitId;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot, its timeout and the Pangle fallback are ignored: the answer is always
     * onSplashAdLoadFail, never onSplashAdLoadSuccess or onAdLoadTimeout, while the SDK fetches an
     * ad within the slot's timeout.
     */
    public void loadAd(GMAdSlotSplash adSlot, PangleNetworkRequestInfo networkRequestInfo,
                       final GMSplashAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for " + adUnitId));
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (listener != null) {
            listener.onAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad loaded for " + adUnitId));
        }
    }
}
