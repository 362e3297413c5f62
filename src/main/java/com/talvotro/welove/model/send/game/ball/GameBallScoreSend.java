/*
 * Carries a game id, a mode and a score on top of ApiRequest, the same pair as GameBallRankSend
 * plus the score.
 */
package com.talvotro.welove.model.send.game.ball;

import com.talvotro.welove.request.ApiRequest;

public class GameBallScoreSend extends ApiRequest{
    private int gameId;
    private int mode;
    /**
     * An int, so a score that was never set reads as 0.
     */
    private int score;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
