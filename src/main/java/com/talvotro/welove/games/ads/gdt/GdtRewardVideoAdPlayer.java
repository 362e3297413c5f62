/*
 * Plays one reward video through the SDK's RewardVideoAD. playAd stores the request in instance
 * fields, builds the ad for the Activity in params[0] and loads it. The shared adListener then
 * reacts to SDK events using those fields. A load reports success and shows the ad at once. A
 * reward sends a result-1 playAdVideo message to the Lua handler for types 1 and 6, and closing
 * finishes type 3. A second playAd before earlier events arrive overwrites the fields those events
 * read.
 */
package com.talvotro.welove.games.ads.gdt;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.talvotro.welove.games.EntranceKeys;
import com.talvotro.welove.games.ads.AdPlayer;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class GdtRewardVideoAdPlayer<T> implements AdPlayer<T> {
    /**
     * Passed as the platform to every KibanaUtil report and never reassigned.
     */
    private String adPlatform = "";
    private AdResultListener callback;
    private String codeId;
    private String logTag = "";
    private String adSlotName;
    private int rewardType;
    private String rewardCode;
    private RewardVideoAD rewardVideoAd;

    @Override
    public void playAd(AdResultListener callback, int rewardType, int connectionMode, String codeId, String rewardCode, String logTag, T... params) {
        // Set first so every report below carries the slot derived from the reward type.
        this.adSlotName = EntranceKeys.getEntranceKey(rewardType);
        this.codeId = codeId;
        this.rewardType = rewardType;
        this.rewardCode = rewardCode;
        this.callback = callback;
        // params must hold at least one element, since an empty array throws here. A non-Activity
        // first element makes the call do nothing, and no callback ever fires.
        if (params[0] instanceof Activity) {
            Activity activity = new WeakReference<Activity>((Activity) params[0]).get();
            // adListener is a field initializer, so it already exists when playAd runs.
            rewardVideoAd = new RewardVideoAD(activity, codeId, adListener, false, "");
            rewardVideoAd.loadAD();
        }
    }

    /**
     * One listener serves whichever ad was loaded last; every handler reads the fields playAd set.
     */
    RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            // Success is reported as soon as the ad loads, before it is shown. callback must be
            // non-null here.
            callback.onAdResult(true, codeId, new JSONObject());
            rewardVideoAd.showAD();
        }

        @Override
        public void onVideoCached() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onAdCached");
        }

        @Override
        public void onADShow() {
            // Show time and code id are recorded. onReward empties the gift id again, so it stays
            // set only for an ad that was shown but not rewarded.
            UserLocalSettings.getInstance().setAdDetectionTime(System.currentTimeMillis());
            UserLocalSettings.getInstance().setAdDetectionGift(codeId);
            if (callback != null) {
                callback.onAdResult(true, codeId, new JSONObject());
                RateLimitedDispatcher.logAdShown(logTag, true);
            }
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "");
        }

        @Override
        public void onADExpose() {
            WeloveLog.e(logTag, "onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onRewardVerify");
            UserLocalSettings.getInstance().setAdDetectionGift("");
            // Only types 6 and 1 forward the reward to the game. Other types still get the report
            // and the cleared gift id.
            if (rewardType == 6 ||
                    rewardType == 1) {
                // Builds {"result":1,"methodName":"playAdVideo","context":"","data":{reward_code,
                // play_id}}, with a fresh play id for each reward.
                JSONObject adJsonObj = new JSONObject();
                try {
                    adJsonObj.put("reward_code", rewardCode);
                    adJsonObj.put("play_id", Cocos2dxGameBaseActivity.generateVideoPlayId());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", 1);
                    jsonObject.put("methodName", "playAdVideo");
                    jsonObject.put("context", "");
                    jsonObject.put("data", adJsonObj);

                    // The game is notified before onAdFinished, so the listener sees completion
                    // only after the reward message went out.
                    Cocos2dxGameBaseActivity.callbackToCommonLuaHandler(jsonObject);
                    RateLimitedDispatcher.logRewardGranted(logTag);
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                } catch (Exception e) {
                    WeloveLog.e(logTag, "", e);
                    RateLimitedDispatcher.logAdError(logTag, e.getMessage());
                }
            }
        }

        @Override
        public void onADClick() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onDownloadClick");
        }

        @Override
        public void onVideoComplete() {
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "onAdComplete");
        }

        @Override
        public void onADClose() {
            // Type 3 finishes on close instead of on reward; types 1 and 6 finished in onReward.
            if (rewardType == 3) {
                callback.onAdFinished();
            }
            // The close code id and time are stored for every type.
            UserLocalSettings.getInstance().setAdClose(codeId);
            UserLocalSettings.getInstance().setAdCloseTime(System.currentTimeMillis());
            KibanaUtil.reportAdData(adSlotName, adPlatform, codeId, "");
        }

        @Override
        public void onError(AdError adError) {
            // Errors report failure without calling onAdFinished; callback must be set.
            callback.onAdResult(false, codeId, new JSONObject());
            KibanaUtil.reportAdDataError(adSlotName, adPlatform, codeId, "onError", adError.getErrorCode(), adError.getErrorMsg());
        }
    };
}
