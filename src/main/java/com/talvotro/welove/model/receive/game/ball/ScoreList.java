/*
 * Holds two independent ScoreItem lists, one per mode. Each is null until set and is returned by
 * reference.
 */
package com.talvotro.welove.model.receive.game.ball;

import java.util.List;

/**
 * 一个人在两种模式下的成绩列表。
 */
public class ScoreList {

    private List<ScoreItem> mode1Scores;
    /**
     * Nothing ties the two lists together; they may differ in length or be empty.
     */
    private List<ScoreItem> mode2Scores;

    public List<ScoreItem> getMode1Scores() {
        return mode1Scores;
    }

    public void setMode1Scores(List<ScoreItem> mode1Scores) {
        this.mode1Scores = mode1Scores;
    }

    public List<ScoreItem> getMode2Scores() {
        return mode2Scores;
    }

    public void setMode2Scores(List<ScoreItem> mode2Scores) {
        this.mode2Scores = mode2Scores;
    }
}
