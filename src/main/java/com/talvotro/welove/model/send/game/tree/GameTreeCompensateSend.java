/*
 * Holds a date string and a forLover int on top of ApiRequest, both filled through setters.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

public class GameTreeCompensateSend extends ApiRequest {
    /**
     * Stored exactly as given with no format check, and null until set.
     */
    private String date;
    private int forLover;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getForLover() {
        return forLover;
    }

    public void setForLover(int forLover) {
        this.forLover = forLover;
    }
}
