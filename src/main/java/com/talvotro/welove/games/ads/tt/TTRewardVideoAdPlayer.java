/*
 * Loads and shows a reward video through TTAdSdk. playAd stores the request, requests permissions
 * if needed, creates a TTAdNative for the Activity in params[0] and loads an AdSlot. Three
 * listener fields drive the rest. rewardVideoListener handles the load result and shows the ad
 * when the network rule allows it. interactionListener reports playback and sends results to the
 * Lua handler. downloadListener reports app download progress. All of them read the fields playAd
 * set, so one instance serves one ad at a time.
 */
package com.talvotro.welove.games.ads.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talvotro.welove.games.EntranceKeys;
import com.talvotro.welove.games.ads.AdPlayer;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TTRewardVideoAdPlayer<T> implements AdPlayer<T> {
    /**
     * Platform tag sent with every report.
     */
    private String adPlatform = "tt";
    private AdResultListener callback;
    /**
     * Held weakly; the load callback checks it and skips showing if the Activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;

    private int adType;
    /**
     * A value of 2 lets the ad show on any available connection; any other value needs Wi-Fi.
     */
    private int connectionMode;
    private String rewardCode;
    private String codeId;
    /**
     * Stays "default" until playAd replaces it.
     */
    private String adSlotName = "default";

    @Override
    public void playAd(AdResultListener callback, int rewardType, int connectionMode, String codeId, String rewardCode, String logTag, T... params) {
        this.adType = rewardType;
        this.connectionMode = connectionMode;
        this.rewardCode = rewardCode;
        this.codeId = codeId;
        this.callback = callback;
        // Computed after adType is assigned, because it is derived from it.
        adSlotName = EntranceKeys.getEntranceKey(adType);
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // params needs at least one element. A non-Activity first element skips the whole load,
        // and no callback fires.
        if (params[0] instanceof Activity) {
            Activity activity = (Activity) params[0];
            this.activityRef = new WeakReference<Activity>(activity);
            // Permissions are requested before the native loader is created from the same
            // Activity.
            ttAdManager.requestPermissionIfNecessary(activity);
            this.adNative = ttAdManager.createAdNative(activity);
            loadAd(rewardVideoListener);
        }
    }

    private void loadAd(TTAdNative.RewardVideoAdListener listener) {
        // Type 6 loads with orientation 2, and every other type with 1.
        int orientation = 1;
        if (adType == 6) {
            orientation = 2;
        }
        // The slot carries the code id, deep-link support, a 1080x1920 image size, the current
        // user id as a string and a fixed media extra.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(String.valueOf(UserSpaceData.getInstance().getCurUserId()))
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
        // Asynchronous; the result arrives in the listener that was passed in, which is
        // rewardVideoListener from playAd.
        adNative.loadRewardVideoAd(adSlot, listener);
    }

    TTAdNative.RewardVideoAdListener rewardVideoListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // A load failure reports false and never calls onAdFinished; callback must be set.
            callback.onAdResult(false, codeId, new JSONObject());
            KibanaUtil.reportAdDataError(adSlotName, adPlatform, codeId, "onError", code, message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Kept for showRewardVideo and for attaching the listeners below.
            rewardVideoAd = ad;
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "");

            // && binds tighter than ||, so Wi-Fi always passes, and otherwise only mode 2 with any
            // connection does. Example: mode 1 on mobile data shows nothing and sends no
            // onAdResult, while mode 2 on mobile data shows the ad.
            if (NetworkUtil.isWifiConnected()
                    || connectionMode == 2 && NetworkUtil.isConnectionAvailable()) {

                // Success is reported before the listeners are attached and before the show is
                // posted.
                callback.onAdResult(true, codeId, new JSONObject());
                RateLimitedDispatcher.logAdShown("", true);

                // Listeners are attached before showing so that no playback or download event is
                // missed.
                rewardVideoAd.setRewardAdInteractionListener(interactionListener);
                rewardVideoAd.setDownloadListener(downloadListener);
                final Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    rewardVideoAd.setShowDownLoadBar(true);
                    // The show is posted to the UI thread. If the Activity was collected, the ad
                    // stays unshown although success was already reported.
                    activity.runOnUiThread(() -> showRewardVideo(activity));
                }
            }
        }

        // This overload does nothing; caching is reported by the no-argument variant.
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {

        }

        // Relies on rewardVideoAd having been set in onRewardVideoAdLoad.
        private void showRewardVideo(Activity activity) {
            rewardVideoAd.showRewardVideoAd(activity);
        }

        @Override
        public void onRewardVideoCached() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onAdCached");
        }
    };

    /**
     * Playback events for the loaded ad; the reward and the close decide when the caller is
     * finished.
     */
    TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // The gift id set on show is cleared in onRewardVerify.
            UserLocalSettings.getInstance().setAdDetectionTime(System.currentTimeMillis());
            UserLocalSettings.getInstance().setAdDetectionGift(codeId);
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "");
        }

        @Override
        public void onAdVideoBarClick() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onDownloadClick");
        }

        @Override
        public void onAdClose() {
            // Only type 3 finishes on close; types 6 and 1 finish on reward or video error.
            if (adType == 3) {
                callback.onAdFinished();
            }
            // The close code id and time are stored for every type.
            UserLocalSettings.getInstance().setAdClose(codeId);
            UserLocalSettings.getInstance().setAdCloseTime(System.currentTimeMillis());
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "");
        }

        @Override
        public void onVideoComplete() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onAdComplete");
        }

        @Override
        public void onVideoError() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onVideoError");
            // For types 6 and 1, a playback error still notifies the game and finishes the
            // listener.
            if (adType == 6 ||
                    adType == 1) {
                JSONObject adJsonObj = new JSONObject();
                try {
                    adJsonObj.put("reward_code", rewardCode);
                    adJsonObj.put("play_id", Cocos2dxGameBaseActivity.generateVideoPlayId());

                    JSONObject jsonObject = new JSONObject();
                    // Same payload shape as a reward, but with result -302 instead of 1.
                    jsonObject.put("result", -302);
                    jsonObject.put("methodName", "playAdVideo");
                    jsonObject.put("context", "");
                    jsonObject.put("data", adJsonObj);

                    Cocos2dxGameBaseActivity.callbackToCommonLuaHandler(jsonObject);
                    RateLimitedDispatcher.logRewardGranted("");
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                } catch (Exception e) {
                    WeloveLog.e("", "", e);
                    RateLimitedDispatcher.logAdError("", e.getMessage());
                }
            }
        }

        @Override
        public void onRewardVerify(boolean success, int rewardAmount, String rewardName, int allType, String extraInfo) {
            // Cleared whether or not verification succeeded.
            UserLocalSettings.getInstance().setAdDetectionGift("");
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onRewardVerify");
            // Unlike the error path, this needs success; a failed verification only clears the
            // gift id and reports.
            if (success && (adType == 6 ||
                    adType == 1)) {
                JSONObject adJsonObj = new JSONObject();
                try {
                    adJsonObj.put("reward_code", rewardCode);
                    adJsonObj.put("play_id", Cocos2dxGameBaseActivity.generateVideoPlayId());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", 1);
                    jsonObject.put("methodName", "playAdVideo");
                    jsonObject.put("context", "");
                    jsonObject.put("data", adJsonObj);

                    // The game is notified before onAdFinished runs.
                    Cocos2dxGameBaseActivity.callbackToCommonLuaHandler(jsonObject);
                    RateLimitedDispatcher.logRewardGranted("");
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                } catch (Exception e) {
                    WeloveLog.e("", "", e);
                    RateLimitedDispatcher.logAdError("", e.getMessage());
                }
            }
        }

        @Override
        public void onSkippedVideo() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onSkipped");
        }
    };


    /**
     * Reports each download state of an advertised app; onIdle reports nothing.
     */
    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Byte counts and names are not used; only the event is recorded.
            RateLimitedDispatcher.logDownloadActive("");
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onDownloadActive");
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onDownloadPaused");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onDownloadFailed");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onDownloadFinished");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onInstalled");
        }
    };
}
