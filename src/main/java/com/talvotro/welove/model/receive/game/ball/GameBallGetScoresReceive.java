/*
 * Holds a ball-game score reply as two ScoreList references, one for the user and one for the
 * lover; each stays null until set, and its getter returns it as stored.
 */
package com.talvotro.welove.model.receive.game.ball;

import com.talvotro.welove.request.BaseReceive;

public class GameBallGetScoresReceive extends BaseReceive {
    private ScoreList myScores;
    private ScoreList loverScores;

    public void setMyScores(ScoreList myScores) {
        this.myScores = myScores;
    }

    public ScoreList getMyScores() {
        return myScores;
    }

    public void setLoverScores(ScoreList loverScores) {
        this.loverScores = loverScores;
    }

    public ScoreList getLoverScores() {
        return loverScores;
    }
}
