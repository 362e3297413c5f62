/*
 * A score and time-string record. It is built either empty and filled through the setters, or in
 * one step through the two-argument constructor.
 */
package com.talvotro.welove.model.receive.game.ball;

/**
 * 一次游戏成绩：分数与时间（服务端时间字符串）。
 */
public class ScoreItem {

    private int score;
    private String time;

    /**
     * Leaves score at 0 and time null until the setters run.
     */
    public ScoreItem() {
    }

    public ScoreItem(int score, String time) {
        this.score = score;
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
