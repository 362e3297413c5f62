/*
 * Response model for the getrecommend endpoint, carrying only the recommended card list; toString
 * serializes it with Gson.
 */
package com.talvotro.welove.rxapi.checkin.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FetchRecommendListResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 6241234375664238037L;

    /**
     * Null until set; the default Gson output leaves a null list out entirely.
     */
    private List<RecommendCard> recommendCards;

    public List<RecommendCard> getRecommendCards() {
        return recommendCards;
    }

    public void setRecommendCards(List<RecommendCard> recommendCards) {
        this.recommendCards = recommendCards;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
