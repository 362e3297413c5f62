/*
 * Holds a pay-info result in five fields: a month count and a cycle count, an int flag for whether
 * a reward can be claimed, a prompt string, and a list of history entries. Each field has a plain
 * getter and setter with no checks.
 */
package com.talvotro.welove.model.receive.lovespace;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class QqCooperationVipPayinfoReceive extends BaseReceive {
    private int payMonth;//已兑换的月数
    private int rewardNum;//可兑换的周期
    private int canReward;//是否可以兑换
    private String rewardString;//兑换提示语
    /**
     * The list stays null until setHistoryList runs, and getHistoryList returns the same object
     * that was stored.
     */
    private List<QqCooperationVipHistoryList> historyList; //历史兑换记录

    public int getPayMonth() {
        return payMonth;
    }

    public void setPayMonth(int payMonth) {
        this.payMonth = payMonth;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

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

    public List<QqCooperationVipHistoryList> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<QqCooperationVipHistoryList> historyList) {
        this.historyList = historyList;
    }
}
