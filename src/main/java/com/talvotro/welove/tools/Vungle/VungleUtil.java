/*
 * Wraps the Vungle publisher SDK in a lazily created, process-wide singleton that holds the
 * application context and the VunglePub instance. Callers get it through getInstance and call
 * initVungleConfig to register the app id and both placements. They forward lifecycle events
 * through onResume and onPause, then load and play ads and set listeners by placement id.
 */
package com.talvotro.welove.tools.Vungle;

import android.content.Context;
import androidx.annotation.NonNull;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;
import com.talvotro.welove.app.AppContextHolder;

public class VungleUtil {

    /**
     * The app id and both placement ids are handed to init, and loadAd and playAd take a placement
     * id.
     */
    public static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
    public static final String VUNGLE_PLACEMENT_ID_HOUSE = "YOUR_HOUSE_PLACEMENT_ID";
    public static final String VUNGLE_PLACEMENT_ID_FARM = "YOUR_FARM_PLACEMENT_ID";


    private VunglePub vunglePub;
    private Context context = null;

    /**
     * Declared volatile so that a thread seeing a non-null instance in getInstance's unlocked
     * check also sees a fully constructed object.
     */
    private volatile static VungleUtil instance = null;


    private VungleUtil() {
        context = AppContextHolder.getInstance().getContext();
        vunglePub = VunglePub.getInstance();
    }

    public void initVungleConfig() {
        vunglePub.init(context, VUNGLE_APP_ID, new String[]{VUNGLE_PLACEMENT_ID_HOUSE, VUNGLE_PLACEMENT_ID_FARM}, new VungleInitListener() {
            @Override
            public void onSuccess() {
                // Called once the Vungle SDK has succesfully finished initializing
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Called if the Vungle SDK failed to initialize for whatever reason
            }
        });
    }

    public static VungleUtil getInstance() {

        // Double-checked locking: the second null check inside the lock stops two threads that
        // both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (VungleUtil.class) {
                if (instance == null) {
                    instance = new VungleUtil();
                }
            }
        }

        return instance;
    }

    public void onResume() {

        vunglePub.onResume();
    }


    public void onPause() {
        vunglePub.onPause();
    }

    public void loadAd(@NonNull String placementId) {
        vunglePub.loadAd(placementId);
    }

    public void playAd(@NonNull String placementId) {
        // Plays only if the SDK reports an ad ready for that placement, using the global ad
        // config; otherwise the call does nothing and reports nothing.
        if (vunglePub.isAdPlayable(placementId)) {
            AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
            vunglePub.playAd(placementId, globalAdConfig);
        }
    }

    public void clearAndSetEventListeners(VungleAdEventListener... adEventListeners) {
        vunglePub.clearAndSetEventListeners(adEventListeners);
    }

    public void clearEventListeners() {
        vunglePub.clearEventListeners();
    }


}
