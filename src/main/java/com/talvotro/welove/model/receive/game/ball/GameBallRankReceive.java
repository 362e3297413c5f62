/*
 * Rank response combining a list of RankItem rows with the caller's own score and beated value,
 * all plain fields set through accessors.
 */
package com.talvotro.welove.model.receive.game.ball;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 亲亲游戏排行榜：榜单、自己的分数与击败的百分比。
 */
public class GameBallRankReceive extends BaseReceive {

    private List<RankItem> rank;
    private int score;
    /**
     * Holds whole numbers only, so a percentage such as 86.7 cannot be represented.
     */
    private int beated;

    public List<RankItem> getRank() {
        return rank;
    }

    public void setRank(List<RankItem> rank) {
        this.rank = rank;
    }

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
