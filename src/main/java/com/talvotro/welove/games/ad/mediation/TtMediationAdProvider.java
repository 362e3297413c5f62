/*
 * Implements AdPlayer by forwarding every playAd call unchanged to one TTRewardVideoAdPlayer owned
 * by this provider. Loading, the reward and the close are therefore reported exactly as that
 * player reports them.
 */
package com.talvotro.welove.games.ad.mediation;

import com.talvotro.welove.games.ads.AdPlayer;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.tt.TTRewardVideoAdPlayer;

/**
 * Rewarded video of the "20" ad places, through ByteDance's mediation: the mediation serves the
 * Pangle (tt) rewarded video for the code id, so the play goes through the Pangle player, which
 * reports the load failure, the reward and the close to the listener.
 */
public class TtMediationAdProvider<T> implements AdPlayer<T> {

    private final TTRewardVideoAdPlayer<T> pangle = new TTRewardVideoAdPlayer<T>();

    @Override
    public void playAd(AdResultListener adResultListener, int rewardType, int mode, String codeId, String rewardCode, String logTag, T... type) {
        // The varargs array is passed on as it is rather than repacked.
        pangle.playAd(adResultListener, rewardType, mode, codeId, rewardCode, logTag, type);
    }
}
