/*
 * Carries a game id and a mode on top of ApiRequest; both are ints that read as 0 until their
 * setters run.
 */
package com.talvotro.welove.model.send.game.ball;

import com.talvotro.welove.request.ApiRequest;

public class GameBallRankSend extends ApiRequest{
    private int gameId;
    private int mode;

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
}
