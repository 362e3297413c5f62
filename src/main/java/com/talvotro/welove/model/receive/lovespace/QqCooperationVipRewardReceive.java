/*
 * Reward response holding an int canReward value and two strings for display.
 */
package com.talvotro.welove.model.receive.lovespace;

import com.talvotro.welove.request.BaseReceive;

/**
 * 领取黄钻奖励的结果：canReward 大于 0 表示可领，rewardString/message 为提示文字。
 */
public class QqCooperationVipRewardReceive extends BaseReceive {

    /**
     * An int rather than a boolean, so a value such as 3 also means a reward is available, not
     * only 1.
     */
    private int canReward;
    private String rewardString;
    /**
     * Both strings may be null independently; nothing here chooses one over the other.
     */
    private String message;

    public int getCanReward() {
        return canReward;
    }

    public void setCanReward(int canReward) {
        this.canReward = canReward;
    }

    public String getRewardString() {
        return rewardString;
    }

    public void setRewardString(String rewardString) {
        this.rewardString = rewardString;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
