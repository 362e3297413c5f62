/*
 * One row pairing a user name with an int score; GameBallRankReceive holds a list of these.
 */
package com.talvotro.welove.model.receive.game.ball;

/**
 * 排行榜的一行。
 */
public class RankItem {

    private String userName;
    private int score;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
