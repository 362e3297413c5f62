/*
 * Throttles reward-ad requests with a timestamp stored in UserLocalSettings. A call is forwarded
 * to the wrapped AdPlayer only when more than 8000 ms have passed since the last forwarded one. A
 * dropped call gets no listener callback at all.
 */
package com.talvotro.welove.games.ads;

import com.talvotro.welove.user.UserLocalSettings;

public class RateLimitedDispatcher<Params> {
    private AdPlayer adPlayer;

    public RateLimitedDispatcher(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    public void dispatch(AdResultListener listener, int rewardType, int mode, String codeId, String rewardCode, String logTag, Params... params) {
        long now = System.currentTimeMillis();

        // the stored time lies in the future (clock changed), start over
        if (now < UserLocalSettings.getInstance().getRewardAdInitTime()) {
            // After the reset to 0, any current time above 8000 ms passes the check below.
            UserLocalSettings.getInstance().setRewardAdInitTime(0L);
        }
        // at most one ad request every 8 seconds
        if (now - UserLocalSettings.getInstance().getRewardAdInitTime() > 8000L) {
            // The stamp is stored before playing, even when adPlayer is null. Example: with a
            // stored 10000, a call at 17000 gives 7000, so it is dropped and the stamp is kept; a
            // call at 18001 goes through and stores 18001.
            UserLocalSettings.getInstance().setRewardAdInitTime(now);
            if (adPlayer != null) {
                adPlayer.playAd(listener, rewardType, mode, codeId, rewardCode, logTag, params);
            }
        }
    }

    public static void logRewardGranted(String logTag) { }

    public static void logAdShown(String logTag, boolean shown) { }

    public static void logAdError(String logTag, String msg) { }

    public static void logAdLoaded(String logTag, String algo) { }

    public static void logDownloadActive(String logTag) { }
}
