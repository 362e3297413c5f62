/*
 * Holds one row of the points ranking as returned by the server: the rank position, the score, and
 * a nickname and head picture for both the user and the cpUser. Fields are plain holders with no
 * checks, so ranking and score read 0 and the strings null when absent.
 */
package com.talvotro.welove.rxapi.score.modle;

/**
 * 积分排行榜的一行：名次、分数与双方昵称头像。
 */
public class Ranklist {

    private int ranking;
    private int score;
    private String userNick;
    private String userHeadPic;
    /**
     * The cpUser pair mirrors userNick and userHeadPic, and both stay null when the reply leaves
     * them out.
     */
    private String cpUserNick;
    private String cpUserHeadPic;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public String getCpUserNick() {
        return cpUserNick;
    }

    public void setCpUserNick(String cpUserNick) {
        this.cpUserNick = cpUserNick;
    }

    public String getCpUserHeadPic() {
        return cpUserHeadPic;
    }

    public void setCpUserHeadPic(String cpUserHeadPic) {
        this.cpUserHeadPic = cpUserHeadPic;
    }
}
