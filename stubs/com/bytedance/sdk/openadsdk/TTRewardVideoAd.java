// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served by the registry; its
// ad servers can't be reached here). A loaded reward video (the stand-in never loads one).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setShowDownLoadBar(boolean show);

    void showRewardVideoAd(Activity activity);
}
