// Stand-in for the Vungle publisher SDK (com.vungle.publisher, not served by the registry; its ad
// servers can't be reached here). Init answers onFailure, and no placement ever has a playable ad: loadAd tells the listeners the ad
// is not available, so the app's flow goes on.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String[] placements, final VungleInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new IllegalStateException("Vungle not available (stand-in)"));
            }
        });
    }

    public void onResume() {
        // no ad is playing here, so there is nothing to resume
    }

    public void onPause() {
        // no ad is playing here, so there is nothing to pause
    }

    public synchronized void loadAd(String placementId) {
        for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
            listener.onAdAvailabilityUpdate(placementId, false);
        }
    }

    public boolean isAdPlayable(String placementId) {
        return false;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(String placementId, AdConfig adConfig) {
        // Plays nothing: Vungle's playAd shows the ad and reports its start and end, while here
        // the listeners only hear that the placement has no ad.
        loadAd(placementId);
    }

    public synchronized void clearAndSetEventListeners(VungleAdEventListener... adEventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(adEventListeners));
    }

    public synchronized void clearEventListeners() {
        listeners.clear();
    }
}
