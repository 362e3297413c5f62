/*
 * Contract for starting a reward ad and reporting back through a listener.
 */
package com.talvotro.welove.games.ads;

public interface AdPlayer<T> {
    void playAd(AdResultListener adResultListener, int rewardType, int mode, String codeId, String rewardCode, String logTag, T... type);
}
