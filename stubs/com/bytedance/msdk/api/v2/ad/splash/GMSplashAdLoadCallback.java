// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk, not served by the registry; its ad
// servers can't be reached here).
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
