/*
 * Result holding the same score and beated pair as GameBallRankReceive, but without the rank list.
 */
package com.talvotro.welove.model.receive.game.ball;

import com.talvotro.welove.request.BaseReceive;

/**
 * 上传亲亲游戏分数后的结果：分数与击败的百分比。
 */
public class GameBallScoreReceive extends BaseReceive {

    private int score;
    /**
     * An int, so any percentage here is whole.
     */
    private int beated;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getBeated() {
        return beated;
    }

    public void setBeated(int beated) {
        this.beated = beated;
    }
}
