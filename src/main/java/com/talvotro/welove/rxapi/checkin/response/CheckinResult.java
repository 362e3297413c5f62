/*
 * Response model for the punch index and getusercards endpoints. It holds a distance status, card
 * counts and punch counts for the user and the lover, plus the user's cards and recommended cards.
 * toString dumps all of it as JSON.
 */
package com.talvotro.welove.rxapi.checkin.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CheckinResult extends BaseResponse implements Serializable{

    /**
     * Names the value 0 for disStatus; because an int field starts at 0, a result whose disStatus
     * was never set compares equal to it.
     */
    public static final int NO_DIS_STATUS = 0;

    private static final long serialVersionUID = -5476487751050921757L;

    private int disStatus;

    private int cardSum;

    private int loverCardSum;

    private int punched;

    private int loverPunched;

    /**
     * The getters hand back the list reference itself, so it is null until set, and changes made
     * through it show in this object.
     */
    private List<UserCheckCard> userCards;

    private List<RecommendCard> recommendCards;

    public int getDisStatus() {
        return disStatus;
    }

    public void setDisStatus(int disStatus) {
        this.disStatus = disStatus;
    }

    public int getCardSum() {
        return cardSum;
    }

    public void setCardSum(int cardSum) {
        this.cardSum = cardSum;
    }

    public int getLoverCardSum() {
        return loverCardSum;
    }

    public void setLoverCardSum(int loverCardSum) {
        this.loverCardSum = loverCardSum;
    }

    public int getPunched() {
        return punched;
    }

    public void setPunched(int punched) {
        this.punched = punched;
    }

    public int getLoverPunched() {
        return loverPunched;
    }

    public void setLoverPunched(int loverPunched) {
        this.loverPunched = loverPunched;
    }

    public List<UserCheckCard> getUserCards() {
        return userCards;
    }

    public void setUserCards(List<UserCheckCard> userCards) {
        this.userCards = userCards;
    }

    public List<RecommendCard> getRecommendCards() {
        return recommendCards;
    }

    public void setRecommendCards(List<RecommendCard> recommendCards) {
        this.recommendCards = recommendCards;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson per call; the static NO_DIS_STATUS and serialVersionUID are not
        // serialized, and null lists are omitted.
        return new GsonBuilder().create().toJson(this);
    }
}
